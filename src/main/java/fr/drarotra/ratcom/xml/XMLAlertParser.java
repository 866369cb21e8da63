package fr.drarotra.ratcom.xml;

import fr.drarotra.ratcom.properties.ProjectProperties;
import fr.drarotra.ratcom.util.Logging;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Turns an XML alert bulletin into the text that is multicast and shown. The paths and labels are
 * those of ProjectProperties.
 */
public class XMLAlertParser {

	private static ProjectProperties	properties	= ProjectProperties.getInstance();

	static Logging						logging		= Logging.getLogger();

	/** Id of the last bulletin parsed; a text that holds no alert leaves it as it is */
	public static int					lastMsgID	= 0;


	/**
	 * @param xml
	 *            the bulletin
	 * @return the bulletin's name followed by its labelled values, or "" when the text holds no
	 *         registered alert
	 */
	public static String getMessageToShow(String xml) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			XPath xpath = XPathFactory.newInstance().newXPath();

			int id = Integer.parseInt(xpath.evaluate(properties.alertIDkey, document).trim());

			for (String msgType : properties.validMessages) {
				if (xpath.evaluate(properties.startID + msgType, document, XPathConstants.NODE) != null) {
					lastMsgID = id;
					return msgType + getValues(xpath, document, msgType);
				}
			}
		}
		catch (Exception e) {
			logging.logln("XML: " + e.getMessage());
		}

		logging.logln(properties.NoMessageFoundError);
		return "";
	}


	private static String getValues(XPath xpath, Document document, String msgType) throws XPathExpressionException {
		if (msgType.equals(properties.earthquakeMsg))
			return properties.messageLabel + xpath.evaluate(properties.alertMessageEarthquake, document);

		if (msgType.equals(properties.alertManualMsg))
			return properties.messageLabel + xpath.evaluate(properties.alertMessageManuelComment, document)
					+ properties.confidenceLevelLabel + xpath.evaluate(properties.alertMessageManuelConfidence, document);

		if (msgType.equals(properties.alertDetectionMsg))
			return getListValues(xpath, document, properties.detectionListID, properties.detectionLabels, properties.detectionIDs);

		if (msgType.equals(properties.evolutionMsg))
			return getListValues(xpath, document, properties.evolutionListID, properties.detectionLabels, properties.detectionIDs);

		if (msgType.equals(properties.impactMsg))
			return getListValues(xpath, document, properties.impactListID, properties.pointLabels, properties.pointIDs);

		if (msgType.equals(properties.waterLevelMsg))
			return getListValues(xpath, document, properties.waterLevelListID, properties.pointLabels, properties.pointIDs);

		// end of alert: the name alone
		return "";
	}


	/** For each node of the list, each label followed by the value at its path from that node */
	private static String getListValues(XPath xpath, Document document, String listID, String[] labels, String[] ids) throws XPathExpressionException {
		StringBuilder values = new StringBuilder();

		NodeList nodes = (NodeList) xpath.evaluate(listID, document, XPathConstants.NODESET);
		for (int n = 0; n < nodes.getLength(); n++) {
			for (int k = 0; k < ids.length; k++) {
				values.append(labels[k] + xpath.evaluate(ids[k], nodes.item(n)));
			}
		}

		return values.toString();
	}

}
