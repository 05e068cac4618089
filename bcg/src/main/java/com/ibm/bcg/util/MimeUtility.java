/*
 * Provides two static helpers for MIME multipart business documents, and also serves as a minimal
 * DataSource. extractSOAPEnvelope parses the document file and returns the stream of the body part
 * identified by the start Content-ID attribute, or of the first part. unPack writes each body part
 * to its own file beside the document and adds it as an RtrAttachment. It parses with an instance
 * of this class when the content type is known, and otherwise with a MimeMessage that reads the
 * headers from the file. As a DataSource an instance simply hands back the content type and stream
 * it was built with.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.RtrAttachment;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.LargeFileDataSource;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * This class has two purposes.
 * <br><br>
 * Primarily it provides methods to extract the SOAP envelope from and unpack attachments of MIME
 * documents. Second it can be used as the <code>DataSource</code> of a <code>MimeMultipart</code> object.<br><br>
 *
 *
 */
public class MimeUtility
    implements DataSource {

	public static final String copyright = 

	"Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
	"(C) Copyright Example Vendor Inc. 2001,2007 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";
	
	/**
	 * MODULE and sourceClass hold the same name; MODULE is used with DebugLogger and sourceClass
	 * with m_logger.
	 */
	private static String MODULE = MimeUtility.class.getName();

    private static final String MULTIPART     = "multipart";
    private static final String BOUNDARY      = "boundary";
    /**
     * Message code used for failures while unpacking.
     */
    private static final String ERR_UNPACKAGE= "210014";
	
    private static final String CRLF = "\r\n";

    /**
     * Globally used source class String
     */
    private static final String sourceClass = MimeUtility.class.getName();

    /**
     * Globally use <code>BCGLogger</code> instance.
     */
    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Extracts and returns the <code>InputStream</code> the SOAP envelope in the part
     * of the Multipart Mime document
     * @param bdo <code>BusinessDocument</code> Mime document with SOAP envelope.
     * @exception BcgException error getting soap envelope stream during mime part retrieval
     * @return <code>InputStream</code>  SOAP body's Input stream.
     */

    public static InputStream extractSOAPEnvelope(BusinessDocument bdo) throws BcgException  {

         String sourceMethod   = "extractSOAPEnvelope";

	
		 if (m_logger.isLoggable(sourceClass, 4)) {
		        m_logger.debug(sourceClass, sourceMethod, "MimeUtility.extractSOAPEnvelope() - Enter");
		 }
			
		LargeFileDataSource largeFileDataSource=null;

         try {
		 // The document's content type must carry the multipart boundary, since MimeMultipart
		 // parses the file through this data source.
		 largeFileDataSource = new LargeFileDataSource(bdo.getDocument().getAbsolutePath(),bdo.getContentType());
	 	 String startID = (String)bdo.getAttribute("bcg.soap.DocumentSoapenvelopeStartid");
		 
		 if (m_logger.isLoggable(sourceClass, 4)){
		        m_logger.debug(sourceClass, sourceMethod, "MimeUtility.extractSOAPEnvelope() - startID="+startID);
		 } 
            MimeMultipart mimeMultiPart = null;
            MimeBodyPart bodyPart = null;
	
     	   // Construct the MimeMultipart from the document's data source.
            mimeMultiPart = new MimeMultipart(largeFileDataSource);
	    // With a start id the part is looked up by Content-ID; without one the first part is used,
	    // which multipart/related treats as the root by default.
	    if (startID != null) {
		bodyPart = (MimeBodyPart)mimeMultiPart.getBodyPart(startID);
	    } else {
            bodyPart = (MimeBodyPart)mimeMultiPart.getBodyPart(0);
	    }
		if (m_logger.isLoggable(sourceClass, 4)) {
	        m_logger.debug(sourceClass, sourceMethod, "MimeUtility.extractSOAPEnvelope() - bodyPart.getContentID()="
		+bodyPart.getContentID()+", bodyPart="+bodyPart.toString());
		}
        if (m_logger.isLoggable(sourceClass, 4)) {
         m_logger.debug(sourceClass, sourceMethod, "MimeUtility.extractSOAPEnvelope() - Exit");
         }
			// The caller owns the returned stream and must close it.
			return bodyPart.getInputStream();
    	}catch(Exception e){
			   	 if (m_logger.isLoggable(sourceClass, 4)) {
        		 	m_logger.debug(sourceClass, sourceMethod, "MimeUtility.extractSOAPEnvelope() - Exception occurred::"+e.getMessage());
           		 }
				throw new BcgException();
		}
     }    

    /**
     *  <pre>
     *  This method unpacks a MIME type document. It takes in a <code>BusinessDocument</code>
     *  that represents a MultiPart document. It then writes each body part into a
     *  separate file next to the document and adds these files to the passed
     *  <code>BusinessDocument</code> as attachments using the addAttachment() method.
     *  Errors while unpacking are logged and not thrown.
     *  </pre>
     *  @param doc is the MIME type document to unpack.
     *  @throws BcgException declared for callers; errors are logged instead.
     *  @return the passed BusinessDocument with its attachments, or null if doc is null.
     */
    public static BusinessDocument unPack(BusinessDocument doc)
        throws BcgException {
        String sourceMethod = "unPack";

        if (m_logger.isLoggable(sourceClass, 4)) {
            m_logger.debug(sourceClass, sourceMethod, "MimeUtility.unPack() - Enter");
        }

        // A null document returns null before anything is opened or logged as an error.
        if (doc == null)
            return null;

        Vector msgVec = new Vector();
        Message msg = null;
        String contentType = null;
        LargeFileDataSource largeFileDataSource = null;
        InputStream inputStream = null;

        try {

            if ( DebugLogger.isDebugEnabled( MODULE ) )
                DebugLogger.debug(MODULE, sourceMethod,
                    "unpackaing file="+doc.getLocation().getCanonicalPath() );

            // This stream is closed in the outer finally block on every path that gets past this
            // line.
            inputStream = new FileInputStream(doc.getDocument().getAbsolutePath() );

           MimeMultipart mmpart = null;

           contentType = doc.getContentType();

           // With a known content type such as multipart/related; boundary=xyz, the stream is
           // wrapped in a MimeUtility data source. Without one, MimeMessage parses the headers
           // from the file to find the type.
           if ( contentType != null ) {

               if ( DebugLogger.isInfoEnabled( MODULE ) )
                   DebugLogger.info(MODULE, sourceMethod, "Use the doc contentType to parse the MimeMultipart" );

               MimeUtility dataSrc = new MimeUtility(contentType,
                       inputStream);

              mmpart = new MimeMultipart(dataSrc);

      } else {
              if ( DebugLogger.isInfoEnabled( MODULE ) )
                  DebugLogger.info(MODULE, sourceMethod, "Use the MimeMessage to parse the document" );


              // A null session is passed; only parsing of the stream is needed here.
              MimeMessage mmessage = new MimeMessage(null, inputStream);

              contentType = mmessage.getContentType();

              if ( DebugLogger.isInfoEnabled( MODULE ) )
                DebugLogger.info(MODULE, sourceMethod, "contentType=" + contentType);

             Object content = mmessage.getContent();

             // Returns the document unchanged and without attachments; the finally block still
             // closes the input stream.
             if ( content == null ) {
                     DebugLogger.warn(MODULE, sourceMethod, "There is no content in the MIME message" );
                     return doc;
             }

              DebugLogger.debug(MODULE, sourceMethod, "className=" + content.getClass().getName());

              if ( !(content instanceof MimeMultipart) ) {
                     DebugLogger.warn(MODULE, sourceMethod, "The MIME message does not contain Multipart object" );
                     return doc;
              }

              mmpart = (MimeMultipart) content;
          }

            int bodyCount = mmpart.getCount();

            if ( DebugLogger.isInfoEnabled( MODULE ) )
                DebugLogger.info(MODULE, sourceMethod, "after unpackaing, bodyCount=" + bodyCount );

            // One 4096-byte buffer is reused to copy every body part.
            byte[] data = new byte[ 4096 ];

            for (int i=0; i<bodyCount; i++ ) {

             if ( DebugLogger.isDebugEnabled( MODULE ) )
                DebugLogger.debug(MODULE, sourceMethod, "processing BodyPart index=" + i );

                InputStream partInputs = null;
                OutputStream partOutputs = null;

                try {

                    // Create a RtrAttachment and set its properties from the BodyPart object.
                    BodyPart bodyPart = mmpart.getBodyPart(i);

                    RtrAttachment at = new RtrAttachment();
                    at.setContentType(bodyPart.getContentType());
                    at.setDescription(bodyPart.getDescription());

                     // Only a MimeBodyPart gets a URI, built as cid: plus its Content-ID header
                     // value; for example, Content-ID <p1> gives cid:<p1>.
                     if ( bodyPart instanceof MimeBodyPart ) {

                     String encoding = ((MimeBodyPart)bodyPart).getEncoding();         

                     if ( DebugLogger.isDebugEnabled( MODULE ) )
                         DebugLogger.debug(MODULE, sourceMethod, "encoding="+encoding );
                      

                         if ( DebugLogger.isDebugEnabled( MODULE ) )
                             DebugLogger.debug(MODULE, sourceMethod, "bodyPart with index ="+ i + " is an instance of MimeBodyPart" );

                        partInputs = bodyPart.getInputStream();

          		if ( DebugLogger.isDebugEnabled( MODULE ) ) {
                            DebugLogger.debug(MODULE, sourceMethod, "partInputs.available() ="+ partInputs.available() );
                            DebugLogger.debug(MODULE, sourceMethod, "Headers ="+ ((MimeBodyPart)bodyPart).getContentType() );
                            DebugLogger.debug(MODULE, sourceMethod, "bodyPart.getSize() ="+ bodyPart.getSize() );
          		}

                         at.setURI("cid:"+ ((MimeBodyPart) bodyPart).getContentID() );

                     } else {

                      partInputs = bodyPart.getInputStream();
                     }

                // Write the BodyPart to disk and set the File into the RtrAttachment object.
                File attFile = new File(doc.getLocation().getParent(), doc.getVUID() + "-" + i + ".body");

                if ( DebugLogger.isDebugEnabled( MODULE ) ) {
	                    DebugLogger.debug(MODULE, sourceMethod, "Bodypart file name="+
                          attFile.getCanonicalPath() );
                }

                partOutputs = new FileOutputStream(attFile);

                int numRead = 0;
                 // Copies until read returns 0 or -1.
                 while ( ( numRead = partInputs.read(data) ) > 0 ) {
                    if (numRead ==-1) {
                        DebugLogger.debug(MODULE, sourceMethod, "Nothing available to read.partInputs.read(data) =-1");
                    }
                     partOutputs.write(data, 0, numRead);
                 }

                // The streams are closed and set to null so that the inner finally block does not
                // close them again.
                partOutputs.close();
                partOutputs=null;

                partInputs.close();
                partInputs=null;

                // The attachment is added only after its file has been fully written.
                at.setFile(attFile);

               // Add the new RtrAttachment to the Business Document.
                doc.addAttachment(at);

            } catch(Exception e) {

                DebugLogger.error(MODULE, sourceMethod, "exception while write Bodypart to file", e );
                // Rethrowing ends the loop; attachments added for earlier parts stay on the
                // document, and the outer catch logs the error instead of passing it to the
                // caller.
                throw e;

            } finally {

                try {
                    if ( partInputs != null ) partInputs.close();
                    if ( partOutputs != null ) partOutputs.close();

                } catch(Exception e) {
                }

            } // end finally
      } // end loop
    } catch(Exception e) {
            DebugLogger.error(MODULE, sourceMethod, "exception while processing Multipart", e );

            // Builds an ERR_UNPACKAGE error message with the exception text and collects it in
            // msgVec.
            msg = Util.logError(doc, ERR_UNPACKAGE,
                    "Failed", MODULE, e.toString(), "1", e);

            msgVec.add(msg);

        } finally {

            try { if ( inputStream!= null ) inputStream.close(); }catch(Exception e) {}

            inputStream = null;
        }

        if (m_logger.isLoggable(sourceClass, 4)) {
            m_logger.debug(sourceClass, sourceMethod, "MimeUtility.unPack() - Exit");
        }

        // The same document is returned whether unpacking succeeded or failed.
        return doc;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Implementation of the javax.activation.DataSource interface methods.
    /////////////////////////////////////////////////////////////////////////////////////////////

    private String m_contentType = null;
    /**
     * Together with m_contentType, holds the state this instance returns as a DataSource; both are
     * set only by the constructor.
     */
    private InputStream m_inputStream = null;

    /**
     * MimeMultipart reads the boundary from this content type.
     */
    public String getContentType() {

        final String sourceMethod="getContentType";

        if ( DebugLogger.isDebugEnabled( MODULE ) )
            DebugLogger.debug(MODULE, sourceMethod, "getContentType() called");

        return m_contentType;

    }

    /**
     * Returns the same stream on every call without resetting it, so a second reader continues
     * from wherever the first one stopped.
     */
    public InputStream getInputStream() {

        final String sourceMethod="getInputStream";

        if ( DebugLogger.isDebugEnabled( MODULE ) )
              DebugLogger.debug(MODULE, sourceMethod, "getInputStream() called");

        return m_inputStream ;
    }


    public String getName(){

        final String sourceMethod="getName";

        if ( DebugLogger.isDebugEnabled( MODULE ) )
           DebugLogger.debug(MODULE, sourceMethod, "getName() called");

        // This source has no name.
        return null;
    }

    public java.io.OutputStream getOutputStream() {

        final String sourceMethod="getOutputStream";

        if ( DebugLogger.isDebugEnabled( MODULE ) )
            DebugLogger.debug(MODULE, sourceMethod, "getOutputStream() called");

        // This source is read-only, so no output stream is offered.
        return null;

    }

    /**
     * Stores the given type and stream as they are; the caller keeps ownership of the stream and
     * closes it, as unPack does in its finally block.
     */
    public MimeUtility( String type, InputStream stream ) {
        m_contentType = type;
        m_inputStream = stream;
    }


}
