package fr.drarotra.ratcom;

import fr.drarotra.ratcom.gui.RatcomAlertClient;
import fr.drarotra.ratcom.multicast.Multicast;
import fr.drarotra.ratcom.properties.ProjectProperties;
import fr.drarotra.ratcom.util.Logging;
import fr.drarotra.ratcom.util.StringHandler;
import fr.drarotra.ratcom.vrsu.VirtualRoadSideThread;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class ClientDeamon implements Ratcom {

	private JFrame					mainFrame			= null;

	private RatcomAlertClient		ratcomAlertClient;

	private static ProjectProperties	properties		= ProjectProperties.getInstance();

	private static Multicast		multicastClient;

	static Logging					logging			= Logging.getLogger();


	public ClientDeamon() {

		mainFrame = initWindow();

	}

	int	nReceivedMessages	= 0;

	VirtualRoadSideThread	vRSU;


	@Override
	public void showNewMessage(String msg, int id) {
		if (!mainFrame.isVisible())
			mainFrame.setVisible(true);

		ratcomAlertClient.setAlert(msg, id);

		logging.logln("Ratcom Client: new msg: " + msg);

	}


	@Override
	public void showEmptyMessage() {
		// receive a warn message for keep alive
		ratcomAlertClient.receivedKeepAlive();

		logging.logln("Ratcom Client: empty msg");

	}


	public JFrame initWindow() {
		JFrame frame = new JFrame();

		// ---- setup frame ---------------------------------------
		frame.setSize(1100, 580);
		frame.setLocation(100, 100);
		ratcomAlertClient = new RatcomAlertClient();
		frame.getContentPane().add(ratcomAlertClient);

		// ------- initialization -----------------------------------
		logging.logln("Ratcom Client: Init ");

		// ---- add listener -------------------------------------------------------------
		frame.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent evt) {
				mainFrame.setVisible(false);
				ratcomAlertClient.cleanFields();
				logging.logln("Ratcom Client: Minimize ");
			}
		});

		return frame;
	}


	public void handleMessages() {
		String msg;

		while (true) {

			msg = multicastClient.clientReceive();

			msg = StringHandler.removeEmpty(msg);

			logging.logln("Ratcom Client: received msg: " + msg);

			if (msg.isEmpty()) {// a keep alive message from multicast was received by this client.
				showEmptyMessage();
			}
			else {
				// prepare message
				// msg item 0 = StartHeader
				// msg item 1 = Alert ID
				// msg item 2 = alert text

				String[] splitedMsg = msg.split(properties.ID_Separator);

				int id = 0;
				if (splitedMsg.length > 2)
					id = Integer.parseInt(splitedMsg[1]);

				showNewMessage(" >>>> Received via Multicast <<<< \n" + msg, id);

				// rebroadcast
				if (properties.startVRSU) {
					enableVRSU();// the vRSU box may have been ticked after the start
					vRSU.rebroadcastMessage(id, msg);
				}

			}// else: received alert
		}// while

	}// handleMessages


	public static void main(String[] args) {

		ClientDeamon clientDeamon = new ClientDeamon();// it is the GUI for displaying messages

		// create a multicast client
		multicastClient = new Multicast();
		boolean clientOk = multicastClient.createClient();
		if (!clientOk) {
			System.out.println("Could not create the client!!! \nExiting!!!\n");
			System.exit(1);
		}

		if (properties.startVRSU) {
			clientDeamon.enableVRSU();// threaded!
		}

		// the client is constantly waiting for incoming messages
		clientDeamon.handleMessages();
	}


	@Override
	public void enableVRSU() {
		if (vRSU == null) {
			vRSU = new VirtualRoadSideThread(this);
			vRSU.start();
		}

	}


	@Override
	public void disableVRSU() {
		vRSU = null;

	}

}
