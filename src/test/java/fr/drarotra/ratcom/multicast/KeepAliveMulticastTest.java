/*
 * Starts a client daemon and a KeepAliveMulticast with keepAliveMsg set to 1. It then checks that
 * the datagram sent is empty and that the status lines of both the client and the server count one
 * keep-alive, with last message 0. statusLine finds the label whose text starts with msgKeepAlive.
 */
package fr.drarotra.ratcom.multicast;

import static org.junit.Assert.assertEquals;

import fr.drarotra.ratcom.ClientDeamon;
import fr.drarotra.ratcom.Server;
import fr.drarotra.ratcom.Wait;
import fr.drarotra.ratcom.gui.RatcomAlertClient;
import fr.drarotra.ratcom.gui.RatcomAlertServer;
import fr.drarotra.ratcom.properties.ProjectProperties;

import javax.swing.JLabel;

import org.junit.Test;

public class KeepAliveMulticastTest {

	static ProjectProperties	properties	= ProjectProperties.getInstance();


	static JLabel statusLine(Class<? extends java.awt.Container> panel) {
		// Returns null until such a label exists, hence the null checks in the waits below.
		return Wait.find(Wait.frameWith(panel), JLabel.class, label -> label.getText().startsWith(properties.msgKeepAlive));
	}


	@Test(timeout = 60000)
	public void keepAliveIsCountedByTheServerAndTheClient() throws Exception {
		int keepAliveMsg = properties.keepAliveMsg;
		properties.keepAliveMsg = 1;
		try {
			Thread client = new Thread(() -> ClientDeamon.main(new String[0]));
			client.setDaemon(true);
			client.start();
			Wait.until("the client", () -> Wait.frameWith(RatcomAlertClient.class) != null);

			Multicast receiver = new Multicast();
			receiver.createClient();
			new KeepAliveMulticast(new Multicast(), new Server()).start();
			// the empty datagram, not the receive buffer
			assertEquals("", receiver.clientReceive());

			// After one keep-alive the text reads msgKeepAlive + 1 + msgLastMsgRec + 0.
			String first = properties.msgKeepAlive + 1 + properties.msgLastMsgRec + 0;
			Wait.until("a keep-alive counted by the client", () -> statusLine(RatcomAlertClient.class) != null
					&& statusLine(RatcomAlertClient.class).getText().equals(first));
			Wait.until("a keep-alive counted by the server", () -> statusLine(RatcomAlertServer.class) != null
					&& statusLine(RatcomAlertServer.class).getText().equals(first));
		}
		finally {
			properties.keepAliveMsg = keepAliveMsg;
		}
	}

}
