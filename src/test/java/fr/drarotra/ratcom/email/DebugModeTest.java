/*
 * Checks debug mode. With it on and a null server, a ReadEmailDeamon is expected to multicast
 * alerts built from the three example XML files, one cycle after another, since the sleep is zero.
 * Forty datagrams are collected, and their headers must cover exactly ids 101, 102 and 103.
 */
package fr.drarotra.ratcom.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.drarotra.ratcom.Wait;
import fr.drarotra.ratcom.multicast.Multicast;
import fr.drarotra.ratcom.properties.ProjectProperties;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DebugModeTest {

	static ProjectProperties	properties	= ProjectProperties.getInstance();


	@Test(timeout = 60000)
	public void debugModeMulticastsTheAlertsOfEveryExampleFile() throws Exception {
		String[] files = { properties.xmlTestFile1, properties.xmlTestFile2, properties.xmlTestFile3 };
		boolean debugMode = properties.debugMode, startVRSU = properties.startVRSU;
		long sleeping = properties.sleepingTimeEmailReading;
		properties.debugMode = true;
		properties.startVRSU = false;
		// Zero sleep lets the daemon repeat its cycle without pause, so 40 datagrams can arrive
		// within the timeout.
		properties.sleepingTimeEmailReading = 0;
		// the tests run in target/
		properties.xmlTestFile1 = "../" + files[0];
		properties.xmlTestFile2 = "../" + files[1];
		properties.xmlTestFile3 = "../" + files[2];

		Multicast client = new Multicast();
		client.createClient();
		new ReadEmailDeamon(new Multicast(), null).start();

		Set<String> bulletins = new HashSet<String>();
		try {
			// Forty reads give each of the three bulletins many chances to appear; the set keeps
			// only distinct headers.
			for (int i = 0; i < 40; i++) {
				String alert = Wait.alert(client);
				// The pattern requires Alert:, an id of 101, 102 or 103, a bulletin name of word
				// characters, then latLabel and more text; (?s) lets . span line breaks.
				assertTrue(alert, alert.matches("(?s)Alert:10[123]:bulletin_\\w+" + properties.latLabel + ".+"));
				// The header is the text before latLabel, for example
				// Alert:101:bulletin_alerte_detection.
				bulletins.add(alert.substring(0, alert.indexOf(properties.latLabel)));
			}
		}
		finally {
			properties.sleepingTimeEmailReading = sleeping;
			properties.debugMode = debugMode;
			properties.startVRSU = startVRSU;
			properties.xmlTestFile1 = files[0];
			properties.xmlTestFile2 = files[1];
			properties.xmlTestFile3 = files[2];
		}
		Set<String> expected = new HashSet<String>();
		expected.add("Alert:101:bulletin_alerte_detection");
		expected.add("Alert:102:bulletin_information_evolution");
		expected.add("Alert:103:bulletin_information_hauteur_eau");
		assertEquals(expected, bulletins);
	}

}
