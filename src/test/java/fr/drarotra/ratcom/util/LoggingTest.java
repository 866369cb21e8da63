/*
 * Checks that Logging writes nothing while logOn is false. Once logOn is true, it must create
 * under logFileDirectory one folder named by the start time, holding the log file with the line.
 */
package fr.drarotra.ratcom.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.drarotra.ratcom.properties.ProjectProperties;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LoggingTest {

	static ProjectProperties	properties	= ProjectProperties.getInstance();


	@Test
	public void linesGoToTheLogFileInATimeNamedFolderOnlyWhenLogIsOn() throws Exception {
		File directory = Files.createTempDirectory("ratcom").toFile();
		String logFileDirectory = properties.logFileDirectory;
		boolean logOn = properties.logOn, logToTimeDirectory = properties.logToTimeDirectory;
		properties.logFileDirectory = directory.getPath();
		properties.logToTimeDirectory = true;
		try {
			properties.logOn = false;
			Logging.getLogger().logln("a line not logged");
			// The log file is opened only at the first line logged while logOn is true, so the
			// temp directory stays empty.
			assertEquals(0, directory.list().length);

			properties.logOn = true;
			Logging.getLogger().logln("a line logged");
			File[] timeFolders = directory.listFiles();
			assertEquals(1, timeFolders.length);
			// The folder name must have the yyyy-MM-dd_HH-mm-ss form of the start time.
			assertTrue(timeFolders[0].getName(), timeFolders[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d"));
			assertEquals("a line logged\n", new String(Files.readAllBytes(new File(timeFolders[0], properties.logFileName).toPath())));
		}
		finally {
			properties.logFileDirectory = logFileDirectory;
			properties.logOn = logOn;
			properties.logToTimeDirectory = logToTimeDirectory;
		}
	}

}
