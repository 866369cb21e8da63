package fr.drarotra.ratcom.util;

import fr.drarotra.ratcom.properties.ProjectProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The one logger shared by every class. Each line goes to the console and to the log file, as the
 * LOG INFORMATION settings say.
 */
public class Logging {

	private static Logging		logger;

	private ProjectProperties	properties	= ProjectProperties.getInstance();

	/** Name of the sub-folder used when logToTimeDirectory is set: the program's start time */
	private String				startTime	= new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());

	/** Opened at the first line logged with logOn */
	private PrintWriter			logFile;


	public static synchronized Logging getLogger() {
		if (logger == null)
			logger = new Logging();

		return logger;
	}


	public synchronized void logln(String line) {
		if (properties.outputToConsole)
			System.out.println(line);

		if (!properties.logOn)
			return;

		try {
			if (logFile == null) {
				File directory = new File(properties.logFileDirectory.isEmpty() ? "." : properties.logFileDirectory);
				if (properties.logToTimeDirectory)
					directory = new File(directory, startTime);
				directory.mkdirs();

				logFile = new PrintWriter(new FileWriter(new File(directory, properties.logFileName), true));
				// without eagerLogFlush, what is still buffered is written when the program ends
				Runtime.getRuntime().addShutdownHook(new Thread(logFile::flush));
			}

			logFile.println(line);
			if (properties.eagerLogFlush)
				logFile.flush();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

}
