/*
 * Turns an uploaded RosettaNet service content file into a hub-ready payload plus two header maps,
 * and hands them to DocumentProcessingImpl. pack drives everything. getRNContent decodes the bytes
 * and records a charset, the XML is parsed for the from and to DUNS and the DTD system id, and a
 * value map is filled for the TokenParser templates. Owner senders get the plain content. Partner
 * senders get a four-part RNO that is signed and wrapped in MIME. Templates, owner list, signer
 * and settings sit in static fields that the constructor fills and every instance shares.
 */
package com.ibm.bcg.consoleUI.action.vtt.packaging;

import com.ibm.bcg.consoleEJB.vtt.DestType;
import com.ibm.bcg.consoleEJB.vtt.PipMetaDef;
import com.ibm.bcg.consoleEJB.vtt.ServiceHeader;
import com.ibm.bcg.consoleUI.beans.VttUI;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.DocumentProcessingImpl;
import com.ibm.icu.text.SimpleDateFormat;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;

import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Packages a RosettaNet Service Content for delivery through VTP.
 * 
 */
public class VTPFilePackager {
    
    public static final String copyright = "Licensed Materials - Property of Acme , 5724-L68, 5724-L69. (C) Copyright Acme Inc." + " 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure" + " restricted by GSA ADP Schedule Contract with Acme Inc.";
	private StringBuffer rnsc;    
    private static final boolean debug = true;
    /**
     * Seven templates, loaded by the constructor from classpath resources and reused by every
     * later instance; pack paints each one with its value map.
     */
    private static TokenParser preamble;
    private static TokenParser svchdr;
    private static TokenParser delhdr;
    private static TokenParser reply;
    private static TokenParser vmd;
    private static TokenParser vhd;
    private static TokenParser xaux;
    /**
     * Cache of hub owner DUNS keys, filled on the first isOwnerDuns call and not reassigned
     * anywhere else.
     */
    private static HashMap owners;
    private static PipMetaDef meta = new PipMetaDef();
    private static DestType vhs, vtp;
    private static VttUI ui;
    /**
     * Replaced on each getSigner call, so the most recent call decides which key signs the RNOs of
     * every instance.
     */
    private static RNOSigner signer;
    /**
     * Signer settings read by loadProperties; a missing property leaves its field null and only
     * logs a warning.
     */
    private static String
    certificateDir = null,
    certificate = null,
    privateKey = null,
    passwd = null,
    verifySig = null;
    /**
     * Directory whose path becomes DAELocation; it keeps its earlier value when the RouterIn
     * property is absent.
     */
    private static File routerIn;
    private static Logger logger;
    
    /**
     * Set by getRNContent on each pack call and read back later in the same pack call, so it
     * always reflects the latest upload decoded by this instance.
     */
    private String charset = "UTF-8";
    
    /**
     * Creates a new instance of VTPFilePackager.
     */
    public VTPFilePackager() throws Exception {
        // The logger is fetched first so debug can log while templates load; getSigner reloads the
        // properties and rebuilds the shared signer, and VttUI is what isOwnerDuns and
        // buildServiceHeader query.
        logger = LoggerFactory.getLoggerInstance();
        getSigner();
        ui = new VttUI();
        this.getSigner();
        try {
            // vmd doubles as the already-loaded flag, so templates are read only while it is still
            // null.
            if(vmd == null){
                // Resources resolve relative to TokenParser's package, so the .xml files must sit
                // beside that class; a missing one yields a null stream and loadTemplate then
                // fails.
                Class cls = Class.forName("com.ibm.bcg.consoleUI.action.vtt.packaging.TokenParser");
                debug("loading templates....");
                preamble = new TokenParser(loadTemplate(cls.getResourceAsStream("preamble.xml"))); debug("loaded preamble: " + preamble);
                svchdr = new TokenParser(loadTemplate(cls.getResourceAsStream("service-header.xml"))); debug("loaded service header: " + svchdr);
                delhdr = new TokenParser(loadTemplate(cls.getResourceAsStream("delivery-header.xml"))); debug("loaded delivery header: " + delhdr);
                reply = new TokenParser(loadTemplate(cls.getResourceAsStream("in-reply-to.xml"))); debug("loaded inReplyTo service header segment: " + reply);
                vmd = new TokenParser(loadTemplate(cls.getResourceAsStream("vmd.xml"))); debug("loaded vmd: " + vmd);
                vhd = new TokenParser(loadTemplate(cls.getResourceAsStream("vhd.xml"))); debug("loaded vhd: " + vhd);
                xaux = new TokenParser(loadTemplate(cls.getResourceAsStream("xaux.xml"))); debug("loaded xaux: " + xaux);
            }
        } catch(Exception e) {
            // Any template failure, including a missing resource, reaches the caller as an
            // IOException that carries only the original exception text.
            e.printStackTrace();
            throw new java.io.IOException(e.toString());
        }

    }

    /**
     * Refreshes ConsoleProperties and copies the VTP signing settings and the router-in directory
     * into the static fields. Each absent property is logged as a warning at level 2 instead of
     * failing, so problems only show later, when the signer or pack use the values.
     */
    private static void loadProperties() throws Exception {
        ConsoleProperties rp = ConsoleProperties.getInstance();
        rp.updateProperties();
	logger = LoggerFactory.getLoggerInstance();
	Class cls = Class.forName("com.ibm.bcg.consoleUI.action.vtt.packaging.VTPFilePackager");
        certificateDir = rp.getProp("bcg.console.certs.vtp.CertificateDir");
	if (certificateDir == null) {
	    logger.log(cls, 2, " **WARNING** Property 'bcg.console.certs.vtp.CertificateDir' is null ");
	}
        certificate = rp.getProp("bcg.console.certs.vtp.Certificate");
	if (certificate == null) {
	    logger.log(cls, 2, " **WARNING** Property 'bcg.console.certs.vtp.Certificate' is null ");
	}
        privateKey = rp.getProp("bcg.console.certs.vtp.PrivateKey");
	if (privateKey == null) {
	    logger.log(cls, 2, " **WARNING** Property 'bcg.console.certs.vtp.PrivateKey' is null ");
	}
        passwd = rp.getProp("bcg.console.certs.vtp.Passwd");
	if (passwd == null) {
	    logger.log(cls, 2, " **WARNING** Property 'bcg.console.certs.vtp.Passwd' is null ");
	}
        verifySig = rp.getProp("bcg.console.certs.vtp.VerifySig");
	if (verifySig == null) {
	    logger.log(cls, 2, " **WARNING** Property 'bcg.console.certs.vtp.VerifySig' is null ");
	}
	if(rp.getProp("bcg.console.vtp.RouterIn")==null)
	{
	   logger.log(cls, 2, " **WARNING** Property 'bcg.console.vtp.RouterIn' is null ");
	}
        else{
        	// routerIn is only assigned here, so pack needs the RouterIn property to have been
        	// present at least once.
        	routerIn = new File(rp.getProp("bcg.console.vtp.RouterIn"));
    	    if(routerIn == null) {
        	logger.log(cls, 2, " **WARNING** Property 'bcg.console.vtp.RouterIn' is null ");
    	    }
    	 }
    }
    
    
    /**
     * Reads the stream to its end one byte at a time, then closes it. Each byte becomes one char
     * in the range 0 to 255, so the result matches the bytes only for single-byte template text; a
     * multi-byte character arrives as several chars.
     */
    public static String loadTemplate(InputStream is) throws java.io.IOException {
        int achar = -1;
        StringBuffer buf = new StringBuffer();
        while((achar = is.read()) != -1) {
            buf.append((char)achar);
        }
        String result = buf.toString();
        is.close();
        
        return result;
    }
    
    /**
     * Packages an uploaded RosettaNet Service Content for processing by
     * the hub.
     */
    public String pack(byte[] rnfile,String processInstanceId, String initActivity ) throws PackagingException {
        Document sc = null;
        // A non-null processInstanceId marks the upload as a response to an existing process; this
        // later selects the inReplyTo section and the initiator DUNS.
        boolean isResponse = (processInstanceId != null ? true : false);
        try {
                
                // Decodes the upload and, as a side effect, sets charset, which is reused when the
                // owner payload is encoded.
                String rnsc = getRNContent(rnfile);
		
            debug("pack called\n-----------------------------\nrnfile.length=" + rnfile.length + "\nrnsc.length()=" + rnsc.length());
            try
            {
 	    	org.apache.xerces.parsers.DOMParser parser
                    = new org.apache.xerces.parsers.DOMParser();
		// external DTDs and entities are not loaded while parsing
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.parse(new org.xml.sax.InputSource(new CharArrayReader(rnsc.toCharArray())));
                sc = parser.getDocument();
            }
            catch(org.xml.sax.SAXParseException e)
            {
                    // Each parse failure maps to a PackagingException with its own message key, so
                    // the upload screen can tell a parse error from an IO error; line and column
                    // count within the decoded text.
                    PackagingException ex=new PackagingException(e, "Failed to parse rnsc document at line "+e.getLineNumber()+" column "+e.getColumnNumber(),
                        "vtt-upload-screen.error.parse");
                   throw ex	;
            }
            catch(org.xml.sax.SAXException e)
            {
                    PackagingException ex=new PackagingException(e, "Failed to parse rnsc document: "+e.getMessage(),
                        "vtt-upload-screen.error.parse");
            	throw ex;
            }
            catch(java.io.IOException e)
            {
                    PackagingException ex=new PackagingException(e, "IO error parsing rnsc document: "+e.getMessage(),
                             "vtt-upload-screen.error.io");
                    throw ex;
            }
            
            // The DOCTYPE system id names the process and version for buildServiceHeader; a
            // document with no DOCTYPE fails here and surfaces as the generic unexpected error.
            String dtdFile = sc.getDoctype().getSystemId();
            NodeList duns = sc.getElementsByTagName("GlobalBusinessIdentifier");
            String fduns = null, tduns = null, initduns = null;
            org.w3c.dom.Node parent = null, curr = null;
            // Each GlobalBusinessIdentifier that has text is traced up through all its ancestors;
            // one under toRole sets tduns and one under fromRole sets fduns. Later matches
            // overwrite earlier ones, so for each role the last such identifier in document order
            // wins.
            for(int i = 0; i < duns.getLength(); i++) {
                if(duns.item(i).getFirstChild() != null) {
                    String value = duns.item(i).getFirstChild().getNodeValue();
                    curr = duns.item(i);
                    while((parent = curr.getParentNode()) != null) {
                        curr = parent;
                        if(curr.getNodeName().equals("toRole"))
                            tduns = value;
                        if(curr.getNodeName().equals("fromRole"))
                            fduns = value;
                    }
                }
            }
            
            debug("done parsing rnsc doc");
            
            if(fduns == null)
                throw new PackagingException("The from DUNS number couldn't be determined from the service content provided.", "vtt-upload-screen.error.fromduns");
            
            if(tduns == null)
                throw new PackagingException("The to DUNS number couldn't be determined from the service content provided.", "vtt-upload-screen.error.toduns");
            
            // At least one side must be a hub owner, otherwise there is no owner to package for.
            if(!isOwnerDuns(fduns) && !isOwnerDuns(tduns))
                throw new PackagingException("Neither the from or to duns is an owner duns.", "vtt-upload-screen.error.noowner");
            
            // initduns is still null here, so the initiator becomes the to DUNS for a response and
            // the from DUNS otherwise.
            if(initduns == null)
                initduns = isResponse ? tduns : fduns;
            
            ServiceHeader serviceHeader = null;
            HashMap values = new HashMap();
            
            try {
                serviceHeader = buildServiceHeader(dtdFile, isResponse);
            } catch(Exception e) {
                e.printStackTrace();
            }
            // Lookup errors are only printed, so both a thrown exception and an unknown DTD end as
            // the unknown-process error that names the system id.
            if(serviceHeader == null)
                throw new PackagingException("Unrecognized process and/or process version '" + dtdFile + ".'", "vtt-upload-screen.error.unknown.process");
            
            // The swap branch stores the header's to role and service under the from keys, and the
            // reverse, so the templates render them exchanged.
            if(isResponse && initduns == fduns && !isOwnerDuns(initduns)) {
                debug("swapping roles");
                // swap to and from roles if this is a partner
                // initiated response
                values.put("frole", serviceHeader.trole);
                values.put("trole", serviceHeader.frole);
                values.put("fservice", serviceHeader.tservice);
                values.put("tservice", serviceHeader.fservice);
            } else {
                debug("not swapping roles");
                values.put("frole", serviceHeader.frole);
                values.put("trole", serviceHeader.trole);
                values.put("fservice", serviceHeader.fservice);
                values.put("tservice", serviceHeader.tservice);
            }
            
            // Key names must match the tokens in the templates; vcFromID and fduns, and likewise
            // vcToID and tduns, carry the same value under two names.
            values.put("vcFromID", fduns);
            values.put("vcToID", tduns);
            values.put("fduns", fduns);
            values.put("tduns", tduns);
            values.put("rootTag", serviceHeader.rootTag);
            values.put("dtdName", serviceHeader.dtdName);
            values.put("pipVersion", serviceHeader.pipVersion);
            values.put("pipCode", serviceHeader.pipCode);
            values.put("instanceId", serviceHeader.instanceId);
            values.put("activity", serviceHeader.activity);
            values.put("action", serviceHeader.action);
            values.put("initActivity", ((initActivity==null) ? "" : initActivity));
            // Without a process instance id the message starts its own process, so its own
            // instance id is used as the initiating one.
            values.put("initProcessInstanceId", ((processInstanceId==null)?serviceHeader.instanceId : processInstanceId)); 
            if(isResponse) {
                debug("Creating response section of service header");
                // reply is painted from the values gathered so far, so it must run after the role,
                // DUNS and instance entries are in the map.
                values.put("inReplyTo", reply.paint(values));
            }
            
            debug("Setting reusable values (vuid, timestamp, etc)...");
            // The time values are taken once here, so every template painted below shares them;
            // vuid repeats the instance id.
            values.put("timestamp", rnTimeStamp());
            values.put("timestamplong", Long.toString(System.currentTimeMillis()));
            values.put("datetimestamp", rnDateTimeStamp());
            values.put("datestamp", rnDateStamp());
            values.put("vuid", serviceHeader.instanceId);
            values.put("service-content", rnsc);
            values.put("init duns", initduns);
            // getDestTypeUri yields VtpHubOwner when the from DUNS is an owner and VtpPartner
            // otherwise.
            values.put("dest type", getDestTypeUri(fduns));
            
            String pkg = null;
            
            // An owner sender's content goes out unwrapped: only the xaux header block is painted,
            // and line endings are normalized to CRLF.
            if(isOwnerDuns(fduns)) {
                debug("packaging using from owner duns (RNSC)");
                values.put("content type", "application/xml");
                values.put("headers", xaux.paint(values));
                pkg = doNewlines(new String(rnsc));
            } else {
                // a partner sender gets the RosettaNet business
                // message (RNO) signed
                String rno, innerboundary = null;
                try {
                    debug("packaging using from partner duns (signed RNO)");                    
                    // The partner path uses fixed RosettaNet header lines instead of the xaux
                    // template.
                    values.put("headers", "x-rn-version=RosettaNet/V02.00\r\nx-rn-response-type=async");
                    debug("Creating the preamble...");
                    String pa = preamble.paint(values);
                    debug("Creating the service header...");
                    String sh = svchdr.paint(values);
                    debug("Creating the delivery header...");
                    String dh = delhdr.paint(values);
                    
                    debug("Creating the RNO...");
                    // createRno takes the delivery header before the service header, so the parts
                    // are ordered preamble, delivery header, service header, content.
                    rno = doNewlines(createRno(pa, dh, sh, rnsc));
                    
                    // The first line starting with two dashes carries the JavaMail boundary, which
                    // the prepended multipart/related header must repeat for the RNO parts to be
                    // found.
                    innerboundary = parseBoundary(rno);
                                      
                    String hdrs = "Content-Type: multipart/related; type=\"application/XML\"; boundary=\"" + innerboundary + "\"\r\n";
                    hdrs += "Content-Transfer-Encoding: 7bit\r\n";
                    hdrs += "Content-Description: This is the RosettaNet business message\r\n\r\n";
                    rno = hdrs + rno;
                } catch(MessagingException e) {
                    throw new PackagingException(e, "An error occured creating the rno mime packaging.", "vtt-upload-screen.error.packaging");
                }
                
                try {
                    debug("inner boundary = " + innerboundary);
                    debug("Signing and MIME packaging RNO...");
                    // signRno signs the full RNO text, including the headers prepended above, so
                    // those headers must not change after signing.
                    pkg = signRno(rno, innerboundary);
                    
                    // The signed multipart starts with its own boundary line; that value goes into
                    // the multipart/signed content type written below.
                    String sigboundary = parseBoundary(pkg);
                    debug("sig boundary = " + sigboundary);
                    
                    debug("Creating 'fake' HTTP mime wrapping...");
                    ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                    // The outer wrapper boundary is derived from the instance id, so for instance
                    // id abc it is ----=abc, and two packages of one instance share it.
                    String boundary = "----=" + serviceHeader.instanceId;
                    String contenttype = "multipart/signed; micalg=sha1; protocol=\"application/pkcs7-signature\"; boundary=\"" + sigboundary + "\"";
                    values.put("boundary", boundary);
                    values.put("content type", contenttype);
                    // Each piece is written with the platform default encoding; the closing
                    // delimiter has no line break after it.
                    byteArray.write(("--" + boundary + "\r\n").getBytes());
                    byteArray.write(("Message-ID: <" + System.currentTimeMillis() + ".vtp>\r\n").getBytes());
                    byteArray.write(("Mime-Version: 1.0\r\n").getBytes());
                    byteArray.write(("Content-Type: " + contenttype + "\r\n\r\n").getBytes());
                    byteArray.write(pkg.getBytes());
                    byteArray.write(("--" + boundary + "--").getBytes());
                    byteArray.flush();
                    pkg = byteArray.toString();
                    debug("RNO signed and packaged successfully.");
                } catch(MessagingException e) {
                    throw new PackagingException(e, "An error occured creating the mime packaging for a signed RNO.", "vtt-upload-screen.error.sig.pkg");
                }
            }
            
            // charset holds whatever getRNContent chose for this upload, for example UTF-16 for a
            // file with a byte order mark. It applies only to unwrapped owner content; the signed
            // partner package keeps the bytes that were signed.
            byte[] payLd = (charset !=null && isOwnerDuns(fduns) ? pkg.getBytes(charset) : pkg.getBytes());			//payload
            // This is the byte count of the encoded payload.
            values.put("content length", payLd.length + "");            
            // DAELocation always ends with a separator, so /data/in becomes /data/in/ on a system
            // that uses slashes.
            String router_in = routerIn.getPath() + File.separatorChar;
            values.put("DAELocation", router_in);
            DocumentProcessingImpl dpiInstance = new DocumentProcessingImpl();
            HashMap vmdMap  = new HashMap();
            HashMap vhdMap   = new HashMap();
            // Both templates are painted after content length and DAELocation are set, so those
            // entries are available to them.
            String vmdbytes = vmd.paint(values);
            debug("creating vmd: " + vmdbytes.getBytes());
            // The painted text is split into key=value lines, which become the header maps handed
            // to processing.
            getHeaders(vmdMap,vmdbytes);
            String vhdbytes =vhd.paint(values);
            debug("creating vhd: " + vhdbytes.getBytes());
            getHeaders(vhdMap,vhdbytes);
            // vhdMap is passed before vmdMap, the reverse of the order in which they were built.
            dpiInstance.process(payLd, vhdMap,vmdMap);
            debug("init duns:" + initduns); debug("from duns:" + fduns); debug("to duns:  " + tduns); debug("isResponse: " + isResponse);
            // The caller gets the service header's instance id, the same value used as vuid and in
            // the wrapper boundary.
            return serviceHeader.instanceId;
        } catch (Exception e) {
            e.printStackTrace();
            // PackagingExceptions pass through unchanged; anything else, including null pointers
            // from missing data, becomes the generic unknown error.
            if (!(e instanceof PackagingException))
                throw new PackagingException(e, "An unexpected error occured during rnsc packaging.", "vtt-upload-screen.error.unknown");
            else
                throw (PackagingException)e;
        }
    }
    
    /**
     * Splits the text at each newline, trims each line, and stores key=value pairs split at the
     * first '='. Lines without '=' are skipped, text after the last newline is ignored, and a
     * later duplicate key replaces the earlier one. For "a=b\r\nc=d\n", the first pass stores a=b
     * and leaves "\nc=d\n", the second reads an empty line, and the third stores c=d.
     */
    private void getHeaders(HashMap headerMap, String header){
        while(header.indexOf("\n") != -1) {
            String aline = header.substring(0, header.indexOf("\n")).trim();
            // The cut uses the trimmed length plus one, so a trailing \r leaves a bare newline
            // that the next pass reads as an empty line.
            header = header.substring(aline.length()+1);
            if(aline.indexOf("=") == -1)
                continue;
            String key = aline.substring(0, aline.indexOf("="));
            String value = aline.substring(aline.indexOf("=") + 1, aline.length());
            headerMap.put(key, value);
        }
    }
    
    /**
     * Returns the first line that begins with "--", minus those two dashes, so "--abc" gives abc;
     * returns null when no line starts that way.
     */
    public static String parseBoundary(String mime) throws java.io.IOException {
        String line = null;
        CharArrayReader car = new CharArrayReader(mime.toCharArray());
        LineNumberReader lnr = new LineNumberReader(car);
        while((line = lnr.readLine()) != null) {
            if(line.startsWith("--")) {
                line = line.substring(2, line.length());
                return line;
            }
        }
        
        return line;
    }
    
    /**
     * Builds a multipart of four application/xml parts in the order preamble, delivery header,
     * service header, content, each with a Content-Location name and a Content-ID. Text becomes
     * bytes in the platform default encoding, and the whole multipart, boundary lines included, is
     * returned as a string.
     */
    public static String createRno(String preamble, String deliveryHdr, String serviceHdr, String serviceContent) throws javax.mail.MessagingException, java.io.IOException {
        // One millisecond value is shared by all four Content-IDs, so they mark parts of the same
        // RNO.
        long uid = System.currentTimeMillis();
        
        InternetHeaders preamblehdr = new InternetHeaders();
        preamblehdr.addHeader("Content-Type", "application/xml");
        preamblehdr.addHeader("Content-Location", "RN-Preamble");
        preamblehdr.addHeader("Content-transfer-encoding", "7bit");
        preamblehdr.addHeader("Content-ID", "<preamble.vtp." + uid + "@hub.example>");
        MimeBodyPart preamblePart = new MimeBodyPart(preamblehdr, preamble.getBytes());
        
        InternetHeaders delhdr = new InternetHeaders();
        delhdr.addHeader("Content-Type", "application/xml");
        delhdr.addHeader("Content-Location", "RN-Delivery-Header");
        delhdr.addHeader("Content-transfer-encoding", "7bit");
        delhdr.addHeader("Content-ID", "<delhdr.vtp." + uid + "@hub.example>");
        MimeBodyPart deliveryheader = new MimeBodyPart(delhdr, deliveryHdr.getBytes());
        
        InternetHeaders svchdr = new InternetHeaders();
        svchdr.addHeader("Content-Type", "application/xml");
        svchdr.addHeader("Content-Location", "RN-Service-Header");
        svchdr.addHeader("Content-transfer-encoding", "7bit");
        svchdr.addHeader("Content-ID", "<svchdr.vtp." + uid + "@hub.example>");
        MimeBodyPart serviceheader = new MimeBodyPart(svchdr, serviceHdr.getBytes());
        
        InternetHeaders rnschdr = new InternetHeaders();
        rnschdr.addHeader("Content-Type", "application/xml");
        rnschdr.addHeader("Content-Location", "RN-Service-Content");
        rnschdr.addHeader("Content-transfer-encoding", "7bit");
        rnschdr.addHeader("Content-ID", "<rnsc.vtp." + uid + "@hub.example>");
        MimeBodyPart rnsc = new MimeBodyPart(rnschdr, serviceContent.getBytes());
        
        MimeMultipart rno = new MimeMultipart();
        rno.addBodyPart(preamblePart);
        rno.addBodyPart(deliveryheader);
        rno.addBodyPart(serviceheader);
        rno.addBodyPart(rnsc);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        rno.writeTo(baos);
        return baos.toString();
    }
    /**
     * Signs the RNO bytes, base64-encodes the signature and builds a two-part multipart/signed
     * whose first part is the RNO and whose second is the detached signature. The RNO carries its
     * own header lines at its start, and the returned text begins with the signed multipart's
     * boundary line.
     */
    private String signRno(String rno, String innerboundary) throws javax.mail.MessagingException, java.io.IOException, java.lang.Exception {
        debug("Creating signature...");
        byte[] sig = signer.generateSignature(rno.getBytes());
        // The verification result is only logged; a failed check does not stop packaging.
        debug("Signature" + (signer.verifySignature(sig, rno.getBytes()) ? " passed" : " didn't pass") + ".");
        debug("Finished creating signature.");
        
        debug("Saving and base64 encoding signature...");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the encoder flushes the last base64 group, so the bytes are read only after
        // close.
        OutputStream os = MimeUtility.encode(bytes, "base64");
        os.write(sig);
        os.flush();
        os.close();
        sig = bytes.toString().getBytes();
        debug("Signature encoded and saved.");

        debug("Creating signed RNO...");
        InternetHeaders ihdrs = new InternetHeaders();
        InternetHeaders ih    = new InternetHeaders();

        ContentType sigct = new ContentType();
        sigct.setPrimaryType("application");
        sigct.setSubType("pkcs7-signature");
        sigct.setParameter("name", "detached.p7s");
        ih.addHeader("Content-Type", sigct.toString());
        ih.addHeader("Content-Transfer-Encoding", "base64");
        ih.addHeader("Content-Disposition", "attachment; filename=smime.p7s");
        ih.addHeader("Content-Description", "This is the signature for the Business Message");
        debug("Assembling RNO with signature into new signed MIME package...");
        MimeMultipart signedMp = new MimeMultipart("signed");
        MimeBodyPart mpsig = new MimeBodyPart(ih, sig);
        // The RNO part gets no headers of its own, so JavaMail writes a blank line before the
        // RNO's prepended headers.
        MimeBodyPart mp    = new MimeBodyPart(ihdrs, rno.getBytes());
        signedMp.addBodyPart(mp);
        signedMp.addBodyPart(mpsig);
        debug("Finished creating signed RNO.");
        
        bytes = new ByteArrayOutputStream();
        signedMp.writeTo(bytes);
        
        String result = bytes.toString();
        // The text before the RNO's multipart/related header is trimmed and joined to it with one
        // CRLF, which drops that blank line so the RNO's own header lines become the first part's
        // headers. If that header were absent, indexOf would return -1 and substring would throw.
        String start = result.substring(0, result.indexOf("Content-Type: multipart/related;")).trim();
        String end = result.substring(result.indexOf("Content-Type: multipart/related;"), result.length());
        result = start + "\r\n" + end;
        
        return result;
    }

    /**
     * Eight digits for year, month and day, followed by a literal Z, in the JVM's default time
     * zone.
     */
    public static String rnDateStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'Z'");
        return sdf.format(new Date());
    }
    
    
    public static String rnDateTimeStamp() {
        // HH is the 24-hour field, and the time is written in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'");
        sdf.setTimeZone(com.ibm.icu.util.TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }
    
    /**
     * Month, day and two-digit year, then the time on the 12-hour clock with no AM or PM marker,
     * in the default time zone.
     */
    public static String rnTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMddyy-hh:mm:ss");
        return sdf.format(new Date());
    }
    
    /**
     * Writes every \n as \r\n and drops every \r, so both bare LF and CRLF become CRLF and a lone
     * \r disappears: "a\r\nb\rc\n" becomes "a\r\nbc\r\n".
     */
    protected String doNewlines(String foo) {
        StringBuffer buff = new StringBuffer();
        
        for(int k = 0; k < foo.length(); k++)
            if(foo.charAt(k) == '\n')
                buff.append("\r\n");
            else if(foo.charAt(k) != '\r')
                buff.append(foo.charAt(k));
        
        // Only a log hint; text with no newline at all produces the "didn't create" message.
        debug(buff.toString().indexOf("\r\n") == -1 ? "didn't create proper newlines" : "created proper newlines");
        return buff.toString();
    }
    
    /**
     * rootTag receives the DOCTYPE system id from pack.
     */
    private ServiceHeader buildServiceHeader(String rootTag, boolean isResponse) throws Exception {
        return ui.buildServiceHeader(null, rootTag ,isResponse);
    }
    
    /**
     * A DUNS counts as an owner when the cached owner map holds a non-null value for it; the map
     * is fetched from VttUI once and then kept for all instances.
     */
    public boolean isOwnerDuns(String duns) throws Exception {
        if(owners == null) {
            owners = (HashMap)ui.selectHubOwners(null);
        }
        return (owners.get(duns) != null);
    }
    
    /**
     * isOwnerDuns runs first, which also makes sure owners is loaded before the partner branch
     * logs it.
     */
    public String getDestTypeUri(String duns) throws Exception {
        if(isOwnerDuns(duns)) {
            debug("Using Owner dest type.");
            return "VtpHubOwner";
        } else {
            debug("Using Partner dest type.");
            debug("Using owner duns " + owners.toString().replace(',', '\n'));
            return "VtpPartner";
        }
    }
    
    /**
     * Re-reads the properties on every call and replaces the shared signer with one built from the
     * current settings.
     */
    public RNOSigner getSigner() throws
            javax.mail.MessagingException, java.io.IOException, java.lang.Exception {
        loadProperties();
        signer = new RNOSigner(certificateDir, certificate, privateKey, passwd, verifySig);
        return signer;
    }
    
    /**
     * Logs at level 4; a logging failure is printed and swallowed, so it never interrupts
     * packaging.
     */
    private void debug(String msg) {
            try {
                logger.log(this.getClass(), 4, msg);
            } catch(Exception e) {
                e.printStackTrace();
            }
    }
    
    /**
     * True when the first two bytes are FE FF or FF FE; input shorter than two bytes gives false.
     */
    private static boolean hasUtf16Bom(byte[] b) {
        return b.length >= 2 && ((b[0] == (byte)0xFE && b[1] == (byte)0xFF) || (b[0] == (byte)0xFF && b[1] == (byte)0xFE));
    }
    
    /**
     * Decodes the upload to text and records in charset which encoding applies. An encoding
     * attribute found in a default decode wins; otherwise UTF-16BE and then UTF-16 decodes are
     * searched for one. Characters before the first '<' are dropped. On any exception, the bytes
     * are decoded with the default charset and trimmed, and charset is reset to US-ASCII.
     */
    private String getRNContent(byte[] rnfile){
        
        String content=" ";
	String ANSI = "US-ASCII";
        charset = ANSI;
        try{
        	// The first attempt uses the platform default charset, which finds an ASCII-compatible
        	// declaration even in a file that is not plain ASCII.
        	content=new String(rnfile);
        	debug(" Length of bytes and string in UTF8 are "+rnfile.length+" "+content.length());
        	int encodingIndx = content.indexOf("encoding=");
        	
        	debug("Encoding Index : "+encodingIndx);
        	// With no "encoding=" in the default decode, UTF-16BE is tried next. After that,
        	// UTF-16 is tried, which honours a byte order mark. If that decode finds nothing either
        	// and there is no byte order mark, charset becomes UTF-8, the XML default.
        	if(encodingIndx == -1){
        		content = new String(rnfile,"UTF-16BE");
        		encodingIndx = content.indexOf("encoding=");
        		charset="UTF-16BE";
        		if(encodingIndx == -1){
        			debug("trying for unicode decoding");
        			// A UTF-16 decode reads a leading byte order mark to pick the byte order, and
        			// reads big-endian without one.
        			content  = new String(rnfile,"UTF-16");
        			debug("Pure unicode first 100 charecters "+ content.substring(0,Math.min(100,content.length())));
        			encodingIndx = content.indexOf("encoding=");
        			debug("unicode decoding index "+encodingIndx);
        			charset="UTF-16";
        			if(encodingIndx == -1 && !hasUtf16Bom(rnfile)){
        				charset="UTF-8";
        			}
        		}
        	}else{
        		// The character right after "encoding=" is taken as the quote, and the search for
        		// its partner starts after it. For encoding="ISO-8859-1", the substring is the
        		// whole attribute, and skipping its ten leading characters and the closing quote
        		// leaves ISO-8859-1.
        		int endIndx = content.indexOf(content.charAt(encodingIndx + 9), encodingIndx + 10) + 1;
        		debug("End index of encoding "+endIndx);
        		String encoding = content.substring(encodingIndx , endIndx);
        		debug("Encoding found "+encoding);
        		charset = encoding.substring(10,encoding.length()-1);
        		debug("Charset Found " +charset);
        	}
        	if(!charset.startsWith("UTF-16")){
        		debug("encoding as per defined "+charset);
        		// Only UTF-8 causes a re-decode; any other declared charset keeps the
        		// default-decode text, though charset still names it for encoding the owner
        		// payload.
        		if(charset.equals("UTF-8")){
        			content=new String(rnfile,charset);
        		}
        		debug("length of byte and content are "+rnfile.length+" & "+content.length());
        	}	
        	
        	// A file with no '<' at all makes indexOf return -1, the substring throws, and the
        	// catch fallback takes over.
        	if(!content.startsWith("<")){
        		debug("Removing first few charecters " + content.substring(0,content.indexOf("<")));
        		content=content.substring(content.indexOf("<"), content.length());
        	}
        }catch(Exception uee){
		// Any exception ends here, such as a malformed encoding attribute or content without '<';
		// the plain default decode is kept instead.
		logger.log(this.getClass(), 1, "Unsupported Encoding "+uee);
        	charset=ANSI;
        	content=new String(rnfile);
        	content=content.trim();
        }
        debug("Content converted from byte with " + charset +" is"+content);
        return content;
        
        
    }
    
}
