package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverFrameworkInterface;

import java.io.File;

/**
 * Simple class for processing FTP Script documents
 */
public class ProcessFTPScriptDocument
{

    /**
     * Takes the received file, strips two trailing extensions to recover the original name, and
     * passes every document returned by pre-processing to the framework.
     */
    public void processDocument(File receivedDocument, String transportType, String targetName, String destination) throws BCGReceiverException
    {

        // Document manager
        ReceiverDocumentInterface request = null;
        ReceiverDocumentInterface[] requestDocs = null;
        ReceiverFrameworkInterface rcvFramework = null;

        // String variables
        String orgFileName = null;

        // Creates the document and then sets the document content and all other
        // its associated attributes
        request = BCGReceiverUtil.createReceiverDocument();

        // Sets the document to the incoming file object
        request.setDocument(receivedDocument);

        // Strips the last two extensions from the received file name
        int indexOfRCV = receivedDocument.getName().lastIndexOf('.');
        // The name must contain at least two dots, or substring throws
        // StringIndexOutOfBoundsException; for example, "order.xml.123.rcv" gives "order.xml.123".
        String tempFile = receivedDocument.getName().substring(0,indexOfRCV); 
        int indexOfDot = tempFile.lastIndexOf('.');
        // Continuing the example, "order.xml.123" gives "order.xml".
        orgFileName = tempFile.substring(0,indexOfDot);

        // Sets the outbound document file name
        request.setAttribute("x-aux-in-file-name", orgFileName);

        // Sets the receiver destination
        request.setAttribute("ReceiverDestinationType", destination);

        // Procures the receiver framework for the Inbound module
        rcvFramework = BCGReceiverUtil.getReceiverFramework();

        // Invokes the receiver front-end for pre-processing
        requestDocs = rcvFramework.preProcess(transportType, targetName, request);

        // Hands each document to the framework for routing
        for (int i = 0; i < requestDocs.length; i++)
        {
            // Length is read from each pre-processed document, which may differ from the received
            // file.
            requestDocs[i].setAttribute("content-length", Long.toString(requestDocs[i].getDocument().length()));
            rcvFramework.process(transportType, requestDocs[i]);
            
        }

    }
}
