/*
 * Feeds XMLAlertParser.getMessageToShow hand-built XML bulletins, one per family, and compares
 * each result with the bulletin's element name followed by label and value pairs. The labels come
 * from the shared ProjectProperties, so the expected text follows whatever labels are configured.
 * Each accepted bulletin also sets the static lastMsgID to the id in its header, which the tests
 * check after the call. Because that field is shared, the last test first sets it with a valid
 * bulletin before sending the rejected ones.
 */
package fr.drarotra.ratcom.xml;

import static org.junit.Assert.assertEquals;

import fr.drarotra.ratcom.properties.ProjectProperties;

import org.junit.Test;

/** Each family of bulletins gives its labelled text; a text that holds no alert gives "" */
public class XMLAlertParserTest {

	static ProjectProperties	p	= ProjectProperties.getInstance();


	/**
	 * Wraps data in the message envelope, with id as the header's id_message.
	 */
	static String message(int id, String data) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message><entete><id_message>" + id + "</id_message></entete><donnees>" + data
				+ "</donnees></message>";
	}


	@Test
	public void earthquakeAndManualGiveTheirMessageAndConfidence() {
		assertEquals("bulletin_alerte_seisme" + p.messageLabel + "Séisme de magnitude 7",
				XMLAlertParser.getMessageToShow(message(11,
						"<bulletin_alerte_seisme><seisme><commentaire>Séisme de magnitude 7</commentaire></seisme></bulletin_alerte_seisme>")));
		assertEquals(11, XMLAlertParser.lastMsgID);

		assertEquals("bulletin_alerte_manuel" + p.messageLabel + "Evacuate the coast" + p.confidenceLevelLabel + "80",
				XMLAlertParser.getMessageToShow(message(12,
						"<bulletin_alerte_manuel><commentaires>Evacuate the coast</commentaires><indice_confiance>80</indice_confiance></bulletin_alerte_manuel>")));
		assertEquals(12, XMLAlertParser.lastMsgID);
	}


	@Test
	public void detectionAndEvolutionListEachSensorAndAnAbsentElementIsEmpty() {
		String detections = "<detections><detection><capteur><nom>S1</nom><type>buoy</type><coordonnees><latitude>1.5</latitude>"
				+ "<longitude>2.5</longitude></coordonnees></capteur><date_detection>D1</date_detection><hauteur_eau>0.4</hauteur_eau></detection>"
				+ "<detection><capteur><nom>S2</nom></capteur></detection></detections>";
		// Each detection gives latitude, longitude, detection date, water level, sensor name and
		// type, in that order; S2 has only a name, so its other labels appear with nothing after
		// them.
		String values = p.latLabel + "1.5" + p.longLabel + "2.5" + p.impactDateLabel + "D1" + p.waterLevelLabel + "0.4" + p.sensorNameLabel
				+ "S1" + p.sensorTypeLabel + "buoy" + p.latLabel + p.longLabel + p.impactDateLabel + p.waterLevelLabel + p.sensorNameLabel
				+ "S2" + p.sensorTypeLabel;

		assertEquals("bulletin_alerte_detection" + values,
				XMLAlertParser.getMessageToShow(message(21, "<bulletin_alerte_detection>" + detections + "</bulletin_alerte_detection>")));
		assertEquals(21, XMLAlertParser.lastMsgID);
		// The evolution bulletin lists the same detections in the same form.
		assertEquals("bulletin_information_evolution" + values,
				XMLAlertParser.getMessageToShow(message(22, "<bulletin_information_evolution>" + detections + "</bulletin_information_evolution>")));
	}


	@Test
	public void impactAndWaterLevelListEachPoint() {
		String point = "<point><nom>Port</nom><coordonnees><latitude>3.5</latitude><longitude>4.5</longitude></coordonnees>"
				+ "<date_arrivee>D2</date_arrivee><hauteur_vague>2.0</hauteur_vague><criticite>3</criticite></point>";
		// A point's name goes under the sensor name label and its criticite under the impact level
		// label, after the date and the wave height.
		String values = p.latLabel + "3.5" + p.longLabel + "4.5" + p.impactDateLabel + "D2" + p.waveHeightLabel + "2.0" + p.sensorNameLabel
				+ "Port" + p.impactImpLevelLabel + "3";

		assertEquals("bulletin_alerte_impact" + values,
				XMLAlertParser.getMessageToShow(message(31, "<bulletin_alerte_impact><impact_cote>" + point + "</impact_cote></bulletin_alerte_impact>")));
		assertEquals(31, XMLAlertParser.lastMsgID);
		// Two points under points give their values twice, in document order.
		assertEquals("bulletin_information_hauteur_eau" + values + values, XMLAlertParser.getMessageToShow(
				message(32, "<bulletin_information_hauteur_eau><points>" + point + point + "</points></bulletin_information_hauteur_eau>")));
	}


	@Test
	public void endOfAlertGivesItsNameAlone() {
		assertEquals("bulletin_fin_alerte", XMLAlertParser.getMessageToShow(message(41, "<bulletin_fin_alerte/>")));
		assertEquals(41, XMLAlertParser.lastMsgID);
	}


	@Test
	public void textThatHoldsNoAlertGivesNothingAndKeepsTheLastId() {
		// Sets lastMsgID to 51 so the last assertion shows that none of the rejected texts changed
		// it.
		XMLAlertParser.getMessageToShow(message(51, "<bulletin_fin_alerte/>"));

		assertEquals("", XMLAlertParser.getMessageToShow("Hello, this is no alert"));
		// An unknown bulletin element gives nothing.
		assertEquals("", XMLAlertParser.getMessageToShow(message(52, "<bulletin_inconnu/>")));
		// A header id that is not a number also makes the text give nothing.
		assertEquals("", XMLAlertParser.getMessageToShow(message(52, "<bulletin_fin_alerte/>").replace("52", "fifty-two")));
		assertEquals(51, XMLAlertParser.lastMsgID);
	}

}
