/*
 * Signs outbound ebMS SOAP messages and checks the signatures of inbound messages and of CPA
 * files, all with the JSR 105 DOM XMLSignatureFactory held in fac. Signing reads the envelope from
 * the document's file, adds one reference for the envelope and one per payload, puts the
 * ds:Signature in the SOAP Header and writes the envelope back over the same file. Verification
 * reads the envelope from the first attachment and takes the payloads from the rest. Both paths
 * build a content-id map with attachments(), which an AttachmentDereferencer uses to serve "cid:"
 * references from the payload files.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.RtrAttachment;
import com.ibm.bcg.server.event.EventTextId;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.crypto.Data;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.URIReference;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.crypto.dsig.spec.XPathFilterParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XML digital signature of an ebMS message (ebMS 2.0, section 4.1): the ds:Signature sits in the
 * SOAP Header and references the envelope (URI "", without the elements addressed to the next
 * MSH) and every payload by its content id ("cid:..."). The gateway signs with its signing
 * certificate and verifies with the sending partner's signature verification certificates.
 */
public class BCGXMLSignature {

	private static final String sourceClass = BCGXMLSignature.class.getName();

	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

	/**
	 * Keeps only nodes that neither are nor sit inside an element whose SOAP:actor is the ebXML
	 * nextMSH URN or the SOAP "next" actor; the SOAP prefix is bound to SOAP_NS where the
	 * transform is built.
	 */
	private static final String ACTOR_FILTER = "not(ancestor-or-self::node()[@SOAP:actor="
			+ "\"urn:oasis:names:tc:ebxml-msg:actor:nextMSH\"] | ancestor-or-self::node()[@SOAP:actor="
			+ "\"http://schemas.xmlsoap.org/soap/actor/next\"])";

	/**
	 * One factory per instance; AttachmentDereferencer is an inner class so it can fall back to
	 * this factory's default dereferencer.
	 */
	private final XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");

	/**
	 * Signs the SOAP envelope in the document's file, with its attachments, and writes the signed
	 * envelope back.
	 */
	public boolean signXMLMessage(BusinessDocument vcDoc) throws BcgException {
		String sourceMethod = "signXMLMessage";
		// Looked up before the try, so a missing signing certificate reaches the caller with its
		// own event code.
		OwnerCertInfo certInfo = getSigningCertInfo();
		PrivateKey key = certInfo.getKey();
		try {
			Document doc = parse(Util.readFile(vcDoc.getDocument()));
			Element header = first(doc.getDocumentElement(), SOAP_NS, "Header");
			if (header == null) {
				throw new BcgException("The SOAP message has no Header", null, "410017", null);
			}
			String digest = DigestMethod.SHA256;
			List refs = new ArrayList();
			List transforms = new ArrayList();
			// Order matters: the enveloped transform drops the signature being made, the XPath
			// filter then drops the next-MSH parts, and only then is the remainder canonicalized.
			transforms.add(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null));
			transforms.add(fac.newTransform(Transform.XPATH,
					new XPathFilterParameterSpec(ACTOR_FILTER, Collections.singletonMap("SOAP", SOAP_NS))));
			transforms.add(fac.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null));
			// URI "" is the whole envelope document.
			refs.add(fac.newReference("", fac.newDigestMethod(digest, null), transforms, null, null));
			// Outbound, every attachment is a payload; each one gets a transform-less reference,
			// so its file's raw bytes are digested, in the map's insertion order.
			Map attachments = attachments(vcDoc, false);
			for (java.util.Iterator it = attachments.keySet().iterator(); it.hasNext();) {
				refs.add(fac.newReference((String) it.next(), fac.newDigestMethod(digest, null)));
			}
			SignedInfo si = fac.newSignedInfo(
					fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
					fac.newSignatureMethod(signatureMethod(key), null), refs);
			KeyInfoFactory kif = fac.getKeyInfoFactory();
			KeyInfo ki = kif.newKeyInfo(Collections.singletonList(
					kif.newX509Data(Collections.singletonList(certInfo.getCert()))));
			// The ds:Signature element is added as a child of the SOAP Header.
			DOMSignContext ctx = new DOMSignContext(key, header);
			ctx.setDefaultNamespacePrefix("ds");
			ctx.setURIDereferencer(new AttachmentDereferencer(attachments));
			fac.newXMLSignature(si, ki).sign(ctx);
			// The signed envelope replaces the file's previous content.
			OutputStream out = new FileOutputStream(vcDoc.getDocument());
			try {
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
			} finally {
				out.close();
			}
			logger.debug(sourceClass, sourceMethod, "Signed with " + refs.size() + " references");
			return true;
		} catch (BcgException e) {
			throw e;
		} catch (Exception e) {
			logger.error(sourceClass, sourceMethod, "XML signature failed", e);
			throw new BcgException("XML signature failed: " + e.getMessage(), e.toString(), "410017", null, e);
		}
	}

	/**
	 * Verifies the signature of an inbound message: the SOAP envelope is the document's first
	 * attachment, the payloads follow it. The message is valid when the signature verifies with
	 * one of the certificates of the sender (FromPartnerId).
	 */
	public boolean verifyXMLSignature(BusinessDocument vcDoc) throws BcgException {
		String sourceMethod = "verifyXMLSignature";
		Vector certInfos = WBICSecurityManager.getInstance().getSignatureVerificationCertInfo(
				vcDoc.getValue("FromPartnerId"));
		if (certInfos == null || certInfos.isEmpty()) {
			throw new BcgException("No signature verification certificate for the partner",
					"No signature verification certificate for the partner " + vcDoc.getValue("FromPartnerBusinessId"),
					EventTextId.EVENT_CERT_NOT_FOUND, null);
		}
		try {
			// The first attachment must exist; on an empty list next() throws
			// NoSuchElementException, which is wrapped with event code 410000.
			ListIterator it = vcDoc.getAttachments();
			Document doc = parse(Util.readFile(((RtrAttachment) it.next()).getFile()));
			// Only the first ds:Signature in document order is checked; a message with none gives
			// false rather than an exception.
			NodeList nl = doc.getElementsByTagNameNS(DSIG_NS, "Signature");
			if (nl.getLength() == 0) {
				return false;
			}
			Map attachments = attachments(vcDoc, true);
			// Each certificate gets its own context, since the validating key is bound to it; the
			// first that verifies gives true, and false follows when none does, including when
			// every CertInfo has a null certificate.
			for (int i = 0; i < certInfos.size(); i++) {
				X509Certificate cert = ((CertInfo) certInfos.get(i)).getCert();
				if (cert == null) {
					continue;
				}
				DOMValidateContext ctx = new DOMValidateContext(cert.getPublicKey(), nl.item(0));
				ctx.setURIDereferencer(new AttachmentDereferencer(attachments));
				XMLSignature signature = fac.unmarshalXMLSignature(ctx);
				// validate checks both the SignatureValue and every Reference digest, payloads
				// included.
				if (signature.validate(ctx)) {
					return true;
				}
				logger.debug(sourceClass, sourceMethod, "Signature does not verify with " + cert.getSubjectX500Principal());
			}
			return false;
		} catch (Exception e) {
			logger.error(sourceClass, sourceMethod, "XML signature verification failed", e);
			throw new BcgException("XML signature verification failed: " + e.getMessage(), e.toString(), "410000", null, e);
		}
	}

	/**
	 * Verifies the enveloped signature of a signed ebXML CPA file with the X.509 certificate its
	 * KeyInfo carries. A file without a signature, or one that cannot be read or verified, gives
	 * false.
	 */
	public boolean verifyCPA(File cpaFile) {
		String sourceMethod = "verifyCPA";
		try {
			Document doc = parse(Util.readFile(cpaFile));
			NodeList nl = doc.getElementsByTagNameNS(DSIG_NS, "Signature");
			if (nl.getLength() == 0) {
				return false;
			}
			// The key is the public key of the first X509Certificate found in the signature's own
			// KeyInfo, scanning X509Data entries in order.
			DOMValidateContext ctx = new DOMValidateContext(new javax.xml.crypto.KeySelector() {
				public javax.xml.crypto.KeySelectorResult select(KeyInfo keyInfo, javax.xml.crypto.KeySelector.Purpose purpose,
						javax.xml.crypto.AlgorithmMethod method, XMLCryptoContext context) throws javax.xml.crypto.KeySelectorException {
					for (Object info : keyInfo == null ? Collections.emptyList() : keyInfo.getContent()) {
						if (info instanceof javax.xml.crypto.dsig.keyinfo.X509Data) {
							for (Object data : ((javax.xml.crypto.dsig.keyinfo.X509Data) info).getContent()) {
								if (data instanceof X509Certificate) {
									final Key key = ((X509Certificate) data).getPublicKey();
									return new javax.xml.crypto.KeySelectorResult() {
										public Key getKey() {
											return key;
										}
									};
								}
							}
						}
					}
					// This exception makes validate throw, and the catch below turns it into
					// false.
					throw new javax.xml.crypto.KeySelectorException("The CPA signature carries no X.509 certificate");
				}
			}, nl.item(0));
			return fac.unmarshalXMLSignature(ctx).validate(ctx);
		} catch (Exception e) {
			logger.error(sourceClass, sourceMethod, "CPA signature verification failed", e);
			return false;
		}
	}

	/**
	 * Prefers the certificate fetched with true and falls back to the one fetched with false when
	 * the first is missing or has no private key; whichever is chosen must have both a key and a
	 * certificate.
	 */
	private OwnerCertInfo getSigningCertInfo() throws BcgException {
		PKCSOwnerInfo owner = WBICSecurityManager.getInstance().getPKCSOwnerInfo();
		OwnerCertInfo certInfo = owner.getSigningCertInfo(true);
		if (certInfo == null || certInfo.getKey() == null) {
			certInfo = owner.getSigningCertInfo(false);
		}
		if (certInfo == null || certInfo.getKey() == null || certInfo.getCert() == null) {
			throw new BcgException("There is no Signing Certificate ", "There is no Signing Certificate",
					EventTextId.EVENT_CERT_NOT_FOUND, null);
		}
		return certInfo;
	}

	/**
	 * Picked from the key's algorithm name: an "EC" key gives ECDSA-SHA256, "DSA" gives
	 * DSA-SHA256, and any other name, such as "RSA", gives RSA-SHA256.
	 */
	private static String signatureMethod(Key key) {
		String alg = key.getAlgorithm();
		if ("EC".equals(alg)) {
			return SignatureMethod.ECDSA_SHA256;
		}
		if ("DSA".equals(alg)) {
			return SignatureMethod.DSA_SHA256;
		}
		return SignatureMethod.RSA_SHA256;
	}

	/**
	 * The payload files keyed by "cid:" content id; on an inbound message the first attachment,
	 * the SOAP envelope, is skipped.
	 */
	private static Map attachments(BusinessDocument vcDoc, boolean skipFirst) {
		// LinkedHashMap keeps attachment order; a repeated content id keeps the later file under
		// one key.
		Map map = new java.util.LinkedHashMap();
		ListIterator it = vcDoc.getAttachments();
		if (skipFirst && it.hasNext()) {
			it.next();
		}
		while (it.hasNext()) {
			RtrAttachment att = (RtrAttachment) it.next();
			// An attachment without a URI has no content id, so no reference is made for it and a
			// "cid:" reference to it cannot be resolved.
			if (att.getURI() != null) {
				map.put(cid(att.getURI()), att.getFile());
			}
		}
		return map;
	}

	/** "<id>", "id" and "cid:id" all give "cid:id". */
	private static String cid(String id) {
		// For example " <part1@host> " trims to "<part1@host>", loses its brackets to "part1@host"
		// and becomes "cid:part1@host"; "<cid:a>" becomes "cid:a".
		String s = id.trim();
		if (s.startsWith("<") && s.endsWith(">")) {
			s = s.substring(1, s.length() - 1);
		}
		return s.startsWith("cid:") ? s : "cid:" + s;
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		// A document that declares a DOCTYPE fails to parse; setFeature throws if the parser does
		// not know this feature.
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private static Element first(Element parent, String ns, String localName) {
		NodeList nl = parent.getElementsByTagNameNS(ns, localName);
		// Searches all descendants, not just direct children, and takes the first match in
		// document order.
		return nl.getLength() == 0 ? null : (Element) nl.item(0);
	}

	/** Serves "cid:" references from the attachment files, other URIs the standard way. */
	private class AttachmentDereferencer implements URIDereferencer {

		private final Map files;

		AttachmentDereferencer(Map files) {
			this.files = files;
		}

		public Data dereference(URIReference ref, XMLCryptoContext ctx) throws URIReferenceException {
			String uri = ref.getURI();
			if (uri != null && uri.startsWith("cid:")) {
				// The lookup is by exact string, so the reference URI must already be in the
				// "cid:id" form that cid() gives the map keys.
				File f = (File) files.get(uri);
				if (f == null) {
					throw new URIReferenceException("No attachment with content id " + uri);
				}
				try {
					// The whole file is read into memory on each dereference.
					return new OctetStreamData(new ByteArrayInputStream(Util.readFile(f)), uri, null);
				} catch (java.io.IOException e) {
					throw new URIReferenceException(e);
				}
			}
			// Every other URI, including "" for the envelope, is resolved by the factory's default
			// dereferencer against the signed or validated document.
			return fac.getURIDereferencer().dereference(ref, ctx);
		}
	}
}
