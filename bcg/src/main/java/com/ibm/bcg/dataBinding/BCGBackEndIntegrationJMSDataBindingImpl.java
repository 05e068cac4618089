/*
 * Binds JMS messages to business objects. It copies the message properties into the header map and
 * sends the body through the inherited byte or string conversion. read collects the string
 * properties and stores them with setxAuxHeaders, then picks the body path by message class:
 * stream and bytes bodies are read in 1024-byte chunks and passed to setFromByteArray, and text
 * bodies go to setFromString. write does the reverse: it puts the held data into the body and
 * copies the headers back as string properties. messageType records the kind of message last
 * handled, and a failure while building the object from a body sets the business exception flag
 * before it is rethrown as a JMSException.
 */
package com.ibm.bcg.dataBinding;

import com.ibm.websphere.sca.jms.data.JMSDataBinding;

import commonj.sdo.DataObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

public class BCGBackEndIntegrationJMSDataBindingImpl extends
		BCGBackEndIntegrationDataBindingUtil implements JMSDataBinding {

	public static final String copyright = "Licensed Material - Property of Example Corp "
			+ ",5724-L68,5724-L69  (C) Copyright Example Corp. 2005- "
			+ "All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Example Corp.";

	private DataObject bo = null;
	/**
	 * Set to true only when setFromByteArray or setFromString fails inside read; read never resets
	 * it, so it stays true until setBusinessException clears it.
	 */
	private boolean isExceptionOrroured = false;
	/**
	 * Starts as 1 (text). read and write set it to 1, 2 or 3 once the message class is matched; an
	 * unsupported message throws before changing it.
	 */
	private int messageType = 1;
	private static final String className = BCGBackEndIntegrationJMSDataBindingImpl.class.getName();

	/**
	 * @return the JMS message type: 1 text, 2 bytes, 3 stream
	 */
	public int getMessageType() {
		return this.messageType;
	}

	/**
	 * Reads the message properties as headers and the body as the data.
	 * 
	 * @param msg
	 * @throws JMSException
	 *  
	 */
	public void read(Message msg) throws JMSException {
		
		if (msg == null)
			throw new IllegalArgumentException(
					"The Message Object passed as an argument is null");
		
		HashMap xAUXHeadersFromJMSMessage = null;
		String value=null;
		Enumeration enuMeration = msg.getPropertyNames();

		xAUXHeadersFromJMSMessage = new HashMap();
		// Each property value is fetched with getStringProperty before the name's type is checked,
		// but only String names are put into the map.
		while (enuMeration.hasMoreElements()) {
			Object obj = enuMeration.nextElement();
			value = msg.getStringProperty((String)obj);
			if (obj instanceof String)
			{
				Utility.debug(className, "String and Name is "+(String)obj);
				xAUXHeadersFromJMSMessage.put(obj, value);
			}
		}
		
		// The headers must be stored before the body is parsed, because setFromByteArray and
		// setFromString take the content type and charset from this map.
		super.setxAuxHeaders(xAUXHeadersFromJMSMessage);
		
		if (msg instanceof StreamMessage) {
			messageType = 3;
			int s = 0;
			byte[] barray = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			StreamMessage streamMsg = (StreamMessage) msg;
			java.lang.String mType = msg.getJMSType();
			
			Utility.debug(className, "Type ="+mType);
				
			// The loop goes on only while a full 1024-byte buffer comes back, and the short final
			// chunk is written after it. For example, a 2500-byte body is written as 1024 and 1024
			// in the loop, then 452 by the check below; a result of -1 adds nothing.
			while ((s = streamMsg.readBytes(barray)) == 1024) {
				Utility.debug(className, "No Of Bytes Read = " + s);
				bos.write(barray, 0, s);
			}
			if (s > 0) {
				bos.write(barray, 0, s);
			}

			try {
				super.setFromByteArray(bos.toByteArray());
			} catch (Exception exp) {
				this.isExceptionOrroured = true;
				exp.printStackTrace();
				throw new JMSException(exp.getMessage());
			}
			
		} else if (msg instanceof BytesMessage) {
			messageType = 2;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
						
			BytesMessage bytesMsg = (BytesMessage) msg;

			byte barray[] = new byte[1024];
			int s = 0;
			// A result of -1 at the end of the body (or 0) stops the loop, and each chunk of up to
			// 1024 bytes is appended as read.
			while ((s = bytesMsg.readBytes(barray)) > 0) {
				bos.write(barray, 0, s);
			}

			try {
				super.setFromByteArray(bos.toByteArray());
			} catch (Exception exp) {
				this.isExceptionOrroured = true;
				exp.printStackTrace();
				throw new JMSException(exp.getMessage());
			}
			
		} else if (msg instanceof TextMessage) {
			// setFromString rejects null or blank text with IllegalArgumentException; the catch
			// below turns that into a JMSException and sets the flag.
			messageType = 1;
			TextMessage textMsg = (TextMessage) msg;
			java.lang.String s = textMsg.getText();

			try {
				super.setFromString(s);
			} catch (Exception exp) {
				this.isExceptionOrroured = true;
				exp.printStackTrace();
				throw new JMSException(exp.getMessage());
			}
		} else {
			Utility.error(className, "Unknown JMS message type");
			throw new IllegalArgumentException(
			"The Message passed as argument is not supported");
		}

	}

	/**
	 * Writes the data as the message body and the headers as string
	 * properties, with '-' in the keys replaced by '_'.
	 * 
	 * @param msg
	 * @throws JMSException
	 *  
	 */
	public void write(Message msg) throws JMSException {
		
		if (msg == null)
			throw new IllegalArgumentException(
			"The Message passed is null");
		
		HashMap map = null;
		Set set = null;
		Iterator iterator = null;
		String key = null;
		int s = 0;
		String value = null;
		BufferedInputStream bis = null;
		long contentLength = 0;

		String outboundEncoding = null;
		
		Utility.debug(className, "Entering method write");
		
		try {
			// StreamMessage is checked before BytesMessage, and both take getAsByteArray, which
			// returns the held bytes or encodes the held string with the platform default charset.
			// TextMessage takes getAsString instead.
			if (msg instanceof StreamMessage) 
			{
				
				messageType = 3;
				
				Utility.debug(className, "Stream Message");
				byte [] data = super.getAsByteArray();
				

				((StreamMessage) msg).writeBytes(data);
				Utility.debug(className, "Wrote Stream Message SuccessFully");				
			} 
			else 
			{
				byte bytes[] = super.getAsByteArray();
				
				if (msg instanceof BytesMessage) 
				{
					messageType = 2;
					Utility.debug(className, "Wrote Byte Message ");
					((BytesMessage) msg).writeBytes(bytes);
					Utility.debug(className, "Wrote Byte Message Successfully");
				}
				else {
							if (msg instanceof TextMessage) {
								messageType = 1;
								Utility.debug(className, "Wrote Text Message ");
								java.lang.String aux = super.getAsString();
								((TextMessage) msg).setText(aux);
								Utility.debug(className, "Wrote Text Message Successfully");
								} 
							else {
								Utility.error(className, "Unknown JMS message type");
								throw new IllegalArgumentException("Unknown Message Type ");
								}
						}
				
				
			}
			
			map = super.getxAuxHeaders();

			// With no headers the method returns right after the body is written, so no properties
			// are set.
			if (map == null || map.size() == 0) 	return;
			
			set = map.keySet();
			iterator = set.iterator();

			while (iterator.hasNext()) 
			{
				// Keys and values must be Strings, because both are cast here.
				key = (String) iterator.next();
				value = (String) map.get(key);
				
				// JMS property names must be Java identifiers, so for example "Content-Type" is
				// set as "Content_Type".
				key=key.replace('-','_');
				
				Utility.debug(className, "Key = " + key + "  Value = " + value);
				msg.setStringProperty(key, value);
			}

			Utility.debug(className, "Wrote out " + contentLength + " bytes request "
					+ " to JMS message.");
			
		} finally {
			if (bis != null) {
				try {bis.close();}
				catch (Exception exp) {
					exp.printStackTrace(); }
			}
		}
		Utility.debug(className, "Exiting method writeMessageFromFile()");
		
	
	}

	/**
	 * Gets the businessException.
	 * 
	 * @return Returns a boolean
	 */
	public boolean isBusinessException() 
	{
		return isExceptionOrroured;
	}

	/**
	 * Sets the businessException.
	 * 
	 * @param b
	 *            The businessException to set
	 */
	public void setBusinessException(boolean b) {
		// Lets a caller clear the flag that a failed read leaves set, or set it.
		isExceptionOrroured = b;
	}
	
}
