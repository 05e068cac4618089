package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Helper methods for handling global transport attributes and
 * converting their time values between seconds and milliseconds.
 */
public final class GlobalAttributeActionUtility {
	
	public static final String COPYRIGHT = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. "+
	"(C) Copyright IBM Corp. 2001,2005,2007 - All Rights Reserved. "  +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
	"GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Method sets the global attributes in the HttpRequest.
	 * 
	 * @param request      - Servlet Request
	 * @param globalAttributes - List of TransportAttrInfo objects
	 */
	public void setAttributes(HttpServletRequest request,List globalAttributes)
	{
		Map attributeMap = new HashMap();
		TransportAttrInfo attrInfo = null;
		 				
		int limit = globalAttributes.size();
		for(int count = 0; count < limit;count++){
			
			attrInfo = (TransportAttrInfo)globalAttributes.get(count);
			
			try{
				// These three keys are passed through unscaled. Every other attribute is treated
				// as milliseconds. The same three keys must be kept in convertToMilliSeconds, or a
				// round trip would change their values.
				if (!(attrInfo.getName_NLSKey().equals("bcg.target.transport.ftpscripting.lockretries") ||
					 (attrInfo.getName_NLSKey().equals("bcg.target.transport.https.maxsyncconnections")) ||
					 (attrInfo.getName_NLSKey().equals("bcg.gateway.transport.ftpscripting.lockretries"))))
		{
					// Integer division truncates toward zero, so "2500" ms becomes "2" s. The
					// value is overwritten in place, so the caller's list now holds seconds.
					int secValue = Integer.parseInt(attrInfo.getValue())/1000;	
			attrInfo.setValue(secValue+"");
				}
			}catch(Exception exp){
				exp.printStackTrace();
		 		
			}				
			// The attribute is stored both in the request and in the session map under its NLS
			// key. With a duplicate key, the last entry wins.
			request.setAttribute(attrInfo.getName_NLSKey(),attrInfo);
			attributeMap.put(attrInfo.getName_NLSKey(),attrInfo);
		}
		/*
		 * add the attribute map to the session object
		 */
		request.getSession().setAttribute("GLOBAL.ATTRIBUTES",attributeMap);
		
	}
	/**
	 * Converts List of TransportAttrInfo objects to a Map
	 * @param globalAttributes
	 * @return Map of attributes
	 */
	public Map convertList2Map(List globalAttributes)
	{
		Map attributeMap = new HashMap();
		TransportAttrInfo attrInfo = null;
						
		int limit = globalAttributes.size();
		for(int count = 0; count < limit;count++){
		
			attrInfo = (TransportAttrInfo)globalAttributes.get(count);		
			// A later attribute with the same NLS key replaces an earlier one.
			attributeMap.put(attrInfo.getName_NLSKey(),attrInfo);
		}
		return attributeMap;
	}
	/**
	 * Method constructs List of TransportAttrInfo objects to be displayed
	 * in a jsp. This List is determined based on what is there in Map
	 * and what attributes are required for a JSP.
	 *  
	 * @param attributeMap - Map of entire attributes NLS_KEY and TransportAttrInfo.
	 * @param attrNames
	 * @return - List of TransportAttrInfo objects.
	 */
	public List frameAttributeInfo(Map attributeMap, String[] attrNames)
	{
		List attributes = new ArrayList();
		TransportAttrInfo attrInfo = null;
	
		int limit = attrNames.length;
		for (int count = 0; count < limit; count ++)	
		{
			// A name missing from the map adds a null. The result always has attrNames.length
			// entries, in attrNames order.
			attrInfo = (TransportAttrInfo)attributeMap.get(attrNames[count]);
			attributes.add(attrInfo);
		}
		
		return attributes;
	}
	
	/**
	 * Method to convert all seconds to milliseconds
	 * @param globalAttributes - List of GlobalAttributes
	 */
	public void convertToMilliSeconds(List globalAttributes)
	{
		TransportAttrInfo attrInfo = null;
				
		int limit = globalAttributes.size();
		for(int count = 0; count < limit;count++){
		
			attrInfo = (TransportAttrInfo)globalAttributes.get(count);
			try{
				if (!(attrInfo.getName_NLSKey().equals("bcg.target.transport.ftpscripting.lockretries") ||
					 (attrInfo.getName_NLSKey().equals("bcg.target.transport.https.maxsyncconnections")) ||
					 (attrInfo.getName_NLSKey().equals("bcg.gateway.transport.ftpscripting.lockretries"))))
				{			
					// This reverses setAttributes, but the sub-second part lost there is not
					// restored: 2500 -> 2 -> 2000. Values above 2,147,483 s overflow int without
					// error.
					int secValue = Integer.parseInt(attrInfo.getValue())*1000;	
			attrInfo.setValue(secValue+"");
				}
			}catch(Exception exp){
				exp.printStackTrace();
			}
		}		
	}
	/**
	 * Method updates the SyncRequest Form with Global Attributes
	 * necessary for SyncReq form.
	 * @param globalAttributes - List of GlobalAttributes
	 * @param rcvForm - Receiver Form
	 */
	public void setSyncAttributes(List globalAttributes, ReceiverForm rcvForm )
	{		
		try{
			Map attributeMap = convertList2Map(globalAttributes);
			TransportAttrInfo maxSyncTimeOut = 
				(TransportAttrInfo)attributeMap.get("bcg.target.transport.https.synctimeout");
			TransportAttrInfo maxSyncSimConn = 
				(TransportAttrInfo)attributeMap.get("bcg.target.transport.https.maxsyncconnections");			
			// This changes the shared TransportAttrInfo in place. If synctimeout is missing,
			// nothing is set. If only maxsyncconnections is missing, the timeout is set but the
			// connection count is not.
			int secValue = Integer.parseInt(maxSyncTimeOut.getValue())/1000;	
			maxSyncTimeOut.setValue(secValue+"");
			rcvForm.setMaxSyncTimeout(maxSyncTimeOut.getValue());
			rcvForm.setMaxSyncSimConn(maxSyncSimConn.getValue());
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}
	/**
	 * Method to convert the Seconds displayed on the screen to 
	 * milli seconds 
	 * @param rcvForm
	 */
	public void convertSyncAttributes(ReceiverForm rcvForm)
	{
		try{
			// An empty or non-numeric timeout is left unchanged, and the exception is ignored.
			int milliSecValue = Integer.parseInt(rcvForm.getMaxSyncTimeout())*1000;				
			rcvForm.setMaxSyncTimeout(milliSecValue+"");
		}catch(Exception exp){
		}
	}
	/**
	 * Method copies the receiver lock hold time and queue age
	 * values to the gateway attributes
	 * @param globalAttributes
	 */
	public void syncReceiverAttribute(Map globalAttributes)
	{		
		TransportAttrInfo gwMaxLockTimeOut  = null;
		TransportAttrInfo rcvMaxLockTimeOut = null;
		TransportAttrInfo gwMaxQueueAge = null;		
		TransportAttrInfo rcvMaxQueueAge = null;
		
		rcvMaxLockTimeOut = 
			(TransportAttrInfo)globalAttributes
			.get("bcg.target.transport.ftpscripting.maxlockholdtime");
		
		rcvMaxQueueAge = 
			(TransportAttrInfo)globalAttributes
			.get("bcg.target.transport.ftpscripting.maxqueueage");
		
		gwMaxLockTimeOut = 
			(TransportAttrInfo)globalAttributes
			.get("bcg.gateway.transport.ftpscripting.maxlockholdtime");
		
		gwMaxQueueAge =
			(TransportAttrInfo)globalAttributes
			.get("bcg.gateway.transport.ftpscripting.maxqueueage");
		
		// Copies string values with no unit conversion. If any of the four keys is missing, a
		// NullPointerException reaches the caller.
		gwMaxLockTimeOut.setValue(rcvMaxLockTimeOut.getValue());
		gwMaxQueueAge.setValue(rcvMaxQueueAge.getValue());
	}
	/** 
	 * Function to convert milliseconds to seconds
	 * @param millisecond - milli seconds (String)
	 * @return - Seconds (String)
	 */
	public static String convert2Seconds(String millisecond)
	{
		// Unlike the instance methods, a NumberFormatException here reaches the caller. Example:
		// "1999" -> "1".
		int secValue  = Integer.parseInt(millisecond)/1000;
		return String.valueOf(secValue);
	}
	/** 
	 * Function to convert seconds to milliseconds
	 * @param second - Seconds (String)
	 * @return - milli seconds (String)
	 */
	public static String convert2MilliSeconds(String second)
	{
		// Overflows int without error for inputs above 2147483.
		int secValue  = Integer.parseInt(second)*1000;
		return String.valueOf(secValue);
	}
}
