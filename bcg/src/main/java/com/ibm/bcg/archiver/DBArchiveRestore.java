/*
 * Copies a directory tree from a source path to a destination by starting the operating system's
 * copy command, xcopy on Windows and cp -r elsewhere, and waiting for it to finish. main takes the
 * source and destination as its first two arguments. executeProc normalises their separators
 * through pathSeparator and then calls copyFile. deleteDirectory separately removes a tree
 * depth-first.
 */
package com.ibm.bcg.archiver;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;

public class DBArchiveRestore {
	private static final String sourceClass = DBArchiveRestore.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass); 

	/**
	 * Exceptions from either step are printed, not rethrown, so main never sees a failure.
	 */
	private void executeProc(String strSourceRoot, String strDestination) {
		final String sourceMethod = "executeProc";
		try {
			try {
				strSourceRoot = pathSeparator(strSourceRoot);
				strDestination = pathSeparator(strDestination);
				m_logger.debug(sourceClass, sourceMethod, "Paths:"
						+ strSourceRoot + "----" + strDestination);

				if (strSourceRoot != null && strDestination != null) {
					copyFile(strSourceRoot, strDestination);
				}
			} catch (Exception ne) {
				ne.printStackTrace();
			}
		} finally {
		}

	}

	public void copyFile(String strSourceRoot, String strPath) {
		final String sourceMethod = "copyFile";
		Process process = null;
		String cmd = null;
		m_logger.entry(sourceClass, sourceMethod, "copy started");

		try {
			String strOSName = System.getProperty("os.name");
			// xcopy /E copies sub directories including empty ones, /I treats a missing
			// destination as a directory, and /Y overwrites without asking.
			if (strOSName != null && strOSName.startsWith("Windows")) {
				cmd = new String(new StringBuilder("cmd /c xcopy \"").append(strSourceRoot)
						.append("\"").append(" ").append("\"").append(strPath)
						.append("\" /E /I /Y").toString());
				m_logger.debug(sourceClass, sourceMethod, "cmd" + cmd);
				process = new ProcessBuilder("cmd", "/c", "xcopy", strSourceRoot, strPath, "/E", "/I", "/Y").inheritIO().start();
			} else {
				// The paths go in as arguments of their own, so one containing spaces stays whole;
				// cmd is only logged.
				cmd = new String("cp -r " + strSourceRoot + " " + strPath);
				m_logger.debug(sourceClass, sourceMethod, "cmd" + cmd);
				process = new ProcessBuilder("cp", "-r", strSourceRoot, strPath).inheritIO().start();
			}
			// The copy writes to this program's own output, so it never blocks on a full pipe; the
			// copy is waited for and a failed one is reported.
			int exitCode = process.waitFor();
			// A non-zero exit is logged as an error but not thrown, so the caller cannot tell a
			// failed copy from a good one.
			if (exitCode != 0) {
				m_logger.error(sourceClass, sourceMethod, "Copy command failed with exit code " + exitCode);
			}
			m_logger.exit(sourceClass, sourceMethod, "copy ended");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes children depth-first and stops at the first one that cannot be deleted, returning
	 * false and leaving the rest in place; a plain file is deleted directly.
	 */
	public boolean deleteDirectory(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDirectory(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	/**
	 * On Windows turns both / and \ into the platform separator, e.g. "C:/arch\sub" becomes
	 * "C:\arch\sub"; on other systems the path is returned unchanged.
	 */
	public String pathSeparator(String strFilePath) {
		final String sourceMethod = "pathSeparator";

		String strCorrectPath = "";
		try {
			String strOSName = System.getProperty("os.name");
			if (strOSName != null && strOSName.startsWith("Windows")) {
				strCorrectPath = strFilePath.replace('\\', File.separatorChar);
				strCorrectPath = strCorrectPath.replace('/', File.separatorChar);

			} else {
				strCorrectPath = strFilePath;
			}

		} catch (Exception ep) {
			m_logger.error(sourceClass, sourceMethod,"Exception occured while converting path", ep);
			ep.printStackTrace();

		}
		return strCorrectPath;
	}

	public static void main(String[] args) {
		final String sourceMethod = "main";
		DBArchiveRestore dbcl = new DBArchiveRestore();
		// Needs at least two arguments, source then destination; any extra arguments are ignored.
		if (args.length >= 2 && args[0] != null && args[1] != null) {
			dbcl.executeProc(args[0], args[1]);
		} else {
			m_logger.debug(sourceClass, sourceMethod,"Missing input parameters.");
		}

	}

}
