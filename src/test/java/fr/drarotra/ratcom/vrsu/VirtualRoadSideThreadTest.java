/*
 * Tests the virtual roadside unit over real UDP on the loopback. A subclass of the thread records
 * what the listener shows and what rebroadcastMessage accepts, while helpers send well-formed
 * messages through VirtualRoadSideUnitNet or raw datagrams straight to the configured port. The
 * first test checks that only new numeric ids with the V_RSU prefix get through, once each. The
 * second listens on a free port and counts the copies a RebroadcastAlert sends. Both tests change
 * the shared ProjectProperties singleton and restore it in finally.
 */
package fr.drarotra.ratcom.vrsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import fr.drarotra.ratcom.Ratcom;
import fr.drarotra.ratcom.Wait;
import fr.drarotra.ratcom.properties.ProjectProperties;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class VirtualRoadSideThreadTest {

	static ProjectProperties	properties	= ProjectProperties.getInstance();

	static final String			HEADER		= " >>>> Received via Virtual Roadside Unit (vRSU) <<<< \n";


	/**
	 * Returns true so the send can be chained into a Wait.until condition; a SocketException fails
	 * the test as an unchecked exception.
	 */
	static boolean send(String message, int id) {
		try {
			VirtualRoadSideUnitNet.sendOverAllInterfaces(message, id);
			return true;
		}
		catch (SocketException e) {
			throw new RuntimeException(e);
		}
	}


	static void sendRaw(String datagram) throws Exception {
		try (DatagramSocket socket = new DatagramSocket()) {
			// The datagrams used here are ASCII, so the character count equals the number of bytes
			// sent.
			socket.send(new DatagramPacket(datagram.getBytes(), datagram.length(), InetAddress.getLoopbackAddress(), properties.vRSU_Port));
		}
	}


	@Test(timeout = 60000)
	public void aNewIdIsShownAndRebroadcastOnceAndOtherDatagramsAreIgnored() throws Exception {
		int maxInterval = properties.vRSU_maxInterval;
		// Lowered to 100 for this test and restored in finally, since the singleton is shared with
		// other tests.
		properties.vRSU_maxInterval = 100;
		List<String> shown = new CopyOnWriteArrayList<String>();
		List<String> rebroadcast = new CopyOnWriteArrayList<String>();
		// The subclass records each rebroadcast the real method accepts, that is each call where
		// it returns an alert rather than null.
		VirtualRoadSideThread vRSU = new VirtualRoadSideThread(new Ratcom() {
			public void showNewMessage(String msg, int id) {
				shown.add(id + "|" + msg);
			}

			public void showEmptyMessage() {
			}

			public void enableVRSU() {
			}

			public void disableVRSU() {
			}
		}) {
			@Override
			public RebroadcastAlert rebroadcastMessage(int id, String message) {
				RebroadcastAlert alert = super.rebroadcastMessage(id, message);
				if (alert != null)
					rebroadcast.add(id + "|" + message);
				return alert;
			}
		};
		vRSU.start();
		try {
			// sent again until the thread's socket is bound: the copies are dropped as repeated
			Wait.until("the first message", () -> send("first", 5) && !shown.isEmpty());
			// One datagram has the wrong prefix and the other a non-numeric id, so neither may be
			// shown or rebroadcast.
			sendRaw("X_RSU:6:another identifier");
			sendRaw("V_RSU:six:no number");
			// Id 5 is already known, so this message must be dropped even though its text differs.
			send("again", 5);
			send("second", 7);
			Wait.until("the second message", () -> shown.size() == 2);
			// Gives any wrongly accepted datagram time to show up before the lists are compared.
			Thread.sleep(300);

			assertEquals(Arrays.asList("5|" + HEADER + "V_RSU:5:first", "7|" + HEADER + "V_RSU:7:second"), shown);
			assertEquals(Arrays.asList("5|first", "7|second"), rebroadcast);
			// Asking again for id 7 gives null because that id has already been handled.
			assertNull(vRSU.rebroadcastMessage(7, "second"));
		}
		finally {
			properties.vRSU_maxInterval = maxInterval;
		}
	}


	@Test(timeout = 60000)
	public void anAlertIsRebroadcastTheGivenNumberOfTimes() throws Exception {
		int port = properties.vRSU_Port;
		try (DatagramSocket socket = new DatagramSocket(0)) {
			// Port 0 lets the system pick a free port, and pointing vRSU_Port at it makes the
			// alert send to this socket.
			properties.vRSU_Port = socket.getLocalPort();
			// Built for id 8 with a count of 3 and an interval of 100, matching the three reads
			// below.
			new RebroadcastAlert("Alert:8:body", 8, 3, 100).start();

			socket.setSoTimeout(5000);
			for (int i = 0; i < 3; i++)
				assertEquals("V_RSU:8:Alert:8:body", receive(socket));
			// After the three copies, a second of silence shows that no fourth copy is sent.
			socket.setSoTimeout(1000);
			assertThrows(SocketTimeoutException.class, () -> receive(socket));
		}
		finally {
			properties.vRSU_Port = port;
		}
	}


	/** The next datagram of alert 8 */
	static String receive(DatagramSocket socket) throws Exception {
		String message;
		do {
			DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
			socket.receive(packet);
			message = new String(packet.getData(), 0, packet.getLength());
		}
		while (!message.startsWith("V_RSU:8:"));
		return message;
	}

}
