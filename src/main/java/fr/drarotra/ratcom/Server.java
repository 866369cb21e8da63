/*
 * Runs the alert server. The constructor builds and shows a window holding a RatcomAlertServer
 * panel. main then starts an email-reading thread and a keep-alive thread that share one
 * Multicast, plus a vRSU thread when startVRSU is set, and returns. Alerts then reach the window
 * through the Ratcom callbacks this class implements, and closing the window ends the whole
 * process.
 */
package fr.drarotra.ratcom;

import fr.drarotra.ratcom.email.ReadEmailDeamon;
import fr.drarotra.ratcom.gui.RatcomAlertServer;
import fr.drarotra.ratcom.multicast.KeepAliveMulticast;
import fr.drarotra.ratcom.multicast.Multicast;
import fr.drarotra.ratcom.properties.ProjectProperties;
import fr.drarotra.ratcom.util.Logging;
import fr.drarotra.ratcom.vrsu.VirtualRoadSideThread;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class Server implements Ratcom {

	JFrame						mainFrame			= null;

	static ProjectProperties		properties		= ProjectProperties.getInstance();
	private static Multicast		multicastServer;

	static Logging					logging			= Logging.getLogger();

	RatcomAlertServer				ratcomAlertServer	= new RatcomAlertServer();

	ReadEmailDeamon				readEmail;
	KeepAliveMulticast			keepAliveMulticast;


	public Server() {

		mainFrame = initWindow();

		mainFrame.setVisible(true);

	}

	int	nReceivedMessages	= 0;

	VirtualRoadSideThread	vRSU;


	@Override
	public void showNewMessage(String msg, int id) {
		if (!mainFrame.isVisible())
			mainFrame.setVisible(true);

		ratcomAlertServer.setAlert(msg, id);

		logging.logln("Ratcom Server: new msg: " + msg);

	}


	@Override
	public void showEmptyMessage() {
		// receive a warn message for keep alive
		ratcomAlertServer.receivedKeepAlive();

		logging.logln("Ratcom Server: empty msg");

	}


	public JFrame initWindow() {
		JFrame frame = new JFrame();

		// ---- setup frame ---------------------------------------
		frame.setSize(1000, 640);
		frame.setLocation(100, 100);

		// This panel replaces the one from the field initializer and gets this Server as its
		// Ratcom, so the panel can reach the callbacks.
		ratcomAlertServer = new RatcomAlertServer();
		ratcomAlertServer.setRatcom(this);

		ratcomAlertServer.setBackground(UIManager.getColor("Button.shadow"));
		frame.getContentPane().add(ratcomAlertServer);

		// ------- initialization -----------------------------------
		logging.logln("Ratcom Server: Init ");

		// ---- add listener -------------------------------------------------------------
		frame.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent evt) {
				// Preferences are saved only when the panel reports it; System.exit then also ends
				// the email and keep-alive threads.
				if (RatcomAlertServer.toPreferences())
					ProjectProperties.saveParameters();

				logging.logln("Ratcom Client: Exit ");
				System.exit(0);
			}
		});

		frame.setVisible(true);
		return frame;
	}


	public static void main(String[] args) {

		Server server = new Server();

		multicastServer = new Multicast();

		// The email thread multicasts each parsed alert through the shared Multicast and shows it
		// on this server.
		server.readEmail = new ReadEmailDeamon(multicastServer, server);
		server.readEmail.start();

		KeepAliveMulticast keepAlive = new KeepAliveMulticast(multicastServer, server);
		keepAlive.start();

		if (properties.startVRSU) {
			server.enableVRSU();// threaded!
		}
	}


	@Override
	public void enableVRSU() {
		// The null check keeps at most one vRSU thread; disableVRSU only drops the reference, so a
		// later enable starts a new thread.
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
