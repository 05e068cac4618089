package com.ibm.bcg.server.pkg;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Event variant: forwards the document's own x-aux- attributes instead of building headers from
 * partner and protocol fields the way BuilderPackaging does.
 */
public class BuilderEventPassThruPackaging extends BuilderPackaging {

   static
    public final String copyright =
        "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
		
   private static final String sourceClass = BuilderEventPassThruPackaging.class.getName();
   private static BCGLogger m_logger   = LoggerFactory.getLoggerInstance(sourceClass);

   protected HashMap getHTTPHeaders(BusinessDocument vcDoc) {
      String sourceMethod = "getHTTPHeaders";

      HashMap hm = new HashMap(10);

      //Iterate through business document and copy over the x-aux- headers
      Iterator keys = vcDoc.getAttributes();
      while (keys.hasNext()) {
         String key = (String) keys.next();

         // Only attributes already named "x-aux-..." are passed through, and they keep their own
         // names.
         if(key.startsWith("x-aux-") && !key.equals("x-VC-bcg-generated")){
            m_logger.debug(sourceClass, sourceMethod, "Transferring event header: " + key + "=" + vcDoc.getValue(key));
            hm.put(key, vcDoc.getValue(key));
         }
      }


      //Set the process instance id from the BCG ProcessID so that all events
      //of one instance of the business process can be correlated
      String instanceId = vcDoc.getValue("ProcessId");
      // This runs after the copy loop, so ProcessId replaces any copied x-aux-process-instance-id.
      // The third-party id below likewise always ends up as bcgDuns.
      if(instanceId!=null){
         hm.put("x-aux-process-instance-id", instanceId);
      }

      //Add bcgDuns to header map
      hm.put("x-aux-third-party-bus-id", bcgDuns);

      return hm;
   }
}
