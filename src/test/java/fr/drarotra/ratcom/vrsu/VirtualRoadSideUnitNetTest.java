package fr.drarotra.ratcom.vrsu;

import fr.drarotra.ratcom.Wait;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VirtualRoadSideUnitNetTest {

	@Test(timeout = 60000)
	public void mainSendsAMessageThatItsOwnReceiveThreadTakes() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			VirtualRoadSideUnitNet.main(new String[0]);
			Wait.until("the message received", () -> out.toString().contains("vRSU received msg, vRSU= true msg:V_RSU:1:Message"));
		}
		finally {
			System.setOut(console);
		}
	}

}
