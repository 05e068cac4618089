/*
 * Reads the Implementation-Version entry from the manifest of the jar file that holds a given
 * object's class, and when run directly prints the label of its own jar.
 */
package com.ibm.bcg.util;

import java.net.URLDecoder;
import java.util.jar.JarFile;

public class BuildUtil {

	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	public String getBuildLabel(Object obj) throws Exception {
		Class clazz = obj.getClass();
		String resname = "/" + clazz.getName().replace('.', '/') + ".class";
		String path = clazz.getResource(resname).getPath();
		// jar file path between the URL scheme and the '!' separator
		path = path.substring(path.indexOf(':') + 1, path.indexOf('!'));
		// Plus signs are escaped first so URLDecoder keeps them literally instead of turning them
		// into spaces.
		path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");

		JarFile jar = new JarFile(path);
		try {
			return jar.getManifest().getMainAttributes().getValue("Implementation-Version");
		} finally {
			jar.close();
		}
	}

	public static void main(String[] args) throws Exception {
		BuildUtil buildUtil = new BuildUtil();
		System.out.println(buildUtil.getBuildLabel(buildUtil));
	}
}
