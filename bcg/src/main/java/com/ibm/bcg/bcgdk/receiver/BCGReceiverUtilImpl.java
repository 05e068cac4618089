package com.ibm.bcg.bcgdk.receiver;

import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;

/**
 * Utility class provides factory methods and mandatory parameters for
 * a protocol layer independent Receiver functionality, for
 * a Custom Receiver implementation as well.
 */
public class BCGReceiverUtilImpl implements BCGReceiverUtilInterface
{

    public static final String copyright =
           "Licensed Materials - Property of Example Vendor , 5724-L68, 5724-L69. " +
           "(C) Copyright Example Vendor 2007 - All Rights Reserved. US Government " +
           "Users Restricted Rights - Use, duplication or disclosure restricted by " +
           "GSA ADP Schedule Contract with Example Vendor.";

    private static RouterProperty vcp ;

    /**
      * @see BCGLogger Provides access to BCGLogger Interface
      */
    protected static BCGLogger log;

    /**
      * The name of the class printed in the logs, initialized with the class name
      */
    protected static String sourceClass = null;

    static {
       // The logger is named after BCGReceiverUtil, not this class. If RouterProperty.getInstance
       // fails, vcp stays null for the life of the class.
       try {
           sourceClass = BCGReceiverUtil.class.getName();
           log = LoggerFactory.getLoggerInstance(sourceClass);
           vcp = RouterProperty.getInstance();
       } catch (Exception e) {
           log.error(sourceClass, sourceClass, "Unable to load properties ", e);
       }
    }

    /**
    * Creates an instance of an object  implementing ReceiverDocumentInterface
    * @return com.ibm.bcg.bcgdk.ReceiverDocumentInterface
    */
    public ReceiverDocumentInterface createReceiverDocument(){
        // Each call returns a new, empty document.
        return new ReceiverDocument();
    }

    /** This method return the instance of an object which implements ReceiverFrameworkInterface
    * @return com.ibm.bcg.bcgdk.ReceiverFrameworkInterface
    */
    public ReceiverFrameworkInterface getReceiverFramework()
    {
        String sourceMethod = "getReceiverFramework";
            try
            {
                log.debug(sourceClass,"getReceiverFramework","before returning the frmwrk object");
                // A new framework instance is made on every call. If construction fails, the error
                // is logged and null is returned.
                return new ReceiverFrameWorkImpl();
            }
            catch(Exception e)
            {
                log.error(sourceClass,"getReceiverFramework",
                        "error returning ReceiverFrameWorkImpl in create ReceiverFramework()" ,e);
                return null;
            }
    }

    /**
     * returns the directory pointed by the property "bcg.vms_receiver_tmp_dir"
     */
    public File getTempDir() {
        // The value is trimmed. An unset or blank property gives null, not a default directory,
        // and the directory is not checked for existence.
        String tmpDirStr = vcp.getProp("bcg.vms_receiver_tmp_dir");
        if (tmpDirStr != null && tmpDirStr.trim().length() > 0)
            return new File(tmpDirStr.trim());
        return null;
    }

     /**
     * returns the directory pointed by the property "bcg.vms_receiver_reject_dir"
     */
    public File getRejectDir() {
        // Same rules as getTempDir: trimmed value, with null when the property is unset or blank.
        String tmpDirStr = vcp.getProp("bcg.vms_receiver_reject_dir");
        if (tmpDirStr != null && tmpDirStr.trim().length() > 0)
            return new File(tmpDirStr.trim());
        return null;
    }
}
