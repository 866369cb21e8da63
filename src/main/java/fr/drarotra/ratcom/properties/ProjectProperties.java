/*
 * Holds the program's settings and display strings as public fields of one shared instance. The
 * first getInstance call runs the private constructor, so the field initializers set the defaults,
 * and then HandleProperties.loadParameters overwrites the supported fields from the parameters
 * file; saveParameters writes them back through HandleProperties.saveProperties. Each field name
 * is also its key in the file, so renaming a field changes the key that is read and written.
 * Fields built from other fields get their values at initialization and are not rebuilt after
 * loading.
 */
package fr.drarotra.ratcom.properties;

import java.util.Properties;

/** Storage for hardcoded values used in several places in the source */
public class ProjectProperties extends Properties
{
	/**
	 * Public, static and non-final, so the loader also sets it from a "newline" key, but the
	 * constructor then resets it. Instance fields that concatenate it keep the value it had when
	 * they were initialized.
	 */
	public static String newline = System.getProperty("line.separator");
	/**
	 * Private, so the loader and saver skip it; only the constructor assigns it.
	 */
	private static ProjectProperties p;
	
	// general params
	public String parametersFileName = "system.properties";
	public String NoMessageFoundError = newline + " *** No registered alert message was found!!! ***" + newline;
	
	// Email system params
	public String host = "imap.gmail.com";
	/**
	 * Loaded as an int: a non-numeric value in the file is reported and 993 is kept.
	 */
	public int port = 993; // 993
	public int startMailIndex = 0; /*
	 * Cycle INIT - flag to identify the index of the
	 * first mail message
	 */
	public String username = "alerts.user@mail.example";
	public String password = "PASSWORD_PLACEHOLDER";
	public String folder = "INBOX"; // Could be: "inbox", "drafts", etc.
	/**
	 * Changed from the file only by the exact strings "true" or "false".
	 */
	public boolean debugMode = false;
	
	// Multicast params
	public int multicastPort = 5555; /* multicast port */
	/**
	 * Multicast resolves this with InetAddress.getByName in its constructor, in serverSend and in
	 * stopMulticast, reading the field at each call.
	 */
	public String multicastGroup = "232.0.0.2";
	/**
	 * Multicast passes this to MulticastSocket.setTimeToLive, which accepts only 0 to 255.
	 */
	public int multicastTTL = 255; /* 
	 * TTL is the Time-To-Live setting.
	 * max = 255 */
	
	// Email server thread name
	public String emailThreadName = "email_thread";
	
	// EMAIL SERVER SLEEP
	public long sleepingTimeEmailReading = 10; // seconds
	
	// KEEP ALIVE FREQUENCY
	public int keepAliveMsg = 60; // seconds
	
	// UDP port
	public int vRSU_Port = 8888;
	
	// RSU broadcast IP address
	public String vRSU_BroadcastIP = "255.255.255.255";
	
	// RSU Thread name
	public String vrsuThreadName = "VRSU_THREAD";
	
	// Separator for the identification
	public String ID_Separator = ":";
	public String vRSU_Identifier = "V_RSU";
	public int vRSU_rebroadcastTimes = 2;
	public int vRSU_maxInterval = 60000;
	
	// if the virtual RSU shall start
	public boolean startVRSU = true;
	
	// Whether it shall output to the console
	public boolean outputToConsole = true;
	
	// LOG INFORMATION
	public String logFileName = "ratcom.log";
	public boolean eagerLogFlush = true;
	public String logFileDirectory = "";
	public boolean logToTimeDirectory = true;
	
	public String projectName = "Ratcom";
	
	
	// Log System
	public boolean logOn = true;
	
	// client windows
	public String unabledStatusButton = "images/grey_30.png";
	public String ratcomLogo = "images/ratcom_logo.png";
	public String drarotraLogo = "images/drarotra_logo.png";
	public String recMessageButton = "images/green_30.png";
	public String recAlertButton = "images/red_30.png";
	public String clientTitle = "RATCOM - Alert System Client";
	public String receivedMsgsSeparator = "Messages";
	public String enablevRSULabel = "Enable vRSU alerts: ";
	public String loadImageException = "Unable to load image: ";
	public String dismissAlertButton = "  Dismiss old alerts  ";
	public String alertFieldTitle = "Alert messages";
	public String receivedButtonLabel = "Rx";
	public String alertButtonTitle = "Alert";
	public String initialTextAtMessages = "Messages";
	public String msgKeepAlive = "Keep alive: ";
	public String msgLastMsgRec = " / Last Alert received: ";
	/**
	 * Concatenated with newline at initialization, like the other label fields that begin or end
	 * with a line break.
	 */
	public String alertMsgHeadrInit = newline + " **** Message ";
	public String alertMsgHeadrEnd = " ****" + newline;
	
	// server windows
	public String serverTitle = "RATCOM - Alert System Server";
	public String msgTabTitle = "Info";
	public String configTabTitle = "Config";
	public String timersConfSeparator = "Timers";
	public String emailRefreshTimeLabel = "Email refresh time (secs):";
	public String multicastKeepAliveLabel = "Multicast keep alive message (secs):";
	public String imapServerLabel = "IMAP server:";
	public String emailLabel = "e-mail:";
	public String passwordLabel = "Password: ";
	public String portLabel = "Port:";
	public String multicastAddressLabel = "Multicast address:";
	public String multicastPortLabel = "Multicast port:";
	public String alertServerSeparator = "Alert server";
	public String multicastSeparator = "Multicast";
	public String updatePropertiesButton = "Update preferences";
	public String vRSUSeparator = "Virtual Road Side Unit (vRSU)";
	public String vRSUPortLabel = "Port:";
	public String RSUnRebroadcastsLabel = "Number of rebroadcasts/server:";
	public String RSUMaxRebIntervalLabel = "Maximum rebroadcast interval:";
	
	// Keep alive thread name
	public String keepAliveThreadName = "KeepAliveThread";

	// *************************************************************
	// ******************** INFORMED BY MESSAGES LABELS ************
	// *************************************************************
	public String alertMsgStart = "Alert";
	
	public String xmlTestFile1 = "xmlschemas/Exemple_detection.xml";
	public String xmlTestFile2 = "xmlschemas/Exemple_evolution.xml";
	public String xmlTestFile3 = "xmlschemas/Exemple_hauteur_eau_new.xml";
	public String xmlTestFile4 = "xmlschemas/Exemple_impact_new.xml";
	public String xmlTestFile5 = "xmlschemas/Exemple_manuel.xml";
	public String xmlTestFile6 = "xmlschemas/Exemple_seisme_new.xml";
	
	public String xmlSchemaFile = "xmlschemas/RATCOM_SP2_Alertes_Draft3.xsd";
	
	public String waterLevelMsg = "bulletin_information_hauteur_eau";
	public String impactMsg = "bulletin_alerte_impact";
	public String earthquakeMsg = "bulletin_alerte_seisme";
	public String alertManualMsg = "bulletin_alerte_manuel";
	public String alertDetectionMsg = "bulletin_alerte_detection";
	public String evolutionMsg = "bulletin_information_evolution";
	public String finAlertMsg = "bulletin_fin_alerte";
	/**
	 * String arrays are not handled by the loader, so the file cannot change this, and it keeps
	 * the message names from initialization even if the file redefines earthquakeMsg or the
	 * others.
	 */
	public String[] validMessages = {earthquakeMsg, alertManualMsg, alertDetectionMsg, evolutionMsg, impactMsg, waterLevelMsg, finAlertMsg};
	
	// *************************************************************
	// ******************** XML ELEMENTS STANDARD LABELS************
	// *************************************************************
	public String alertIDkey = "/message/entete/id_message";
	/**
	 * The paths below are joined from this default at initialization, so loading a different
	 * startID changes only this field. Example: alertMessageEarthquake becomes "/message/donnees/"
	 * + "bulletin_alerte_seisme" + "/seisme/commentaire".
	 */
	public String startID = "/message/donnees/";
	
	public String latitudeID = "coordonnees/latitude";
	public String longitudeID = "coordonnees/longitude";
	public String detectionID = "detection";
	/**
	 * Joined without a separator, giving "detectioncapteur".
	 */
	public String detectionCapteurID = detectionID + "capteur";
	public String nameID = "nom";
	public String typeID = "type";
	
	public String waveHighID = "hauteur_vague";
	public String dateArrivalID = "date_arrivee";
	public String importanceID = "criticite";
	
	//*************************************************************
	//******************* DETECTION ALERT ************************* 
	//*************************************************************
	public String dateDetectionID = "date_detection";
	public String WaterLevelID = "hauteur_eau";
	
	// LABELS
	public String latLabel = newline + "Latitude: ";
	public String longLabel = newline + "Longitude: ";
	public String nameLabel = newline + "Name: ";
	public String waveHeightLabel = newline + "Wave size: ";
	public String impactDateLabel = newline + "Forecast arriving date: ";
	public String impactImpLevelLabel = newline + "Importance level: ";
	public String waterLevelLabel = newline + "Water level: ";
	public String confidenceLevelLabel = newline + "Confidence: ";
	public String messageLabel = newline + "Message: ";
	public String sensorNameLabel = newline + "Sensor name: ";
	public String sensorTypeLabel = newline + "Sensor type: ";
	
	public String pointID = "point";
	public String capteurID = "capteur/";
	public String points = "/points/"+pointID;
	public String detections = "/detections/detection";
	public String impactPoints = "/impact_cote/"+pointID;
	public String confIndexID = "/indice_confiance";
	
	//MANUAL
	public String alertMessageEarthquake = startID+earthquakeMsg+"/seisme/commentaire";
	public String alertMessageManuelComment = startID+alertManualMsg+"/commentaires";
	public String alertMessageManuelConfidence = startID+alertManualMsg+confIndexID;
	
	//DETECTION
	public String detectionMainID = startID+alertDetectionMsg;
	public String detectionListID = startID+alertDetectionMsg+detections;
	
	public String evolutionMainID = startID+evolutionMsg;
	public String evolutionListID = startID+evolutionMsg+detections;
	
	/**
	 * Both this array and detectionIDs hold six entries in matching order: entry 0 is latLabel
	 * with "capteur/coordonnees/latitude", entry 3 is waterLevelLabel with "hauteur_eau". Adding
	 * to one without the other breaks the order.
	 */
	public String[] detectionLabels = {latLabel, longLabel, impactDateLabel, waterLevelLabel, sensorNameLabel, sensorTypeLabel};
	public String[] detectionIDs = {capteurID+latitudeID, capteurID+longitudeID, dateDetectionID, WaterLevelID, capteurID+nameID, capteurID+typeID};
	
	//IMPACT
	public String impactMainID = startID+impactMsg;
	/**
	 * Evaluates to "/message/donnees/bulletin_alerte_impact/impact_cote/point".
	 */
	public String impactListID = startID+impactMsg+impactPoints;
	
	//WATER_LEVEL
	public String waterMainID = startID+waterLevelMsg;
	public String waterLevelListID = startID+waterLevelMsg+points;
	
	/**
	 * Six entries matching pointIDs by position; entry 2 pairs impactDateLabel with "date_arrivee"
	 * and entry 3 waveHeightLabel with "hauteur_vague".
	 */
	public String[] pointLabels = {latLabel, longLabel, impactDateLabel, waveHeightLabel, sensorNameLabel, impactImpLevelLabel};
	public String[] pointIDs = {latitudeID, longitudeID, dateArrivalID, waveHighID, nameID, importanceID};
	
	public boolean removeEmail = false;
	
	/** Loads the parameters file into this instance and registers it as the single instance */
	private ProjectProperties()
	{
		// Field initializers have already run, so parametersFileName still holds
		// "system.properties" here and a value for that key in the file cannot redirect this load.
		// loadParameters returns the instance it was given, so p ends up as this object.
		p = (ProjectProperties) HandleProperties.loadParameters(parametersFileName, this);
		
		// Done after loading, so a "newline" key from the file never survives.
		newline = System.getProperty("line.separator");
	}
	
	/** Retrieves the single instance of this class, loading the parameters file on first use */
	public static ProjectProperties getInstance()
	{
		if ( p == null )
		{
			// The result is dropped because the constructor assigns p itself.
			new ProjectProperties();
		}
		
		return p;
	}
	
	/** Save these parameters in a file */
	public static boolean saveParameters()
	{
		// p is null until getInstance has run. The file name is the loaded parametersFileName, so
		// a save can go to a different file than the one read.
		return HandleProperties.saveProperties(p.parametersFileName, p);
	}

	/**
	 * Writes the current parameters to the parameters file and prints whether it succeeded.
	 * @param args	unused
	 */
	public static void main(String[] args)
	{
		ProjectProperties p = ProjectProperties.getInstance();
		// Writes to the literal "system.properties" rather than to parametersFileName.
		boolean Ok = HandleProperties.saveProperties("system.properties", p);
		// Prints true or false with no trailing line break.
		System.out.print(Ok);
	}
}
