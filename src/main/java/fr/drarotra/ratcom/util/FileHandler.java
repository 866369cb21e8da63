package fr.drarotra.ratcom.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileHandler {


	public static void saveOnFile(String fileName, String text) throws IOException{
		saveOnFile(fileName, text, false);
		
	}
	
	public static String SEPARATOR = System.getProperty("file.separator");
	
	/**
	 * Salva texto arquivo.
	 * 
	 * @param fileName
	 *            o nome do arquivo onde vai ser escrito o texto
	 * @param text
	 *            o texto a ser escrito no arquivo
	 * @param append
	 *            true para append, false para sobrescrita
	 * @throws IOException
	 */
	public static void saveOnFile(String fileName, String text, boolean append) throws IOException{
		
		// closed even when the write fails
		try (FileWriter fw = new FileWriter(fileName, append)) {
			fw.write(text + "\n");
		}
	}


	/**
	 * Cria estrutura de diretorios com base na lista de strings (a uri do arquivo).
	 * 
	 * @param directories a lista de diretorios
	 * @throws IOException
	 */
	public static void createsDirectoryStructure(ArrayList<String> directories) throws IOException{
		int nDirectories = directories.size();
		
		File fd;
		// mkdir creates one level only, so parents must come earlier in the list. Existing
		// directories are left as they are.
		for(int i=0; i<nDirectories ; i++)
		{
			fd = new File(directories.get(i));
			
			fd.mkdir();		
					
		}
	}	

	private static String[] filesToString(Vector<File> dirs) {
		int size = dirs.size();
		String[] s = new String[size];
		for (int i = 0; i < size; i++){ s[i] = dirs.get(i).getAbsolutePath(); }
		return s;
	}


  	public static int simpleOccurrences(String fileName, String toSearch) {
		String content = readFile(fileName);
		// toSearch is used as a regular expression. The count is pieces minus one: "a b a " split
		// on "a" gives "", " b ", " ", so 2. An empty file gives [""], so 0.
		return content.toLowerCase().split(toSearch.toLowerCase()).length-1;
	}	

	public static String readFile(String fileName)
	{
		StringBuffer fileContent = new StringBuffer();

		// Uses the platform default charset, unlike readFileUTF8. The reader is closed on leaving.
		try (BufferedReader br = new BufferedReader(
		    						new InputStreamReader(
								            new FileInputStream(fileName)
		    						)
							)) {

		    String line = "";
			while ((line = br.readLine()) != null) {
			  // Each line is trimmed and joined with one space, so line breaks are lost and the
			  // result ends with a space.
			  fileContent.append(line.trim() + " ");
			}
		
		} catch (Throwable e) {
			e.printStackTrace();
			// Any failure yields "", never null.
			return "";
		}

		return fileContent.toString();


	}

	public static String readFileUTF8(String fileName)
	{
		StringBuffer fileContent = new StringBuffer();

		try (BufferedReader br = new BufferedReader(
		    						new InputStreamReader(
								            new FileInputStream(fileName), "UTF-8"
		    						)
							)) {

		    String line = "";
			while ((line = br.readLine()) != null) {
			  fileContent.append(line.trim() + " ");
			}
		
		} catch (Throwable e) {
			e.printStackTrace();
			return "";
		}

		return fileContent.toString();

	}	

	public static String readFileWithLines(String fileName)
	{
		StringBuffer fileContent = new StringBuffer();

		try (BufferedReader br = new BufferedReader(
		    						new InputStreamReader(
								            new FileInputStream(fileName)
		    						)
							)) {

		    String line = "";
			while ((line = br.readLine()) != null) {
			  fileContent.append(line.trim() + "\n");
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike readFile, failure here yields null.
			return null;
		}

		return fileContent.toString();
		
	}	

	public static boolean verifyFileOnDisk(String fileName)
	{
		if( (new File(fileName)).exists() )
			return true;

		return false;
	}

	@SuppressWarnings("resource")
	public static boolean copyFile(String inputFile,String outputFile)
	{
		// Identical path strings count as copied; otherwise opening the output "rw" and truncating
		// it would wipe the source.
		if( inputFile.equals(outputFile) )
			return true;


		// Both files are closed on leaving, on success or failure.
		try (RandomAccessFile fileReader = new RandomAccessFile(inputFile, "r");
			RandomAccessFile fileWriter = new RandomAccessFile(outputFile, "rw"))
		{
			// drop any old content longer than the source
			fileWriter.setLength(0);

			int ch=0;
			// Byte-by-byte copy; read returns -1 at end of file.
			while((ch = fileReader.read()) >= 0){
				fileWriter.write(ch);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static String mainFileName(String name)
	{
		// Drops the last dot-separated part: "a.b.c" gives "a.b". StringTokenizer skips empty
		// tokens, so ".vai.dar" gives "vai". A name with no dot is returned unchanged. An empty or
		// all-dot name makes nextToken throw NoSuchElementException.
		StringTokenizer token = new StringTokenizer(name,".");
		StringBuffer mainName = new StringBuffer();
		int tokensNumber = token.countTokens();
		int i=0;

		do{			
			mainName.append(token.nextToken()+".");	
			i++;
		}
		while(i<tokensNumber-1);

		if(mainName.length()>0)
			mainName.deleteCharAt(mainName.length()-1);

		return mainName.toString();

	}

	/**
	 * Reads a file and returns a string array where
	 * each element is a line.
	 * @param fileName the uri of the file
	 * @return an array of strings (the lines)
	 */
	public static String[] readLinedFile(String fileName)
	{
		Vector<String> lines = readLinedFileVector(fileName);
		if (lines == null)
			return null;

		return lines.toArray(new String[lines.size()]);
	}
	
	public static Vector<String> readLinedFileVector(String fileName)
	{		
		// closed once its lines are read
		try (BufferedReader br = new BufferedReader(
														new InputStreamReader(
																new FileInputStream(fileName)
														)
											)) {
			return readLinedFileVector(br);

		} catch (Exception e) { e.printStackTrace(); }

		return null;
	}

	public static Vector<String> readLinedFileVector(BufferedReader br)
	{
		Vector<String> lines = new Vector<String>();
		
		try {

		    String line = "";
			while ((line = br.readLine()) != null) {
				// Lines are trimmed; blank lines stay as empty strings.
				lines.add(line.trim());
			}
		
		} catch (Exception e) { e.printStackTrace(); return null; }
		
		return lines;
	}

	public static void main(String[] args)
	{
		System.out.println(mainFileName("teste.fim"));
		System.out.println(mainFileName("teste33"));
		System.out.println(mainFileName("vai.catar.coquinho.com"));
		System.out.println(mainFileName(".vai"));
		System.out.println(mainFileName(".vai.dar.caca"));
	}

}
