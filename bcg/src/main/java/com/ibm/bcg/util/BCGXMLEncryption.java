package com.ibm.bcg.util;

import com.ibm.bcg.server.event.EventTextId;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.cert.X509Certificate;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.encryption.EncryptedData;
import org.apache.xml.security.encryption.EncryptedKey;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.keys.KeyInfo;
import org.w3c.dom.Document;

/**
 * XML encryption of an ebMS payload for a trading partner: the file's octets become an
 * xenc:EncryptedData whose KeyInfo holds the session key, wrapped (xenc:EncryptedKey) with the
 * partner's encryption certificate. BCGXMLDecryption reverses it.
 */
public class BCGXMLEncryption {

	private static final String sourceClass = BCGXMLEncryption.class.getName();

	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	static {
		org.apache.xml.security.Init.init();
	}

	private final File location;

	public BCGXMLEncryption(File location) {
		this.location = location;
	}

	/**
	 * @param toPartnerId the partner id whose encryption certificate wraps the key
	 * @param keyTransportAlg key transport algorithm URI; null for RSA-OAEP
	 * @param keySize key size in bits; null for the algorithm's default
	 * @param keyName not used by the XML encryption
	 * @param encAlg the data encryption algorithm: an xmlenc URI or a name such as 3DES or AES
	 * @param destType not used by the XML encryption
	 * @param certificateSetName not used: the partner's valid certificates are the set
	 * @return the xenc:EncryptedData document
	 */
	public ByteArrayOutputStream encryptMessage(String toPartnerId, String keyTransportAlg, Integer keySize,
			String keyName, String encAlg, String destType, String certificateSetName) throws BcgException {
		String sourceMethod = "encryptMessage";
		X509Certificate cert = getEncryptionCert(toPartnerId);
		String dataAlg = mapAlgorithm(encAlg, keySize);
		try {
			KeyGenerator kg;
			if (dataAlg.equals(XMLCipher.TRIPLEDES)) {
				kg = KeyGenerator.getInstance("DESede");
			} else {
				kg = KeyGenerator.getInstance("AES");
				kg.init(dataAlg.equals(XMLCipher.AES_256) ? 256 : dataAlg.equals(XMLCipher.AES_192) ? 192 : 128);
			}
			SecretKey key = kg.generateKey();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			Document doc = dbf.newDocumentBuilder().newDocument();

			XMLCipher keyCipher = XMLCipher.getInstance(keyTransportAlg != null ? keyTransportAlg : XMLCipher.RSA_OAEP);
			keyCipher.init(XMLCipher.WRAP_MODE, cert.getPublicKey());
			EncryptedKey encryptedKey = keyCipher.encryptKey(doc, key);

			XMLCipher dataCipher = XMLCipher.getInstance(dataAlg);
			dataCipher.init(XMLCipher.ENCRYPT_MODE, key);
			EncryptedData encryptedData = dataCipher.encryptData(doc, null,
					new ByteArrayInputStream(Util.readFile(location)));
			KeyInfo keyInfo = new KeyInfo(doc);
			keyInfo.add(encryptedKey);
			encryptedData.setKeyInfo(keyInfo);
			doc.appendChild(dataCipher.martial(doc, encryptedData));

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
			logger.debug(sourceClass, sourceMethod, "Encrypted " + location + " with " + dataAlg);
			return out;
		} catch (Exception e) {
			logger.error(sourceClass, sourceMethod, "XML encryption failed", e);
			throw new BcgException("XML encryption failed: " + e.getMessage(), e.getMessage(), null, null, e);
		}
	}

	private X509Certificate getEncryptionCert(String partnerId) throws BcgException {
		WBICSecurityManager secManager = WBICSecurityManager.getInstance();
		CertInfo certInfo = secManager.getEncryptionCertInfo(partnerId, true);
		if (certInfo == null || certInfo.getCert() == null) {
			certInfo = secManager.getEncryptionCertInfo(partnerId, false);
		}
		if (certInfo == null || certInfo.getCert() == null) {
			throw new BcgException("No encryption certificate for the partner " + partnerId,
					"No encryption certificate for the partner ", EventTextId.EVENT_CERT_NOT_FOUND, null);
		}
		return certInfo.getCert();
	}

	private static String mapAlgorithm(String encAlg, Integer keySize) {
		if (encAlg != null && encAlg.startsWith("http")) {
			return encAlg;
		}
		String name = encAlg == null ? "" : encAlg.toUpperCase();
		if (name.indexOf("AES") != -1) {
			int bits = keySize != null ? keySize.intValue()
					: name.indexOf("256") != -1 ? 256 : name.indexOf("192") != -1 ? 192 : 128;
			return bits == 256 ? XMLCipher.AES_256 : bits == 192 ? XMLCipher.AES_192 : XMLCipher.AES_128;
		}
		return XMLCipher.TRIPLEDES;
	}
}
