/*
 * Describes one file picked up from an FTP receiver directory to the DirectoryFile base class,
 * through metadata and header maps built from its FTPDirInfo and file name. Binary files get fixed
 * binary protocol and packaging values, plus a receiver id taken from the file name. Other files
 * are tagged "nonbinary". Both kinds get partner login, length, destination type and the original
 * file name.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.util.BcgException;

import java.io.File;
import java.util.HashMap;

public class FTPDirectoryFile extends DirectoryFile {
	public static final String copyright = "Licensed Material - Property of Acme , 5724-E75,5724-E87,5724-L68,5724-L69.  "
		+ "(C) Copyright Acme Corp. 2001,2004 - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";

	private static final String DOT = ".";

	private static final String LN_SEPARATOR =
		System.getProperty("line.separator");

	private FTPDirInfo ftpDirInfo = null;

	/**
	 * Constructor
	  */
	public FTPDirectoryFile(
		String vuid,
		Config config,
		File docRoot,
		FTPDirInfo ftpDirInfo,
		File ftpFile,
		String targetName)
		throws BcgException {
		super(vuid, config, docRoot, ftpFile, targetName);
		this.ftpDirInfo = ftpDirInfo;

	}
	@Override
	protected HashMap parseMetaData() throws Exception {

		// Built fresh on each call, so callers get a new map every time.
		HashMap meta = new HashMap();

		if (ftpDirInfo.isBinary()) {
			meta.put("content-type", "application/binary");

			// parse the field like original file service
			String origFileName = originalFile.getName();
			// The text before the first dot is the receiver id; e.g. "R01.order.xml" gives
			// receiverId "R01". A name with no dot, or starting with a dot (idx 0), gets no
			// x-aux-receiver-id entry.
			int idx = origFileName.indexOf(DOT);
			String receiverId = null;
			String fileName = null;
			if (idx > 0) {
				receiverId = origFileName.substring(0, idx);
				fileName = origFileName.substring(idx + 1);
			} else {
				// no receiver id prefix in the file name
				fileName = origFileName;
			}

			if (receiverId != null) {
				meta.put("x-aux-receiver-id", receiverId);
			}
			// assume those unknow are binary
			meta.put("x-aux-protocol", "Binary");
			meta.put("x-aux-protocol-version", "1.0");
			meta.put("x-aux-process-type", "Binary");
			meta.put("x-aux-process-version", "1.0");
			meta.put("FromPackagingName", "None");
			meta.put("FromPackagingVersion", "N/A");
		} else {
			meta.put("FtpFileLocation", "nonbinary");
		}

		meta.put("FromPartnerLogin", ftpDirInfo.getFrPartnerLogin());
		// content-length and MsgLengthIncHeaders hold the same value, the length of location.
		meta.put("content-length", String.valueOf(location.length()));
		meta.put("MsgLengthIncHeaders", String.valueOf(location.length()));
		meta.put("ReceiverDestinationType", ftpDirInfo.getDestTypeId());
		meta.put("x-aux-in-file-name", originalFile.getName());

		return meta;

	}
	@Override
	protected HashMap parseHeaderData() throws Exception {

		HashMap meta = new HashMap();
		// The header map carries the subdirectory name from ftpDirInfo, which tells which FTP
		// subfolder the file came from.
		meta.put("content-length", String.valueOf(location.length()));
		meta.put("directory", ftpDirInfo.getFTPSubDirName());
		meta.put("FileName", originalFile.getName());
		return meta;

	}

	/**
	 * Returns string representation of this object.
	 */
	@Override
	public String toString() {
		// The base class text is followed by the FTPDirInfo and the platform line separator.
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append("ftpDirInfo=" + ftpDirInfo + LN_SEPARATOR);
		return sb.toString();
	}

}
