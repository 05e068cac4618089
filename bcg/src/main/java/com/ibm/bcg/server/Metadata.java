/*
 * Reads a properties-format metadata file into typed public fields and then copies those fields
 * onto a BusinessDocument. The constructor opens the file, parses it with Properties.load and
 * closes the stream even when parsing fails. addMDToDocument is then called to push the values
 * into a document. Recognised keys fill the named fields, every other key lands in extras, and
 * props keeps the full parsed set.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class Metadata { 

	public static final String copyright=
	   "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  "
	  +"(C) Copyright Example Vendor Corp. 2001,2004 - All Rights Reserved. "
	  +"The source code for this program is not published or otherwise"
	  +"divested of its trade secrets, irrespective of what has been"
	  +"deposited with the U.S. Copyright Office. ";	
	
	public String VUID = null;
	public String fromID = null;
	public String toID = null;
	public String fromProtName = null;
	public String fromProtVersion = null;
	public String fromMessageType = null;
	public String fromMessageVersion = null;
	public String fromCertDN = null;
	public String fromIPAddress = null;
	public String hostIPAddress = null; // packaging host's IPAddress
	public Timestamp timestamp = null;
	/**
	 * Holds every property whose key isn't one of the recognised names; keys and values are
	 * Strings because they come from Properties.
	 */
	public HashMap extras = new HashMap();
	/**
	 * Must be non-null, since both the constructor and parseVMD log through it.
	 */
	private VMSLog logger = null;
	public Properties props = new Properties();

	public Metadata(File md, VMSLog logger) throws Exception {
		this.logger = logger;
		// The stream is closed in finally so a parse failure, such as a bad timestamp, still
		// releases the file; the exception then propagates out of the constructor.
		BufferedInputStream fr = new BufferedInputStream(Util.getFileInputStreamWithRetry(md));
		try {
			parseVMD(fr);
		} finally {
			fr.close();
		}
		logger.log("MetaData constructor complete", "Debug");
	}

	private void parseVMD(BufferedInputStream md) throws Exception {
		String line = null;
		String key = null;
		String val = null;
		int index = 0;

		// Properties.load handles key=value lines, comments and escapes; its keys enumerate in no
		// fixed order, which does not matter because each key sets a different field.
		props.load(md);
		Enumeration e = props.keys();
		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			val = props.getProperty(key);
			logger.log("key=" + key + "   val=" + val, "Debug");
			// Key matching is exact and case-sensitive, so a key spelled vuid would go to extras
			// rather than VUID.
			if (key.equals("VUID")) {
				VUID = val;
			} else if (key.equals("certDN")) {
				fromCertDN = val;
			} else if (key.equals("fromIP")) {
				fromIPAddress = val;
			} else if (key.equals("receiverIP")) {
				hostIPAddress = val;
			} else if (key.equals("timestamp")) {
				// The value must be a long count of milliseconds since the epoch, e.g. 1000 means
				// one second after it; anything else throws NumberFormatException out of the
				// constructor.
				timestamp = new Timestamp(Long.parseLong(val));
			} else if (key.equals("vcFromID")) {
				fromID = val;
			} else if (key.equals("vcToID")) {
				toID = val;
			} else if (key.equals("vcProtocol")) {
				fromProtName = val;
			} else if (key.equals("vcProtocolVersion")) {
				fromProtVersion = val;
			} else if (key.equals("vcMsgType")) {
				fromMessageType = val;
			} else if (key.equals("vcMsgVer")) {
				fromMessageVersion = val;
			} else {
				extras.put(key, val);
			}
		} // while e.hasMoreElements()
	}

	public BusinessDocument addMDToDocument(BusinessDocument vcDoc) {
		vcDoc.setValue("FromPartnerBusinessId", fromID);
		vcDoc.setValue("ToPartnerBusinessId", toID);
		vcDoc.setValue("FromProtocolName", fromProtName);
		vcDoc.setValue("FromProtocolVersion", fromProtVersion);
		vcDoc.setValue("FromProcessCode", fromMessageType);
		vcDoc.setValue("FromProcessVersion", fromMessageVersion);
		// The receiverIP value goes into FromIPAddress and the fromIP value into PartnerFromIP.
		vcDoc.setValue("FromIPAddress", hostIPAddress);
		vcDoc.setValue("PartnerFromIP", fromIPAddress);
		vcDoc.setValue("PartnerCertName", fromCertDN);
		// A file with no timestamp gets the current time, stored back in the field so later calls
		// send the same value.
		if (timestamp == null)
			timestamp = new Timestamp(System.currentTimeMillis());
		vcDoc.setValue("ReceivedDocumentTimestamp", Long.toString(timestamp.getTime()));
		Object o = null;
		Iterator e = extras.keySet().iterator();
		while (e.hasNext()) {
			o = e.next();
			// content-type is matched ignoring case, so Content-Type=text/xml sets the document's
			// content type to text/xml instead of becoming a value.
			if (((String)o).compareToIgnoreCase("content-type") == 0) {
				vcDoc.setContentType((String)extras.get(o));
			} else if (!((String)extras.get(o)).equalsIgnoreCase("null")) {
				vcDoc.setValue((String)o, (String)extras.get(o));
			}
		}

		// Returns the same document it was given, now updated.
		return vcDoc;
	}
	
}
