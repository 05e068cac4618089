/*
 * An exception that writes its own message to the trace through a new AttachmentHelper as soon as
 * it is constructed. With the no-argument constructor the traced message is null.
 */
package com.ibm.bcg.DataHandlers;

import java.io.ByteArrayOutputStream;

public class AttachmentDataHandlerException extends Exception
{
    private final static String CLASSNAME = "com.ibm.bcg.DataHandlers.AttachmentDataHandlerException";
    
        AttachmentHelper helper = null;
        private ByteArrayOutputStream output = null;

    public AttachmentDataHandlerException()
    {
            helper = new AttachmentHelper();
            printMessage();
    }

    /**
     * AttachmentXMLCreator already passes printTrace output as the message, so that text is traced
     * a second time here.
     */
    public AttachmentDataHandlerException(String string)
    {
        super(string);
        helper = new AttachmentHelper();
        printMessage();
    }
        
        private void printMessage()
        {
            final String methodName = "printMessage";
            helper.printTrace(CLASSNAME,methodName,getMessage());
        }
}
