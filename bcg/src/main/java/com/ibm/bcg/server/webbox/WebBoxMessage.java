package com.ibm.bcg.server.webbox;

import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * A message of the WebBox repository (LG_MBOX) picked up by the WebBox receiver: its header
 * values and its payload parts, which are joined in part-number order into one content file.
 */
public class WebBoxMessage {

	private final String messageID;
	private String fromBusinessID;
	private String toBusinessID;
	private String destType;
	private String fileName;
	private int status;
	private String payloadFilePath;
	/** part number -> bytes; read at once, as the stream is only valid on its result set row */
	private final TreeMap parts = new TreeMap();

	public WebBoxMessage(String messageID) {
		this.messageID = messageID;
	}

	public void addStream(int partNumber, InputStream in) throws java.sql.SQLException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;)
					bytes.write(buf, 0, n);
				in.close();
			} catch (IOException e) {
				throw new java.sql.SQLException("Reading part " + partNumber + " of " + messageID + " failed: " + e.getMessage(), e);
			}
		}
		parts.put(Integer.valueOf(partNumber), bytes.toByteArray());
	}

	/** Writes the parts, in part-number order, to a new file in the receiver temp directory. */
	public void writeStreamsToFile() throws IOException {
		File file = File.createTempFile("WebBox", ".tmp", BCGReceiverUtil.getTempDir());
		FileOutputStream out = new FileOutputStream(file);
		try {
			for (Iterator it = parts.values().iterator(); it.hasNext();)
				out.write((byte[]) it.next());
		} finally {
			out.close();
		}
		payloadFilePath = file.getAbsolutePath();
	}

	public String getPayloadFilePath() {
		return payloadFilePath;
	}

	public String getMessageID() {
		return messageID;
	}

	public String getFromBusinessID() {
		return fromBusinessID;
	}

	public void setFromBusinessID(String fromBusinessID) {
		this.fromBusinessID = fromBusinessID;
	}

	public String getToBusinessID() {
		return toBusinessID;
	}

	public void setToBusinessID(String toBusinessID) {
		this.toBusinessID = toBusinessID;
	}

	public String getDestType() {
		return destType;
	}

	public void setDestType(String destType) {
		this.destType = destType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String toString() {
		return messageID + " from " + fromBusinessID + " to " + toBusinessID + " parts " + parts.keySet()
				+ " status " + status;
	}
}
