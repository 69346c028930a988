/*
 * Stand-in for the VM library's ej.bon.Constants: the VM bakes the constants into the application
 * at build time; here they are read from the settings file on the class path, and a system
 * property of the same key overrides the file.
 */
package ej.bon;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Properties;

/**
 * Gives the values of the constants, by key.
 */
public class Constants {

	/**
	 * The class path resource holding the constants, as <code>key=value</code> lines.
	 */
	private static final String SETTINGS = "/constants.properties";

	private static final Properties Values = load();

	private Constants() {
	}

	private static Properties load() {
		Properties properties = new Properties();
		try (InputStream stream = Constants.class.getResourceAsStream(SETTINGS)) {
			if (stream != null) {
				properties.load(stream);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return properties;
	}

	/**
	 * Gets the value of a constant.
	 *
	 * @param key
	 *            the constant key.
	 * @return the value, from the system properties first, then from the settings file.
	 * @throws NoSuchElementException
	 *             if the constant is not defined.
	 */
	static String get(String key) {
		String value = System.getProperty(key, Values.getProperty(key));
		if (value == null) {
			throw new NoSuchElementException(key);
		}
		return value.trim();
	}

	public static boolean getBoolean(String key) {
		return Boolean.parseBoolean(get(key));
	}

	public static int getInt(String key) {
		return Integer.parseInt(get(key));
	}

	public static String getString(String key) {
		return get(key);
	}

	public static Class<?> getClass(String key) {
		try {
			return Class.forName(get(key));
		} catch (ClassNotFoundException e) {
			throw new NoSuchElementException(key);
		}
	}
}
