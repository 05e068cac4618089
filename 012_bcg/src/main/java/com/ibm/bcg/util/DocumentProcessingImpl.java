package com.ibm.bcg.util;

import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hands a document to the document manager the way a receiver does: its content as
 * &lt;VUID&gt;.vcm, its transport headers as &lt;VUID&gt;.vhd and its BCG metadata as &lt;VUID&gt;.vmd (written
 * last, so it appears only once the document is complete) in an inbound directory that the
 * document acquisition engine polls. The directory is the metadata's DAELocation, else the
 * receiver's persist path (bcg.receiver.persistpath).
 */
public class DocumentProcessingImpl
{
	private static final String sourceClass = DocumentProcessingImpl.class.getName();

	private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	/** The document was handed on. */
	public static final int SUCCESS = 0;

	/** Writing the document failed. */
	public static final int FAILED = 1;

	/** The VUID is in use in the inbound directory: the caller retries with a new one. */
	public static final int DUPLICATE_VUID = 2;

	/**
	 * @param content the document
	 * @param queue when given, the metadata is also posted on it once the files are written
	 * @param bcgHdr the BCG metadata, with the document's VUID
	 */
	public int process(byte[] content, JMSQueueSender queue, HashMap bcgHdr)
	{
		int rc = write(content, null, bcgHdr);
		if (rc == SUCCESS && queue != null && !queue.send(bcgHdr))
			rc = FAILED;
		return rc;
	}

	/**
	 * Hands on a document again under its own VUID, with its attributes as metadata.
	 */
	public int process(BusinessDocument doc)
	{
		HashMap bcgHdr = new HashMap();
		for (Iterator it = doc.getAttributes(); it.hasNext();)
		{
			String key = (String) it.next();
			bcgHdr.put(key, String.valueOf(doc.getAttribute(key)));
		}
		bcgHdr.put(ReceiverFileUtil.VUID_META, doc.getVUID());
		File content = doc.getDocument() != null ? doc.getDocument() : doc.getOriginalFile();
		return write(content, doc.getTransportHeaders(), bcgHdr);
	}

	/**
	 * Hands on a received document (the receiver framework): its content file, its transport
	 * headers and its BCG headers, whose values are written as strings.
	 */
	public int process(File content, HashMap transportHdr, HashMap bcgHdr)
	{
		HashMap metadata = new HashMap();
		for (Iterator it = bcgHdr.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getValue() != null)
				metadata.put(entry.getKey(), entry.getValue().toString());
		}
		return write(content, transportHdr, metadata);
	}

	/**
	 * @param vuid a proposed document id
	 * @return where the document of that id will persist (its .vcm in the receiver's persist
	 *         path), or null when a document of that id is already in the persist path or the
	 *         synchronous persist path
	 */
	public File uniqueVUID(String vuid) throws BCGException
	{
		RouterProperty vcp = RouterProperty.getInstance();
		String inbound = vcp.getProp("bcg.receiver.persistpath");
		if (inbound == null)
			throw new BCGException("bcg.receiver.persistpath is not set");
		String[] dirs = { inbound, vcp.getProp("bcg.receiver.sync.persistpath") };
		for (int i = 0; i < dirs.length; i++)
		{
			if (dirs[i] != null && (new File(dirs[i], vuid + ".vcm").exists() || new File(dirs[i], vuid + ".vmd").exists()))
				return null;
		}
		return new File(inbound, vuid + ".vcm");
	}

	private int write(Object content, Map transportHdr, HashMap bcgHdr)
	{
		String vuid = (String) bcgHdr.get(ReceiverFileUtil.VUID_META);
		String location = (String) bcgHdr.get("DAELocation");
		if (location == null)
			location = RouterProperty.getInstance().getProp("bcg.receiver.persistpath");
		File dir = new File(location);
		File vcm = new File(dir, vuid + ".vcm");
		if (vcm.exists())
			return DUPLICATE_VUID;
		try
		{
			dir.mkdirs();
			if (content instanceof byte[])
				Util.writeFile(vcm, (byte[]) content);
			else
				Files.copy(((File) content).toPath(), vcm.toPath());
			if (transportHdr != null)
				ReceiverFileUtil.writeHeaderFile(dir, vuid, new HashMap(transportHdr));
			ReceiverFileUtil.writeMetaFile(dir, vuid, bcgHdr);
			return SUCCESS;
		}
		catch (Exception e)
		{
			m_logger.error(sourceClass, "write", "Document " + vuid + " not written to " + dir, e);
			try
			{
				Util.deleteAllFiles(vuid, dir);
			}
			catch (Exception e2)
			{
				m_logger.error(sourceClass, "write", "Files of " + vuid + " not removed from " + dir, e2);
			}
			return FAILED;
		}
	}
}
