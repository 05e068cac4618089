/*
 * Decrypts an XML Encryption document read from a stream. decryptXML parses the stream and returns
 * null when it has no EncryptedKey element. Otherwise it reads the KeySize and Algorithm of
 * EncryptionMethod elements under EncryptedData to override its arguments, and creates the DOM
 * encryption factory. decryptKey then takes a key pair from the first decryption certificate whose
 * path validates and unwraps the secret key from the first EncryptedKey. decryptContent uses that
 * key to decrypt the first EncryptedData into the returned stream. The factory and key pair are
 * instance fields, so decryptKey and decryptContent only work after decryptXML has set the
 * factory.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.server.event.EventTextId;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.xml.crypto.IBMXMLCryptoProvider;
import com.ibm.xml.enc.IBMXMLEncProvider;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.util.Vector;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.NoSuchMechanismException;
import javax.xml.crypto.enc.EncryptedData;
import javax.xml.crypto.enc.EncryptionMethod;
import javax.xml.crypto.enc.XMLEncryptionException;
import javax.xml.crypto.enc.XMLEncryptionFactory;
import javax.xml.crypto.enc.dom.DOMDecryptContext;
import javax.xml.crypto.enc.keyinfo.EncryptedKey;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * this class is responsible for Decrypting encrypted XML
 *  for performing XML decryption it uses private 
 *  key of trading partner which is obtained from
 *  the security manager
 */
public class BCGXMLDecryption {
	public static final String Copyright = "Examplesoft Confidential "
			+ "OCO Source Materials 5724-L68, 5724-L69"
			+ "(C) Copyright Examplesoft Corp. 2007 - All Rights Reserved."
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office.";
	/**
	 * Serves both as the logger name and as the sourceClass argument of every log call here.
	 */
	private static final String sourceClass = BCGXMLDecryption.class.getName();

	private static final BCGLogger logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	//static var for defining Namespace constants.
	private static final String xmlencNS = "http://www.w3.org/2001/04/xmlenc#";

	/**
	 * Declared but not referenced by any method in this class.
	 */
	private static final String keyInfoNS = "http://www.w3.org/2000/09/xmldsig#";

	static {
		// Registering IBM providers with JSR105 API
		Security.addProvider(new IBMXMLCryptoProvider());
		// Runs once at class load so that the provider name passed to
		// XMLEncryptionFactory.getInstance can be found; Security.addProvider leaves an already
		// installed provider unchanged.
		Security.addProvider(new IBMXMLEncProvider());
	}

	/**
	 * Parsed once by decryptXML, which reads the stream as it parses.
	 */
	private InputStream tobeDecrypted = null;

	/**
	 * Assigned in decryptXML and then read by decryptKey and decryptContent, which would fail on
	 * null if called first.
	 */
	private XMLEncryptionFactory fac = null;

	/**
	 * Overwritten by decryptKey from the security manager on every decryption.
	 */
	private KeyPair kp = null;

	/**
	 * Constructor public BCGXMLDecryption()
	 * 
	 * @param tobeDecrypted
	 */
	public BCGXMLDecryption(InputStream tobeDecrypted) {
		this.tobeDecrypted = tobeDecrypted;
	}

	/**
	 * this method decrypts the document incase its encrypted otherwise return null
	 * This method calls decryptKey method to obtain the secret key
	 * Once the key gets returned it calls decryptContent method for
	 * performing actual decryption
	 * @param encAlgo
	 * @param keySize
	 * @return InputStream
	 * @exception BcgException , SAXException
	 */
	public InputStream decryptXML(String encAlgo, int keySize)
			throws BcgException, SAXException {
		String sourceMethod = "decryptXML";
		Element node = null;
		InputStream is = null;
		logger.entry(sourceClass, sourceMethod, "Entering--");
		// Namespace awareness is needed so that getElementsByTagNameNS and getLocalName match the
		// xmlenc elements.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		DocumentBuilder builder = null;
		Document document = null;
		try {
			// Do not resolve external entities of the received document
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = dbf.newDocumentBuilder();
			document = builder.parse(tobeDecrypted);
			NodeList nlist = document.getElementsByTagNameNS(xmlencNS,
					"EncryptedKey");
			// Only the first EncryptedKey is used; item(0) on an empty list returns null, which
			// selects the plain document path below.
			node = (Element) nlist.item(0);

			if (node == null) {
				logger.debug(sourceClass, sourceMethod,
						"Document is not XML encrypted " );
				return null;
			}
		} catch (ParserConfigurationException e) {
			logger.error(sourceClass, sourceMethod,
					"Error in parsing the Encrypted document", e.fillInStackTrace());
			throw new BcgException(
					"Error in parsing the Encrypted document:"
							+ " ParserConfiguration Exception", null, null, null, e);
		} catch (IOException e) {
			logger.error(sourceClass, sourceMethod,
					"Error in reading the Encrypted document",e.fillInStackTrace());
			throw new BcgException(
					"Error in reading the Encrypted document:"
							+ " IOException Exception", null, null, null, e);
		} catch (SAXException e) {
			// Rethrown unchanged because the method declares SAXException to its callers.
			throw e;
		}

		NodeList encDataNL = document.getElementsByTagNameNS(xmlencNS,
												"EncryptedData");
		
		String keySizeStr = null;
		// Every EncryptedData is scanned and later matches overwrite earlier ones. With two
		// EncryptedData elements giving KeySize 128 and then 256, keySizeStr ends as "256".
		for(int j=0;j<encDataNL.getLength();j++) {
			NodeList encMethodNL = null;
			Node encData = encDataNL.item(j);
			logger.debug(sourceClass, sourceMethod, "encData node type is "
								+encData.getNodeType());
			// Only element nodes have their children examined; for any other node encMethodNL
			// stays null and the inner scan is skipped.
			if(Node.ELEMENT_NODE == encData.getNodeType()){
				encMethodNL= encData.getChildNodes();
			}
			
			logger.debug(sourceClass, sourceMethod, "encMethodNL is "
					+encMethodNL);
			if(encMethodNL!=null) {
				logger.debug(sourceClass, sourceMethod, "encMethodNL length is "
						+encMethodNL.getLength());
				for(int k=0;k<encMethodNL.getLength();k++) {
					Node encMethod = encMethodNL.item(k);
					if(Node.ELEMENT_NODE == encMethod.getNodeType()){
						String localName= encMethod.getLocalName();
						logger.debug(sourceClass, sourceMethod, "Encryption Method " +
											"localName is "+encMethod.getLocalName());
						// Matches on local name ignoring case and namespace prefix.
						if("EncryptionMethod".equalsIgnoreCase(localName.trim())){
							NodeList keySizeNL = encMethod.getChildNodes();
							for(int m=0;m<keySizeNL.getLength();m++) {
								Node keySizeNode = keySizeNL.item(m);
								if(Node.ELEMENT_NODE == keySizeNode.getNodeType()){
									String localNameKeySize= keySizeNode.getLocalName();
									logger.debug(sourceClass, sourceMethod, "Key Size Local name is "
											+localNameKeySize);
									if("KeySize".equalsIgnoreCase(localNameKeySize.trim())){
										Node firstChild = keySizeNode.getFirstChild();
										// The key size is the text value of the first child of the
										// KeySize element.
										keySizeStr = firstChild.getNodeValue();
									}
								}
							}//for loop ends
							//Finding out the Algorithm
							NamedNodeMap nnm = encMethod.getAttributes();
							if(nnm!=null) {
								Node attrNode = nnm.getNamedItem("Algorithm");
								if(attrNode != null && Node.ATTRIBUTE_NODE == attrNode.getNodeType()) {
									// The document's Algorithm attribute replaces the encAlgo
									// argument.
									encAlgo = attrNode.getNodeValue();
									logger.debug(sourceClass, sourceMethod, "Algorithm is "+encAlgo);
								}
							}  //end if of nnm!=null
						}  //if Encryption method ends
					} //if for encmethod node type check ends.
				}// end of for loop for encMEthodindex
			}// end of if for encMedthodindex
		}
		
		// With no KeySize element the caller's keySize is kept; text that is not a number makes
		// Integer.parseInt throw NumberFormatException.
		if(keySizeStr!=null) {
			keySize = Integer.parseInt(keySizeStr);
		}
		
		logger.debug(sourceClass, sourceMethod, "Algorithm is "+encAlgo);
		logger.debug(sourceClass, sourceMethod, "KeySize is "+keySize);
		// Creating an XMLEncryption factory
		try {
			// Looks the factory up by the provider name IBMXMLEnc; both failures are wrapped in
			// BcgException.
			fac = XMLEncryptionFactory.getInstance("DOM", "IBMXMLEnc");
		} catch (NoSuchProviderException e) {
			logger.error(sourceClass, sourceMethod, "Provider not supported",
					e.fillInStackTrace());
			throw new BcgException("Provider Not Supported", null, null, null,
					e);
		} catch (NoSuchMechanismException e) {
			logger.error(sourceClass, sourceMethod,
					"DOM Mechanism not supported", e.fillInStackTrace());
			throw new BcgException("DOM mechanism not supported", null, null,
					null, e);
		}

		logger.debug(sourceClass, sourceMethod,
				"Parsing successful of the encrypted XML document" );

		//Now decrypting the document.
		//First we decrypt the secret key
		Key secretKey = decryptKey(node,encAlgo, keySize);
		logger.debug(sourceClass, sourceMethod,
				"Obtained the secret key" + (secretKey != null));
		is = decryptContent(secretKey, document);
		logger.exit(sourceClass, sourceMethod,
				"Decrypted input stream is  " + is);
		return is;
	}

	/**
	 * This method performs actual data decryption
	 * and returns the decrypted content as an InputStream
	 * @param key
	 * @param doc
	 * @return InputStream
	 * @exception BcgException
	 */
	private InputStream decryptContent(Key key, Document doc)
			throws BcgException {
		String sourceMethod = "decryptContent";
		logger.entry(sourceClass, sourceMethod, "--Entering doc =" + doc);
		EncryptedData encdata = null;
		//encryptedData node
		Element node = null;
		InputStream is = null;
		// Only the first EncryptedData element is decrypted, even though the scan above read all
		// of them.
		NodeList list = doc.getElementsByTagNameNS(xmlencNS, "EncryptedData");

		node = (Element) list.item(0);

		if (node == null) {
			logger.error(sourceClass, sourceMethod,
					"No EncryptedData element found in encrypted document");
			throw new BcgException("DOM mechanism not supported", null, null,
					null);
		}
		logger.debug(sourceClass, sourceMethod,
				"EncryptedData node got is " + node.getNodeName());

		//DOMDecryptContext with the decryption key, the EncryptedData node
		DOMDecryptContext dctx = new DOMDecryptContext(key, node);

		//Calling the unmarshal method of the EncryptedData class mainly sets up
		//the EncryptionMethod and CipherData objects
		try {
			//fac is the XMLEncryptionFactory instance
			encdata = (EncryptedData) fac.unmarshalEncryptedType(dctx);
		} catch (MarshalException e) {
			logger.error(sourceClass, sourceMethod,
					"Error in unmarshalling the XML Encrypted document");
			throw new BcgException(
					"unable to unmarshall the XML Encrypted document", null,
					null, null, e);
		}

		logger.debug(sourceClass, sourceMethod, "Decrypting...");
		try {
			is = encdata.decrypt(dctx);
		} catch (XMLEncryptionException e1) {
			e1.printStackTrace();
			logger.error(sourceClass, sourceMethod,
					"unable to decrypt the data");
			throw new BcgException("unable to decrypt the data "+e1.getMessage(), null,
					null, null,e1);
		}
		logger.exit(sourceClass, sourceMethod, "XMLDecryption Successful "+is);

		return is;
	}

	/**
	 * returns the key pair of the first valid decryption certificate
	 * @return KeyPair
	 * @exception BcgException
	 */
	private KeyPair getKeyPair() throws BcgException {
		String sourceMethod = "getKeyPair";
		logger.entry(sourceClass, sourceMethod, "Entering :");
		KeyPair kp = null;
		WBICSecurityManager secManager = null;
		PKCSOwnerInfo pkcsOwnerInfo = null;
		Vector decCertInfo = new Vector();
		OwnerCertInfo certInfo = null;
		PrivateKey privateKey = null;
		PublicKey publicKey = null;
		int size = 0;
		boolean validity = false;

		logger.entry(sourceClass, sourceMethod, "Entering");
		// The decryption certificates come from the security manager singleton's owner
		// information.
		secManager = WBICSecurityManager.getInstance();
		pkcsOwnerInfo = secManager.getPKCSOwnerInfo();
		decCertInfo = pkcsOwnerInfo.getDecryptCertInfo();
		size = decCertInfo.size();
		logger.debug(sourceClass, sourceMethod,
				"Size of the Certificate vector is " + size);
		// An empty certificate list fails at once, with the certificate-not-found event id
		// attached.
		if (size == 0) {
			BcgException exp = new BcgException(
					"There is no decryption Certificate ", null,
					EventTextId.EVENT_CERT_NOT_FOUND, null);
			throw exp;
		}
		// Stops at the first certificate that validates, so certInfo is left pointing at that
		// entry. Null entries are skipped, and validity keeps its false value from the earlier
		// entries.
		for (int count = 0; count < size; count++) {
			certInfo = (OwnerCertInfo) decCertInfo.get(count);
			if (certInfo != null) {
				logger.debug(sourceClass, sourceMethod,
						"Got the signingcertInfos");
				// Validates the certificate path of each candidate in list order; a false result
				// moves on to the next entry.
				validity = CertPathUtil.validateCertPathWithReset(certInfo
						.getCert(), false);
				logger.debug(sourceClass, sourceMethod,
						"decryption Cert Validated " + validity);
			}
			if (validity == true)
				break;

		}
		if (validity == true) {
			logger.debug(sourceClass, sourceMethod,
					"going to get the public/private key pair");
			//get the private key
			privateKey = certInfo.getKey();
			//get the the public key
			publicKey = certInfo.getCert().getPublicKey();

			if (privateKey != null && publicKey != null) {
				logger.exit(sourceClass, sourceMethod,
						"Going to return the KeyPair");
				//return the key pair
				return (new KeyPair(publicKey, privateKey));
			} else {
				logger.error(sourceClass, sourceMethod,
						"Either Private Key or Public key is null");
				throw new BcgException(
						"Either Private Key or Public key is null", null, null, null);
			}
		} else {
			logger.error(sourceClass, sourceMethod, "No Valid decryption Certificate found");
			BcgException exp = new BcgException(
					"Could not get Valid decryption certificate for decrypting ebMS message ",
					null, null, null);
			throw exp;
		}
	}

	/**
	 * decrypts the encrypted secret key of the document
	 * @param node
	 * @return Key
	 * @exception BcgException
	 */
	private Key decryptKey(Element node, String encAlgo,
			int keySize) throws BcgException {
		String sourceMethod = "decryptKey";
		logger.entry(sourceClass, sourceMethod, "--Entering-- ");
		EncryptedKey dedata = null;
		EncryptionMethod em = null;
		Key secretKey = null;
		Integer keySizeObject = null;
		// Only the private half is used, to unwrap the secret key.
		kp = getKeyPair();
		DOMDecryptContext dctx = new DOMDecryptContext(kp.getPrivate(), node);
		// A zero key size is passed as null, so no key size goes into the EncryptionMethod. For
		// example, decryptXML called with keySize 0 on a document with no KeySize element reaches
		// this branch.
		if (keySize == 0)
			keySizeObject = null;
		else {
			keySizeObject = new Integer(keySize);
		}
		try {
			// The EncryptedKey element is unmarshalled, and an EncryptionMethod is built from the
			// algorithm and key size found by decryptXML.
			dedata = (EncryptedKey) fac.unmarshalEncryptedType(dctx);
			em = fac.newEncryptionMethod(encAlgo, keySizeObject, null);
		} catch (MarshalException e1) {
			logger.error(sourceClass, sourceMethod, "Marshal Exception while doing XMLDecryption", e1.fillInStackTrace());
			throw new BcgException(
					"Marshal Exception while doing XMLDecryption", null, null,
					null, e1);
		} catch (NoSuchAlgorithmException e) {
			logger.error(sourceClass, sourceMethod, "Decryption Algorithm not supported", e.fillInStackTrace());
			throw new BcgException("Decryption Algorithm not supported", null,
					null, null, e);
		} catch (InvalidAlgorithmParameterException e) {
			logger.error(sourceClass, sourceMethod, "InvalidAlgorithmParameterException", e.fillInStackTrace());
			throw new BcgException(
					"Invalid Algorithm Parameter for XML Decryption", null,
					null, null, e);
		}
		logger.debug(sourceClass, sourceMethod, "Decrypting the secret key...");
		try {
			// Unwraps the secret key with the private key in the context, using em to describe the
			// algorithm of the key to return.
			secretKey = dedata.decryptKey(dctx, em);
		} catch (XMLEncryptionException e2) {
			logger.error(sourceClass, sourceMethod, "XML Encryption Exception", e2.fillInStackTrace());
			throw new BcgException(
					"XML Encryption exception occured while doing XML decryption",
					null, null, null, e2);
		}
		logger.debug(sourceClass, sourceMethod, 
					"key decrypted successfully");
		return secretKey;
	}

	/**
	 * Set the public/private keypair.
	 * @param keyPair the keypair to use
	 */
	public void setKeyPair(KeyPair keyPair) {
		// Any key pair stored here is replaced when decryptKey calls getKeyPair.
		kp = keyPair;
	}
}
