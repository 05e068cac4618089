/*
 * Packages an outbound business document as a RosettaNet message for protocol version 1.1 or
 * V02.00. process reads the content file, plus the preamble and header bytes that an earlier step
 * left as temp objects on the document. It decides whether to sign and encrypt from channel
 * attributes or from how the original request arrived, then hands everything to
 * RNDocument.getRNObject to build the message bytes. For V02.00 the result either becomes a
 * synchronous answer, whose own headers set the content type, or is wrapped in a multipart/related
 * boundary. The message is then written beside the content file with an .rno suffix, signing
 * digests go to the database through saveDigest, and failures come back as messages on the
 * returned document rather than as exceptions.
 */
package com.ibm.bcg.rosettanet.pkg;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Vector;

import com.ibm.misc.BASE64Encoder;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeUtility;

/**
 * This is RosettaNet packaging bp.
 * Step 1: Wraps incoming request file in a preamble and request service header.
 * Step 2: Digitally signs the Request message.
 * Step 3: Encrypts the Request message.
 * Step 4: Wraps incoming req file into a Multipart MIME object.
 */


public class RNOPackaging
    implements BusinessProcess
{

    public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. "; 

	private final static String sourceClass = RNOPackaging.class.getName();
	/**
	 * A single shared logger keyed by the class name; every method passes sourceClass and its own
	 * method name with each entry.
	 */
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance( sourceClass );
    
    /**
     * These three property values are the only ones convertCompressTypeToInt recognises, mapping
     * them to compression types 0, 1 and 2.
     */
    private static final String NONE = "bcg.ro.attropt.value.NONE";
    private static final String PAYLOAD = "bcg.ro.attropt.value.PAYLOAD";
    private static final String PAYLOAD_AND_ATTACHMENT = "bcg.ro.attropt.value.PAYLOAD_AND_ATTACHMENT";
    private static String linesep =
        (String)System.getProperties().get("line.separator");
    /**
     * process reassigns these public fields on every call, so they belong to the instance rather
     * than to one call and hold the parts of the most recently processed document.
     */
    public byte[] preamble;
    public byte[] deliveryHeader;
    public byte[] serviceHeader;
    public byte[] serviceContent;
    private static Object lock = new Object();
    /*  path for the temp files.  */
    private static String rnDocsDir = null;
    /* The db pool to obtain the connection*/
    private static String poolName = null;

    /**
     * Runs once at class load. A missing docs path falls back to "./"; if reading the properties
     * throws, the stack trace is printed and any value not yet read stays null.
     */
    static
    {
        try
        {
            RouterProperty vp = RouterProperty.getInstance();
            rnDocsDir = vp.getProp("bcg.server.docsPath");
            if(rnDocsDir == null)
                rnDocsDir = "./";
            poolName = vp.getProp("bcg.rosettanet.dbPool");
            vp = null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public RNOPackaging()
    {
    }

    /**
     * Returns true without clearing the byte-array fields, which the next process call overwrites
     * anyway.
     */
    public boolean reset()
    {
        return true;
    }

    /**
     * Returns null only for a null document; otherwise it always returns the same vcDoc, carrying
     * any error messages collected. The transConn argument is not used here, because saveDigest
     * obtains its own statement from DBManager.
     */
    public BusinessDocument process(BusinessDocument vcDoc, Connection transConn)
    {

        final String sourceMethod = "process";

        if(null == vcDoc)
            return null;
        
        Vector msgVec = new Vector();
        Message msg = null;
        String thisClassName = getClass().getName();
        
        RNDocument rnDoc = null;
        File contentFile = null;
        byte rno[] = null;
        try
        {
            contentFile = vcDoc.getLocation();
            String canFile = contentFile.getCanonicalPath();
            m_logger.debug( sourceClass, sourceMethod, "Content file=" + canFile);
            // The whole content file is loaded into memory, because RNDocument takes the content
            // as a byte array.
            serviceContent = com.ibm.bcg.util.Util.readFile(contentFile);
            int contentLength = serviceContent.length;

            String toEncFlag = null;

            String toProtocolVer = vcDoc.getValue("ToProtocolVersion");
            int compressType = 0;
            String compressContentTypes = null;
            String compressSize = null;
            // Both temp objects must have been set by an earlier step. If either is missing, event
            // 009 is raised and the document is returned with its location and content type
            // unchanged.
            preamble = (byte[])vcDoc.getTempObject("RN_PRString");
            serviceHeader = (byte[])vcDoc.getTempObject("RN_SHString");
            if(preamble == null || serviceHeader == null)
            {
                msg = Util.logError(vcDoc, EventUtil.genEventCd("009"), "Failed", thisClassName, "Incorrect configuration. Check the action associated with the channel.", "3");
                msgVec.addElement(msg);
                m_logger.debug( sourceClass, sourceMethod, "Incorrect configuration. Check the action associated with the channel. Either the preamble is null or serviceHeader is null" );
                vcDoc.setNewMessages((Message[])msgVec.toArray(new Message[0]));
                return vcDoc;
            }
            m_logger.debug( sourceClass, sourceMethod, "preamble.length=" + preamble.length );
            m_logger.debug( sourceClass, sourceMethod, "serviceHeader.length=" + serviceHeader.length );
            m_logger.debug( sourceClass, sourceMethod, "serviceContent.length=" + serviceContent.length );
            // Reusing the existing header map keeps headers set by earlier steps; the x-rn headers
            // added below are stored back on the document later.
            HashMap hdrs = (HashMap)vcDoc.getObject("OutboundTransportHeaders");
            if(hdrs == null)
                hdrs = new HashMap();
            // Boolean.valueOf yields false for null or any text other than "true" (any case), so
            // absent attributes mean an async response type. For example, SyncResponse "TRUE"
            // gives "sync".
            boolean getSyncResp = Boolean.valueOf(vcDoc.getValue("GetSynchronousResponse")).booleanValue();
            boolean syncRespDoc = Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue();
            if(getSyncResp || syncRespDoc)
                hdrs.put("x-rn-response-type", "sync");
            else
                hdrs.put("x-rn-response-type", "async");
            // Exact string comparison: only "1.1" and "V02.00" build a message, and any other
            // version leaves rno null.
            if(toProtocolVer.compareTo("1.1") == 0)
            {
                boolean digSigReq = false;
                try
                {
                    // Signing is needed if the channel asks for it, or if this is a signal
                    // (GlobalBusinessSignalCode set) answering a request that arrived signed
                    // (DocSignedFlg "Y", any case). Any exception from these checks is swallowed,
                    // leaving digSigReq as it stood.
                    digSigReq = checkForDigSigReq(vcDoc, toProtocolVer);
                    if(!digSigReq)
                    {
                        String signalCd = vcDoc.getValue("GlobalBusinessSignalCode");
                        String reqSigned = vcDoc.getValue("DocSignedFlg");
                        if(signalCd != null && reqSigned != null && reqSigned.compareToIgnoreCase("Y") == 0)
                        {
                            m_logger.debug( sourceClass, sourceMethod, "Original request signed, signal will be signed"  );
                            digSigReq = true;
                        }
                    }
                }
                catch(Exception e) { }
                // Version 1.1 uses the three-part constructor, with no delivery header and no
                // encryption algorithm.
                rnDoc = new RNDocument(preamble, serviceHeader, serviceContent);
                String digSigAlgo = vcDoc.getValue("TORNMessageDigestAlgorithm");
                m_logger.debug(sourceClass, sourceMethod,  "Signature algorithm set in channel target attributes: " + digSigAlgo);
                // When the channel sets no digest algorithm, the algorithm recorded for the
                // incoming request is used instead.
                if(digSigAlgo == null)
                {
                    digSigAlgo = vcDoc.getValue("RequestDigSigAlgorithmName");
                    m_logger.debug(sourceClass, sourceMethod,  "Signature algorithm set in document for request: " + digSigAlgo);
                }
				String globalAdministeringAuthorityCode = vcDoc.getValue("GlobalAdministeringAuthorityCode");
				if(globalAdministeringAuthorityCode != null)
						rnDoc.setGlobalAdministeringAuthorityCode(globalAdministeringAuthorityCode);
                try
                {
                    m_logger.debug( sourceClass, sourceMethod, "Calling getRNObject("+digSigReq+","+0+","+"null,null,"+digSigAlgo+
                    		","+compressType+","+ compressContentTypes+","+compressSize);
                    
					// Version 1.1 messages are never encrypted and carry no partner id or
					// attachments.
					rno = rnDoc.getRNObject(digSigReq, RNDocument.ENCRYPT_NONE, null, null, digSigAlgo,compressType,compressContentTypes,compressSize,vcDoc);
					m_logger.debug( sourceClass, sourceMethod, "Obtained RNO object is not null: " +(rno != null) );
                }
                catch(BcgException exp)
                {
                	exp.printStackTrace();
					msg = Util.logError(vcDoc, exp.getEventCode(), "Failed", thisClassName, exp.getArgs(), exp);
					msgVec.addElement(msg);
					exp.printStackTrace();
                }
                // rno stays null if getRNObject threw, after its message was already queued, or if
                // it returned null. Either way the RNDocument errors are reported as event 015 and
                // processing stops.
                if(rno == null)
                {
                	m_logger.error( sourceClass, sourceMethod, "rno creation error:" + rnDoc.getErrors());
					msg = Util.logError(vcDoc, EventUtil.genEventCd("015"), "Failed", thisClassName, rnDoc.getErrors());
                    msgVec.addElement(msg);
                    vcDoc.setNewMessages((Message[])msgVec.toArray(new Message[0]));
					return vcDoc;
                }
                // The digest and key ids are recorded only for signed messages. A saveDigest
                // failure propagates to the outer catch, so the ids are then not set.
                if(digSigReq)
                {
                    saveDigest(vcDoc, rnDoc.getDigest());
                    vcDoc.setValue("SigningPublicCertId", Integer.toString(rnDoc.getSigningPublicCertId()));
                    vcDoc.setValue("SigningPrivateKeyId", Integer.toString(rnDoc.getSigningPrivKeyId()));
                }
                vcDoc.setContentType("application/x-rosettanet-agent");
            } else
            if(toProtocolVer.compareTo("V02.00") == 0)
            {
            	m_logger.debug(sourceClass, sourceMethod,"Entering the Rosettanet version 2 Processing");
                boolean digSigReq = false;
                try
                {
                    digSigReq = checkForDigSigReq(vcDoc, toProtocolVer);
                    if(!digSigReq)
                    {
                        String signalCd = vcDoc.getValue("GlobalBusinessSignalCode");
                        String reqSigned = vcDoc.getValue("DocSignedFlg");
                        if(signalCd != null && reqSigned != null && reqSigned.compareToIgnoreCase("Y") == 0)
                        {
                            m_logger.debug( sourceClass, sourceMethod, "Original request signed, signal will be signed"  );
                            digSigReq = true;
                        }
                    }
                }
                catch(Exception e1) { }
                // Only V02.00 carries a delivery header, and this method passes it on without a
                // null check.
                deliveryHeader = (byte[])vcDoc.getTempObject("RN_DHString");
                String encAlgo = vcDoc.getValue("TORNEncryptionAlgorithm");
                rnDoc = new RNDocument(preamble, deliveryHeader, serviceHeader, serviceContent, encAlgo);
                toEncFlag = vcDoc.getValue("TOEncryption");
                int reqEncFlg;
                m_logger.debug( sourceClass, sourceMethod, "TOEncryption=" + toEncFlag  );
                // A missing TOEncryption is treated as "0", meaning the channel asks for no
                // encryption.
                if(toEncFlag == null)
                    toEncFlag = "0";
                m_logger.debug(sourceClass, sourceMethod,"Entering the encryption block");
                // Only when the channel does not encrypt and the message is not an exception
                // signal does the request's own encryption get mirrored.
                if(toEncFlag.compareTo("0") == 0 && vcDoc.getValue("x-VC-rnsignal-exception") == null) {	
                    m_logger.debug(sourceClass , sourceMethod,"This is not an exception message & toEncFlag is 0" );
                    
                    String signalCd = vcDoc.getValue("GlobalBusinessSignalCode");
                    reqEncFlg = RNOMimeParser.ENCRYPTED_NONE;
                    String reqEncrypted = vcDoc.getValue("DocEncryptedCd");
                    if(reqEncrypted != null)
                        reqEncFlg = Integer.parseInt(reqEncrypted);
                    m_logger.debug(sourceClass , sourceMethod,"Checking signalCd and reqEncFlag signalCd = "+ signalCd +",reqEncFlg="+ reqEncFlg);    
                    if(signalCd != null && reqEncFlg != RNOMimeParser.ENCRYPTED_NONE)
                    {
                        m_logger.debug(sourceClass , sourceMethod, "Original request encrypted, signal will be encrypted"  );
                        // The parser's encryption code is shifted down by one to become the
                        // encryption value passed to getRNObject. For example, a request with
                        // DocEncryptedCd "2" gives toEncFlag "1".
                        toEncFlag = Integer.toString(reqEncFlg - 1);
                    }
                }
                String digSigAlgo = vcDoc.getValue("TORNMessageDigestAlgorithm");
                m_logger.debug(sourceClass, sourceMethod,  "Signature algorithm set in channel target attributes: " + digSigAlgo);
                String compressTypeString = vcDoc.getValue("TObcg.ro.RNIF20.Compression");
                compressType = convertCompressTypeToInt(compressTypeString);
                m_logger.debug( sourceClass, sourceMethod, "Compression type set to "+compressTypeString);
                compressContentTypes = vcDoc.getValue("TObcg.ro.RNIF20.CompressContentType");
                compressSize = vcDoc.getValue("TObcg.ro.RNIF20.CompressSize");                
                // With no compression and encryption requested, RNDocument keeps a clear copy
                // beside the content file, named for example "doc.clearrno" for content file
                // "doc", and its path is published as CLEAR_CONTENT.
                if(compressType == 0 && toEncFlag != null && Integer.parseInt(toEncFlag) > 0)
                {
                    File clearLoc = new File(vcDoc.getLocation().getParent(), contentFile.getName() + ".clearrno");
                    rnDoc.setClearDocumentHandle(clearLoc);
                    m_logger.debug(sourceClass , sourceMethod, "set CLEAR_CONTENT=" + clearLoc.getAbsolutePath());
                    vcDoc.setTempValue("CLEAR_CONTENT", clearLoc.getAbsolutePath());
                }

                if(digSigAlgo == null)
                {
                    digSigAlgo = vcDoc.getValue("RequestDigSigAlgorithmName");
                    m_logger.debug(sourceClass, sourceMethod,  "Signature algorithm set in document for request: " + digSigAlgo);
                }
                try
                {
                    // parseInt on toEncFlag throws NumberFormatException for non-numeric text.
                    // That exception is not a BcgException, so it reaches the outer catch and is
                    // reported as event 009.
                    rno = rnDoc.getRNObject(digSigReq, Integer.parseInt(toEncFlag), vcDoc.getValue("ToPartnerId"), vcDoc.getAttachments(), digSigAlgo, compressType, compressContentTypes,compressSize,vcDoc);
                }
                catch(BcgException exp)
                {
                	exp.printStackTrace();
                	msg = Util.logError(vcDoc, exp.getEventCode(), "Failed", thisClassName, exp.getArgs(), exp);
					msgVec.addElement(msg);
                }
                // -1 means no encryption certificate was chosen. The id is recorded before the
                // null check, so it is kept even when building the message failed.
                int id = rnDoc.getEncryptPublicCertId();
                if(id != -1)
                    vcDoc.setValue("EncryptionPublicCertId", Integer.toString(id));
                if(rno == null)
                {
                	m_logger.error( sourceClass, sourceMethod, "rno creation error:" + rnDoc.getErrors());
                	msg = Util.logError(vcDoc, EventUtil.genEventCd("015"), "Failed", thisClassName, rnDoc.getErrors());
                    msgVec.addElement(msg);
                    vcDoc.setNewMessages((Message[])msgVec.toArray(new Message[0]));
					return vcDoc;
                }
                if(digSigReq)
                {
                    saveDigest(vcDoc, rnDoc.getDigest());
                    vcDoc.setValue("SigningPublicCertId", Integer.toString(rnDoc.getSigningPublicCertId()));
                    vcDoc.setValue("SigningPrivateKeyId", Integer.toString(rnDoc.getSigningPrivKeyId()));
                }
                if(syncRespDoc)
                {
                    // A synchronous answer is the message itself: its content type is the answer's
                    // and its multipart the answer's body.
                    ByteArrayInputStream message = new ByteArrayInputStream(rno);
                    // InternetHeaders consumes the header lines up to the blank line, leaving the
                    // stream at the body. unfold joins a Content-Type folded over several lines so
                    // it becomes a single value.
                    vcDoc.setContentType(MimeUtility.unfold(new InternetHeaders(message).getHeader("Content-Type", null)));
                    // Whatever the header parse left unread is the body, so the document carries
                    // the multipart body without its outer headers.
                    rno = message.readAllBytes();
                }
                else
                {
                // Wraps the message as the only part of a multipart, using a boundary built from a
                // fresh VUID message id, such as "----=" followed by the id. The closing delimiter
                // has no trailing CRLF.
                ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                VUID vuid = new VUID();
                String boundary = "----=" + vuid.getMessageID();
                byteArray.write(("--" + boundary + "\r\n").getBytes());
                byteArray.write(rno);
                byteArray.write(("\r\n--" + boundary + "--").getBytes());
                byteArray.flush();
                rno = byteArray.toByteArray();
                // The type parameter names the inner structure: multipart/signed when signed,
                // otherwise multipart/related.
                if(digSigReq)
                    vcDoc.setContentType("multipart/related; type=\"multipart/signed\"; boundary=\"" + boundary + "\"");
                else
                    vcDoc.setContentType("multipart/related; type=\"multipart/related\"; boundary=\"" + boundary + "\"");
                }
                // Only V02.00 gets the x-rn-version header; the response-type header is set for
                // both versions.
                hdrs.put("x-rn-version", "RosettaNet/V02.00");
            }
            vcDoc.setValue("OutboundTransportHeaders", hdrs);
            // The packaged file sits in the same directory as the current location, named after
            // the original content file with ".rno" appended.
            File newLocation = new File(vcDoc.getLocation().getParent(), contentFile.getName() + ".rno");
            m_logger.info( sourceClass, sourceMethod, "RNO filename=" + newLocation.getCanonicalFile());
            FileOutputStream fos = new FileOutputStream(newLocation);
            // The written flag deletes a partially written file when write throws. The exception
            // itself still reaches the outer catch after the stream is closed.
            boolean written = false;
            try
            {
                fos.write(rno);
                written = true;
            }
            finally
            {
                fos.close();
                if(!written)
                    newLocation.delete();
            }
            // The original path must be captured before setLocation, so that it can still be
            // scheduled for deletion below.
            String origDocPath = vcDoc.getLocation().getAbsolutePath();
            vcDoc.setLocation(newLocation);
            vcDoc.addTempFile(newLocation.getAbsolutePath());
            try {
                
                String fromPkgName = vcDoc.getValue("FromPackagingName");
                String protocolVer = vcDoc.getValue("FromProtocolVersion");
                // The original content and its attachments are marked for deletion only when the
                // source side is RosettaNet 1.1, V02.00 or "Backend Integration". A failure here
                // is only logged and adds no error message.
                if(protocolVer.compareTo("1.1") == 0 ||
                		protocolVer.compareTo("V02.00") == 0 ||
                			fromPkgName.compareTo("Backend Integration") == 0) {
                    vcDoc.addTempFile(origDocPath);
                    ListIterator attachments = vcDoc.getAttachments();  
                    if(attachments != null) {
                        while(attachments.hasNext()){
                            AttachmentInterface rtrAttachment = (AttachmentInterface)attachments.next();
                            vcDoc.addTempFile(rtrAttachment.getFile().getAbsolutePath());
                        }
                    } 
                }
            }
            catch(Exception e){
                m_logger.debug( sourceClass, sourceMethod, "File is not added to deletable list " + origDocPath  );
                e.printStackTrace();
            }
            // A 1.1 message is never encrypted, so the .rno file itself serves as the clear
            // content.
            if(toProtocolVer.compareTo("1.1") == 0)
            {
            	m_logger.debug(sourceClass , sourceMethod, "set CLEAR_CONTENT=" + newLocation.getAbsolutePath());
                vcDoc.setTempValue("CLEAR_CONTENT", newLocation.getAbsolutePath());
            }
        }
        catch(Exception e)
        {
        		// Any checked or runtime exception, including file errors and version mismatches,
        		// is reported as event 009 with severity "3".
        		msg = Util.logError(vcDoc, EventUtil.genEventCd("009"), "Failed", thisClassName, e.toString(), "3", e);
        		msgVec.addElement(msg);
        		m_logger.info(sourceClass, sourceMethod, "Exception=" + e.getMessage() );
				m_logger.debug(sourceClass, sourceMethod, "Exception", e);
        }
        catch(Throwable t)
        {
        	t.printStackTrace();
        	// For errors beyond Exception, the throwable's own text is used as the event code.
        	msg = Util.logError(vcDoc, t.toString(), "Failed", thisClassName,t.toString(), t);
			msgVec.addElement(msg);
        }
        // Messages gathered along every path that reaches here, including BcgException messages
        // from getRNObject, are attached before returning.
        vcDoc.setNewMessages((Message[])msgVec.toArray(new Message[0]));
		return vcDoc;
     
    }


    /**
     * Stores the Base64 form of the signing digest, together with the initiating partner business
     * id, process id and action-signal tracking instance id, through the stored statement
     * BP_RNMSGDIGESTI_AH1. A null document or digest is logged and ignored.
     */
    private void saveDigest(BusinessDocument vcdoc, byte digest[])
    throws Exception
    {
        
        final String sourceMethod = "saveDigest";
        
        CallableStatementWrapper st = null;
        
        m_logger.debug( sourceClass, sourceMethod,"called save digest");
        
        try
        {
            if(vcdoc == null || digest == null) {
                m_logger.error( sourceClass, sourceMethod,"saveDigest called with incorrect args: vcdoc=" + vcdoc
                     + " digest=" + digest);
                return;
            }
            String sender = vcdoc.getValue("InitiatingPartnerBusinessId");
            String instanceid = vcdoc.getValue("ProcessId");
            String actionsigtrackinstid = vcdoc.getValue("ActSigTrackInstanceId");

         //get the digest string
            String msgdigest = new BASE64Encoder().encode(digest);
            m_logger.debug( sourceClass, sourceMethod,"digest=" + msgdigest);

            //write the msgdigest into the database
            st = DBManager.getStatement("BP_RNMSGDIGESTI_AH1", 0,0, 4);
            // The four parameters are bound in this order: sender, process instance, tracking
            // instance, digest.
            st.setString( 1, sender);
            st.setString( 2,  instanceid);
            st.setString( 3,  actionsigtrackinstid );
            st.setString( 4,  msgdigest );
            st.execute();
            
	   		m_logger.debug( sourceClass, sourceMethod,"saved digest");

        }
        catch(Exception e)
        {
            // Any failure is rethrown as a plain Exception that carries only the original message
            // text.
            throw new Exception("caught exception saving digest to database, error=" + e.getMessage());
        }
        finally
        {
            // The statement is closed on every path, success or failure, without raising further
            // errors.
            if(st != null) st.closeNoException();
        }
    }


    /**
     * Only a TODigitalSignatureRequired value equal to "Y", ignoring case, requires a signature;
     * null or any other value returns false. The version argument is not consulted.
     */
    private synchronized boolean checkForDigSigReq(BusinessDocument vcDoc, String RNIFVersion)
    throws Exception
    {
        final String sourceMethod = "checkForDigSigReq";
        
   		//check TODigitalSignatureRequired
        String digSig = vcDoc.getValue("TODigitalSignatureRequired");
        m_logger.debug( sourceClass, sourceMethod,"TODigitalSignatureRequired=" + digSig);
        if(digSig == null || digSig.compareToIgnoreCase("Y") != 0)
            return false;
        else
            return true;

    } 

    /**
     * Runs the command-line test driver from an instance.
     */
    public void executeMain(String args[])
    throws Exception
    {
        main(args);
    }

    /* test main*/
    public static void main(String[] args)
    throws Exception

    {
        // Five arguments are required: content file, target partner id, then the preamble,
        // delivery header and service header files.
        if(args.length < 5){ 	   	
            System.out.println("java com.ibm.bcg.rosettanet.pkg.RNOPackaging" + " <sc file> <to partner id> <preamble> <delivery header> <service header>");

            return;
        }
        RNOPackaging packaging = new RNOPackaging();

        byte buf[] = new byte[32000];
        int num;
        int contentLength;
        VUID vuid = new VUID();
        // Builds a V02.00, unencrypted document. The DigitalSignatureRequired key set below is not
        // the TODigitalSignatureRequired key that checkForDigSigReq reads.
        BusinessDocument vcDoc = new BusinessDocument(vuid.getMessageID(), new File(args[0]));
		vcDoc.setValue("ToProtocolVersion", "V02.00");
        vcDoc.setValue("ToPartnerId", args[1]);
        vcDoc.setValue("TOEncryption", "0");
        vcDoc.setValue("DigitalSignatureRequired", "false");        
		
        /*
         * make the buffer big, at least the sml file
         * 
         */
        
        System.out.println("PR args[2]=" + args[2]);
        
        FileInputStream fis = new FileInputStream(args[2]);
        
        int buf_size = 32768;
        byte buf1[] = new byte[buf_size];
        num = 1;
        contentLength = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Copies the whole file in chunks of up to 32768 bytes, until read returns -1 at end of
        // file.
        while((num = fis.read(buf1)) > 0) {
        	baos.write(buf1, 0, num);
            contentLength += num;
        }
   
		
		baos.flush();
        fis.close();
		
        // These temp-object keys match the ones process reads for the preamble, delivery header
        // and service header.
        vcDoc.setTempValue("RN_PRString", baos.toByteArray());
		
		System.out.println("DH args[3]=" + args[3]);

        fis = new FileInputStream(args[3]);

        buf_size = 32768;
        num = 1;
        baos = new ByteArrayOutputStream();
        while((num = fis.read(buf1)) > 0) {
        	baos.write(buf1, 0, num);
            contentLength += num;
        }

		baos.flush();
        fis.close();
		
		vcDoc.setTempValue("RN_DHString", baos.toByteArray());
		
		System.out.println("SH args[4]=" + args[4]);

        fis = new FileInputStream(args[4]);

        buf_size = 32768;
        num = 1;
        baos = new ByteArrayOutputStream();
        while((num = fis.read(buf1)) > 0) {
        	baos.write(buf1, 0, num);
            contentLength += num;
        }

		
		baos.flush();
        fis.close();
		
		vcDoc.setTempValue("RN_SHString", baos.toByteArray());
        
        // A null connection is passed, since process does not use it.
        vcDoc = packaging.process(vcDoc, null);

        // Prints the document's location, which is the new .rno file when packaging succeeded.
        System.out.println(vcDoc.getLocation().getPath());
    }

    public com.ibm.bcg.bcgdk.common.BusinessDocumentInterface process(
            com.ibm.bcg.bcgdk.common.Context context,
            com.ibm.bcg.bcgdk.common.BusinessDocumentInterface bDoc)      
    {
        // Adapts the generic interface by taking the connection from the "DBConnection" context
        // entry and casting the document to the server type.
        Connection connection = (Connection)context.getContext("DBConnection");
        return process((BusinessDocument) bDoc, connection);
    }


    /**
     * Maps the compression property to 0 (none), 1 (payload) or 2 (payload and attachments). Any
     * unrecognised value also gives 0.
     */
    private static int convertCompressTypeToInt(String s){
    	
    	m_logger.debug( sourceClass, "convertCompressTypeToInt", 
    			s);
    	if (s.equals(NONE)) return 0;
    	else if (s.equals(PAYLOAD)) return 1;
    	else if (s.equals(PAYLOAD_AND_ATTACHMENT)) return 2;
    	else return 0;
    		
    }
    
	

}
