/*
 * Turns an uploaded CPA XML file into an EBMSUploadInfo, checks it, writes the partners'
 * certificates to disk and adds follow-up messages to the same object. validateParseCPA parses the
 * file against the cpp-cpa-2_0.xsd schema and then runs validateCPA, which checks the status,
 * signature, limits and dates and then calls validateCPAXsd and validateBindingElement. Only when
 * all of those pass does validateDunsId replace each partner's raw business-id lists with
 * BusinessIdInfo objects typed from the session. Most problems are not thrown; they are added
 * through addMsgLog as a message key plus arguments, so callers read the info's message log.
 * uploadCPACertificates and storeCertificates then decode, fetch and write certificates as DER
 * files via certificateFile, logReceiverTODOList adds one pair of to-do messages per gateway, and
 * main is a console harness that parses a fixed file and prints it.
 */
package com.ibm.bcg.consoleUI.action.ebms;

import com.ibm.bcg.consoleEJB.ebms.EBMSCertRetrievalMethodInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSCertificateInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSChannelInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSCollaborationRoleInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSCompositeListInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSConsituentInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSDocBindingInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSDocExchangeInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSGatewayInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSMimeTypeInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSOverrideMshActBindInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSPackageInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSPartnerInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSServiceBindingInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSSimplePartInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSUploadInfo;
import com.ibm.bcg.consoleEJB.ebms.EbmsConstants;
import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.BusinessIdTypeInfo;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.xml.XMLElementAttributeToObject;
import com.ibm.bcg.util.BCGXMLSignature;
import com.ibm.misc.BASE64Decoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.apache.struts.util.MessageResources;

/**
 * The class declares no fields, so each method works only on the objects passed in and on the
 * files, session and URLs it reaches; the empty constructor needs no setup before a call.
 */
public class EbmsUploadUtilityAction {

	public EbmsUploadUtilityAction() {
	}

	/**
	 * Returns the parsed info even when checks fail, because failures go only into its message
	 * log; the caller must inspect that log to tell a valid CPA from a rejected one. Parse and
	 * schema errors, a missing document root, and NumberFormatException or
	 * IllegalArgumentException from validateCPA are printed and rethrown unchanged.
	 */
	public EBMSUploadInfo validateParseCPA(File file, HttpSession session)
			throws Exception {
		EBMSUploadInfo info = null;
		try {
			boolean parseCheck = false;
			boolean cpaValid = false;
			InputStream xmlSource = new FileInputStream(file);
			// The schema folder is found from the locale document root by cutting at the first
			// "WEB-INF" and appending "schema"; for example a root of /app/web/WEB-INF/locale
			// gives /app/web/schema. When "WEB-INF" is absent, or the path starts with it,
			// schemaPath stays null and is handed to the parser as null.
			String schemaName = "cpp-cpa-2_0.xsd";
			String schemaPath = null;
			String localeRoot = LocaleUtils.getDocumentRoot().getAbsolutePath();
			int webInfIndex = localeRoot.indexOf("WEB-INF");
			if (webInfIndex > 0) {
				schemaPath = localeRoot.substring(0, webInfIndex) + "schema";
			}

			// The parser is configured in full (schema folder, schema file name, validation flag
			// and element map) before process() is called, and only after process() does
			// getObject() return the EBMSUploadInfo cast below.
			XMLElementAttributeToObject xmlObject = new XMLElementAttributeToObject(
					xmlSource);
			xmlObject.setSchemaPath(schemaPath);
			xmlObject.setSchemaFileName(schemaName);
			xmlObject.setValidation(true);
			parseCheck = true;
			xmlObject
					.setElementFieldMap(EbmsInfoElements.getElementFieldMap(true));
			xmlObject.process();
			info = (EBMSUploadInfo) xmlObject.getObject();
			// check if the cpa details are within the valid range and the cpa
			// schema
			cpaValid = validateCPA(info, file);
			// validateDunsId needs the session's "businessIdTypeList", so it runs only for a CPA
			// that passed every earlier check; a rejected CPA keeps its business ids as the raw
			// lists the parser produced.
			if (cpaValid)
				// check if the duns id is valid
				validateDunsId(info, session);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return info;
	}

	/**
	 * Runs every header check instead of stopping at the first failure, so one upload can log
	 * several errors, and returns false if any of them failed. Status, start date, end date,
	 * concurrent conversations and invocation limit must all be non-null, or a
	 * NullPointerException reaches the caller; non-numeric limits throw NumberFormatException the
	 * same way.
	 */
	private static boolean validateCPA(EBMSUploadInfo info, File file) {

		String status = info.getStatus();
		String startDate = info.getStartDate();
		String endDate = info.getEndDate();
		boolean valid = true;
		// The comparison is case sensitive: only exactly "proposed" is rejected and only exactly
		// "signed" triggers signature verification; any other status passes this step without a
		// message.
		if (status.equals("proposed")) {
			info.addMsgLog("ebms-cpaimport.error.status_error", null);
			valid = false;
		} else if (status.equals("signed")) {
			// verifyCPA receives the original file, not the parsed object, so the check runs over
			// the uploaded bytes.
			BCGXMLSignature bcgXMLSignature = new BCGXMLSignature();
			boolean signatureValid = bcgXMLSignature.verifyCPA(file);
			if (!signatureValid) {
				info.addMsgLog("ebms-cpaimport.error.status_signature_error",
						null);
				valid = false;
			}
		}

		// Both limits are parsed as int; zero passes, a negative value is logged, and text such as
		// "unbounded" or a number above 2147483647 throws NumberFormatException out of this
		// method.
		int concurrentConversations = Integer.parseInt(info
				.getConcurrentConversations());
		int invocationLimit = Integer.parseInt(info.getInvocationLimit());
		if (concurrentConversations < 0) {
			info.addMsgLog("ebms-cpaimport.error.concurrent_conversations",
					null);
			valid = false;
		}
		if (invocationLimit < 0) {
			info.addMsgLog("ebms-cpaimport.error.invocation_limit", null);
			valid = false;
		}
		// Turns an XML dateTime of the form yyyy-mm-ddThh:mm:ssZ into "yyyy-mm-dd hh:mm:ss " so
		// Timestamp.valueOf can read it; valueOf trims the trailing space. A value with a numeric
		// zone offset or without a time part is not in that shape and makes valueOf throw
		// IllegalArgumentException.
		startDate = startDate.replace('T', ' ');
		startDate = startDate.replace('Z', ' ');
		endDate = endDate.replace('T', ' ');
		endDate = endDate.replace('Z', ' ');
		// Since the Z is removed, valueOf reads the fields in the JVM's default time zone, and
		// "now" is taken once here for the expiry comparison.
		Date cDate = new Date();
		Timestamp tsCurrentTime = new Timestamp(cDate.getTime());

		Timestamp sDate = Timestamp.valueOf(startDate);
		Timestamp eDate = Timestamp.valueOf(endDate);
		// A start equal to the end is accepted. The end must lie strictly after now, so an end
		// equal to the current instant already counts as expired. When start is after end only
		// date_error is logged and expiry is not tested.
		if (sDate.before(eDate) || sDate.compareTo(eDate) == 0) {
			if (!tsCurrentTime.before(eDate)) {
				info.addMsgLog("ebms-cpaimport.error.date_expired", null);
				valid = false;
			}
		} else {
			info.addMsgLog("ebms-cpaimport.error.date_error", null);
			valid = false;
		}
		System.out.println("DATE VALIDATION GOT OVER");
		// check cpa validation : like mandatory field Partner name etc
		if (valid)
			valid = validateCPAXsd(info);

		return valid;
	}

	/**
	 * Checks each partner in turn and keeps going after a failure, so every problem is logged;
	 * returns false if any partner failed. Each partner must have a non-null name, business-id
	 * list, gateway list and doc-exchange list, since each is dereferenced without a null test.
	 */
	private static boolean validateCPAXsd(EBMSUploadInfo info) {

		boolean isValid = true;
		List partnerInfoList = info.getEbmsPartnerInfo();
		PartnerActionUtility utility = new PartnerActionUtility();

		Vector bizIds = null;
		Vector bizIdsValidate = new Vector();
		for (int i = 0; i < partnerInfoList.size(); i++) {

			EBMSPartnerInfo partnerinfo = (EBMSPartnerInfo) partnerInfoList
					.get(i);
			// A name that is blank after trimming is logged with the empty string as its argument;
			// any other name is stored back trimmed, so later steps and the certificate folder use
			// the trimmed form.
			String partnername = partnerinfo.getPartnerName().trim();

			if (partnername.equals("")) {
				info.addMsgLog("ebms-cpaimport.error.party_name",
						new String[] { partnername });
				isValid = false;
			} else {
				partnerinfo.setPartnerName(partnername);
			}

			/**
			 * applies to duns types only
			 */
			List DUNS = partnerinfo.getBusinessIdList();

			for (int j = 0; j < DUNS.size(); j++) {
				String dunsXml = "";
				try {
					String partyIdType = ((String) ((List) DUNS.get(j)).get(0))
							.trim();
					dunsXml = ((String) ((List) DUNS.get(j)).get(1)).trim();

					if (partyIdType != null && !partyIdType.equals("")) {
						// Only the text after the last colon is compared, and types with no colon
						// are never checked. For example "urn:x:DUNS" yields "DUNS", which matches
						// case-insensitively, while a bare "duns" is skipped.
						if (partyIdType.lastIndexOf(":") != -1) {
							partyIdType = partyIdType.substring(partyIdType
									.lastIndexOf(":") + 1);
							if (partyIdType.equalsIgnoreCase("duns")) {

								// parseInt accepts a leading minus sign, hence the explicit
								// negative test; text with letters, or a value above 2147483647,
								// throws NumberFormatException, which is caught below and logged
								// under the same key with the raw value.
								int dunsId = Integer.parseInt(dunsXml);
								if (dunsId < 0) {
									isValid = false;
									info
											.addMsgLog(
													"ebms-cpaimport.error.duns_non_negative",
													new String[] { dunsXml });
								}

							}
						}
					}
				} catch (NumberFormatException numExp) {
					info.addMsgLog("ebms-cpaimport.error.duns_non_negative",
							new String[] { dunsXml });
					isValid = false;
				}
			}

			// Every transport of the partner is checked, both for its protocol name and for its
			// security protocol.
			List transportReceiver = partnerinfo.getGatewayInfo();
			for (int k = 0; k < transportReceiver.size(); k++) {

				EBMSGatewayInfo gatewayInfo = (EBMSGatewayInfo) transportReceiver
						.get(k);

				boolean transportExists = false;

				// A null protocol counts as allowed; otherwise the trimmed protocol must equal one
				// of TRANSPORT_TYPE_ARRAY ignoring case, and the loop stops at the first match.
				for (int l = 0; l < EbmsConstants.TRANSPORT_TYPE_ARRAY.length; l++) {

					String gtyProtocol = gatewayInfo.getProtocol();

					if (gtyProtocol == null
							|| gtyProtocol.trim().equalsIgnoreCase(
									EbmsConstants.TRANSPORT_TYPE_ARRAY[l])) {
						transportExists = true;
						break;
					}

				}

				// Builds the allowed protocols as one comma-separated string for the error text;
				// for an array of A, B and C it yields "A, B, C". It is rebuilt for each gateway
				// whether or not it ends up being used.
				StringBuffer transportTypeEnumuration = new StringBuffer();

				for (int inx = 0; inx < EbmsConstants.TRANSPORT_TYPE_ARRAY.length; inx++) {

					transportTypeEnumuration
							.append(EbmsConstants.TRANSPORT_TYPE_ARRAY[inx]);

					if (inx != EbmsConstants.TRANSPORT_TYPE_ARRAY.length - 1) {

						transportTypeEnumuration.append(", ");
					}
				}

				if (!transportExists) {

					info.addMsgLog("ebms-cpaimport.error.transport_protocol",
							new String[] { gatewayInfo.getProtocol(),
									transportTypeEnumuration.toString() });

					isValid = false;

				}

				// A missing security protocol passes; any other value must equal SSL after
				// trimming, ignoring case, so for instance "TLS" is logged and fails.
				String transSecPro = gatewayInfo.getGatewaySecure();
				if (transSecPro != null) {
					if (!transSecPro.trim().equalsIgnoreCase("SSL")) {

						info
								.addMsgLog(
										"ebms-cpaimport.error.transport_security_protocol",
										new String[] { transSecPro });

						isValid = false;

					}
				}
			}

			// validate with the enum values
			List docExchangeInfoList = partnerinfo.getDocExchangeInfo();
			for (int k = 0; k < docExchangeInfoList.size(); k++) {

				EBMSDocExchangeInfo docExchangeInfo = (EBMSDocExchangeInfo) docExchangeInfoList
						.get(k);
				List senderBinding = docExchangeInfo
						.getEbmsDocBindingInfoSender();

				// Each binding list is always checked before its result is combined, so binding
				// errors are logged even after an earlier failure; the combination keeps isValid
				// false once it has turned false.
				boolean chkValid = validateBindingElement(info, senderBinding);
				if (isValid)
					isValid = chkValid;

				List receiverBinding = docExchangeInfo
						.getEbmsDocBindingInforeceiver();

				chkValid = validateBindingElement(info, receiverBinding);

				if (isValid)
					isValid = chkValid;
			}

		}

		return isValid;

	}

	/**
	 * Checks every binding's non-repudiation protocol, hash function and signature algorithm
	 * against the EbmsConstants arrays and logs each mismatch with the value and the allowed list.
	 * Returns false if any binding failed and true for an empty list. The bindings list must be
	 * non-null.
	 */
	private static boolean validateBindingElement(EBMSUploadInfo info,
			List bindings) {

		boolean isValid = true;

		// The three allowed-value lists are joined once per call as comma-separated text, shared
		// by every binding in the list, only for use in error messages.
		StringBuffer sigalgorithmEnumuration = new StringBuffer();
		StringBuffer nonRepProtocolEnumuration = new StringBuffer();
		StringBuffer hashfunctionEnumuration = new StringBuffer();

		for (int inx = 0; inx < EbmsConstants.NON_REP_PROTOCOL_TYPE.length; inx++) {
			nonRepProtocolEnumuration
					.append(EbmsConstants.NON_REP_PROTOCOL_TYPE[inx]);

			if (inx != EbmsConstants.NON_REP_PROTOCOL_TYPE.length - 1) {

				nonRepProtocolEnumuration.append(", ");
			}
		}

		for (int inx = 0; inx < EbmsConstants.HASH_FUNCTION_TYPE.length; inx++) {
			hashfunctionEnumuration
					.append(EbmsConstants.HASH_FUNCTION_TYPE[inx]);

			if (inx != EbmsConstants.HASH_FUNCTION_TYPE.length - 1) {

				hashfunctionEnumuration.append(", ");
			}
		}

		for (int inx = 0; inx < EbmsConstants.SIGNATURE_ALGORITHM_TYPE.length; inx++) {
			sigalgorithmEnumuration
					.append(EbmsConstants.SIGNATURE_ALGORITHM_TYPE[inx]);

			if (inx != EbmsConstants.SIGNATURE_ALGORITHM_TYPE.length - 1) {

				sigalgorithmEnumuration.append(", ");
			}
		}

		for (int l = 0; l < bindings.size(); l++) {

			EBMSDocBindingInfo binding = (EBMSDocBindingInfo) bindings.get(l);
			boolean nonRepProtocolExists = false;

			String nonRepProtocol = binding.getNonRepudiationProtocol();
			for (int inx = 0; inx < EbmsConstants.NON_REP_PROTOCOL_TYPE.length; inx++) {

				// A null value and the literal string "null" both count as absent and pass; any
				// other value must equal an array entry after trimming, ignoring case. The same
				// rule is applied to the hash function and the signature algorithm below.
				if (nonRepProtocol == null || nonRepProtocol.equals("null")
						|| nonRepProtocol.trim().equalsIgnoreCase(
								EbmsConstants.NON_REP_PROTOCOL_TYPE[inx])) {

					nonRepProtocolExists = true;
					break;
				}

			}

			if (!nonRepProtocolExists) {
				info
						.addMsgLog(
								"ebms-cpaimport.error.nonrep_protocol",
								new String[] {
										nonRepProtocol,
										nonRepProtocolEnumuration.toString() });

				isValid = false;

			}

			boolean hashFunctionExists = false;

			// A failing hash function is logged with its untrimmed value, so surrounding spaces
			// appear in the message even though they are ignored in the comparison.
			String hashFunction = binding.getHashFunction();
			for (int inx = 0; inx < EbmsConstants.HASH_FUNCTION_TYPE.length; inx++) {

				if (hashFunction == null || hashFunction.equals("null")
						|| hashFunction.trim().equalsIgnoreCase(
								EbmsConstants.HASH_FUNCTION_TYPE[inx])) {

					hashFunctionExists = true;
					break;
				}

			}

			if (!hashFunctionExists) {
				info.addMsgLog("ebms-cpaimport.error.hashfunction",
						new String[] { hashFunction,
								hashfunctionEnumuration.toString() });
				isValid = false;
			}

			boolean signatureAlgorithmExists = false;

			// Every binding is checked against all three lists, so one binding can add up to three
			// messages.
			String signatureAlgorithm = binding.getSignatureAlgorithm();
			for (int inx = 0; inx < EbmsConstants.SIGNATURE_ALGORITHM_TYPE.length; inx++) {

				if (signatureAlgorithm == null
						|| signatureAlgorithm.equals("null")
						|| signatureAlgorithm.trim().equalsIgnoreCase(
								EbmsConstants.SIGNATURE_ALGORITHM_TYPE[inx])) {

					signatureAlgorithmExists = true;
					break;
				}
			}

			if (!signatureAlgorithmExists) {
				info.addMsgLog("ebms-cpaimport.error.signature_algorithm",
						new String[] { signatureAlgorithm,
								sigalgorithmEnumuration.toString() });
				isValid = false;
			}

		}

		return isValid;

	}

	/**
	 * Rebuilds each partner's business ids as a Vector of BusinessIdInfo and sets the partner's
	 * party-id type, then validates all ids of all partners in one PartnerActionUtility call and
	 * logs every per-id error. The session must hold a non-empty "businessIdTypeList" Vector;
	 * otherwise getBusinessIdType throws or yields an empty type.
	 */
	private void validateDunsId(EBMSUploadInfo info, HttpSession session) {

		List partnerInfoList = info.getEbmsPartnerInfo();
		PartnerActionUtility utility = new PartnerActionUtility();

		Vector bizIds = null;
		Vector bizIdsValidate = new Vector();

		for (int i = 0; i < partnerInfoList.size(); i++) {

			// A fresh Vector per partner keeps each partner's list to its own ids, while
			// bizIdsValidate gathers the same objects across all partners for the single
			// validation call.
			bizIds = new Vector();
			EBMSPartnerInfo partnerinfo = (EBMSPartnerInfo) partnerInfoList
					.get(i);
			List dunsIds = partnerinfo.getBusinessIdList();

			BusinessIdTypeInfo businessIdTypeInfo = null;
			// Starts empty so that the first colon-bearing type of this partner fixes the value;
			// later entries do not change it.
			String partyIdTypeValue = "";

			for (int j = 0; j < dunsIds.size(); j++) {

				String partyIdType = ((String) ((List) dunsIds.get(j)).get(0))
						.trim();
				boolean dunsId = false;

				if (partyIdType != null && !partyIdType.equals("")) {
					if (partyIdType.lastIndexOf(":") != -1) {
						partyIdType = partyIdType.substring(partyIdType
								.lastIndexOf(":") + 1);
						if (partyIdType.equalsIgnoreCase("duns"))
							dunsId = true;

						// The suffix of the first colon-bearing type is kept whatever it is. For
						// entries "urn:a:duns" and "urn:b:other" the party-id type becomes "duns";
						// with the order reversed it becomes "other".
						if (partyIdTypeValue.equals(""))
							partyIdTypeValue = partyIdType;
					}
				}

				// Business-id type 1 is used when the suffix is duns and type 3 for everything
				// else, including types without a colon or blank types.
				if (dunsId)
					businessIdTypeInfo = getBusinessIdType(new Integer(1),
							session);
				else
					businessIdTypeInfo = getBusinessIdType(new Integer(3),
							session);

				BusinessIdInfo businessIdInfo = new BusinessIdInfo();
				businessIdInfo.setBusinessIdType(businessIdTypeInfo);
				// This cast is to ArrayList rather than List, so each entry must be an ArrayList
				// at run time or a ClassCastException ends the upload; the id value is trimmed
				// before storing.
				businessIdInfo.setBusinessId(((String) ((ArrayList) dunsIds
						.get(j)).get(1)).trim());
				bizIds.add(businessIdInfo);
				bizIdsValidate.add(businessIdInfo);

			}

			// A partner with no colon-bearing type, including one with no business ids at all,
			// gets the party-id type "string".
			if (partyIdTypeValue.equals(""))
				partyIdTypeValue = "string";

			partnerinfo.setPartyIdType(partyIdTypeValue);
			partnerinfo.setBusinessIdList(bizIds);

		}

		// The Vector returned by validateBusinessId replaces the collected one, and its entries
		// carry the results; an empty validation error string means that id passed.
		bizIdsValidate = (Vector) utility.validateBusinessId(bizIdsValidate,
				null);
		if (utility.hasBusinessIdValidationError(bizIdsValidate)) {

			for (int x = 0; x < bizIdsValidate.size(); x++) {

				BusinessIdInfo infoTemp = (BusinessIdInfo) bizIdsValidate
						.get(x);

				if (!infoTemp.getValidationError().equals("")) {
					// The validation error itself serves as the message key, with the business id
					// as its only argument.
					info.addMsgLog(infoTemp.getValidationError(),
							new String[] { infoTemp.getBusinessId() });
				}
			}

		}

	}

	/**
	 * Scans the session's type list for the given id and returns the first match. When nothing
	 * matches it returns the last element scanned, or a new empty BusinessIdTypeInfo when the list
	 * is empty; a missing session attribute throws NullPointerException.
	 */
	private BusinessIdTypeInfo getBusinessIdType(Integer businessIdType,
			HttpSession session) {

		BusinessIdTypeInfo bizType = new BusinessIdTypeInfo();
		Vector list = (Vector) session.getAttribute("businessIdTypeList");
		for (int x = 0; x < list.size(); x++) {

			bizType = (BusinessIdTypeInfo) list.get(x);
			if (bizType.getBusinessIdTypeId().intValue() == businessIdType
					.intValue()) {

				return bizType;
			}
		}

		return bizType;
	}

	/**
	 * Writes every certificate referenced by a partner's gateways (client and server) and
	 * doc-exchange bindings (signing and encryption) and logs which files each role got. The
	 * certificate root comes from the document root cut at the last "wasND" plus "common" and
	 * "certificates"; /opt/p/wasND/x gives /opt/p/common/certificates. Without "wasND" nothing is
	 * stored and no message is added. Any exception is caught, logged as certificate_upoad, and
	 * the info is still returned.
	 */
	public EBMSUploadInfo uploadCPACertificates(ClientInfo clientInfo,
			EBMSUploadInfo ebmsUploadInfo) throws Exception {

		try {

			String localeRoot = LocaleUtils.getDocumentRoot().getAbsolutePath();
			if (localeRoot.lastIndexOf("wasND") > 0) {
				String certRoot = localeRoot.substring(0, localeRoot
						.lastIndexOf("wasND")) + "common";
				certRoot = certRoot + File.separator + "certificates";

				List partnerInfoList = ebmsUploadInfo.getEbmsPartnerInfo();

				for (int i = 0; i < partnerInfoList.size(); i++) {
					EBMSPartnerInfo partnerinfo = (EBMSPartnerInfo) partnerInfoList
							.get(i);
					List certInfo = partnerinfo.getCertificateInfo();
					// Cert id to comma-joined file names for this partner only, so a certificate
					// referenced by several gateways or bindings is written once and then only its
					// stored names are logged again.
					HashMap storedCertIds = new HashMap();

					List ebmsGatewayInfoList = partnerinfo.getGatewayInfo();

					// One array is reused for every storeCertificates call: slot 0 holds the to-do
					// message key, slot 1 the localized role label and slot 2 the gateway or
					// doc-exchange id. Each call reads it before returning, so overwriting it for
					// the next call does not disturb earlier ones.
					String[] logdetails = new String[3];
					// Role labels are looked up in the Struts default message bundle in the
					// client's locale, so the logged label matches the user's language.
					MessageResources resources = LocaleUtils
							.getMessageResources("org.apache.struts.action.MESSAGE");
					for (int k = 0; k < ebmsGatewayInfoList.size(); k++) {
						EBMSGatewayInfo gatewayInfo = (EBMSGatewayInfo) ebmsGatewayInfoList
								.get(k);
						String gatewayId = gatewayInfo.getEbmsGatewayId();
						String clientCertId = gatewayInfo
								.getClientCertificateRefCertId();

						String key = "ebms-cpaimport-certificate.ssl_client_authentication";
						String message = resources.getMessage(clientInfo
								.getLocale(), key, null);

						logdetails[0] = "ebms-cpaimport.todo.certificate_upload_transport";
						logdetails[1] = message;
						logdetails[2] = gatewayId;

						// Passing null for the traversal list starts a new reference chain for
						// each top-level certificate reference.
						storeCertificates(ebmsUploadInfo, certInfo,
								partnerinfo.getPartnerName(), clientCertId,
								certRoot, storedCertIds, null, logdetails);

						// The server certificate is logged against the same gateway id; only the
						// role label in slot 1 changes.
						String serverCertId = gatewayInfo
								.getServerCertificateRefCertId();
						key = "ebms-cpaimport-certificate.ssl_server_authentication";
						message = resources.getMessage(clientInfo.getLocale(),
								key, null);
						logdetails[1] = message;
						storeCertificates(ebmsUploadInfo, certInfo,
								partnerinfo.getPartnerName(), serverCertId,
								certRoot, storedCertIds, null, logdetails);

					}

					List ebmsDocexchangeInfoList = partnerinfo
							.getDocExchangeInfo();

					for (int x = 0; x < ebmsDocexchangeInfoList.size(); x++) {
						EBMSDocExchangeInfo docExchangeInfo = (EBMSDocExchangeInfo) ebmsDocexchangeInfoList
								.get(x);

						List senderBinding = docExchangeInfo
								.getEbmsDocBindingInfoSender();

						for (int y = 0; y < senderBinding.size(); y++) {
							EBMSDocBindingInfo binding = (EBMSDocBindingInfo) senderBinding
									.get(y);
							// Sender bindings contribute only their signing certificate and
							// receiver bindings only their encryption certificate.
							String signingCertId = binding.getSenderSignCertId();

							String key = "ebms-cpaimport-certificate.signing";
							String message = resources.getMessage(clientInfo
									.getLocale(), key, null);

							logdetails[0] = "ebms-cpaimport.todo.certificate_upload_docexchange";
							logdetails[1] = message;
							logdetails[2] = docExchangeInfo.getDocExchangeId();

							storeCertificates(ebmsUploadInfo, certInfo,
									partnerinfo.getPartnerName(), signingCertId,
									certRoot, storedCertIds, null, logdetails);

						}

						List receiverBinding = docExchangeInfo
								.getEbmsDocBindingInforeceiver();

						for (int z = 0; z < receiverBinding.size(); z++) {
							EBMSDocBindingInfo binding = (EBMSDocBindingInfo) receiverBinding
									.get(z);
							String encryptionCertId = binding
									.getReceiverEncCertId();

							String key = "ebms-cpaimport-certificate.encryption";
							String message = resources.getMessage(clientInfo
									.getLocale(), key, null);

							logdetails[0] = "ebms-cpaimport.todo.certificate_upload_docexchange";
							logdetails[1] = message;
							logdetails[2] = docExchangeInfo.getDocExchangeId();

							storeCertificates(ebmsUploadInfo, certInfo,
									partnerinfo.getPartnerName(),
									encryptionCertId, certRoot, storedCertIds,
									null, logdetails);
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ebmsUploadInfo.addMsgLog("ebms-cpaimport.error.certificate_upoad",
					null);

		}

		return ebmsUploadInfo;
	}

	/**
	 * Writes the certificates referenced by certId (and any certificates it
	 * refers to) as DER files below certRoot/partnerName.
	 *
	 * @return true if certId is already being traversed (cyclic reference)
	 */
	private boolean storeCertificates(EBMSUploadInfo ebmsUploadInfo,
			List certInfo, String partnerName, String certId, String certRoot,
			HashMap storedCertIds, List traversingCertIds, String[] logdetails)
			throws Exception {

		// One stream variable serves every file written in this call; it is closed after each
		// write and once more in the finally blocks, and closing an already closed
		// FileOutputStream has no effect.
		FileOutputStream os = null;

		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");

			// A null id means the gateway or binding references no certificate, so nothing is
			// written and false is returned.
			if (certId != null) {

				String certLogNames = "";

				for (int j = 0; j < certInfo.size(); j++) {

					EBMSCertificateInfo ebmsCertificateInfo = (EBMSCertificateInfo) certInfo
							.get(j);

					// Only the first entry whose id equals certId is handled, because of the break
					// at the end of this branch; every entry must have a non-null cert id.
					if (ebmsCertificateInfo.getCertId().equals(certId)) {
						// The chain list is created at the top level and passed down through
						// recursion. Ids are added and never removed, so reaching the same id a
						// second time anywhere under one top-level call, not only around a loop,
						// returns true.
						if (traversingCertIds == null)
							traversingCertIds = new ArrayList();
						else if (traversingCertIds.contains(certId))
							return true;

						traversingCertIds.add(certId);
						int certNbr = 0;
						// An id already written for this partner is neither decoded nor fetched
						// again, but still runs the logging step below, so each new role
						// referencing it logs the stored file names again.
						if (!storedCertIds.containsKey(certId)) {
							List x509CertificateList = ebmsCertificateInfo
									.getX509CertificateList();

							for (int k = 0; k < x509CertificateList.size(); k++) {

								try {
									BASE64Decoder base64Decoder = new BASE64Decoder();
									// Each X509 entry is a list whose element 0 holds the base64
									// certificate text.
									byte[] decodedCert = base64Decoder
											.decodeBuffer((String) ((List) x509CertificateList
													.get(k)).get(0));
									ByteArrayInputStream bais = new ByteArrayInputStream(
											decodedCert);

									// Parsing and then calling getEncoded means the file always
									// holds the certificate's DER encoding, and decoded bytes that
									// are not a certificate fail here before any file is created.
									X509Certificate m_cert = (X509Certificate) certFactory
											.generateCertificate(bais);
									byte[] buf = m_cert.getEncoded();

									// Files are numbered per cert id across inline and fetched
									// certificates alike: an id "A" with two inline entries and
									// one URL gives A_1.der, A_2.der and A_3.der. The name uses
									// certNbr + 1 before the increment so the logged name matches
									// the file.
									File certFile = certificateFile(certRoot,
											partnerName, ebmsCertificateInfo
													.getCertId()
													+ "_" + (certNbr + 1) + ".der");
									// certificateFile has already confirmed the target sits under
									// the partner folder inside the certificate root, so only
									// directories within that root are created.
									certFile.getParentFile().mkdirs();
									certNbr++;
									os = new FileOutputStream(certFile);

									certLogNames = certLogNames
											+ ebmsCertificateInfo.getCertId()
											+ "_" + certNbr + ".der" + ",";
									os.write(buf);

									os.close();

								} catch (Exception e) {

									ebmsUploadInfo
											.addMsgLog(
													"ebms-cpaimport.info.certificate_decode_error",
													new String[] { certId });
									e.printStackTrace();
								} finally {
									if (os != null)
										os.close();

								}

							}

							List retrievalMethodCertList = ebmsCertificateInfo
									.getRetrievalMethodList();

							for (int k = 0; k < retrievalMethodCertList.size(); k++) {

								EBMSCertRetrievalMethodInfo ebmsCertRetrievalMethodInfo = (EBMSCertRetrievalMethodInfo) retrievalMethodCertList
										.get(k);

								String type = ebmsCertRetrievalMethodInfo
										.getType();
								String URI = ebmsCertRetrievalMethodInfo
										.getURI();

								if (URI != null) {

									// A "#id" URI refers to another certificate entry in the same
									// partner list. Only the X509Data retrieval type is followed;
									// other types are logged as not supported.
									if (URI.startsWith("#")) {

										if (type
												.equals("http://www.w3.org/2000/09/xmldsig#X509Data")) {

											String referedCertId = URI
													.substring(1);

											// Recursion passes null log details so that only the
											// top-level call logs; the referenced certificate's
											// files are folded into this id's entry by the chain
											// step below.
											boolean isCyclic = storeCertificates(
													ebmsUploadInfo, certInfo,
													partnerName, referedCertId,
													certRoot, storedCertIds,
													traversingCertIds, null);
											if (isCyclic) {
												ebmsUploadInfo
														.addMsgLog(
																"ebms-cpaimport.info.certificate_cyclic",
																new String[] { certId });
											}

										} else
											ebmsUploadInfo
													.addMsgLog(
															"ebms-cpaimport.error.certificate_notsupported",
															new String[] { URI });

									} else {
										// The URI is uppercased only for the scheme test and
										// re-read in its original case before opening. Prefixes
										// FTP and HTTP are accepted (HTTPS also starts with HTTP);
										// any other scheme or type is skipped without a message.
										URI = URI.toUpperCase();
										if ((type
												.equals("http://www.w3.org/2000/09/xmldsig#X509Data")
												|| type
														.equals("http://www.w3.org/2000/09/xmldsig#rawX509Certificate")) && (URI
														.startsWith("FTP") || URI
														.startsWith("HTTP"))) {

											// fetch the certificate from the URI

											URI = ebmsCertRetrievalMethodInfo
													.getURI();

											URL url = null;
											URLConnection connection = null;
											InputStream inputStream = null;
											ByteArrayOutputStream byteArrayOutputStream = null;

											try {

												// The whole response is read into memory in
												// 1024-byte chunks before parsing, because
												// generateCertificate needs the full certificate
												// bytes.
												url = new URL(URI);
												connection = url
														.openConnection();
												connection.setDoInput(true);
												inputStream = connection
														.getInputStream();

												int size = 1024;
												byteArrayOutputStream = new ByteArrayOutputStream();
												int numRead = -1;
												byte[] buffer = new byte[size];

												while ((numRead = inputStream
														.read(buffer, 0, size)) != -1) {
													byteArrayOutputStream
															.write(buffer, 0,
																	numRead);
												}
												Certificate cert = certFactory
														.generateCertificate(new ByteArrayInputStream(
																byteArrayOutputStream
																		.toByteArray()));
												byte[] buf = cert
														.getEncoded();

												File certFile = certificateFile(
														certRoot,
														partnerName,
														ebmsCertificateInfo
																.getCertId()
																+ "_"
																+ (certNbr + 1)
																+ ".der");
												certFile.getParentFile()
														.mkdirs();
												certNbr++;
												os = new FileOutputStream(
														certFile);

												certLogNames = certLogNames
														+ ebmsCertificateInfo
																.getCertId()
														+ "_" + certNbr
														+ ".der" + ",";
												os.write(buf);

												os.close();

											} catch (CertificateException e) {

												ebmsUploadInfo
														.addMsgLog(
																"ebms-cpaimport.info.certificate_retrieve_error",
																new String[] { URI });
												e.printStackTrace();

											} catch (Exception e) {

												ebmsUploadInfo
														.addMsgLog(
																"ebms-cpaimport.info.certificate_retrieve_error",
																new String[] { URI });
												e.printStackTrace();
											} finally {
												if (byteArrayOutputStream != null)
													byteArrayOutputStream
															.close();
												if (inputStream != null)
													inputStream.close();

											}

										}
									}
								}
							}
						}

						// Records this id's own file names only when at least one file was
						// written.
						if (certNbr > 0)
							storedCertIds.put(certId, certLogNames);

						// Joins the stored names of every id in the chain. For a top-level "A"
						// (A_1.der) that references "#B" (B_1.der), the entry for A becomes
						// "A_1.der,B_1.der," and is logged; a later role referencing A logs the
						// same text.
						if (traversingCertIds.size() > 0) {

							if (logdetails != null) {
								String certDtls = "";
								for (int k = 0; k < traversingCertIds.size(); k++) {

									if (storedCertIds.containsKey(traversingCertIds
											.get(k)))
										certDtls = certDtls
												+ (String) storedCertIds
														.get(traversingCertIds
																.get(k));
								}
								// At the top level this overwrites the entry even with an empty
								// string, which marks the id as handled for this partner so it is
								// not retried by later references.
								storedCertIds.put(certId, certDtls);
								if (!certDtls.equals(""))
									ebmsUploadInfo.addMsgLog(logdetails[0],
											new String[] { logdetails[1],
													partnerName, logdetails[2],
													certDtls });
							}
						}

						break;

					}
				}// end of searching loop
			}
		} catch (Exception e) {

			e.printStackTrace();
			ebmsUploadInfo.addMsgLog("ebms-cpaimport.error.certificate_upoad",
					null);

		} finally {

			if (os != null)
				os.close();
		}

		// Every path except a detected repeat returns false, including a certId with no matching
		// entry.
		return false;

	}

	/**
	 * Resolves root, partner folder and file to canonical paths, which removes ".." parts and
	 * follows links. The folder must be the root itself or inside it, and the file must be inside
	 * the folder; otherwise IOException is thrown. A partner name "../x" resolves beside the root
	 * and is rejected, while an empty name resolves to the root and passes. A null partner name
	 * throws NullPointerException.
	 */
	private static File certificateFile(String certRoot, String partnerName,
			String fileName) throws IOException {
		File base = new File(certRoot).getCanonicalFile();
		File dir = new File(base, partnerName).getCanonicalFile();
		File target = new File(dir, fileName).getCanonicalFile();
		String basePath = base.getPath();
		String dirPath = dir.getPath();
		if (!(dirPath.equals(basePath) || dirPath.startsWith(basePath
				+ File.separator))
				|| !target.getPath().startsWith(dirPath + File.separator)) {
			throw new IOException("Invalid certificate file location: "
					+ partnerName + File.separator + fileName);
		}
		return target;
	}

	/**
	 * For each gateway of each partner adds a generic to-do message followed by one with six
	 * gateway details. getReceiverAccessAuth must be non-null because toString is called on it.
	 * Exceptions are printed and rethrown, and the same info object is returned.
	 */
	public EBMSUploadInfo logReceiverTODOList(EBMSUploadInfo ebmsUploadInfo)
			throws Exception {

		try {
			List list = ebmsUploadInfo.getEbmsPartnerInfo();

			for (int i = 0; i < list.size(); i++) {

				EBMSPartnerInfo partinfo = (EBMSPartnerInfo) list.get(i);

				List receiverInfoList = partinfo.getGatewayInfo();

				for (int idx = 0; idx < receiverInfoList.size(); idx++) {

					EBMSGatewayInfo receiverInfo = (EBMSGatewayInfo) receiverInfoList
							.get(idx);
					ebmsUploadInfo.addMsgLog(
							"ebms-cpaimport.todo.receiver_create_info", null);
					ebmsUploadInfo
							.addMsgLog(
									"ebms-cpaimport.todo.receiver_create_details",
									new String[] {
											receiverInfo.getSenderProtocol(),
											receiverInfo
													.getSenderProtocalversion(),
											receiverInfo.getReceiverSecure(),
											receiverInfo.getReceiverAccessAuth()
													.toString(),
											receiverInfo
													.getClientCertificateRefCertId(),
											receiverInfo
													.getServerSecurityDetailsRef() });
				}
			}
			return ebmsUploadInfo;
		} catch (Exception e) {

			e.printStackTrace();
			throw e;

		}

	}

	/**
	 * Console harness: parses a fixed CPA file with the schema named after it, prints every parsed
	 * section and stores nothing; any exception is only printed.
	 */
	public static void main(String[] args) {

		try {

			String fileName = "C:/WBIC_Dev/radworkspaces/wbic-v421/bcgConsole_EarWeb/WebContent/schema/cpp-cpa-2_0.xml";
			File file = new File(fileName);

			String absPath = file.getAbsolutePath();
			System.out.println(absPath);

			// Cuts the path at its last "xml" and appends "xsd", so a file named cpp-cpa-2_0.xml
			// is paired with cpp-cpa-2_0.xsd in the same folder.
			String xsdSource = absPath
					.substring(0, absPath.lastIndexOf("xml"))
					+ "xsd";
			System.out.println(xsdSource);
			// Keeps the directory part including the trailing separator, used as the schema folder
			// for the parser.
			String schemaPath = file.getCanonicalPath().substring(0,
					absPath.lastIndexOf(file.getName()));
			System.out.println(schemaPath);
			String schemaName = file.getName().substring(0,
					file.getName().lastIndexOf("xml"))
					+ "xsd";
			System.out.println(schemaName);

			InputStream xmlSource = new FileInputStream(file);
			XMLElementAttributeToObject xmlObject = new XMLElementAttributeToObject(
					xmlSource);
			xmlObject.setSchemaPath(schemaPath);
			xmlObject.setSchemaFileName(schemaName);
			xmlObject.setValidation(true);
			xmlObject
					.setElementFieldMap(EbmsInfoElements.getElementFieldMap(true));
			xmlObject.process();
			EBMSUploadInfo info = (EBMSUploadInfo) xmlObject.getObject();
			System.out.println("cpa id=" + info.getCpaid());
			System.out.println("status =" + info.getStatus());
			System.out.println("Start Date=" + info.getStartDate());
			System.out.println("End Date=" + info.getEndDate());

			System.out.println("Invocation limit=" + info.getInvocationLimit());
			System.out.println("Concurrent Conversations="
					+ info.getConcurrentConversations());
			// These two maps exist only for printing: simple-part id to MIME type, and
			// encapsulation or composite id to a map holding "value" and "references".
			HashMap mimeTypeIdValSimplePart = new HashMap();
			HashMap mimeTypeIdValpackage = new HashMap();
			System.out
					.println("---------------SIMPLE PART INFO---------------");
			List list1 = info.getEbmsSimplePartInfo();
			for (int i = 0; i < list1.size(); i++) {
				EBMSSimplePartInfo simplepartinfo = (EBMSSimplePartInfo) list1
						.get(i);
				System.out.println("---- " + i + " ---");
				System.out.println("ID  " + simplepartinfo.getId());
				System.out.println("mimetype  " + simplepartinfo.getMimetype());
				System.out.println("xlink  " + simplepartinfo.getXlink());
				mimeTypeIdValSimplePart.put(simplepartinfo.getId(),
						simplepartinfo.getMimetype());

			}

			System.out.println("---------------PACKAGE INFO---------------");
			List list2 = info.getEbmsPackageInfo();
			for (int i = 0; i < list2.size(); i++) {
				EBMSPackageInfo packageinfo = (EBMSPackageInfo) list2.get(i);
				System.out.println("\n\n\n");
				System.out.println("---- " + i + " ---");
				System.out.println("package ID  " + packageinfo.getPackageId());
				List compositeList = packageinfo.getEbmsCompositeList();
				for (int j = 0; j < compositeList.size(); j++) {

					EBMSCompositeListInfo compositeInfo = (EBMSCompositeListInfo) compositeList
							.get(j);
					List encapList = compositeInfo.getEbmsEncapsulation();
					List compList = compositeInfo.getEbmsComposite();

					for (int k = 0; k < encapList.size(); k++) {
						EBMSMimeTypeInfo encapInfo = (EBMSMimeTypeInfo) encapList
								.get(k);
						System.out.println("encap id " + encapInfo.getId());
						System.out.println("encap mimetype "
								+ encapInfo.getMimeType());

						List constituentList = encapInfo
								.getEbmsConstituentList();
						List constituentRef = new ArrayList();
						// One map is created per encapsulation and added once per constituent, so
						// every list entry is the same map and shows the last constituent's
						// values.
						HashMap consituentVal = new HashMap();
						for (int l = 0; l < constituentList.size(); l++) {
							EBMSConsituentInfo consituentInfo = (EBMSConsituentInfo) constituentList
									.get(l);
							consituentVal.put("idref", consituentInfo
									.getIdRef());
							consituentVal.put("excludeFromSig", consituentInfo
									.getExcludeFromSignature());
							constituentRef.add(consituentVal);
							System.out.println("encap constituent idref "
									+ consituentInfo.getIdRef());
							System.out.println("encap constituent exclude from sig "
									+ consituentInfo.getExcludeFromSignature());
							System.out.println("constituent signature trans "
									+ consituentInfo.getSignatureTransform());
							System.out.println("constituent eny trans "
									+ consituentInfo.getEncryptionTransform());
						}

						HashMap hashmap = new HashMap();
						hashmap.put("value", encapInfo.getMimeType());
						hashmap.put("references", constituentRef);

						mimeTypeIdValpackage.put(encapInfo.getId(), hashmap);
					}

					for (int k = 0; k < compList.size(); k++) {
						EBMSMimeTypeInfo compInfo = (EBMSMimeTypeInfo) compList
								.get(k);
						System.out.println("composite id " + compInfo.getId());
						System.out.println("composite mimetype "
								+ compInfo.getMimeType());
						List constituentList = compInfo
								.getEbmsConstituentList();
						List constituentRef = new ArrayList();

						for (int l = 0; l < constituentList.size(); l++) {
							EBMSConsituentInfo consituentInfo = (EBMSConsituentInfo) constituentList
									.get(l);
							// Unlike the encapsulation case, composite references are kept as
							// plain idref strings.
							constituentRef.add(consituentInfo.getIdRef());
							System.out.println("composite constituent idref "
									+ consituentInfo.getIdRef());
							System.out.println("composite constituent exclude from sig "
									+ consituentInfo.getExcludeFromSignature());
							System.out.println("constituent signature trans"
									+ consituentInfo.getSignatureTransform());
							System.out.println("constituent eny trans "
									+ consituentInfo.getEncryptionTransform());
						}

						HashMap hashmap = new HashMap();
						hashmap.put("value", compInfo.getMimeType());
						hashmap.put("references", constituentRef);

						mimeTypeIdValpackage.put(compInfo.getId(), hashmap);
					}

				}
			}

			System.out.println("mimeTypeIdValSimplePart "
					+ mimeTypeIdValSimplePart);
			System.out.println("mimeTypeIdValpackage " + mimeTypeIdValpackage);

			List list = info.getEbmsPartnerInfo();
			for (int i = 0; i < list.size(); i++) {

				EBMSPartnerInfo partinfo = (EBMSPartnerInfo) list.get(i);
				System.out
						.println("---------------PARTY INFO for "
								+ partinfo.getPartnerName()
								+ "---------------");
				System.out.println("Partner name  " + partinfo.getPartnerName());
				System.out.println("defaultMshChannelId "
						+ partinfo.getDefaultMshChannelId());
				System.out.println("defaultMshPackageId "
						+ partinfo.getDefaultMshPackageId());
				List DUNS = partinfo.getBusinessIdList();
				for (int j = 0; j < DUNS.size(); j++) {
					System.out.println("duns id" + j + " =" + DUNS.get(j));
				}

				System.out
						.println("------------------DUNS ID END----------------------------");

				List collaborationRoleInfoList = partinfo
						.getCollaborationRoleInfoList();
				for (int h = 0; h < collaborationRoleInfoList.size(); h++) {
					System.out
							.println("-------collaborationRoleInfoList " + h
									+ "------------");
					EBMSCollaborationRoleInfo collaborationRoleInfo = (EBMSCollaborationRoleInfo) collaborationRoleInfoList
							.get(h);
					System.out.println("role : xlink:href "
							+ collaborationRoleInfo.getRoleHref());

					System.out.println("service "
							+ collaborationRoleInfo.getService());

					System.out
							.println("------------------DUNS ID START----------------------------");
					List canSend = collaborationRoleInfo
							.getRoutingObjectInfoCansend();

					List canReceive = collaborationRoleInfo
							.getRoutingObjectInfoCanreceive();

					System.out
							.println("------------------Can Send Info----------------------------");

					// List can send
					List actionObjName = new ArrayList();
					List signalObjName = new ArrayList();
					for (int j = 0; j < canSend.size(); j++) {
						System.out.println("-------Send " + j + "------------");
						EBMSServiceBindingInfo biindingInfo = (EBMSServiceBindingInfo) canSend
								.get(j);
						System.out.println("id " + biindingInfo.getId());
						System.out.println("actionName "
								+ biindingInfo.getActionName());
						System.out.println("packageId "
								+ biindingInfo.getPackageId());
						System.out.println("channelId "
								+ biindingInfo.getChannelId());
						System.out
								.println("isNonRepudiationRequired "
										+ biindingInfo
												.getIsNonRepudiationRequired());
						System.out
								.println("isNonRepudiationReceiptRequired "
										+ biindingInfo
												.getIsNonRepudiationReceiptRequired());
						System.out.println("timeToAcknowledgeReceipt "
								+ biindingInfo.getTimeToAcknowledgeReceipt());
						System.out.println("requestOrResponseAction "
								+ biindingInfo.getRequestOrResponseAction());
						System.out.println("ChannelId "
								+ biindingInfo.getChannelId());
						System.out.println("OtherPartyActionBinding "
								+ biindingInfo.getOtherPartyActionBinding());

						System.out.println("biindingInfo."
								+ "getRoutingObjectInfoCanreceive().size() "
								+ biindingInfo
										.getRoutingObjectInfoCanreceive()
										.size());

						System.out.println("Sync ids "
								+ biindingInfo.getSyncCanReceiveId());

						if (biindingInfo.getRequestOrResponseAction() != null) {
							if (!actionObjName.contains(biindingInfo
									.getActionName()))
								actionObjName.add(biindingInfo.getActionName());
						} else {
							System.out.println("signalObjName " + signalObjName);
							System.out.println("biindingInfo"
									+ ".getActionName() "
									+ biindingInfo.getActionName());
							System.out.println("signalObjName.contains"
									+ "(biindingInfo.getActionName()) "
									+ signalObjName.contains(biindingInfo
											.getActionName()));
							if (!signalObjName.contains(biindingInfo
									.getActionName()))
								signalObjName.add(biindingInfo.getActionName());
						}
					}

					System.out
							.println("------------------Can Receive Info----------------------------");

					// List can reveive
					for (int j = 0; j < canReceive.size(); j++) {

						System.out.println("-------Reveive " + j
								+ "------------");
						EBMSServiceBindingInfo biindingInfo = (EBMSServiceBindingInfo) canReceive
								.get(j);
						System.out.println("id " + biindingInfo.getId());
						System.out.println("actionName "
								+ biindingInfo.getActionName());
						System.out.println("packageId "
								+ biindingInfo.getPackageId());
						System.out.println("channelId "
								+ biindingInfo.getChannelId());
						System.out
								.println("isNonRepudiationRequired "
										+ biindingInfo
												.getIsNonRepudiationRequired());
						System.out
								.println("isNonRepudiationReceiptRequired "
										+ biindingInfo
												.getIsNonRepudiationReceiptRequired());
						System.out.println("timeToAcknowledgeReceipt "
								+ biindingInfo.getTimeToAcknowledgeReceipt());
						System.out.println("requestOrResponseAction "
								+ biindingInfo.getRequestOrResponseAction());
						System.out.println("ChannelId "
								+ biindingInfo.getChannelId());
						System.out.println("OtherPartyActionBinding "
								+ biindingInfo.getOtherPartyActionBinding());

						System.out.println("Sync ids "
								+ biindingInfo.getSyncCanSendId());

						if (biindingInfo.getRequestOrResponseAction() != null) {
							if (!actionObjName.contains(biindingInfo
									.getActionName()))
								actionObjName.add(biindingInfo.getActionName());
						} else {
							System.out.println("signalObjName " + signalObjName);
							System.out.println("biindingInfo."
									+ "getActionName() "
									+ biindingInfo.getActionName());
							System.out.println("signalObjName."
									+ "contains(biindingInfo.getActionName()) "
									+ signalObjName.contains(biindingInfo
											.getActionName()));
							if (!signalObjName.contains(biindingInfo
									.getActionName()))
								signalObjName.add(biindingInfo.getActionName());
						}

					}
				}

				System.out
						.println("-------collaborationRoleInfoList-- END ------------");

				System.out.println("******************* CERTIFICATE INFO");
				List certInfo = partinfo.getCertificateInfo();
				System.out.println("certInfo.size=" + certInfo.size());
				for (int j = 0; j < certInfo.size(); j++) {

					EBMSCertificateInfo ebmsCertificateInfo = (EBMSCertificateInfo) certInfo
							.get(j);
					System.out.println("CERTID="
							+ ebmsCertificateInfo.getCertId());
					List x509CertificateList = ebmsCertificateInfo
							.getX509CertificateList();
					System.out.println("x509CertificateList.size="
							+ x509CertificateList.size());

					for (int k = 0; k < x509CertificateList.size(); k++) {
						System.out.println("CERT DATA ="
								+ ((List) x509CertificateList.get(k)).get(0));
					}

					List retrievalMethodCertList = ebmsCertificateInfo
							.getRetrievalMethodList();

					for (int k = 0; k < retrievalMethodCertList.size(); k++) {

						EBMSCertRetrievalMethodInfo ebmsCertRetrievalMethodInfo = (EBMSCertRetrievalMethodInfo) retrievalMethodCertList
								.get(k);

						System.out.println("Type ="
								+ ebmsCertRetrievalMethodInfo.getType());
						System.out.println("URI ="
								+ ebmsCertRetrievalMethodInfo.getURI());

					}

				}

				System.out
						.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");

				System.out
						.println("------------------Channel Info----------------------------");
				List list3 = partinfo.getChannelInfo();
				for (int k = 0; k < list3.size(); k++) {
					EBMSChannelInfo channelInfo = (EBMSChannelInfo) list3
							.get(k);
					System.out.println("---- " + k + " ---");
					System.out.println("channelId  "
							+ channelInfo.getChannelId());
					System.out.println("docExchangeId  "
							+ channelInfo.getDocExchangeId());
					System.out.println("transportId  "
							+ channelInfo.getTransportId());
					System.out.println("syncReplyMode  "
							+ channelInfo.getSyncReplyMode());
					System.out.println("ackRequested  "
							+ channelInfo.getAckRequested());
					System.out.println("ackSignatureRequested  "
							+ channelInfo.getAckSignatureRequested());
					System.out.println("duplicateElimination  "
							+ channelInfo.getDuplicateElimination());
					System.out.println("actor  " + channelInfo.getActor());
				}

				System.out
						.println("------------------Override msh action binding Info----------------------------");
				List list4 = partinfo.getOverrideMshActionBinding();
				for (int k = 0; k < list4.size(); k++) {
					EBMSOverrideMshActBindInfo mshActionBindingInfo = (EBMSOverrideMshActBindInfo) list4
							.get(k);
					System.out.println("---- " + k + " ---");
					System.out.println("action name  "
							+ mshActionBindingInfo.getActionName());
					System.out.println("channel id  "
							+ mshActionBindingInfo.getChannelId());
				}

				System.out
						.println("------------------TYransport Info----------------------------");
				List list5 = partinfo.getGatewayInfo();
				for (int k = 0; k < list5.size(); k++) {
					EBMSGatewayInfo gatewayInfo = (EBMSGatewayInfo) list5
							.get(k);
					System.out.println("---- " + k + " ---");

					System.out.println("ebmsGatewayId  "
							+ gatewayInfo.getEbmsGatewayId());
					System.out.println("protocalversion  "
							+ gatewayInfo.getProtocalversion());
					System.out.println("protocol  "
							+ gatewayInfo.getProtocol());
					System.out.println("gatewaySecure  "
							+ gatewayInfo.getGatewaySecure());
					System.out.println("uri  " + gatewayInfo.getUri());
					// sender
					System.out.println("senderProtocol "
							+ gatewayInfo.getSenderProtocol());
					System.out.println("senderProtocalversion "
							+ gatewayInfo.getSenderProtocalversion());
					System.out.println("senderAccessAuth "
							+ gatewayInfo.getReceiverAccessAuth());

					// receiver
					System.out.println("receiverSecure "
							+ gatewayInfo.getReceiverSecure());

					System.out.println("serverSecurityDetailsRef "
							+ gatewayInfo.getServerSecurityDetailsRef());

					System.out.println("Sender clientCertificateRef "
							+ gatewayInfo.getClientCertificateRefCertId());

					System.out.println("receiver ServerCertificateRef "
							+ gatewayInfo.getServerCertificateRefCertId());

				}

				// end of trans
				List list6 = partinfo.getDocExchangeInfo();
				for (int k = 0; k < list6.size(); k++) {
					EBMSDocExchangeInfo docExchangeInfo = (EBMSDocExchangeInfo) list6
							.get(k);
					System.out.println("---- " + k + " ---");
					System.out.println("docId  "
							+ docExchangeInfo.getDocExchangeId());

					List senderBinding = docExchangeInfo
							.getEbmsDocBindingInfoSender();
					for (int k1 = 0; k1 < senderBinding.size(); k1++) {
						EBMSDocBindingInfo binding = (EBMSDocBindingInfo) senderBinding
								.get(k1);
						System.out.println("retries  "
								+ binding.getRetries());
						System.out.println("retryInterval  "
								+ binding.getRetryInterval());
						System.out.println("msgOrderSemantics  "
								+ binding.getMsgOrderSemantics());
						System.out.println("persistDuration  "
								+ binding.getPersistDuration());
						System.out.println("nonRepudiationProtocol  "
								+ binding.getNonRepudiationProtocol());
						System.out.println("hashFunction  "
								+ binding.getHashFunction());
						System.out.println("signatureAlgorithm  "
								+ binding.getSignatureAlgorithm());
						System.out.println("digitalEnvelopeProtocol  "
								+ binding.getDigitalEnvelopeProtocol());
						System.out.println("encryptionAlgorithm  "
								+ binding.getEncryptionAlgorithm());
						System.out.println("minimumStrength  "
								+ binding.getMinimumStrength());
						System.out.println("securityId  "
								+ binding.getSecurityId());
						System.out.println("sender certId  "
								+ binding.getSenderSignCertId());

					}

					List receiverBinding = docExchangeInfo
							.getEbmsDocBindingInforeceiver();
					for (int k1 = 0; k1 < receiverBinding.size(); k1++) {
						EBMSDocBindingInfo binding = (EBMSDocBindingInfo) receiverBinding
								.get(k1);
						System.out.println("retries  "
								+ binding.getRetries());
						System.out.println("retryInterval  "
								+ binding.getRetryInterval());
						System.out.println("msgOrderSemantics  "
								+ binding.getMsgOrderSemantics());
						System.out.println("persistDuration  "
								+ binding.getPersistDuration());
						System.out.println("nonRepudiationProtocol  "
								+ binding.getNonRepudiationProtocol());
						System.out.println("hashFunction  "
								+ binding.getHashFunction());
						System.out.println("signatureAlgorithm  "
								+ binding.getSignatureAlgorithm());
						System.out.println("digitalEnvelopeProtocol  "
								+ binding.getDigitalEnvelopeProtocol());
						System.out.println("encryptionAlgorithm  "
								+ binding.getEncryptionAlgorithm());
						System.out.println("minimumStrength  "
								+ binding.getMinimumStrength());
						System.out.println("encryptionCert id  "
								+ binding.getReceiverEncCertId());

					}

				}

			}

			System.out
					.println("-------------------START---------------------------");
			System.out.println("Storing certificates start");

			// Creating an instance runs no further step; the certificate-storing methods need a
			// ClientInfo and are not called from here.
			new EbmsUploadUtilityAction();
			System.out
					.println("-------------------END---------------------------");
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

}
