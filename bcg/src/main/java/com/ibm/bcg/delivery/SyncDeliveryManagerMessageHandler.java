package com.ibm.bcg.delivery;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.jms.MessageHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.Message;

/**
 * Handles the documents of the synchronous delivery queue: each is the response to a request
 * whose connection is still waiting. The response is posted to the document's ResponseURL (the
 * receiver's SyncResponse servlet) with the headers that servlet reads: ReplyToMessageId (the
 * waiting request), ResponseFile (the response content on disk), ResponseStatus and HeadersInData
 * (the content starts with the response's headers). The outcome
 * is then logged and stored through SyncDMMessage.
 */
public class SyncDeliveryManagerMessageHandler extends MessageHandler
{
	public SyncDeliveryManagerMessageHandler() throws Exception
	{
		queueName = RouterProperty.getInstance().getProp("bcg.syncdelivery.queue");
	}

	/**
	 * Returns 0 to commit the message and 1 to roll it back for redelivery.
	 */
	public int onReceive(Message msg)
	{
		try
		{
			return processReceivedMessage(msg);
		}
		catch (Exception e)
		{
			DebugLogger.logError(log, sourceClass, "onReceive", VMSLog.getStackTrace(e));
			return 1;
		}
	}

	protected int processReceivedMsgObj(Object obj) throws Exception
	{
		String sourceMethod = "processReceivedMsgObj";
		if (!(obj instanceof BusinessDocument))
		{
			DebugLogger.logDebug(log, sourceClass, sourceMethod, "received an unknown message type!");
			return 0;
		}
		BusinessDocument doc = (BusinessDocument) obj;
		doc.setValue("ReceivedByDMtimestamp", "" + System.currentTimeMillis());
		SyncDMMessage message = new SyncDMMessage(doc);
		long start = System.currentTimeMillis();
		message.setDeliveryResult(postResponse(message));
		message.sendDuration = System.currentTimeMillis() - start;
		message.postProcess();
		return 0;
	}

	/** Posts the response to the waiting connection and reports how that went. */
	private DeliveryResult postResponse(SyncDMMessage message)
	{
		BusinessDocument doc = message.getDocument();
		String responseURL = doc.getValue("ResponseURL");
		try
		{
			HashMap headers = new HashMap();
			String replyTo = doc.getValue("ReplyToMessageId");
			headers.put("ReplyToMessageId", replyTo != null ? replyTo : doc.getParentID());
			String status = doc.getValue("ResponseStatus");
			if (status == null)
				status = "Failed".equalsIgnoreCase(doc.getDocumentState()) ? "500" : "200";
			headers.put("ResponseStatus", status);
			File content = doc.getLocation();
			if (content != null)
				headers.put("ResponseFile", content.getAbsolutePath());
			// the response's own headers (its packaging's), as the delivery sends them
			if (doc.getObject("OutboundTransportHeaders") instanceof Map)
				headers.putAll((Map) doc.getObject("OutboundTransportHeaders"));
			// the packaged response's content type (a RosettaNet message's multipart), else the
			// ContentType value
			if (doc.getContentType() != null)
				headers.put("Content-Type", doc.getContentType());
			else if (doc.getValue("ContentType") != null)
				headers.put("Content-Type", doc.getValue("ContentType"));
			// the response's own headers lead its content (an AS2 MDN): the servlet takes them from there
			if (doc.getValue("HeadersInData") != null)
				headers.put("HeadersInData", doc.getValue("HeadersInData"));

			HttpURLConnection conn = (HttpURLConnection) new URL(responseURL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			int hdrLength = 0;
			for (Iterator it = headers.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry) it.next();
				if (e.getKey() != null && e.getValue() != null)
				{
					conn.setRequestProperty(e.getKey().toString(), e.getValue().toString());
					hdrLength += e.getKey().toString().length() + e.getValue().toString().length() + 4;
				}
			}
			OutputStream out = conn.getOutputStream();
			int code;
			String reply;
			try
			{
				if (content != null && content.exists())
				{
					InputStream in = new FileInputStream(content);
					try
					{
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;)
							out.write(buf, 0, n);
					}
					finally
					{
						in.close();
					}
				}
				out.close();
				code = conn.getResponseCode();
				reply = conn.getResponseMessage();
			}
			finally
			{
				out.close();
				conn.disconnect();
			}
			message.setDeliveryHeaders(headers);
			message.setDeliveryHeaderLength(hdrLength);
			boolean ok = code / 100 == 2;
			return new DeliveryResult(ok ? "sent" : "failed", "" + code, reply, ok ? "250004" : "250001", "" + code);
		}
		catch (Exception e)
		{
			DebugLogger.logError(log, sourceClass, "postResponse", "Posting the response to " + responseURL + " failed: " + e);
			return new DeliveryResult("failed", null, e.toString(), "250001", e.getClass().getName() + " : " + e.getMessage());
		}
	}
}
