/*
 * Helpers for received datagrams: removeEmpty strips NUL characters, and splitedString splits on a
 * separator treated as a regular expression, decoding bytes with the platform charset.
 */
package fr.drarotra.ratcom.util;

public class StringHandler {
	private static byte nullByte = 0;
	private static char nullChar = (char)nullByte;
	
	public static String removeEmpty(String s){		
		// Removes NUL characters; every other character stays.
		s = s.replace(String.valueOf(nullChar), "");
		return s;
	}
	
	public static String[] splitedString(byte[] message, String separator){
		return splitedString(new String(message), separator);
	}
	
	public static String[] splitedString(String string, String separator){
		return string.split(separator);
	}

}
