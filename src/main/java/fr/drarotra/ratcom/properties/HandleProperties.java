/*
 * Copies configuration between a properties file and the public, non-final fields an object
 * declares, using each field's name as the property key. loadParameters reads the file through
 * getProperties and overwrites each supported field, keeping the field's current value when its
 * key is absent; saveProperties goes the other way and writes every such field to a file. Only
 * String and the primitives int, boolean, float, double, char, long and byte are handled, and
 * fields of any other type are skipped. Both public methods are static synchronized, so a load and
 * a save never overlap.
 */
package fr.drarotra.ratcom.properties;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

public class HandleProperties 
{
	public HandleProperties()
	{

	}

	/*
	 * It loads all parameters in the parameter file into the public, non-final
	 * fields of the given instance.
	 */
	public static synchronized Object loadParameters(String propertiesFile, Object propertiesInstance)
	{
		// Null when the file could not be opened, in which case the instance is returned with all
		// its values untouched.
		Properties properties = getProperties(propertiesFile);

		if (properties != null)
		{
			String parameterTmp = "";
			String booleanValue;
			
			// getDeclaredFields lists only fields of the instance's own class, not inherited ones,
			// and it includes static fields, for which get and set ignore the instance argument.
			Field[] propertiesFields = propertiesInstance.getClass().getDeclaredFields();

			try
			{
				for (int i = 0; i < propertiesFields.length; i++)
				{
					int modifier = propertiesFields[i].getModifiers();

					if (Modifier.isPublic(modifier) && !Modifier.isFinal(modifier))
					{
						if (propertiesFields[i].getType().getName().equals("java.lang.String"))
						{
							// Passing the current value as the default means an absent key keeps
							// the initializer's value; a null String field with no key stays null.
							parameterTmp = properties.getProperty(propertiesFields[i].getName(), (String) propertiesFields[i].get(propertiesInstance));
							propertiesFields[i].set(propertiesInstance, parameterTmp);
						}
						else if (propertiesFields[i].getType().getName().equals("int"))
						{
							try
							{
								int parameterInt;

								// Example: port holds 993 and the file has no "port" key, so "993"
								// is parsed back unchanged; a value "abc" throws
								// NumberFormatException, which is caught below, so only this field
								// keeps its old value and the loop goes on.
								parameterInt = Integer.parseInt(properties.getProperty(propertiesFields[i].getName(), propertiesFields[i].getInt(propertiesInstance) + ""));
								propertiesFields[i].setInt(propertiesInstance, parameterInt);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else if (propertiesFields[i].getType().getName().equals("boolean"))
						{
							// Booleans get no default: only the exact lowercase strings "true" and
							// "false" change the field, and "TRUE" or "yes" leave it as it was.
							booleanValue = properties.getProperty(propertiesFields[i].getName());

							if (booleanValue != null)
							{
								if (booleanValue.equals("true"))
								{
									propertiesFields[i].setBoolean(propertiesInstance, true);
								}
								else if (booleanValue.equals("false"))
								{
									propertiesFields[i].setBoolean(propertiesInstance, false);
								}
							}
						}
						else if (propertiesFields[i].getType().getName().equals("float"))
						{
							try
							{
								float parameterFloat;

								parameterFloat = Float.parseFloat(properties.getProperty(propertiesFields[i].getName(), propertiesFields[i].getFloat(propertiesInstance) + ""));
								propertiesFields[i].setFloat(propertiesInstance, parameterFloat);

							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else if (propertiesFields[i].getType().getName().equals("double"))
						{
							try
							{
								double parameterDouble;

								parameterDouble = Double.parseDouble(properties.getProperty(propertiesFields[i].getName(), propertiesFields[i].getDouble(propertiesInstance) + ""));
								propertiesFields[i].setDouble(propertiesInstance, parameterDouble);

							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else if (propertiesFields[i].getType().getName().equals("char"))
						{
							try
							{
								String parameterCharAux = properties.getProperty(propertiesFields[i].getName(), propertiesFields[i].getChar(propertiesInstance) + "");

								// An empty value makes charAt(0) throw, which is caught and leaves
								// the field unchanged; for a longer value only its first character
								// is kept.
								propertiesFields[i].setChar(propertiesInstance, parameterCharAux.charAt(0));

							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else if (propertiesFields[i].getType().getName().equals("long"))
						{
							try
							{
								long parameterLong;

								parameterLong = Long.parseLong(properties.getProperty(propertiesFields[i].getName(), propertiesFields[i].getLong(propertiesInstance) + ""));

								propertiesFields[i].setLong(propertiesInstance, parameterLong);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else if (propertiesFields[i].getType().getName().equals("byte"))
						{
							try
							{
								byte parameterByte;

								// A byte holds -128 to 127, so a value such as "200" throws and is
								// caught, leaving the field unchanged.
								parameterByte = Byte.parseByte(properties.getProperty(propertiesFields[i].getName(), propertiesFields[i].getByte(propertiesInstance) + ""));

								propertiesFields[i].setByte(propertiesInstance, parameterByte);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				return propertiesInstance;
			}
			catch (Exception e)
			{
				// Reached when the String or boolean branch throws, since neither has a catch of
				// its own; the loop stops, so every later field keeps its previous value.
				e.printStackTrace();
			}
		}
		return propertiesInstance;
	}

	/**
	 * Returns true only when the file was written; Ok is set to true up front and reset to false
	 * by any exception.
	 */
	public static synchronized boolean saveProperties(String propertiesFile, Object propertiesValues)
	{
		// Save the public, non-final fields to a file
		boolean Ok = false;
		Properties properties = new Properties();

		if (properties != null)
		{
			Ok = true;

			Field[] propertiesFields = propertiesValues.getClass().getDeclaredFields();

			try
			{
				for (int i = 0; i < propertiesFields.length; i++)
				{
					int modifier = propertiesFields[i].getModifiers();

					if (Modifier.isPublic(modifier) && !Modifier.isFinal(modifier))
					{
						if (propertiesFields[i].getType().getName().equals("java.lang.String"))
						{
							// Properties rejects a null value with a NullPointerException, so one
							// null String field aborts the whole save and returns false before the
							// file is opened.
							properties.setProperty(propertiesFields[i].getName(), (String) propertiesFields[i].get(propertiesValues));
						}
						else if (propertiesFields[i].getType().getName().equals("int"))
						{
							properties.setProperty(propertiesFields[i].getName(), propertiesFields[i].getInt(propertiesValues) + "");
						}
						else if (propertiesFields[i].getType().getName().equals("boolean"))
						{
							properties.setProperty(propertiesFields[i].getName(), propertiesFields[i].getBoolean(propertiesValues) + "");
						}
						else if (propertiesFields[i].getType().getName().equals("float"))
						{
							properties.setProperty(propertiesFields[i].getName(), propertiesFields[i].getFloat(propertiesValues) + "");
						}
						else if (propertiesFields[i].getType().getName().equals("double"))
						{
							properties.setProperty(propertiesFields[i].getName(), propertiesFields[i].getDouble(propertiesValues) + "");
						}
						else if (propertiesFields[i].getType().getName().equals("char"))
						{
							// A char is saved as a one-character string, which the loader reads
							// back with charAt(0).
							properties.setProperty(propertiesFields[i].getName(), propertiesFields[i].getChar(propertiesValues) + "");
						}
						else if (propertiesFields[i].getType().getName().equals("long"))
						{
							properties.setProperty(propertiesFields[i].getName(), propertiesFields[i].getLong(propertiesValues) + "");
						}
						else if (propertiesFields[i].getType().getName().equals("byte"))
						{
							properties.setProperty(propertiesFields[i].getName(), propertiesFields[i].getByte(propertiesValues) + "");
						}
					}
				}

				// closed even when the write fails
				try (FileOutputStream propertiesFileStream = new FileOutputStream(propertiesFile)) {
					// store escapes keys and values, writing this header comment followed by a
					// timestamp comment.
					properties.store(propertiesFileStream, "Last Alteration");

					propertiesFileStream.flush();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Ok = false;
			}
		}
		return Ok;
	}

	/**
	 * The Properties object is created only after the file opens, so a missing file returns null,
	 * while an IOException during load returns a non-null object that may be partly filled. Both
	 * cases print the same message.
	 */
	private static Properties getProperties(String propertiesFile)
	{
		Properties properties = null;

		// The file is closed on leaving, loaded or not.
		try (FileInputStream file = new FileInputStream(propertiesFile))
		{
			properties = new Properties();
			
			properties.load(file);
		}
		catch (FileNotFoundException e)
		{
			System.out.println("Erro : Parameters file (" + propertiesFile + ") not found.");
		}
		catch (IOException e)
		{
			System.out.println("Erro : Parameters file (" + propertiesFile + ") not found.");
		}

		return properties;
	}
	
	public static void main(String[] args)
	{
	}
}
