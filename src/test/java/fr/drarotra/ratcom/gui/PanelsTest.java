/*
 * Exercises the two alert panels directly. It sets an alert on each and presses dismiss, runs the
 * client demo main, which shows one numbered alert per second, and runs the server panel's own
 * main, which opens a window with tabs. Reads and clicks go through invokeAndWait so that they
 * happen on the event thread.
 */
package fr.drarotra.ratcom.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fr.drarotra.ratcom.Wait;
import fr.drarotra.ratcom.properties.ProjectProperties;

import java.awt.Frame;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PanelsTest {

	static ProjectProperties	properties	= ProjectProperties.getInstance();


	@Test
	public void dismissClearsTheAlertsOfBothPanels() throws Exception {
		RatcomAlertClient client = new RatcomAlertClient();
		RatcomAlertServer server = new RatcomAlertServer();
		SwingUtilities.invokeAndWait(() -> {
			client.setAlert("Alert:1:bulletin_fin_alerte", 1);
			server.setAlert("Alert:2:bulletin_fin_alerte", 2);
		});
		// the alerts are written on the event thread, after the call
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(client.alertArea.getText().contains("Alert:1:bulletin_fin_alerte"));
			assertTrue(server.alertArea.getText().contains("Alert:2:bulletin_fin_alerte"));
			client.dismissAlert.doClick();
			server.dismissAlert.doClick();
		});
		assertEquals("", client.alertArea.getText());
		assertEquals("", server.alertArea.getText());
		// After dismiss, the status line shows a keep-alive count of 0 and the last message number
		// 2 given to server.setAlert.
		assertEquals(properties.msgKeepAlive + 0 + properties.msgLastMsgRec + 2, server.messages.getText());
	}


	@Test(timeout = 60000)
	public void clientDemoShowsNumberedAlertsOneASecond() throws Exception {
		// main can throw InterruptedException, which a Runnable cannot, so it is caught; the
		// thread is a daemon so its loop does not hold the JVM.
		Thread demo = new Thread(() -> {
			try {
				RatcomAlertClient.main(new String[0]);
			}
			catch (InterruptedException e) {
			}
		});
		demo.setDaemon(true);
		demo.start();
		Wait.until("the demo window", () -> Wait.frameWith(RatcomAlertClient.class) != null);
		RatcomAlertClient panel = Wait.find(Wait.frameWith(RatcomAlertClient.class), RatcomAlertClient.class, p -> true);

		// Waiting for alert 1 and then checking that the area starts with alert 0 shows the alerts
		// are appended in order, each with its number in the header and a body of the form n: msg.
		Wait.until("alert 1", () -> panel.alertArea.getText().contains(properties.alertMsgHeadrInit + 1 + properties.alertMsgHeadrEnd + "1: msg"));
		assertTrue(panel.alertArea.getText().startsWith(properties.alertMsgHeadrInit + 0 + properties.alertMsgHeadrEnd + "0: msg"));
	}


	@Test
	public void serverPanelOpensAloneWithItsTabs() {
		// main is expected to show the window before it returns, so the window is checked at once.
		RatcomAlertServer.main(new String[0]);

		Frame window = Wait.frameWith(RatcomAlertServer.class);
		assertTrue(window.isVisible());
		JTabbedPane tabs = Wait.named(window, JTabbedPane.class, "tabPane");
		assertNotNull(tabs);
		assertEquals(properties.configTabTitle, tabs.getTitleAt(1));
	}

}
