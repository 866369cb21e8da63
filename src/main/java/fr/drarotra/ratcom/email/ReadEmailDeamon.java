/*
 * Polls for alert e-mails forever. Each cycle fetches the mailbox, or one random XML test file in
 * debug mode, and cuts multipart bodies down to their XML. XMLAlertParser then extracts the alert
 * text. Each non-empty alert is framed with header and ID, multicast, shown on the Ratcom callback
 * and, with startVRSU, handed to a new RebroadcastAlert thread. The thread then sleeps before the
 * next poll.
 */
package fr.drarotra.ratcom.email;

import fr.drarotra.ratcom.Ratcom;
import fr.drarotra.ratcom.multicast.Multicast;
import fr.drarotra.ratcom.properties.ProjectProperties;
import fr.drarotra.ratcom.util.FileHandler;
import fr.drarotra.ratcom.util.Logging;
import fr.drarotra.ratcom.vrsu.RebroadcastAlert;
import fr.drarotra.ratcom.xml.XMLAlertParser;

import java.util.ArrayList;
import java.util.Random;

public class ReadEmailDeamon extends Thread {

	/**
	 * Static, so shared by all instances; overwritten from XMLAlertParser.lastMsgID each time an
	 * alert is sent.
	 */
	private static int				alertID				= 0;

	private static ProjectProperties	properties		= ProjectProperties.getInstance();

	Multicast					multicastServer;

	static Logging					logging			= Logging.getLogger();

	Ratcom						server;

	XMLAlertParser				xmlParser			= new XMLAlertParser();


	public ReadEmailDeamon() {
		super(properties.emailThreadName);

		multicastServer = new Multicast();
	}


	public ReadEmailDeamon(Multicast mc, Ratcom s) {
		super(properties.emailThreadName);
		multicastServer = mc;
		server = s;
	}


	@Override
	public void run() {

		while (true) {

			logging.logln("Email: reading e-mail");

			ArrayList<Email> list = null;

			// retrieve returns an empty list rather than throwing when the mailbox can't be
			// reached, so the size check below runs either way.
			if (!properties.debugMode)
				list = new RetrieveMail().retrieve(properties.username, properties.password, 0, properties.removeEmail);
			else {
				list = new ArrayList<Email>();

				Email emailTest = new Email();
				emailTest.setBody(forTest());
				list.add(emailTest);

			}

			if (list.size() != 0) {
				String message;

				int nEmails = list.size();
				logging.logln("Email: received " + nEmails);
				Email email;
				int cutUntil;
				for (int i = 0; i < nEmails; i++) {

					email = list.get(i);

					message = email.getBody().trim();

					// prepare to parse XML
					// cut the text starting from the message
					if (message.startsWith("Content-Type")) {// case of multipart
						// E.g. a body starting "Content-Type: text/plain" and later holding "<?xml
						// ..." keeps only the part from "<?xml"; with no XML the message becomes
						// empty.
						cutUntil = message.indexOf("<?xml");
						if (cutUntil < 0)
							message = "";
						else
							message = message.substring(cutUntil);
					}

					String msgToShow = XMLAlertParser.getMessageToShow(message);

					if (msgToShow.length() > 0) {

						// send the alert
						// multicast it
						alertID = XMLAlertParser.lastMsgID;
						// With header H, separator # and ID 7 this gives "H#7#text". ClientDeamon
						// splits on the same separator with String.split, which treats it as a
						// regex, and reads item 1 as the ID.
						message = properties.alertMsgStart + properties.ID_Separator + alertID + properties.ID_Separator + msgToShow;

						multicastServer.serverSend(message);

						// and show it
						if (server != null)
							server.showNewMessage(" >>>> Sending ALERT!!!!\t <<<< \n" + message, alertID);

						// rebroadcast with the repeated pattern
						if (properties.startVRSU)
						{
							RebroadcastAlert vRSU = new RebroadcastAlert(message, alertID, properties.vRSU_rebroadcastTimes, properties.vRSU_maxInterval);
							vRSU.start();
						}

					}

				}

			}
			else {
				logging.logln("Email: no email");
			}

			// time to wait till next email search
			try {
				// Seconds times 1000L gives milliseconds in long arithmetic; an interrupt is only
				// logged and the loop keeps polling.
				sleep(properties.sleepingTimeEmailReading * 1000L);
			}
			catch (InterruptedException e) {

				logging.logln("Email: reading e-mail problem -> " + e.getMessage());
				e.printStackTrace();

			}
		}// while
	}// run


	String[]	testFiles	= { properties.xmlTestFile1, properties.xmlTestFile2, properties.xmlTestFile3 };


	private String forTest() {

		// ------------------- simulate email cases from test files

		return FileHandler.readFileUTF8(testFiles[new Random().nextInt(testFiles.length)]);

	}

}
