/*
 * Tests loading and saving flat key=value settings into the public fields of an object. Settings
 * offers one field per handled type, each with a known default. file writes a temp file in
 * ISO-8859-1, the encoding of Properties files. The tests cover each type's parsing and check that
 * a missing key keeps its default and that a bad value is skipped while later keys still load.
 * They also check that only the exact words true and false change a boolean, that a save loads
 * back the same, and that ProjectProperties takes file values field by field.
 */
package fr.drarotra.ratcom.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class HandlePropertiesTest {

	/** One field of each type that the settings file handles */
	public static class Settings {
		public String	text	= "default";
		public int		number	= 1;
		public boolean	on		= true;
		public boolean	off		= false;
		public float	ratio	= 1.5f;
		public double	scale	= 2.5;
		public char		letter	= 'a';
		public long		big		= 3L;
		public byte		small	= 4;
	}


	static File file(String... lines) throws Exception {
		File file = File.createTempFile("settings", ".properties");
		file.deleteOnExit();
		Files.write(file.toPath(), String.join("\n", lines).getBytes("ISO-8859-1"));
		return file;
	}


	@Test
	public void eachTypeIsLoadedOverTheDefaultsAndAMissingKeyKeepsItsDefault() throws Exception {
		// on is not in the file and keeps its default; big needs a long, as 9000000000 is beyond
		// the int range.
		Settings s = (Settings) HandleProperties.loadParameters(
				file("text=mail.example", "number=993", "off=true", "ratio=0.25", "scale=12.5", "letter=z", "big=9000000000", "small=-7").getPath(),
				new Settings());

		assertEquals("mail.example", s.text);
		assertEquals(993, s.number);
		assertTrue(s.on);
		assertTrue(s.off);
		assertEquals(0.25f, s.ratio, 0);
		assertEquals(12.5, s.scale, 0);
		assertEquals('z', s.letter);
		assertEquals(9000000000L, s.big);
		assertEquals(-7, s.small);
	}


	@Test
	public void aBadNumberKeepsItsFieldAndTheLaterFieldsStillLoadAndOnlyTrueOrFalseChangeABoolean() throws Exception {
		// abc leaves number at 1, yes and TRUE are not the exact words so on stays true and off
		// stays false, and big still loads as 11.
		Settings s = (Settings) HandleProperties.loadParameters(file("number=abc", "on=yes", "off=TRUE", "big=11").getPath(), new Settings());

		assertEquals(1, s.number);
		assertEquals(11L, s.big);
		assertTrue(s.on);
		assertEquals(false, s.off);

		// Loading into the same object shows that false does clear a boolean that is true.
		s = (Settings) HandleProperties.loadParameters(file("on=false").getPath(), s);
		assertEquals(false, s.on);
	}


	@Test
	public void savedSettingsLoadBackTheSame() throws Exception {
		Settings saved = new Settings();
		// The colon, equals sign and backslash check that saving escapes the characters Properties
		// treats as separators and escapes.
		saved.text = "a:b=c\\d";
		saved.number = -2;
		saved.on = false;
		saved.ratio = 3.75f;
		saved.letter = '#';
		File file = file();
		assertTrue(HandleProperties.saveProperties(file.getPath(), saved));

		Settings loaded = (Settings) HandleProperties.loadParameters(file.getPath(), new Settings());
		assertEquals(saved.text, loaded.text);
		assertEquals(saved.number, loaded.number);
		assertEquals(saved.on, loaded.on);
		assertEquals(saved.ratio, loaded.ratio, 0);
		assertEquals(saved.letter, loaded.letter);
	}


	@Test
	public void theSettingsFileOverridesProjectPropertiesFieldByField() throws Exception {
		ProjectProperties properties = ProjectProperties.getInstance();
		String host = properties.host, folder = properties.folder;
		int port = properties.port;
		boolean startVRSU = properties.startVRSU;
		try {
			// Only the three keys in the file change; folder keeps its value.
			HandleProperties.loadParameters(file("host=localhost", "port=3993", "startVRSU=false").getPath(), properties);
			assertEquals("localhost", properties.host);
			assertEquals(3993, properties.port);
			assertEquals(false, properties.startVRSU);
			assertEquals(folder, properties.folder);
		}
		finally {
			properties.host = host;
			properties.port = port;
			properties.startVRSU = startVRSU;
		}
	}

}
