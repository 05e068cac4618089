/*
 * Decides whether an inbound document is an AS1, AS2 or AS3 package and, if so, unpacks it. The
 * gateway first calls init, which stores the context that process later needs. The applies method
 * checks the FromPackagingName, AS2-From and AS3-From attributes in that order. Only when none of
 * them decides does isAS3 read the start of the document file. The process method hands the
 * document, together with the stored context, to a new ASUnPackager.
 */
package com.ibm.bcg.ediint;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.FileInputStream;
import java.util.StringTokenizer;

public class ASUnPackagingHandler implements BusinessProcessHandlerInterface{
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";    
   
    /**
     * Constant defined for Logging.
     */
    private static final String sourceClass = ASUnPackagingHandler.class.getName();

    private static BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);

    private Context context = null;
    
    /* (non-Javadoc)
     * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface#init(com.ibm.bcg.bcgdk.common.Context, com.ibm.bcg.bcgdk.common.Config)
     */
    public void init(Context cntx, Config cfg){
        this.context = cntx;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface#applies(com.ibm.bcg.bcgdk.common.BusinessDocumentInterface)
     */
    public boolean applies(BusinessDocumentInterface bDoc) {
        final String sourceMethod = "applies";
        /**
         * If the document is AS1 then the FromPackagingName attribute
         * is set with value AS.
         */
        String hdr = (String)bDoc.getAttribute("FromPackagingName");        
        // The comparison ignores case, so "as" also marks the document as AS1.
        if(hdr!=null && hdr.equalsIgnoreCase("AS")){
            LOGGER.debug(sourceClass,sourceMethod,"AS1 Unpackaging");
            return true;
        }else if(hdr!=null && hdr.equalsIgnoreCase("N/A")){
            // An explicit "N/A" ends the check at once, so neither the AS2 and AS3 attributes nor
            // the file itself are looked at.
            return false;
        }      
        
        /**
         * Case when the document is AS2 then the "AS2-From" attribute
         * would be set.      
         */
        hdr = (String)bDoc.getAttribute("AS2-From");
        if(hdr != null){
            LOGGER.debug(sourceClass,sourceMethod,"AS2 Unpackaging");            
            return true;
        }
        
        /**
         * Case when the document is AS3 and the "AS3-From" attribute is set.
         */
        hdr = (String)bDoc.getAttribute("AS3-From");
        if(hdr != null){
            LOGGER.debug(sourceClass,sourceMethod,"AS3 Unpackaging");
            // Sets the same "AS3" flag that isAS3 sets when it finds the header inside the
            // content, so both detection paths leave the document marked alike.
            bDoc.setAttribute("AS3" , "true") ;
            return true;
        }
        return isAS3(bDoc);        
    }
    
    /**
     * Looks for an AS3-From header inside the document body when no attribute identifies the
     * package type.
     */
    private boolean isAS3(BusinessDocumentInterface bDoc)
    {
        final String sourceMethod = "isAS3";
        byte[] fewBytes = new byte[8192];                
        FileInputStream possibleAS3File = null;
        
        try
        {
            possibleAS3File = new FileInputStream(bDoc.getDocument());
            // A single read fills at most 8192 bytes, so a header that lies past that point is not
            // seen. Any bytes that are not filled stay zero.
            possibleAS3File.read(fewBytes);                        
        }
        catch(Exception ex)
        {
            //the file could not be read, so it is not treated as AS3
            LOGGER.debug(sourceClass,sourceMethod,"File not found for parsing for AS3");                        
            // Any failure to open or read the file means the document is not treated as AS3, and
            // no exception leaves this method.
            return false;
        }
        finally
        {
            try
            {
                if ( possibleAS3File != null )
                    possibleAS3File.close();
            }
            catch(Exception ex){ LOGGER.debug(sourceClass,sourceMethod,ex.getMessage()); }
        }

        //scan the first bytes of the document for an AS3-From header
        String verifyString = new String(fewBytes);
        
        if ( verifyString != null )
        {
            // The default delimiters are whitespace, so the header name must stand alone as a
            // token. For example, "AS3-From: partner" matches, but "AS3-From:partner" gives the
            // single token "AS3-From:partner" and does not match.
            StringTokenizer tokens = new StringTokenizer(verifyString);
            String t = null;
            
            while( tokens.hasMoreTokens() )
            {
                t = tokens.nextToken();
                
                if ( t.equalsIgnoreCase("AS3-From:") )
                {                    
                    LOGGER.debug(sourceClass,sourceMethod,"AS3 Unpackaging");
                    bDoc.setAttribute("AS3" , "true") ;
                    return true;
                }
            }
        }
        
        return false;       
    }
    /* (non-Javadoc)
     * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface#process(com.ibm.bcg.bcgdk.common.BusinessDocumentInterface)
     */
    public BusinessDocumentInterface process(BusinessDocumentInterface bDoc) {
        // A new unpackager is made for each document. It gets the context saved by init, which is
        // null if init was never called.
        return (new ASUnPackager().process(context,bDoc));
    }     
}
