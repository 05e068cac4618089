package com.ibm.bcg.edi.parser.xml;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.services.MapServiceInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessUtil;

import java.io.ByteArrayInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Implements the <code>EntityResolver</code> interface for the XML parser
 * so that DTDs and XSDs are loaded from the map service by their file name.
 * The entity resolver must be passed to the XML parser factory using the setEntityResolver() method
 * 
 */
public class WBICEntityResolver implements EntityResolver {
	public static final String copyright = "Licensed Material - Property of IBM " + ",5724-L68,5724-L69 " + " (C) Copyright IBM Corp. 2005-" + " All Rights Reserved."  + " US Government Users Restricted Rights"
	+ " - Use, duplication or disclosure restricted"
	+ " by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Constructor for  wBICEntityResolver
	 */
	public WBICEntityResolver() {
		super();
	}
	/**
	 * @see org.xml.sax.EntityResolver#resolveEntity(String, String)
	 */
	public InputSource resolveEntity(String publicId, String systemId) {

	  InputSource input = null;
	  
	  MapServiceInterface mapService = BusinessProcessUtil.getMapService();

	  BCGUtil bcgUtil = new BCGUtil();
	  
	  try{
		  bcgUtil.trace("Debug",null,"resolveEntity entry");
		  // Only the part after the last "/" is looked up, so "a/b/order.dtd" resolves as
		  // "order.dtd". The publicId is never used.
		  int lastSlash = systemId.lastIndexOf("/");
	
		  String dtdName = null;
	
		 if(lastSlash != -1) {
			  dtdName = systemId.substring(lastSlash+1);
		  }
		  else {
			  dtdName = systemId;
		  } 
		 
		 byte[] dtdBytes = mapService.getDTDOrXSD(dtdName);
		 if (dtdBytes != null) {
			 bcgUtil.trace("Debug",null,"----------- DTD -----------------------------");
			 // Logs the whole schema text, decoded with the platform default charset.
			 bcgUtil.trace("Debug",null,new String(dtdBytes));
			 bcgUtil.trace("Debug",null,"----------- DTD -----------------------------");
			 bcgUtil.trace("Debug",null,"resolveEntity : Retrived the DTD");
			  ByteArrayInputStream dtdIpStream = new ByteArrayInputStream(dtdBytes);
			  input = new InputSource(dtdIpStream);
		 }else{
			 bcgUtil.trace("Debug",null,"resolveEntity : Fail to retrive the DTD");
		 }
	  }catch(Exception e){
		  bcgUtil.trace("Debug",null,"resolveEntity : Exception Occurred While Trying to resolve entity");
	  }
	 
	  return input;
	  
	}
}
