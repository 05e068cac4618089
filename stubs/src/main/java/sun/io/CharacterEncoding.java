/*
 * Stand-in for sun.io.CharacterEncoding of the old JDKs (gone since Java 8): the encoding name
 * lookup the console's raw-message pages use, handed on to java.nio.charset.Charset.
 */
package sun.io;

import java.nio.charset.Charset;

public class CharacterEncoding {

	private CharacterEncoding() {
	}

	/**
	 * @return the canonical name of the encoding known by this name or alias, or null when the
	 *         JVM knows no such encoding
	 */
	public static String aliasName(String name) {
		try {
			return Charset.isSupported(name) ? Charset.forName(name).name() : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
