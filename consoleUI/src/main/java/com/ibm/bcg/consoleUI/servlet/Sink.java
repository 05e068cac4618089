/*
 * Servlet that receives RosettaNet-style MIME posts, signed or unsigned, and may write a receipt
 * acknowledgment back out as files. doPost hands the body to parseMime, which pulls the delivery
 * header, service header, service content and any PKCS#7 signature out of the MIME parts.
 * handlePost parses those three XML parts and decides whether an acknowledgment is due.
 * createReceiptAck fills the shared static TokenParser templates from a value map and writes three
 * files to the router-in directory. The constructor must run first, since it loads those templates
 * and the router-in path that every later step relies on.
 */
package com.ibm.bcg.consoleUI.servlet;

import com.ibm.bcg.consoleEJB.vtt.ServiceHeader;
import com.ibm.bcg.consoleUI.action.vtt.packaging.RNOSigner;
import com.ibm.bcg.consoleUI.action.vtt.packaging.TokenParser;
import com.ibm.bcg.consoleUI.action.vtt.packaging.VTPFilePackager;
import com.ibm.bcg.consoleUI.beans.VttUI;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.PKCS7Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.TransformerException;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/******************************************************************************
Receipt Acknowledgment Sink.  Provide an http sink for those Receipt Acknowledgments
that are needed between the virtual participants defined in the console.  Watch for inReplyTo section in a service header.  
If its initiating DUNS is the same as the DUNS being posted to then we need to generate a receipt acknowledgment
such that the virtual partner A can complete the initiating PIP properly.

********************************************************************************/


public class Sink extends HttpServlet {

    // Copyright
    public static final String copyright = "Licensed Material - Property of Acme Software " +
        ", 5724-E75, 5724-E87, 5724-L68, 5724-L69." +
        "(C) Copyright Acme Software 2007 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or " +
        "disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    /**
     * Router-in output directory shared by all instances; writeFile builds every output path from
     * it.
     */
    private static File routerIn;
    private static String router_in;
    private static PKCS7Util          certUtil;
    private static VTPFilePackager packager;
    /**
     * Templates loaded in the constructor and painted in createReceiptAck; being static, each new
     * instance replaces the copies all instances share.
     */
    private static TokenParser preamble;
    private static TokenParser svchdr;
    private static TokenParser delhdr;
    private static TokenParser reply;
    private static TokenParser vmd;
    private static TokenParser vhd;
    private static TokenParser ack;

	private static final String INIT_DUNS = "*//KnownInitiatingPartner//GlobalBusinessIdentifier/text()";
	private static final String FROM_DUNS = "*//messageSenderIdentification//GlobalBusinessIdentifier/text()";
	private static final String TO_DUNS = "*//messageReceiverIdentification//GlobalBusinessIdentifier/text()";
	private static final String FROM_ROLE = "*//fromRole/GlobalPartnerRoleClassificationCode/text()";
	private static final String TO_ROLE = "*//toRole/GlobalPartnerRoleClassificationCode/text()";
	private static final String FROM_SERVICE = "*//fromService/GlobalBusinessServiceCode/text()";
	private static final String TO_SERVICE = "*//toService/GlobalBusinessServiceCode/text()";
	private static final String IN_REPLY_TO = "*//inReplyTo//GlobalBusinessActionCode/text()";
	private static final String ACTION = "*//ServiceContentControl/ActionIdentity/GlobalBusinessActionCode/text()";
	private static final String ACTIVITY = "*//BusinessActivityIdentifier/text()";
	private static final String MSG_INSTANCE_ID = "*//messageTrackingID//InstanceIdentifier/text()";
	private static final String PIP_INSTANCE_ID = "*//pipInstanceId//InstanceIdentifier/text()";

	/**
	 * Body sent in place of the painted receipt-ack template when the inbound message carried no
	 * signature, so no digest is available.
	 */
	private static final String NO_DIGEST_ACK = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
		"<!DOCTYPE ReceiptAcknowledgment SYSTEM \"AcknowledgmentOfReceipt_MS_V02_00.dtd\">\n" +
		"<ReceiptAcknowledgment/>\n";

    private Logger logger;

    /**
     * The packager is created only once across instances, while the templates are reloaded on
     * every construction. Any failure is rethrown as a RuntimeException, so the servlet cannot be
     * created without its templates.
     */
    public Sink() {
        try {
            if (packager == null)
                packager = new VTPFilePackager();

            Class cls = new TokenParser().getClass();
            preamble = new TokenParser(VTPFilePackager.loadTemplate(cls.getResourceAsStream("preamble.xml")));
            svchdr = new TokenParser(VTPFilePackager.loadTemplate(cls.getResourceAsStream("service-header-ack.xml")));
            delhdr = new TokenParser(VTPFilePackager.loadTemplate(cls.getResourceAsStream("delivery-header.xml")));
            reply = new TokenParser(VTPFilePackager.loadTemplate(cls.getResourceAsStream("in-reply-to.xml")));
            vmd = new TokenParser(VTPFilePackager.loadTemplate(cls.getResourceAsStream("vmd.xml")));
            vhd = new TokenParser(VTPFilePackager.loadTemplate(cls.getResourceAsStream("vhd.xml")));
            ack = new TokenParser(VTPFilePackager.loadTemplate(cls.getResourceAsStream("receipt-ack.xml")));

            ConsoleProperties props =  ConsoleProperties.getInstance();
            // The property is read twice; routerIn is assigned only when the property is present.
            if (props.getProp("bcg.console.vtp.RouterIn") == null ||
            	(routerIn = new File(props.getProp("bcg.console.vtp.RouterIn"))) == null)
                debug("Property 'bcg.console.vtp.RouterIn' is null ");

         } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
         }
    }

    public void doGet (HttpServletRequest req, HttpServletResponse res) throws IOException {
        debug("----------- doGet called -----------");
    }

	/**
	 * Parameters are only logged. Any exception from unpacking or handling the message becomes a
	 * 500 error; on success nothing is written to the response.
	 */
	public void doPost (HttpServletRequest request, HttpServletResponse response) throws IOException {
		debug("\n\n--------- doPost called ---------");

		String err = null;
      	// get the params for debugging
		Enumeration names   = request.getParameterNames();
      	while (names.hasMoreElements()){
			String name = names.nextElement().toString();
			debug(request.getRequestURI()+"\t"+name+" = "+request.getParameter(name));
		}

		try {
			parseMime(request.getInputStream());
		} catch (Exception ex) {
			debug("Caught Exception "+ex+" while trying to unpackage mime message.");
			ex.printStackTrace();
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		debug("-------------- done --------------");
	}

	/**
	 * Collects the signature and the three XML streams, then always calls handlePost. If the
	 * message is neither multipart/signed nor multipart/related, all three streams stay null when
	 * they are passed on.
	 */
	public void parseMime(InputStream is) throws SAXException, IOException, MessagingException, TransformerException, Exception {
		byte[] sig = null;
        InputStream delhdr = null;
        InputStream svchdr = null;
        InputStream rnsc = null;

		MimeMessage msg = new MimeMessage (null, is);
		debug(msg.getContentType());

		debug("is"+(msg.isMimeType("multipart/signed")?"":"n't")+" signed ");

			// In a signed message, one part holds the signature and the other is a nested
			// multipart that holds the XML parts.
			if (msg.isMimeType("multipart/signed")) {
				Multipart multipart = (Multipart) msg.getContent(); // split into signed content and signature
				debug("extracting signature.  Found "+multipart.getCount()+" parts.");
				for (int i=0;i<multipart.getCount();i++) {
					Part part = multipart.getBodyPart(i);
					String tmsg= part.getContentType();

					debug ("\n\n----------------------\npart "+i+" content type="+part.getContentType());

					if (part.isMimeType("application/pkcs7-signature")) {
						debug("Stream is "+part.getContent());
						InputStream stream = (InputStream)part.getContent();
						ByteArrayOutputStream sigBytes = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int n;
						// Reads the whole signature into memory in 4096-byte chunks, because the
						// digest step later needs it as one byte array.
						while ((n = stream.read(buf)) != -1)
							sigBytes.write(buf, 0, n);
						sig = sigBytes.toByteArray();
						stream.close();
						debug("signature contains "+sig.length+" bytes.");
					} else if (part.isMimeType ("multipart/*")) {
						Multipart related = (Multipart)part.getContent();
						debug("Attempting to extract delivery header...");
						// Body parts 1, 2 and 3 are taken as the delivery header, service header
						// and content, and part 0 is skipped; a nested multipart with fewer than
						// four parts makes getBodyPart throw.
						delhdr = (InputStream) related.getBodyPart(1).getContent();
						debug("Attempting to extract service header...");
						svchdr = (InputStream) related.getBodyPart(2).getContent();
						debug("Attempting to extract service content...");
						rnsc = (InputStream) related.getBodyPart(3).getContent();
					}
				}

			} else if (msg.isMimeType("multipart/related")) {
				debug("handling unsigned RNO...");
				Multipart related = (Multipart) msg.getContent();
				debug("Attempting to extract delivery header...");
				// Uses the same part layout as the signed branch, with sig left null, which later
				// selects the no-digest acknowledgment.
				delhdr = (InputStream) related.getBodyPart(1).getContent();
				debug("Attempting to extract service header...");
				svchdr = (InputStream) related.getBodyPart(2).getContent();
				debug("Attempting to extract service content...");
				rnsc = (InputStream) related.getBodyPart(3).getContent();
			}

		handlePost(delhdr,svchdr,rnsc,sig);
	}


	/**
	 * Parses all three parts and returns without writing anything unless the service header has an
	 * inReplyTo action. It also returns unless the initiating identifier matches the receiver or
	 * belongs to the owner. Only then does it build the reversed header that createReceiptAck
	 * needs.
	 */
	public void handlePost(InputStream delhdr, InputStream svchdr, InputStream rnsc, byte[] sig) 
							throws SAXException, IOException, TransformerException, MessagingException, Exception {

		// parse the dtd xml
		DOMParser parser = new DOMParser ();
		// External DTDs and entities are not loaded, yet the DOCTYPE system id is still recorded
		// and read below.
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		debug("\nparsing delivery header xml...");
		// One parser is reused for all three documents; getDocument returns only the result of the
		// latest parse, so each is captured before the next parse.
		parser.parse(new InputSource(delhdr));
		Document del = parser.getDocument();
		// getDoctype() is dereferenced here, so every part must carry a DOCTYPE or a
		// NullPointerException ends the request.
		debug("Delivery Header: "+del.getDoctype().getSystemId());

		debug("\nparsing service header xml...");
		parser.parse(new InputSource(svchdr));
		Document svc = parser.getDocument();
		debug("Service Header: "+svc.getDoctype().getSystemId());

		debug("\nparsing rnsc...");
		parser.parse(new InputSource(rnsc));
		Document sc = parser.getDocument();
		debug("RNSC: "+sc.getDoctype().getSystemId());

		// only handle RAs for incoming ROs
		boolean isResponse = getNode(svc, IN_REPLY_TO) != null;
		if (!isResponse) {
			debug("Message isn't a response, no RA will be created.");
			return;
		}

		// check if initduns == toduns
		debug("inReplyTo section found in ServiceHeader.  If initduns == toduns an RA will be created...");

		String initduns = getNode(svc, INIT_DUNS);
		debug("initduns="+initduns);

		// fduns takes the receiver identifier and toduns the sender identifier from the delivery
		// header, so the acknowledgment flows back toward the sender.
		String fduns = getNode(del, TO_DUNS);
		debug("fromduns="+fduns);

		String toduns = getNode(del, FROM_DUNS);
		debug("toduns="+toduns);

		// Worked case: with initduns "A" and receiver "A", processing goes on; with initduns "A",
		// receiver "B" and A not an owner identifier, the method returns. A missing initduns
		// always returns.
		if (initduns == null || (!initduns.equals(fduns) && !packager.isOwnerDuns(initduns))) {
			debug("returning...  No ack will be created for this POST.");
			return;
		}

        debug("Creating Service Header with roles/services reversed for RA...");
        ServiceHeader svcHdr = new ServiceHeader();
        // Roles and services are crossed over, with from taken from to and to from from, because
        // the acknowledgment travels in the reverse direction.
        svcHdr.frole = getNode(svc, TO_ROLE);
        debug("frole="+svcHdr.frole);
        svcHdr.trole = getNode(svc, FROM_ROLE);
        debug("trole="+svcHdr.trole);
        svcHdr.fservice = getNode(svc, TO_SERVICE);
        debug("fservice="+svcHdr.fservice);
        svcHdr.tservice = getNode(svc, FROM_SERVICE);
        debug("tservice="+svcHdr.tservice);
        svcHdr.action = getNode(svc, ACTION);
        debug("action="+svcHdr.action);
        svcHdr.activity = getNode(svc, ACTIVITY);
        debug("activity="+svcHdr.activity);
		// The instance id comes from the delivery header's message tracking id, not from the
		// service header.
		svcHdr.instanceId = getNode(del, MSG_INSTANCE_ID); 
		debug("message tracking id="+svcHdr.instanceId);
        svcHdr.dtdName = sc.getDoctype().getSystemId();
		debug("rnsc dtd="+svcHdr.dtdName );
		String pipInstanceId = getNode(svc, PIP_INSTANCE_ID);
		debug("pip instance id="+pipInstanceId);

        // Called after dtdName is set; the pip code and version are presumably derived from that
        // name and are later painted into the headers.
        svcHdr.makePipCode();
        svcHdr.makePipVersion();

		createReceiptAck(svcHdr, initduns, toduns, fduns, pipInstanceId, sig);
	}

	/**
	 * Generates a receipt acknowlegment and writes its content, metadata and
	 * header files to the router-in directory.
	 *
	 * @param hdr the service header from the inbound message
	 * @param initduns the duns that initiated this 2 way dialog we're acking
	 * @param tduns the 'owner of this ack', who's doing the acknowledging
	 * @param fduns the 'origin' of the document being acknowledged
	 * @param pipInstanceId the pip instance id from the incoming service header
	 * @param sig the signature of the inbound message, or null if it was unsigned
	 */
	private void createReceiptAck(ServiceHeader hdr, String initduns, String tduns, String fduns, 
									String pipInstanceId, byte[] sig) throws MessagingException, Exception {

		// Builds a value map from the inbound header and a freshly built header, which supplies
		// the new instance id. It paints the templates into an outer-bounded MIME package and
		// writes the .vcm, .vmd and .vhd files, all named by that new instance id.
		byte[] digest = null;
		String encDigest = null;
		RNOSigner signer = packager.getSigner();
		debug("Creating ack for virtual partner initiated 2 way process using initProcessInstanceId "+hdr.instanceId);
		HashMap values = new HashMap();

		if (sig != null) {
			try {
				debug("Creating digest from signature...");
				debug("Signature length="+sig.length);
				debug("RNOSigner="+signer);
				// The first element that the signer returns is taken as the digest bytes; it is
				// base64-encoded and stored under "digest" for the receipt-ack template.
				digest = (byte[])signer.getDigestAndAlgFromSignature(sig).elementAt(0);
				debug("digest created... length is "+digest.length + " bytes.");
				debug("base64 encoding digest.");
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				OutputStream os = MimeUtility.encode(bytes, "base64");
				os.write(digest);
				os.flush();
				os.close();
				encDigest = bytes.toString();
				values.put("digest", encDigest);
				debug("Digest encoded and saved...");
				debug("digest="+encDigest);
			} catch (Exception ex) {
				debug("Caught Exception "+ex+" while creating digest from signature.");
				ex.printStackTrace();
				// A digest failure is rethrown, so no files are written for a signed message whose
				// signature cannot be read.
				throw ex;
			}
		} else {
			debug("Creating ack without digest for unsigned document");
		}

		VttUI ui = new VttUI();
		ServiceHeader ackHdr = ui.buildServiceHeader(null, hdr.dtdName,false);
	
        // This first "initActivity" value is seen only by the in-reply-to template painted next;
        // it is overwritten with hdr.activity before the remaining templates are painted.
        values.put("initActivity", ackHdr.action);
		values.put("inReplyTo", reply.paint(values));

		values.put("vuid", ackHdr.instanceId);
		values.put("fduns", fduns);
		values.put("tduns", tduns);
		values.put("init duns", initduns);
		values.put("frole", hdr.frole);
		values.put("trole", hdr.trole);
		values.put("fservice", hdr.fservice);
		values.put("tservice", hdr.tservice);
		values.put("init msg id", hdr.instanceId);
		values.put("instanceId", ackHdr.instanceId);
		values.put("action", hdr.action);
		values.put("initActivity", hdr.activity);
		values.put("activity", hdr.activity);
		values.put("fservice", hdr.fservice);
		values.put("tservice", hdr.tservice);
		values.put("timestamp", VTPFilePackager.rnTimeStamp());
		values.put("timestamplong", System.currentTimeMillis()+"");
		values.put("datetimestamp", VTPFilePackager.rnDateTimeStamp());
		values.put("datestamp", VTPFilePackager.rnDateStamp());

		// CRLF-separated header lines, with no trailing CRLF after the last one, stored under
		// "headers" for the templates.
		String headers = "GlobalBusinessActionCode="+hdr.action+"\r\n";
		headers += "GlobalBusinessSignalCode=Receipt Acknowledgment\r\n";
		headers += "x-rn-version=RosettaNet/V02.00\r\n";
		headers += "x-rn-response-type=async";
		values.put("headers", headers);
		values.put("pip instance id", pipInstanceId);
		values.put("dest type", packager.getDestTypeUri(fduns));
        values.put("pipCode", hdr.pipCode);
        values.put("pipVersion", hdr.pipVersion);

		String shdr = svchdr.paint(values);
		String dhdr = delhdr.paint(values);
		String prea = preamble.paint(values);

		// Unsigned input gets the fixed empty acknowledgment, and signed input gets the template
		// that carries the digest.
		String rnsc = (sig == null? NO_DIGEST_ACK : ack.paint(values));
		String rno = VTPFilePackager.createRno(prea, dhdr, shdr, rnsc);

		// The inner boundary is read back from the assembled RNO so the outer Content-Type line
		// matches it. The outer boundary is built from the new instance id.
		String innerboundary = VTPFilePackager.parseBoundary(rno);
		String boundary = "----="+ackHdr.instanceId;

		String pkg = 	"--"+boundary+"\r\n";
		pkg += 		"Message-ID: <"+System.currentTimeMillis()+".vtp>\r\n";
		pkg += 		"Mime-Version: 1.0\r\n";
		pkg += 		"Content-Type: multipart/related; type=\"application/xml\"; boundary=\""+innerboundary+"\"\r\n\r\n\r\n";
		pkg +=		rno;
		pkg += 		"--"+boundary+"--";

		// These are stored only after pkg is assembled, which is why vmd and vhd are painted last.
		// The length is the character count of pkg.
		values.put("content length", pkg.length()+"");
		values.put("content type", "Content-Type: multipart/related; type=\"application/xml\"; boundary=\""+innerboundary+"\"");

		String md = vmd.paint(values);
		String hd = vhd.paint(values);

		writeFile(pkg, ackHdr.instanceId+".vcm");
		writeFile(md, ackHdr.instanceId+".vmd");
		writeFile(hd, ackHdr.instanceId+".vhd");
	}

	/**
	 * Writes the string in the platform default encoding to routerIn/fileName, closing the stream
	 * even when the write fails.
	 */
	private void writeFile(String file, String fileName) throws IOException {
		File f = new File(fileName);
		FileOutputStream fos = new FileOutputStream(routerIn+File.separator+fileName);

		try {
			debug("creating "+routerIn+File.separator+fileName+" size: "+file.getBytes().length);

			fos.write(file.getBytes());

			fos.flush();
		} finally {
			fos.close();
		}
	}


	/**
	 * Returns the value of the first matching node in document order, which for the text() paths
	 * used here is its text. It returns null when nothing matches.
	 */
	private String getNode(Document doc, String path) throws TransformerException {
		Node node = XPathAPI.selectSingleNode(doc, path);
		return (node == null ? null : node.getNodeValue());
	}

	/**
	 * The logger is fetched lazily on first use; messages go out at level 4.
	 */
	private void debug (String msg){
		if (logger == null)
			logger = LoggerFactory.getLoggerInstance();					
		logger.log(this.getClass(), 4, msg); 
	}

	/**
	 * Runs parseMime on a MIME message stored in the file named by the first argument, outside a
	 * servlet container.
	 */
	public static void main (String[] args) throws Exception {
		Sink s = new Sink();
		s.parseMime(new FileInputStream(args[0]));
	}
}
