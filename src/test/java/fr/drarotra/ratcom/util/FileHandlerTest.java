/*
 * Checks that FileHandler's readers leave no file handle open, counting handles through
 * /proc/self/fd, and checks what its main prints.
 */
package fr.drarotra.ratcom.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fr.drarotra.ratcom.Wait;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class FileHandlerTest {

	@Test
	public void readersCloseTheirFiles() throws Exception {
		File file = File.createTempFile("lines", ".txt");
		// With content " a \nb", readFile and readFileUTF8 are expected to trim each line and
		// follow it with a space, readFileWithLines to end each trimmed line with \n, and
		// readLinedFile to return the trimmed lines.
		FileHandler.saveOnFile(file.getPath(), " a \nb");
		int open = Wait.openFiles();

		assertEquals("a b ", FileHandler.readFile(file.getPath()));
		assertEquals("a b ", FileHandler.readFileUTF8(file.getPath()));
		assertEquals("a\nb\n", FileHandler.readFileWithLines(file.getPath()));
		assertArrayEquals(new String[] { "a", "b" }, FileHandler.readLinedFile(file.getPath()));
		assertEquals(open, Wait.openFiles());
	}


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
		// Each name is expected on its own line with its last dotted part removed, followed by a
		// final line separator.
		assertEquals(String.join(System.lineSeparator(), "teste", "teste33", "vai.catar.coquinho", "vai", "vai.dar", ""), out.toString());
	}

}
