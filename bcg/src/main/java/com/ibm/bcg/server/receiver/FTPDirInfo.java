/*
 * Parses an FTP directory path relative to a root directory into a partner login, a document type
 * and a destination key. The constructor does all parsing once: it strips the root prefix and
 * reads the first three path elements in order. The getters and isValid only read the stored
 * results. isValid accepts the directory only when all three elements are present and the document
 * type is binary or documents, in any letter case.
 */
package com.ibm.bcg.server.receiver;

import java.io.File;
import java.util.StringTokenizer;

/**
 * This Class is used to store the directory structure information of an FTP receiver directory
 */

public class FTPDirInfo {

	public static final String copyright = "Licensed Material - Property of Example Holdings "
			+ ", 5724-E75,5724-E87,5724-L68,5724-L69.  "
			+ "(C) Copyright Example Holdings 2001,2004 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	/**
	 * Used only to separate the lines built by toString.
	 */
	private static final String LN_SEPARATOR = System
			.getProperty("line.separator");
	/**
	 * Used both to build the root prefix and as the tokenizer's delimiter set.
	 */
	private static final String FILE_SEPARATORS = System
			.getProperty("file.separator");
	private static final String UNDERSCORE = "_";

	public static final String BINARY = "binary";
	public static final String DOCUMENTS = "documents";

	//
	// Directory positions for tokens
	//
	private static final int FRPARTNERLOGIN = 1;
	private static final int DOCTYPE = 2;
	private static final int DESTTYPE = 3;

	private File rootDir = null;
	private File ftpDir = null;
	/**
	 * These stay null, and isBinary stays false, when ftpDir is not under rootDir or the path has
	 * too few elements below it.
	 */
	private String fromPartnerLogin = null;
	private String destinationKey = null;
	private String ftpSubDirName = null;
	private String docType = null;
	private boolean isBinary = false;

	public FTPDirInfo(File rootDir, File ftpDirFile) {

		this.rootDir = rootDir;
		this.ftpDir = ftpDirFile;

		String rootPath = this.rootDir.getAbsolutePath();
		String ftpDirPath = ftpDir.getAbsolutePath();

		// if we contain the root path
		String rootPrefix = rootPath.endsWith(FILE_SEPARATORS) ? rootPath
				: rootPath + FILE_SEPARATORS;
		// The root is matched with a trailing separator, so a sibling such as
		// /opt/data/vcrouter/ftp2 is not read as lying under /opt/data/vcrouter/ftp.
		if (ftpDirPath.startsWith(rootPrefix)) {
			// then strip our root path
			ftpSubDirName = ftpDirPath.substring(rootPrefix.length());
			// Example: .../ftp/123456789/documents/Production_1 under root .../ftp leaves
			// 123456789/documents/Production_1, which splits into three tokens.
			StringTokenizer tokenizer = new StringTokenizer(ftpSubDirName,
					FILE_SEPARATORS);

			// Starts at 1 to match the position constants; tokens past the third reach the default
			// branch and are ignored.
			int counter = 1;
			String token = null;
			while (tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();

				switch (counter++) {
				case FRPARTNERLOGIN:
					fromPartnerLogin = token;
					break;
				case DOCTYPE:
					docType = token;
					// Only binary sets the flag, case-insensitively; documents leaves it false.
					isBinary = docType.equalsIgnoreCase(BINARY);
					break;
				case DESTTYPE:
					destinationKey = token;
					break;
				default:
					break;
				}
			}
			tokenizer = null;
		}

	}

	public String getFrPartnerLogin() {
		return fromPartnerLogin;
	}

	public String getDestTypeId() {
		return destinationKey;
	}

	public String getFTPSubDirName() {
		return ftpSubDirName;
	}

	public boolean isBinary() {
		return isBinary;
	}

	//
	// return true if valid, false otherwise
	//
	public boolean isValid() {

		// This check has no trailing separator, but a sibling such as .../ftp2 still fails because
		// the constructor left the fields null for it.
		String rootPath = rootDir.getAbsolutePath();
		String ftpDirPath = ftpDir.getAbsolutePath();

		// if we contain the root path
		if (ftpDirPath.startsWith(rootPath)) {
			// A path with fewer than three elements below the root leaves at least one of these
			// null.
			if (fromPartnerLogin == null || destinationKey == null
					|| docType == null) {
				return false;
			}

			if (docType.equalsIgnoreCase(BINARY)
					|| docType.equalsIgnoreCase(DOCUMENTS)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("FTPDirInfo>rootDir=" + this.rootDir + LN_SEPARATOR);
		sb.append("ftpDir=" + this.ftpDir + LN_SEPARATOR);
		sb.append("ftpSubDirName=" + this.ftpSubDirName + LN_SEPARATOR);
		sb.append("fromPartnerLogin=" + this.fromPartnerLogin + LN_SEPARATOR);
		sb.append("destinationId=" + this.destinationKey + LN_SEPARATOR);
		sb.append("docType=" + this.docType + LN_SEPARATOR);
		sb.append("isBinary=" + this.isBinary + LN_SEPARATOR);
		return sb.toString();
	}

	/**
	 * Prints parsed results for two documents paths and two binary paths; the first gives login
	 * 123456789, docType documents, destination Production_1 and isBinary false.
	 */
	public static void main(String[] args) {
		FTPDirInfo ftpInfo = new FTPDirInfo(new File(
				"/opt/data/vcrouter/ftp"), new File(
				"/opt/data/vcrouter/ftp/123456789/documents/Production_1"));
		System.out.println(ftpInfo);

		ftpInfo = new FTPDirInfo(new File("/opt/data/vcrouter/ftp"), new File(
				"/opt/data/vcrouter/ftp/123456789/documents/Test_2"));
		System.out.println(ftpInfo);

		ftpInfo = new FTPDirInfo(new File("/opt/data/vcrouter/ftp"), new File(
				"/opt/data/vcrouter/ftp/1256789/binary/Production_1"));
		System.out.println(ftpInfo);

		ftpInfo = new FTPDirInfo(new File("/opt/data/vcrouter/ftp"), new File(
				"/opt/data/vcrouter/ftp/3456789/binary/Test_2"));
		System.out.println(ftpInfo);

	}

}
