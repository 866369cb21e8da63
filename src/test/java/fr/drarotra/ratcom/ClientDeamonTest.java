/*
 * Runs the client daemon in a background thread and unticks then reticks its vRSU box. It then
 * multicasts a fixed alert until the client window shows it and checks that the alert area holds
 * both the multicast copy and the vRSU relay. Finally it closes the window, which is expected to
 * hide it and empty the area. The shared settings it changes are restored in finally.
 */
package fr.drarotra.ratcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.drarotra.ratcom.gui.RatcomAlertClient;
import fr.drarotra.ratcom.multicast.Multicast;
import fr.drarotra.ratcom.properties.ProjectProperties;

import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ClientDeamonTest {

	static ProjectProperties	properties	= ProjectProperties.getInstance();


	@Test(timeout = 60000)
	public void clientShowsAMulticastAlertRelaysItOverVrsuOnceItsBoxIsTickedAndHidesOnClose() throws Exception {
		// Saved so that finally can put back what the rest of the test suite expects.
		boolean startVRSU = properties.startVRSU;
		int maxInterval = properties.vRSU_maxInterval;
		properties.startVRSU = false;
		properties.vRSU_maxInterval = 1000;
		try {
			Thread client = new Thread(() -> ClientDeamon.main(new String[0]));
			// A daemon thread, so that the client's endless loop does not keep the JVM running
			// after the test.
			client.setDaemon(true);
			client.start();
			Wait.until("the client", () -> Wait.frameWith(RatcomAlertClient.class) != null);
			Frame window = Wait.frameWith(RatcomAlertClient.class);
			JTextArea alertArea = Wait.named(window, JTextArea.class, "alertArea");

			// the box starts ticked: off, then on again
			JCheckBox vRSUBox = Wait.named(window, JCheckBox.class, "enablevRSUCheck");
			SwingUtilities.invokeAndWait(vRSUBox::doClick);
			assertFalse(properties.startVRSU);
			SwingUtilities.invokeAndWait(vRSUBox::doClick);
			assertTrue(properties.startVRSU);

			Multicast server = new Multicast();
			String alert = "Alert:7:bulletin_fin_alerte";
			// sent again until the client, which opens its socket after its window, shows it
			Wait.until("the window opened by the alert", () -> server.serverSend(alert) && window.isVisible());

			// The client is expected to put the number 7 from the alert text between the two
			// header parts, then the multicast banner and the raw alert.
			Wait.until("the alert under its number", () -> alertArea.getText()
					.contains(properties.alertMsgHeadrInit + 7 + properties.alertMsgHeadrEnd + " >>>> Received via Multicast <<<< \n" + alert));
			// The relayed copy is expected with a V_RSU:7: prefix in front of the whole original
			// alert.
			Wait.until("the vRSU copy", () -> alertArea.getText().contains(" >>>> Received via Virtual Roadside Unit (vRSU) <<<< \nV_RSU:7:" + alert));

			// The close event is sent on the event thread, so the checks below run after the
			// listeners have finished.
			SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
			assertFalse(window.isVisible());
			assertEquals("", alertArea.getText());
		}
		finally {
			properties.startVRSU = startVRSU;
			properties.vRSU_maxInterval = maxInterval;
		}
	}

}
