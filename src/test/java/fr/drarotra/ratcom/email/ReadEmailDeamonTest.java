/*
 * Runs the mail daemon against a GreenMail IMAPS server on a free port. @Before points the shared
 * settings at that server and @After restores them. Tests deliver mails, start a ReadEmailDeamon
 * and read its alerts through a multicast client, where Wait.alert skips keep-alives. They check
 * that an alert mail is multicast, shown in the server window and removed. They also check that
 * plain and HTML mails without an alert send nothing while a quoted-printable multipart alert is
 * sent, that a failed read releases its file handles, and that RetrieveMail.main prints a mailbox
 * count.
 */
package fr.drarotra.ratcom.email;

import static org.junit.Assert.assertEquals;

import fr.drarotra.ratcom.Server;
import fr.drarotra.ratcom.Wait;
import fr.drarotra.ratcom.gui.RatcomAlertServer;
import fr.drarotra.ratcom.multicast.Multicast;
import fr.drarotra.ratcom.properties.ProjectProperties;
import fr.drarotra.ratcom.xml.XMLAlertParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/** The server's mail job, against an in-process IMAPS server */
public class ReadEmailDeamonTest {

	static ProjectProperties	properties	= ProjectProperties.getInstance();

	/**
	 * dynamicPort picks a free port, which startMailServer reads back into properties.port.
	 */
	GreenMail					greenMail	= new GreenMail(ServerSetupTest.IMAPS.dynamicPort());
	GreenMailUser				mailbox;

	String						host		= properties.host, username = properties.username, password = properties.password;
	int							port		= properties.port;
	boolean						removeEmail	= properties.removeEmail, startVRSU = properties.startVRSU;
	long						sleeping	= properties.sleepingTimeEmailReading;


	@Before
	public void startMailServer() {
		greenMail.start();
		mailbox = greenMail.setUser("alerts@localhost", "alerts@localhost", "secret");
		// Makes JavaMail accept any host's certificate over IMAPS, which the in-process server's
		// certificate needs.
		System.setProperty("mail.imaps.ssl.trust", "*");

		properties.host = "localhost";
		properties.port = greenMail.getImaps().getPort();
		properties.username = "alerts@localhost";
		properties.password = "secret";
		properties.startVRSU = false;
		// each daemon reads the mailbox once, then sleeps past the test
		properties.sleepingTimeEmailReading = 3600;
	}


	@After
	public void restore() {
		greenMail.stop();
		properties.host = host;
		properties.port = port;
		properties.username = username;
		properties.password = password;
		properties.removeEmail = removeEmail;
		properties.startVRSU = startVRSU;
		properties.sleepingTimeEmailReading = sleeping;
	}


	static MimeMessage mail() throws Exception {
		// A null session is enough to build a message that is delivered straight into a mailbox
		// rather than sent.
		MimeMessage mail = new MimeMessage((Session) null);
		mail.setFrom("sender@localhost");
		mail.setSubject("alert");
		return mail;
	}


	static String bulletin(String name) throws Exception {
		// The example bulletins are read relative to target/, where the tests run.
		return new String(Files.readAllBytes(Paths.get("../xmlschemas", name)), "UTF-8");
	}


	@Test(timeout = 60000)
	public void alertMailIsMulticastShownAndRemoved() throws Exception {
		MimeMessage mail = mail();
		mail.setText(bulletin("Exemple_detection.xml"));
		mailbox.deliver(mail);
		// Set only in this test, so only here is the read mail expected to be deleted.
		properties.removeEmail = true;

		Multicast client = new Multicast();
		client.createClient();
		new ReadEmailDeamon(new Multicast(), new Server()).start();

		// The expected text is the id 101, the bulletin name, then each label followed by its
		// value from the example file, in label order.
		String alert = Wait.alert(client);
		assertEquals("Alert:101:bulletin_alerte_detection" + properties.latLabel + "-20.15" + properties.longLabel + "57.49"
				+ properties.impactDateLabel + "2013-05-14T10:42:00" + properties.waterLevelLabel + "1.8"
				+ properties.sensorNameLabel + "Maregraphe Port-Louis" + properties.sensorTypeLabel + "maregraphe", alert);

		// Building the Server above opened this window, so frameWith finds it by its panel class.
		JTextArea alertArea = Wait.named(Wait.frameWith(RatcomAlertServer.class), JTextArea.class, "alertArea");
		Wait.until("the alert in the server's window", () -> alertArea.getText().contains(" >>>> Sending ALERT!!!!\t <<<< \n" + alert));
		// No message left on the server shows that the read mail was deleted.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}


	@Test(timeout = 60000)
	public void multipartMailIsCutAtItsXmlAndAMailThatIsNoAlertSendsNothing() throws Exception {
		MimeMessage noAlert = mail();
		noAlert.setText("Hello, this is no alert");
		mailbox.deliver(noAlert);
		MimeMessage html = mail();
		html.setContent("<p>Nor is this</p>", "text/html");
		mailbox.deliver(html);

		// as mail programs send it: a quoted-printable text part
		String xml = bulletin("Exemple_evolution.xml");
		MimeBodyPart text = new MimeBodyPart();
		text.setText(xml, "UTF-8");
		// This header makes the part quoted-printable, so the daemon has to decode the body before
		// it can cut out the XML.
		text.setHeader("Content-Transfer-Encoding", "quoted-printable");
		MimeMessage multipart = mail();
		multipart.setContent(new MimeMultipart(text));
		// saveChanges updates the MIME headers to match the multipart content before delivery.
		multipart.saveChanges();
		mailbox.deliver(multipart);

		Multicast client = new Multicast();
		client.createClient();
		// No Server is given, as this test checks only the multicast output.
		new ReadEmailDeamon(new Multicast(), null).start();

		// The expected text comes from the parser run on the same XML, prefixed with id 102. The
		// first alert datagram must be this one, so neither earlier mail may have produced an
		// alert.
		assertEquals("Alert:102:" + XMLAlertParser.getMessageToShow(xml), Wait.alert(client));
		// removeEmail is not set true here, so all three mails must remain.
		assertEquals(3, greenMail.getReceivedMessages().length);
	}


	@Test(timeout = 60000)
	public void aFailedReadClosesTheMailbox() throws Exception {
		String folder = properties.folder;
		// An unknown folder makes the read fail after the connection is opened.
		properties.folder = "NoSuchFolder";
		try {
			// a first read loads what stays open for good, such as the mail classes' jars
			new RetrieveMail().retrieve(properties.username, properties.password, 0, false);
			// The count comes from /proc/self/fd, so this check needs Linux.
			int open = Wait.openFiles();
			// A failed read is expected to return an empty list rather than throw.
			assertEquals(0, new RetrieveMail().retrieve(properties.username, properties.password, 0, false).size());
			// Handles may be released a little after the call returns, so the count is waited for
			// instead of asserted at once.
			Wait.until("the connection closed", () -> Wait.openFiles() <= open);
		}
		finally {
			properties.folder = folder;
		}
	}


	@Test
	public void retrieveMailMainPrintsTheCountOfTheTestMailbox() throws Exception {
		// RetrieveMail.main is expected to read this account's mailbox and print exactly 2, with
		// no line break.
		GreenMailUser user = greenMail.setUser("user@mail.example", "user@mail.example", "PASSWORD");
		for (int i = 0; i < 2; i++) {
			MimeMessage mail = mail();
			mail.setText("mail " + i);
			user.deliver(mail);
		}

		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Console output is captured and restored in finally, so later tests still print.
		System.setOut(new PrintStream(out, true));
		try {
			RetrieveMail.main(new String[0]);
		}
		finally {
			System.setOut(console);
		}
		assertEquals("2", out.toString());
	}

}
