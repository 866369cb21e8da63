/*
 * Tests the server's entry point and its configuration tab. The first test runs Server.main, finds
 * the frame it opened by comparing frame lists, and waits for the mail, keep-alive and vRSU
 * threads by name. The second builds a Server whose settings file is a temp file, then drives the
 * config form and the vRSU box, checking the shared settings, the saved file and the server's vRSU
 * thread. Every test shares the ProjectProperties singleton, so the fields snapshot the settings
 * and @After restores them.
 */
package fr.drarotra.ratcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.drarotra.ratcom.properties.ProjectProperties;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

public class ServerTest {

	static ProjectProperties	properties			= ProjectProperties.getInstance();

	/**
	 * JUnit makes a new instance for each test, so these are read before that test's body changes
	 * anything.
	 */
	String						host				= properties.host, parametersFileName = properties.parametersFileName;
	int							port				= properties.port, keepAliveMsg = properties.keepAliveMsg;
	long						sleeping			= properties.sleepingTimeEmailReading;
	boolean						startVRSU			= properties.startVRSU;


	@After
	public void restore() {
		properties.host = host;
		properties.port = port;
		properties.keepAliveMsg = keepAliveMsg;
		properties.parametersFileName = parametersFileName;
		properties.sleepingTimeEmailReading = sleeping;
		properties.startVRSU = startVRSU;
	}


	@Test(timeout = 60000)
	public void mainOpensTheWindowAndStartsTheMailKeepAliveAndVrsuThreads() throws Exception {
		// no mail server here: the one read fails on this machine, then the daemon sleeps
		properties.host = "localhost";
		// A large sleep keeps the mail thread alive after its single failing read, so its name
		// stays visible.
		properties.sleepingTimeEmailReading = 3600;
		properties.startVRSU = true;
		// Frames that existed before main; the window main opened is the one missing from this
		// list, and the last such frame wins if several appear.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		Server.main(new String[0]);

		Frame window = null;
		for (Frame frame : Frame.getFrames()) {
			if (!before.contains(frame))
				window = frame;
		}
		assertTrue(window.isVisible());
		JTabbedPane tabs = Wait.named(window, JTabbedPane.class, "tabPane");
		assertEquals(properties.msgTabTitle, tabs.getTitleAt(0));
		assertEquals(properties.configTabTitle, tabs.getTitleAt(1));

		// Threads are matched by name among all live threads; main may return before they start,
		// hence the wait.
		Wait.until("the three threads", () -> {
			Set<String> names = new HashSet<String>();
			for (Thread thread : Thread.getAllStackTraces().keySet())
				names.add(thread.getName());
			return names.contains(properties.emailThreadName) && names.contains(properties.keepAliveThreadName)
					&& names.contains(properties.vrsuThreadName);
		});
	}


	@Test
	public void configTabUpdatesTheSettingsAndTheirFileAndTheVrsuBoxDrivesTheServer() throws Exception {
		// The update button writes the settings to this file's path, which is read back below.
		File settings = File.createTempFile("system", ".properties");
		properties.parametersFileName = settings.getPath();
		Server server = new Server();
		Frame window = server.mainFrame;

		Wait.named(window, JFormattedTextField.class, "imapProperty").setText("mail.example");
		Wait.named(window, JFormattedTextField.class, "portProperty").setText("1993");
		Wait.named(window, JFormattedTextField.class, "keepAlidveProperty").setText("30");
		// The button has no component name, so it is found by its label text.
		JButton update = Wait.find(window, JButton.class, button -> properties.updatePropertiesButton.equals(button.getText()));
		update.doClick();

		assertEquals("mail.example", properties.host);
		assertEquals(1993, properties.port);
		assertEquals(30, properties.keepAliveMsg);
		// The file is read with java.util.Properties, so the saved keys must be host, port and
		// keepAliveMsg, each with a string value.
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(settings)) {
			saved.load(in);
		}
		assertEquals("mail.example", saved.getProperty("host"));
		assertEquals("1993", saved.getProperty("port"));
		assertEquals("30", saved.getProperty("keepAliveMsg"));

		// a port that is no number: no setting changes, not even one before it, and nothing is saved
		settings.delete();
		Wait.named(window, JFormattedTextField.class, "keepAlidveProperty").setText("31");
		Wait.named(window, JFormattedTextField.class, "portProperty").setText("abc");
		update.doClick();
		assertEquals(30, properties.keepAliveMsg);
		// The file was deleted before the click, so its absence shows that no save took place.
		assertFalse(settings.exists());

		JCheckBox vRSUBox = Wait.named(window, JCheckBox.class, "enablevRSUCheck");
		// setSelected forces the box to ticked whatever its start state, so the next doClick is
		// known to untick it.
		vRSUBox.setSelected(true);
		vRSUBox.doClick();
		assertFalse(properties.startVRSU);
		// Unticking is expected to leave the server with no vRSU thread; ticking again must create
		// one and start it.
		assertNull(server.vRSU);
		vRSUBox.doClick();
		assertTrue(properties.startVRSU);
		assertNotNull(server.vRSU);
		assertTrue(server.vRSU.isAlive());
	}

}
