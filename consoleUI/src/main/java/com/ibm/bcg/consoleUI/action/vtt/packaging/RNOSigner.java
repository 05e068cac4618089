package com.ibm.bcg.consoleUI.action.vtt.packaging;

import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.WBICCertificateUtilities;
import com.ibm.security.pkcs7.ContentInfo;
import com.ibm.security.pkcs7.Data;
import com.ibm.security.pkcs7.SignedData;
import com.ibm.security.pkcsutil.PKCSAttribute;
import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.pkcsutil.PKCSException;
import com.ibm.security.pkcsutil.PKCSOID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Signs content as a detached PKCS#7 SignedData and wraps content and signature in a
 * multipart/related MIME message. It also acts as the DataSource from which MimeMultipart reparses
 * a message read back as bytes.
 */
public class RNOSigner implements DataSource {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private ByteArrayInputStream	dsBAIS;
	private String								dsContentType;
	// X509 public key certificate used for signing
	private X509Certificate       signCert = null;
	private X509Certificate       m_signCert = null;
	// the private key associated with signing certificate
	private PrivateKey       signKey;
	private String								file1; // what we want to sign (in canonical format)
	private String                file1VerifySig; // the signature that we'll verify
	private String                file2; // optional MIME file read back in process()
	private String m_digestAlgorithm = "SHA1";
	/**
	 * logger
	 */
	private Logger logger ;
	//
	private File	certDir	= null;
	private File	caDir		= null;
	private File	crlDir	= null;
	private File	pkFile	= null;
	private File	certFile	= null;
	private String  password= null;


	/**
	 * Initialize the signer with the signing certificate and private key,
	 * and load the CA certificates and CRLs.
	 * @param certDirStr - directory with the cert files; its parent holds the ca and crl directories
	 * @param cert - certificate file which is an X509 public key certificate
	 * @param privateKey - PKCS#8 private key file associated with signing certificate
	 * @param password - password of the private key
	 * @param file1VerifySig - if exists, the signature to be verified, created by verification sender
	 * @throws MessagingException
	 */
	public RNOSigner(String certDirStr, String cert, String privateKey, String password, String file1VerifySig) throws MessagingException {

		this.file1VerifySig = file1VerifySig;

		
		// Files are resolved only when certDirStr and a non-blank cert name are both given.
		// Otherwise every File field stays null and nothing is loaded, so generateSignature later
		// fails for lack of a certificate.
		if (certDirStr != null && cert != null && cert.trim().length() >0){
		  	// base on certDir, get sub dirs for finding ca, crl and key files
		  	certDir = new File(certDirStr);
		  	// ca and crl are siblings of the cert directory. For example, "/x/certs" gives "/x/ca"
		  	// and "/x/crl", while the key and cert files are looked up inside "/x/certs".
		  	caDir = new File(certDir.getParent()+File.separatorChar+"ca" );
		  	crlDir = new File(certDir.getParent()+File.separatorChar+"crl" );
		  	pkFile = new File(certDir.toString()+File.separatorChar+privateKey);
		  	certFile = new File(certDir.toString()+File.separatorChar+cert );
		  	this.password = password;
		}
	  	debug("certDir = "+certDir);
	  	debug("caDir = "+caDir);
	  	debug("crlDir = "+crlDir);
	  	debug("pkFile = "+pkFile);
	  	debug("certFile = "+certFile);
	  	Certificate[] cas = null;

		File[] files = null;
	  	if (caDir != null ){
		  	files = caDir.listFiles();
		  	if (files == null) files = new File[0];
		  	cas = new Certificate[files.length];
		  	for (int i = 0; i < files.length; i++) {
		  		debug("loading ca cert:" + files[i].getPath());
		  		try {
					// A CA file that fails to load leaves a null slot and is only logged. The
					// count reported below is the number of files, not of loaded certificates.
					cas[i] = WBICCertificateUtilities.loadX509Certificate(files[i].getPath());
		  		}catch(Exception e){
		  			debug("failed to load ca cert: " + files[i] +" due to "+ e);
		  		}
		  	}
	  	}
	  	if (crlDir != null ){
		  	files = crlDir.listFiles();
		  	if (files == null) files = new File[0];
		  	for (int i = 0; i < files.length; i++) {
		  		debug("adding crl " + files[i].getPath() + "...");
		  		try {
					WBICCertificateUtilities.loadX509CRL(files[i].getPath());
		  		}catch(Exception e){
		  			debug("failed to load crl: " + files[i] +" due to "+ e);
		  		}
		  	}
	  	}

	  	if (certFile != null){
			debug("loading public key " + certFile.getPath());
			try {
				// A failed load leaves signCert null; the constructor does not throw.
				// generateSignature then throws, and verifySignature returns false.
				signCert = WBICCertificateUtilities.loadX509Certificate(certFile.getPath());
			}catch(Exception e){
				System.out.println("****Warning Certificate  " +certFile.getPath() + " is not found in the system. Please verify the values at " +
						"System Administration -> Console Administration -> RN Simulator");
			}
	  	}
	  	
	  	// The key is loaded only if the file exists. A null password then throws inside the try
	  	// and is reported as the same warning, leaving signKey null.
	  	if (pkFile != null && pkFile.exists()){
			debug("loading signing private key " + pkFile.getPath());
			try {
				signKey = WBICCertificateUtilities.loadPKCS8PrivateKey(pkFile.getPath(), password.toCharArray());
			}catch(Exception e){
				System.out.println("****Warning pkFile  " +pkFile.getPath() + " is not found in the system. Please verify the values at " +
						"System Administration -> Console Administration -> RN Simulator");
	  		}
	  	}
		if (cas != null){
	  		debug("found " + cas.length + " CA certs");
		}

	}

	/**
	 * Signs file1 and writes the signature to file1 + "-sig". It then checks the signature read
	 * from file1VerifySig against the same content and writes the MIME message to file1 + "-out".
	 * For "a.txt" the files are "a.txt-sig" and "a.txt-out". A verification failure throws after
	 * "-sig" is already written.
	 */
	public void process() throws IOException, FileNotFoundException, MessagingException, Exception {
    
		byte[] file1Data = null; // will contain bytes rep for file1

		
		// generate the signature with the cert and key for file1 
		file1Data = readFile(file1);
		byte[] signature = generateSignature(file1Data);
		String file1Sig = file1 + "-sig";
		FileOutputStream fos = new FileOutputStream(file1Sig);
		fos.write(signature);
		fos.close();
		
		byte[] sigVerify = readFile(file1VerifySig);
		if (!verifySignature(sigVerify, file1Data)) {
			throw new MessagingException("Signature verification failed");
		}
		
			
		// now create the MIME message wrapper
		MimeMultipart mimeMultiPart = new MimeMultipart("related");
		mimeMultiPart.setSubType("related");
		
		// attach the part that was signed
		InternetHeaders iheader = new InternetHeaders();
		// Content-Location labels the parts, but readers such as validateMIME go by order: part 0
		// is the content and part 1 is the signature.
		iheader.addHeader("Content-Type", "text/plain");
		iheader.addHeader("Content-Location", "payload");
		iheader.addHeader("Content-ID", "123");
		MimeBodyPart bodyPart = new MimeBodyPart(iheader, file1Data);
		mimeMultiPart.addBodyPart(bodyPart);
		
		// attach the signature
		iheader = new InternetHeaders();
		iheader.addHeader("Content-Type", "text/plain");
		iheader.addHeader("Content-Location", "signature");
		iheader.addHeader("Content-ID", "456");
		bodyPart = new MimeBodyPart(iheader, signature);
		mimeMultiPart.addBodyPart(bodyPart);
		
		// write content type to file
		String contentType = mimeMultiPart.getContentType();
		String file1Out = file1 + "-out";
		fos = new FileOutputStream(file1Out);
		// writeTo emits only the parts and boundaries, so the top-level headers are written here.
		// The content type must come from this same multipart because it carries the boundary. The
		// empty CRLF line ends the headers.
		fos.write("MIME-Version: 1.0\r\nContent-Type: ".getBytes());
		fos.write(contentType.getBytes());
		fos.write("; type=\"Application/payload\"".getBytes());
		fos.write("\r\nContent-Description: test message\r\n\r\n".getBytes());
				
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mimeMultiPart.writeTo(baos);
		fos.write(baos.toByteArray());				
		
		fos.close();
		
		// debug -- reverse the operation and pick out the signature
		byte[] file1OutData = null;
		if (file2 != null) {
			file1OutData = readFile(file2);
		} else {
			file1OutData = readFile(file1Out);
		}

		// MimeMessage reads the stream to its end. reset rewinds it to the start so
		// MimeMultipart(this) can read it again through getInputStream. dsContentType must be set
		// first because the boundary is taken from getContentType.
		dsBAIS = new ByteArrayInputStream(file1OutData);
		MimeMessage mimeMsg = new MimeMessage(null, dsBAIS);
		dsContentType = mimeMsg.getContentType();
		dsBAIS.reset();
		mimeMultiPart = new MimeMultipart(this);
		BodyPart bp = mimeMultiPart.getBodyPart(0);


		int buf_size = 32*1024;
		byte[] buf = new byte[buf_size];
		int num = 1;
		ByteArrayInputStream bais = (ByteArrayInputStream) bp.getInputStream();
		baos = new ByteArrayOutputStream();
		while( (num=bais.read(buf)) > 0) {
			baos.write(buf,0,num);
		}
		
	}
	/**
	 * Builds the same layout as process, but in memory, with Content-IDs 1 and 2.
	 * data.getBytes uses the platform default charset, so the signed bytes are that encoding of
	 * data. The result is decoded as ISO-8859-1, so each byte maps to exactly one character.
	 */
	public String createMIME(String data) throws IOException, MessagingException, Exception{

        byte[] file1Data = data.getBytes(); // will contain bytes rep for file1
	
		
		// generate the signature with the cert and key for file1 
		byte[] sig = generateSignature(file1Data);
		
			
		// now create the MIME message wrapper
		MimeMultipart mimeMultiPart = new MimeMultipart("related");
		mimeMultiPart.setSubType("related");
		
		// attach the part that was signed
		InternetHeaders iheader = new InternetHeaders();
		iheader.addHeader("Content-Type", "text/plain");
		iheader.addHeader("Content-Location", "data");
		iheader.addHeader("Content-ID", "1");
		MimeBodyPart bodyPart = new MimeBodyPart(iheader, file1Data);
		mimeMultiPart.addBodyPart(bodyPart);
		
		// attach the signature
		iheader = new InternetHeaders();
		iheader.addHeader("Content-Type", "text/plain");
		iheader.addHeader("Content-Location", "signature");
		iheader.addHeader("Content-ID", "2");
		bodyPart = new MimeBodyPart(iheader, sig);
		mimeMultiPart.addBodyPart(bodyPart);
		
		// write MIME headers and body to the output
		String contentType = mimeMultiPart.getContentType();
		String file1Out = file1 + ".mime";
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write("MIME-Version: 1.0\r\nContent-Type: ".getBytes());		
		baos.write(contentType.getBytes());
		baos.write("; type=\"Application/payload\"".getBytes());		
		baos.write("\r\nContent-Description: test message\r\n\r\n".getBytes());		
		mimeMultiPart.writeTo(baos);


		return baos.toString("ISO-8859-1");
				
	}

	/**
	 * Reads file1 as a complete MIME message and checks part 1 as a detached signature over the
	 * bytes of part 0. It uses signCert from the constructor, so the message must be signed with
	 * that certificate.
	 */
	public void validateMIME() throws MessagingException, IOException {
		
		byte[] file1Data = null; // will contain bytes rep for file1

		FileOutputStream fos = null;
		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;

		// parse mime
		MimeMultipart mimeMultiPart = new MimeMultipart("related");
		BodyPart bp = null;

		// reverse the operation and pick out the signature
		file1Data = readFile(file1);

		// The same stream and reset order as in process is needed here, for the same reason.
		dsBAIS = new ByteArrayInputStream(file1Data);
		MimeMessage mimeMsg = new MimeMessage(null, dsBAIS);
		dsContentType = mimeMsg.getContentType();
		dsBAIS.reset();
		mimeMultiPart = new MimeMultipart(this);

		
		int buf_size = 32*1024;
		byte[] buf = new byte[buf_size];
		int num = 1;

					// first body part
					 bp = mimeMultiPart.getBodyPart(0);
					 bais = (ByteArrayInputStream) bp.getInputStream();
					baos = new ByteArrayOutputStream();
					while( (num=bais.read(buf)) > 0)
					{
						baos.write(buf,0,num);
					}
					byte[] data = baos.toByteArray();
				
					// second body part
					 bp = mimeMultiPart.getBodyPart(1);
						
					bais = (ByteArrayInputStream) bp.getInputStream();
					baos = new ByteArrayOutputStream();
					while( (num=bais.read(buf)) > 0)
					{
						baos.write(buf,0,num);
					}
					byte[] sig = baos.toByteArray();

			if (!verifySignature(sig, data)) {
				throw new MessagingException("Signature verification failed");
			}

	}


	/**
	 * create test files with \r and with \r\n newlines
	 * @throws IOException
	 */
	public void createCRFiles() throws IOException {
		
		String fn = "test-cr.txt";
		FileOutputStream fos = null;
		
		// create file with \r delimiters only
		fos = new FileOutputStream(fn);
		fos.write("777\r888\r".getBytes());
		fos.close();
	
		// create file with \r\n delimiters
		fn = "test-crlf.txt";
		fos = new FileOutputStream(fn);
		fos.write("777\r\n888\r\n".getBytes());
		fos.close();

	}
	
	/**
	 * Returns the MIME type of the parsed MIME message.
	 */

	public String getContentType() {
		// Null until process or validateMIME has parsed a message.
		return (dsContentType);
	}

	/**
	 * Returns an <CODE>InputStream</CODE>
	 * to read from this object.
	 */

	public InputStream getInputStream() throws IOException {
		// Every call returns the same stream instance, so its read position is shared between
		// callers.
		if (dsBAIS != null) {
			return (dsBAIS);
		} else
			throw new IOException("No InputStream");
	}

	public String getName() {
		return (this.toString());        
	}
  
	public OutputStream getOutputStream() throws IOException {
		throw new IOException("No OutputStream");
	}


	/** readFile() will read in the file and return a byte array representation of its contents */
	public byte[] readFile(String file) throws IOException {

		// The whole file is held in memory. An empty file gives an empty array, which
		// generateSignature rejects.
		int buf_size = 32*1024;
		byte[] buf = new byte[buf_size];
		int num = 1;
		int contentLength = 0;

		FileInputStream fis = new FileInputStream(file);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while( (num=fis.read(buf)) > 0) {
			baos.write(buf,0,num);
			contentLength += num;
		}
		fis.close();
		return baos.toByteArray();
	}	
	/**
	 * Generate a signature from the signing certificate and key for the message content
	 * 
	 * @param messageContent	The byte[] array that represents the message contents which we wish to sign and verify later.
	 * @return byte[]			Byte[] array representing the signature of the message content in PKCS#7 format
	 * @throws Exception
	 */
	public byte[] generateSignature(byte[] messageContent) throws Exception {
		
		if (messageContent == null || messageContent.length == 0) {
			throw new Exception("No Message has been found ");
		}

		// Only the certificate is checked here; signKey is used as loaded, even if loading failed.
		if (signCert == null) {
			throw new Exception("No Cerificate found for generating Signature");
		}

		SignedData signeddata = null;

	
		try {
			
			// ***** Get the sender's Certificate / Private Key and create chain arrays ****
			PrivateKey ownerSigPrivateKey ;
			ownerSigPrivateKey = this.signKey;
			
			//		Zero or more contents to be signed
			Data		data = new Data();
			debug("in generateSignature...After creating  data...");
			data.setData(messageContent);
			debug("in generateSignature...After creating  data...");
			ContentInfo		contentInfo			= new ContentInfo(data);
			
			//		The list of X.509 signer certificates required to verify the signatures.
			Certificate[]			certs				= new Certificate[1];
			certs[0] = signCert;
			
			//		The list of X.509 certificate revocation lists. 
			CRL[]					crls				= null;

			// 		PKCSAttributes includes a set of signed attributes. 
			PKCSAttributes signedAttributes				= new PKCSAttributes();
			
			//		PKCSAttributes includes a set of unsigned attributes. 
			PKCSAttributes unsignedAttributes			= new PKCSAttributes();

			PKCSAttribute attr1							= null;
			attr1										= new PKCSAttribute(PKCSOID.UNSTRUCTURED_NAME_OID, "unstructuredName");
			
			unsignedAttributes							= unsignedAttributes.addAttribute(attr1);
			// The same attribute instance is placed in both the signed and the unsigned set.
			signedAttributes							= signedAttributes.addAttribute(attr1);
			
			/*
			 * 		The list of private keys of the signer. The private keys must correspond
			 * 		to the signature algorithm used.
			 */
			PrivateKey[]			privateKeys			= new PrivateKey[1];
			privateKeys[0] = ownerSigPrivateKey;
			
			//		The name of the signature algorithm used.
			String					signatureAlgorithm	= "SHA1withRSA";
			
			boolean					signatureOnly		= false;

			// ****** Now use the function to create signeddata ******
			debug("in generateSignature...Before creating signed data...");
			signeddata									= new SignedData(certs, crls, contentInfo, signatureAlgorithm, privateKeys, signedAttributes, unsignedAttributes, signatureOnly);
			
			// we have no use of content in SignedData
			signeddata.removeContent();
			debug("in generateSignature...After creating signed data...");
			
			
		} catch (PKCSException e) {
			debug("Exception occured while generating the signature");
			e.printStackTrace();
			throw e;
		} catch (NoSuchAlgorithmException e) {
			debug("Exception occured while generating the signature");
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			debug("Exception occured while generating the signature");
			e.printStackTrace();
			throw e;
		}
		
		//	wrap the signed data using ContentInfo
		ContentInfo cisigneddata	= new ContentInfo(signeddata);
		
		// Returns the encoded ContentInfo wrapping the SignedData; this is the byte form that
		// verifySignature parses.
		return cisigneddata.encode();				
	}		
	
	
	/**
	 * Verify digital signature against a message content
	 * 
	 * @param signature			The signature data to be verified
	 * @param messageContent	The content to be verified
	 * @return 					true if success, false if fail to verify
	 */
	public boolean verifySignature(byte[] signature, byte[] messageContent) {
		
		SignedData signeddata = null;
		
		try {
			signeddata		=	new SignedData(signature);
			// Finds the signer info that matches signCert. Any exception, including malformed
			// bytes, a different signer or a null signCert, yields false instead of throwing.
			return signeddata.getSignerInfo(this.signCert).verify(
				this.signCert, 
				messageContent); 
		}catch(Exception exp){
			return false;
		}
	}
	
	/**
	 * @param sig a byte array (= the signature) from which the digest value will be read
	 * @return Vector v, where v.get(0) is the digest value and v.get(1) is the algorithm name of the digest
	 */
	public Vector getDigestAndAlgFromSignature(byte[] sig)
	throws Exception {

		Vector digestAndAlg = null;
		try{
			SignedData sigData = null;
			sigData = new SignedData(sig);
			
			// Only the first signer and the first digest algorithm are read. Empty arrays throw
			// past the IOException handler, while an IOException gives null.
			byte[] digest = sigData.getSignerInfos()[0].getMessageDigest();
			System.out
					.println("In getDigestAndAlgFromSignature....the digest is " + digest);
			
			String algName = sigData.getDigestAlgorithms()[0].getName();

			digestAndAlg = new Vector();
			digestAndAlg.add(digest);
			digestAndAlg.add(algName);
			
			return digestAndAlg;
		}catch(IOException exp){
			exp.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * Log a debug message
	 */
	private void debug(String msg) {
		// The logger is fetched on first use because the constructor logs before any other setup.
		if(logger == null){
			logger = LoggerFactory.getLoggerInstance();
		}
		logger.log(getClass(), 4, msg);
	}
}
