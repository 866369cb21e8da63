package fr.drarotra.ratcom.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class FileHandlerTest {

	@Test
	public void mainPrintsEachNameLessItsLastDottedPart() {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			FileHandler.main(new String[0]);
		}
		finally {
			System.setOut(console);
		}
		assertEquals(String.join(System.lineSeparator(), "teste", "teste33", "vai.catar.coquinho", "vai", "vai.dar", ""), out.toString());
	}

}
