package com.ibm.bcg.passthrough;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;

import java.sql.Connection;

/**
 * Acts as both factory and process, and holds no per-document state, so one instance can serve
 * every document.
 */
public class No_op implements BusinessProcessFactory, BusinessProcess
{
	public static final String copyright = 
		"Licensed Material - Property of Sample Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Sample Vendor 2001,2004 - All Rights Reserved. " +
		"The source code for this program is not published or otherwise" + "divested of its trade secrets, irrespective of what has been" + "deposited with the U.S. Copyright Office. ";
	
	public No_op()
	{}
	
	/**
	 * Implements getInstance() from BusinessProcessFactory.
	 * Returns this instance.
	 * @param bDoc <code>com.ibm.bcg.server.BusinessDocument</code>
	 *  that is currently being processed through the system.
	 * @return <code>BusinessProcess</code> this instance.
	 */
	public BusinessProcess getInstance(BusinessDocument bDoc)
	{
		// Hands back the same shared instance for every document; nothing is created per call.
		return this;
	}
	
	/**
	 *  Returns the BusinessProcess to the factory; nothing to do here.
	 *  @param businessProcess <code>BusinessProcess</code> being returned.
	 *  @param statusIndicatorForReuse <code>boolean</code> whether the
	 *   BusinessProcess may be reused.
	 */
	public void returnInstance(BusinessProcess businessProcess, boolean statusIndicatorForReuse)
	{}
	
	/**
	 *  Resets the BusinessProcess; there is no state to reset.
	 *  @return <code>boolean</code> always true.
	 */
	public boolean reset()
	{
		// Always reports success, because there is no state to clear.
		return true;
	}

	/**
	 *  Implements process() from BusinessProcess.
	 *  Marks the document as a pass-through document.
	 * @param bDoc <code>BusinessDocument</code>
	 * @param transConn the transaction connection
	 * @return <code>BusinessDocument</code>
	 *  document that has been modified by this BusinessProcess.
	 */	
	  public BusinessDocument process(BusinessDocument bDoc, Connection transConn) 
	  {
	    // Stores the flag as the string "true". The connection is not used, so no database work
	    // happens here.
	    bDoc.setValue("PassThruDoc", Boolean.TRUE.toString());
	    return bDoc;

	  }
    
    /**
     * Exposes the functionality of <code>process(BusinessDocument, Connection)</code> in an 
     * object-oriented interface.
     * @param context a map of helper (utility) objects, from which the
     * <code>java.sql.Connection</code> is taken.
     * @param bDoc the business document to be processed by this business 
     * process
     * @return the processed business document that is returned by this business 
     * process.
     */
    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {		
        // The connection is looked up under the "DBConnection" key. If the context has no entry
        // under that key, null is passed on, which the process method never reads.
        Connection transConn = (Connection)context.getContext("DBConnection");
        // The cast requires the argument to be a server BusinessDocument; any other implementation
        // throws ClassCastException.
        return this.process((BusinessDocument)bDoc, transConn);		
    }
    
    /**
     * Exposes the functionality of the <code>getInstance</code> in an 
     * object-oriented interface.
     * @param context a map of helper (utility) objects.
     * @param config an object that contains run-time configuration
     * information, typically based on a subset of a workflow.
     * @param bDoc the BusinessDocument that is being processed by
     * this BusinessProcess.
     * @return a BusinessProcess for use by the caller.
     */
    public BusinessProcessInterface getBusinessProcess(Context context,
                                         Config config,
                                         BusinessDocumentInterface bDoc) {
        // The context and config are ignored, and the cast has the same BusinessDocument
        // requirement.
        return this.getInstance((BusinessDocument)bDoc);
    }
    
    /**
     * Exposes the functionality of the <code>returnInstance</code> in an 
     * object-oriented interface.
     * @param bp the BusinessProcess used by the caller.
     */
    public void returnBusinessProcess(BusinessProcessInterface bp) {
        // Always allows reuse, since the shared instance carries nothing between documents.
        this.returnInstance((BusinessProcess)bp, true);
    }
   
}
