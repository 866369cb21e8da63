/*
 * Checks the standalone entry point and the send helper of VirtualRoadSideUnitNet. main must send
 * a message that its own receive thread prints, which is caught by swapping System.out for a
 * buffer, and sendOverAllInterfaces must leave the count of open files unchanged.
 */
package fr.drarotra.ratcom.vrsu;

import static org.junit.Assert.assertEquals;

import fr.drarotra.ratcom.Wait;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VirtualRoadSideUnitNetTest {

	@Test(timeout = 60000)
	public void mainSendsAMessageThatItsOwnReceiveThreadTakes() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once.
		System.setOut(new PrintStream(out, true));
		try {
			VirtualRoadSideUnitNet.main(new String[0]);
			// the datagram alone, not the rest of the receive buffer
			Wait.until("the message received", () -> out.toString().contains("vRSU received msg, vRSU= true msg:V_RSU:1:Message" + System.lineSeparator()));
		}
		finally {
			System.setOut(console);
		}
	}


	@Test
	public void sendingOverAllInterfacesClosesItsSocket() throws Exception {
		int open = Wait.openFiles();
		VirtualRoadSideUnitNet.sendOverAllInterfaces("Message", 2);
		assertEquals(open, Wait.openFiles());
	}

}
