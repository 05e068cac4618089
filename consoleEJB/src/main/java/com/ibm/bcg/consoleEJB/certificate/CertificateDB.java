/*
 * Reads and writes certificates, their links to destination types, the SFTP key, certificate sets
 * and set configurations, each through named stored procedures. Each public method builds a
 * CSParameter array and runs one procedure through BaseDB's execProc or execPagingProc. It then
 * turns the returned TabularDataSource into info objects using one of the ColumnFieldMap tables
 * declared here; each table entry pairs a result column and its JDBC type with the property it
 * fills, e.g. column CertName goes to Alias. A few operations chain calls.
 * selectPartnerCertificates loads links per certificate, insertCertificate adds links and then
 * writes blobs, and updateCertificate deletes and reinserts links. After writes, the RowTS or
 * ROWTS column is read back so the caller holds the current row version for the next update.
 */
package com.ibm.bcg.consoleEJB.certificate;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;

import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The helpers execProc, execPagingProc, tds2Info, tds2InfoList, tdsList2ResultsList,
 * generatePagingCSParams, insertBlob and logger come from BaseDB. Apart from the static mapping
 * tables and string constants this class declares no fields, so its methods share no state between
 * calls and can be called in any order.
 */
public class CertificateDB extends BaseDB implements Serializable, CertificateConstants {

	public static final String copyright = "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87,5724-L68,5724-L69. (C) Copyright Acme Systems 2001,2003,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

	public static String SS_NAME 	= "$Workfile: CertificateDB.java $";
	public static String SS_AUTHOR	= "$Author: jdoe $";
	public static String SS_DATE	= "$Date: 10/30/03 10:38a $";
	public static String SS_VERSION = "$Revision: 23 $";

	//column field map for certificate info which returned from selectPartnerCertificates
	//search the column name in procedure PR_CERTS_PARTNERID
	
	private final static ColumnFieldMap[] CERTIFICATE_INFO_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("CertId",         Types.INTEGER, "CertId"),
		new ColumnFieldMap("PartnerId",      Types.INTEGER, "PartnerId"),
		new ColumnFieldMap("CertName",       Types.VARCHAR, "Alias"),
		new ColumnFieldMap("DIGSIGCERTFLG",	 Types.INTEGER, "DigSigFlg"),
		new ColumnFieldMap("ENCRYPTCERTFLG", Types.INTEGER, "EncryptFlg"),
		
		new ColumnFieldMap("DefFlg",         Types.INTEGER, "DefFlg"),
		
		new ColumnFieldMap("CN",             Types.VARCHAR, "CN"),
		new ColumnFieldMap("L",              Types.VARCHAR, "L"),
		new ColumnFieldMap("ST",             Types.VARCHAR, "ST"),
		new ColumnFieldMap("O",              Types.VARCHAR, "O"),
		new ColumnFieldMap("OU",             Types.VARCHAR, "OU"),
		new ColumnFieldMap("C",              Types.VARCHAR, "C"),
		
		new ColumnFieldMap("ValidFr",        Types.TIMESTAMP, "StartDate"),
		new ColumnFieldMap("ValidTo",        Types.TIMESTAMP, "EndDate"),
		
		new ColumnFieldMap("CertVer",        Types.VARCHAR, "CertVersion"),
		new ColumnFieldMap("FingerPrintAlgo", Types.VARCHAR, "FingerPrintAlgo"),
		new ColumnFieldMap("FingerPrint",    Types.VARCHAR, "FingerPrint"),
		new ColumnFieldMap("SerialNbr",      Types.VARCHAR, "SerialNbr"),
		new ColumnFieldMap("PublicKey",      Types.VARCHAR, "PublicKey"),
		new ColumnFieldMap("SSLCLIENTCERTFLG", Types.INTEGER, "SSLFlg"),
		new ColumnFieldMap("RevokedFlg",     Types.INTEGER, "RevokedFlg"),
		new ColumnFieldMap("RevokedDate",    Types.TIMESTAMP, "RevokedDate"),
		new ColumnFieldMap("Cert",           Types.BLOB, "Cert"),
		new ColumnFieldMap("RowTS",          Types.INTEGER, "TimeStamp"),
		new ColumnFieldMap("ENABLEDFLG",     Types.INTEGER, "EnableFlg"),
		new ColumnFieldMap("ROOTCERTFLG",    Types.INTEGER, "RootCertFlg"),
		new ColumnFieldMap("PRISECFLG",      Types.INTEGER, "PriSecFlag"),
		new ColumnFieldMap("PASSWORD",      Types.BINARY, "PassCipher"),
		new ColumnFieldMap("Privatekey",     Types.BLOB, "PrivateKey")
	};
	
	//column field mapping for certificate info which returned from insertCertificate
	private final static ColumnFieldMap[] CERTIFICATE_INSERT_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("Id",             Types.INTEGER, "CertId"),
		new ColumnFieldMap("RowTS",          Types.INTEGER, "TimeStamp")
	};
	
	//column field mapping for certificate info which returned from updateCertificate
	private final static ColumnFieldMap[] CERTIFICATE_UPDATE_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("RowTS",          Types.INTEGER, "TimeStamp")
	};

    //column field mapping for an inserted certificate destination type
	private final static ColumnFieldMap[] CERTIFICATE_DESTTYPE_INSERT_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("Id",             Types.INTEGER, "CertDestTypeId"),
		new ColumnFieldMap("RowTS",          Types.INTEGER, "TimeStamp")
	};
	
 //column field mapping for certificate destination type info which returned from SelectCertDestType
	private final static ColumnFieldMap[] CERTIFICATE_DESTTYPE_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("CERTDESTTYPEID",   Types.INTEGER, "CertDestTypeId"),
		new ColumnFieldMap("CERTID",           Types.INTEGER, "CertId"),
		new ColumnFieldMap("DESTTYPEID",       Types.INTEGER, "DestTypeId"),
		new ColumnFieldMap("DESTDisplayNAME", Types.VARCHAR, "DestTypeName"),
		new ColumnFieldMap("Description", Types.VARCHAR, "DestTypeName_NLSDesc"), 
		new ColumnFieldMap("ResourceKey", Types.VARCHAR, "DestTypeName_NLSKey") 
	};

	//column field mapping for certificate info which returned from selectCertificate
	//search the column name in procedure PR_CERTS 
	
	private final static ColumnFieldMap[] CERTIFICATE_SELECT_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("CertId",         Types.INTEGER, "CertId"),
		new ColumnFieldMap("PartnerId",      Types.INTEGER, "PartnerId"),
		new ColumnFieldMap("CertName",       Types.VARCHAR, "Alias"),
		new ColumnFieldMap("DefFlg",       Types.VARCHAR, "DefFlg"),
		new ColumnFieldMap("CN",             Types.VARCHAR, "CN"),
		new ColumnFieldMap("L",              Types.VARCHAR, "L"),
		new ColumnFieldMap("ST",             Types.VARCHAR, "ST"),
		new ColumnFieldMap("O",              Types.VARCHAR, "O"),
		new ColumnFieldMap("OU",             Types.VARCHAR, "OU"),
		new ColumnFieldMap("C",              Types.VARCHAR, "C"),
		
		new ColumnFieldMap("ValidFr",        Types.TIMESTAMP, "StartDate"),
		new ColumnFieldMap("ValidTo",        Types.TIMESTAMP, "EndDate"),
		
		new ColumnFieldMap("CertVer",        Types.VARCHAR, "CertVersion"),
		new ColumnFieldMap("FingerPrintAlgo", Types.VARCHAR, "FingerPrintAlgo"),
		new ColumnFieldMap("FingerPrint",    Types.VARCHAR, "FingerPrint"),
		new ColumnFieldMap("SerialNbr",      Types.VARCHAR, "SerialNbr"),
		new ColumnFieldMap("PublicKey",      Types.VARCHAR, "PublicKey"),
		new ColumnFieldMap("RevokedFlg",     Types.INTEGER, "RevokedFlg"),
		new ColumnFieldMap("RevokedDate",    Types.TIMESTAMP, "RevokedDate"),
		new ColumnFieldMap("Cert",           Types.BLOB, "Cert"),
		new ColumnFieldMap("RowTS",          Types.INTEGER, "TimeStamp"),
		new ColumnFieldMap("CreateDate",     Types.VARCHAR, "createDate"),
		new ColumnFieldMap("SSLCLIENTCERTFLG", Types.INTEGER, "SSLFlg"),
		new ColumnFieldMap("DIGSIGCERTFLG",	 Types.INTEGER, "DigSigFlg"),
		new ColumnFieldMap("ENCRYPTCERTFLG", Types.INTEGER, "EncryptFlg"),
		new ColumnFieldMap("ENABLEDFLG",     Types.INTEGER, "EnableFlg"),
		new ColumnFieldMap("ROOTCERTFLG",    Types.INTEGER, "RootCertFlg"),
		new ColumnFieldMap("PRISECFLG",      Types.INTEGER, "PriSecFlag"),
		new ColumnFieldMap("PASSWORD",      Types.BINARY, "PassCipher"),
		new ColumnFieldMap("Privatekey",     Types.BLOB, "PrivateKey")
	};
	
	/**
	 * Looks up one certificate by id through PR_CERTS and maps it with the select table, which
	 * also fills createDate, unlike the partner table used by selectPartnerCertificates.
	 * Destination types are not loaded here, so the returned info's link list is left as the
	 * mapping sets it.
	 */
	public CertificateInfo selectCertificate(ClientInfo clientInfo, Integer certId) throws VCBaseException, RemoteException {

		logger.log(getClass(), 4, "selectCertificate() begin....");
		
		// build parameters
		CSParameter[] args = {
			new CSParameter("certId", certId, Types.INTEGER),
		};

		// call stored procedure
		TabularDataSource tds = execProc(clientInfo, "PR_CERTS", "selectCertificate", args);

		// convert result data source to CertificateInfo
		List list = tds2InfoList(tds, "com.ibm.bcg.consoleEJB.certificate.CertificateInfo", CERTIFICATE_SELECT_COLUMN_FIELD_MAPPING);

		// An empty result gives null rather than an exception; if the procedure returns several
		// rows, only the first is used.
		return list.size() > 0 ? (CertificateInfo) list.get(0) : null;
	}
	
	/**
	 * Lists a partner's certificates through PR_CERTS_PARTNERID, then attaches each one's
	 * destination-type links with a separate SelectCertDestType call, so every returned
	 * CertificateInfo carries its links.
	 */
	public List selectPartnerCertificates(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {

		logger.log(getClass(), 4, "selectPartnerCertificates() begin....");

		// build parameters
		CSParameter[] args = {
			new CSParameter("partnerId", partnerId, Types.INTEGER),
		};

		// call stored procedure
		TabularDataSource tds = execProc(clientInfo, "PR_CERTS_PARTNERID", "selectPartnerCertificates", args);

		// convert result data source to CertificateInfo list
		List list = tds2InfoList(tds, "com.ibm.bcg.consoleEJB.certificate.CertificateInfo", CERTIFICATE_INFO_COLUMN_FIELD_MAPPING);
		
		// One extra procedure call per certificate: a partner with 5 certificates costs 1 + 5 = 6
		// calls. An empty list skips the loop and is returned as it came back.
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			CertificateInfo certInfo = (CertificateInfo) iter.next();
			List destType = SelectCertDestType(clientInfo, certInfo.getCertId());
			// setDestTypes takes a Vector, so the List from SelectCertDestType is cast to one; its
			// entries are CertificateDestTypeInfo objects.
			certInfo.setDestTypes((Vector) destType);
		}
		return list;
	}

	/**
	 * Creates a certificate through PR_CERTI from the fields of info, reads the generated Id and
	 * RowTS back into CertId and TimeStamp, then adds destination-type links and writes the Cert
	 * and Privatekey blobs. Each of these is a separate call, run in this order.
	 */
	public CertificateInfo insertCertificate(ClientInfo clientInfo, CertificateInfo info) throws VCBaseException, RemoteException {

		logger.log(getClass(), 4, "insertCertificate() begin....");

		// build parameters
		CSParameter[] args = {
			new CSParameter("PartnerId", info.getPartnerId(), Types.INTEGER),
			new CSParameter("Alias", info.getAlias(), Types.VARCHAR),

			new CSParameter("DefaultFlg", 0, Types.INTEGER),	// always false
			
			new CSParameter("CN", info.getCN(), Types.VARCHAR),
			new CSParameter("L", info.getL(), Types.VARCHAR),
			new CSParameter("ST", info.getST(), Types.VARCHAR),
			new CSParameter("O", info.getO(), Types.VARCHAR),
			new CSParameter("OU", info.getOU(), Types.VARCHAR),
			new CSParameter("C", info.getC(), Types.VARCHAR),
			
			new CSParameter("StartDate", info.getStartDate(), Types.TIMESTAMP),
			new CSParameter("EndDate", info.getEndDate(), Types.TIMESTAMP),

			new CSParameter("CertVersion", info.getCertVersion(), Types.VARCHAR),
			new CSParameter("FingerPrintAlgo", info.getFingerPrintAlgo(), Types.VARCHAR),
			new CSParameter("FingerPrint", info.getFingerPrint(), Types.VARCHAR),
			new CSParameter("SerialNbr", info.getSerialNbr(), Types.VARCHAR),
			new CSParameter("PublicKey", info.getPublicKey(), Types.VARCHAR),

			new CSParameter("RevokedFlg", info.getRevokedFlg(), Types.INTEGER),
			new CSParameter("RevokedDate", info.getRevokedDate(), Types.TIMESTAMP),

			new CSParameter("Cert", info.getCert(), Types.BLOB),	// binary
			new CSParameter("SSLFlg", info.getSSLFlg(), Types.INTEGER),
			new CSParameter("DigSigFlg", info.getDigSigFlg(), Types.INTEGER),
			new CSParameter("EncryptFlg", info.getEncryptFlg(), Types.INTEGER),
			new CSParameter("EnabledFlg", info.getEnableFlg(), Types.INTEGER),
			new CSParameter("RootCertFlg", info.getRootCertFlg(), Types.INTEGER),
			new CSParameter("PRI_SEC_FLG", info.getPriSecFlag(), Types.INTEGER),
			new CSParameter("Password", info.getPassCipher(), Types.BINARY),
			new CSParameter("Privatekey", info.getPrivateKey(), Types.BLOB)
		};

		// call stored procedure
		TabularDataSource tds = execProc(clientInfo, "PR_CERTI", "insertCertificate", args);

		// convert result data source to CertificateInfo
		CertificateInfo certInfo = (CertificateInfo) tds2Info(tds, info, CERTIFICATE_INSERT_COLUMN_FIELD_MAPPING);
		// Destination types are stored only for certificates with the SSL flag set and some
		// chosen (none ticked in the wizard leaves them null).
		if(info.getSSLFlg()==true && certInfo.getDestType()!=null)
		{
		// The links use the id read back from PR_CERTI, one PR_CERTDESTTYPEI call per chosen type,
		// so this step has to come after the insert.
		InsertCertDestType(clientInfo,certInfo.getCertId(),certInfo.getDestType());
		}

		// The certificate bytes are also written through insertBlob into the Cert column of
		// pr_cert, the row matched on CertID with the id taken from info, after the row has been
		// created.
		insertBlob("pr_cert", "CertID", info.getCertId(), "Cert", info.getCert());
		// A certificate without a private key skips the second blob write.
		if(info.getPrivateKey()!=null)
			insertBlob("pr_cert", "CertID", info.getCertId(), "Privatekey", info.getPrivateKey());
				
		// The returned info holds CertId and TimeStamp from the insert result, ready for a later
		// updateCertificate.
		return certInfo;
	}

	/**
	 * Changes only the alias and flags through PR_CERTU_NAME; subject fields, dates, the password
	 * and blobs are not sent, so they stay as stored. The caller's TimeStamp goes in and the new
	 * RowTS is read back into TimeStamp before the links are replaced.
	 */
	public CertificateInfo updateCertificate(ClientInfo clientInfo, CertificateInfo info) throws VCBaseException, RemoteException {

		logger.log(getClass(), 4, "updateCertificate() begin....");

		// build parameters
		CSParameter[] args = {
			new CSParameter("CertId", info.getCertId(), Types.INTEGER),
			new CSParameter("Alias", info.getAlias(), Types.VARCHAR),
			new CSParameter("SSLFlg", info.getSSLFlg(), Types.INTEGER),
			new CSParameter("DigSigFlg", info.getDigSigFlg(), Types.INTEGER),
			new CSParameter("EncryptFlg", info.getEncryptFlg(), Types.INTEGER),
			new CSParameter("TimeStamp", info.getTimeStamp(), Types.INTEGER),
			new CSParameter("EnabledFlg", info.getEnableFlg(), Types.INTEGER),
			new CSParameter("RootCertFlg", info.getRootCertFlg(), Types.INTEGER),
			new CSParameter("PRI_SEC_FLG", info.getPriSecFlag(), Types.INTEGER)
		};

		// Call stored procedure
		TabularDataSource tds = execProc(clientInfo, "PR_CERTU_NAME", "updateCertificate", args);

		// convert result data source to CertificateInfo
		CertificateInfo certInfo = (CertificateInfo) tds2Info(tds, info, CERTIFICATE_UPDATE_COLUMN_FIELD_MAPPING);
		// Unlike insertCertificate, no SSL-flag check is made here: the links are replaced by
		// info's destination types whatever the flags. info's destType array must be non-null
		// because InsertCertDestType reads its length; an empty array removes every link.
		UpdateCertDestType(clientInfo,info.getCertId(),info.getDestType());

		return certInfo;
	}

	/**
	 * Removes a certificate through PR_CERTD_AH1; nothing is read back.
	 */
	public void deleteCertificate(ClientInfo clientInfo, Integer certId) throws VCBaseException, RemoteException {

		// The log text names delete(), not deleteCertificate().
		logger.log(getClass(), 4, "delete() begin....");

		// build parameters
		CSParameter[] args = {
			new CSParameter("certId", certId, Types.INTEGER),
		};

		// call stored procedure
		execProc(clientInfo, "PR_CERTD_AH1", "deleteCertificate", args, 0);
	}
	
	/**
	 * Adds one link row per entry of destType, each through its own PR_CERTDESTTYPEI call. Entries
	 * are destination type ids as decimal strings, so "3" becomes 3. A non-numeric entry throws
	 * NumberFormatException after the earlier entries were already inserted. An empty array makes
	 * no calls.
	 */
	public void InsertCertDestType(ClientInfo clientInfo, Integer certId, String[] destType) throws VCBaseException, RemoteException {

		logger.log(getClass(), 4, "InsertCertDestType() begin....");
		for (int i = 0; i < destType.length; i++) {
			// build parameters
			CSParameter[] args = {
				new CSParameter("P_CERTID", certId, Types.INTEGER),
				new CSParameter("P_DESTTYPEID", Integer.parseInt(destType[i]), Types.INTEGER)
			};
			// call stored procedure
			execProc(clientInfo, "PR_CERTDESTTYPEI", "InsertCertDestType", args);
		}
	}

   /**
    * Reads a certificate's destination-type links through PR_CERTDESTTYPES_AH1, passing the
    * client's locale string ahead of the cert id. The Description and ResourceKey columns fill the
    * NLS description and key of each CertificateDestTypeInfo, and DESTDisplayNAME fills
    * DestTypeName.
    */
   public List SelectCertDestType(ClientInfo clientInfo, Integer certId) throws VCBaseException, RemoteException {

		logger.log(getClass(), 4, "SelectCertDestType() begin....");
				// build parameters
				CSParameter[] args = {
						new CSParameter("P_LOCALE", clientInfo.getLocaleString(), Types.VARCHAR),
						new CSParameter("P_CERTID", certId, Types.INTEGER)
						     
				};
				
				// call stored procedure
				TabularDataSource tds =	execProc(clientInfo, "PR_CERTDESTTYPES_AH1", "SelectCertDestType", args);
				// convert result data source to CertificateDestTypeInfo list
				return tds2InfoList(tds, "com.ibm.bcg.consoleEJB.certificate.CertificateDestTypeInfo",CERTIFICATE_DESTTYPE_COLUMN_FIELD_MAPPING);
	
	}	

    /**
     * Replaces the links wholesale: every current link is deleted by its own id, then each entry
     * of destType is inserted. With 2 current links and 3 new types that is 1 select, 2 deletes
     * and 3 inserts, 6 calls in all; an unchanged set of types is still deleted and reinserted.
     */
    public void UpdateCertDestType(ClientInfo clientInfo,Integer certId,String[] destType) throws VCBaseException, RemoteException {

		logger.log(getClass(), 4, "UpdateCertDestType() begin....");
		List destTypeList = new Vector();
		destTypeList = SelectCertDestType(clientInfo,certId);
		Enumeration e = ((Vector)destTypeList).elements();
		while(e.hasMoreElements()) {
			CertificateDestTypeInfo cDTI=(CertificateDestTypeInfo)e.nextElement();
			DeleteCertDestType(clientInfo,cDTI) ;
		}
		// Inserting only after every delete keeps the new links from being removed by the loop
		// above.
		InsertCertDestType(clientInfo,certId,destType);
	}
	
	/**
	 * Deletes one link by its CertDestTypeId through PR_CERTDESTTYPED; the other fields of info
	 * are not read.
	 */
	public void DeleteCertDestType(ClientInfo clientInfo, CertificateDestTypeInfo info) throws VCBaseException, RemoteException {

		logger.log(getClass(), 4, "DeleteCertDestType() begin....");

		// build parameters
		CSParameter[] args = {
			new CSParameter("P_CERTDESTTYPEID", info.getCertDestTypeId(), Types.INTEGER)	
		};

		// call stored procedure
		execProc(clientInfo, "PR_CERTDESTTYPED", "DeleteCertDestType", args, 0);
	}


    /**
     * Runs PR_CERTI_AH1 with certInfo's CertId and PriSecFlag. The Id and RowTS of the result are
     * mapped with the insert table, so the returned info's CertId and TimeStamp are those the
     * procedure returns, not the ones passed in.
     */
    public CertificateInfo createCloneCertificate(ClientInfo clientInfo, CertificateInfo certInfo) throws VCBaseException, RemoteException {

		logger.log(getClass(), 4, "createCloneCertificate() begin....");

		// build parameters
		CSParameter[] args = {
			new CSParameter("CERTID", certInfo.getCertId(), Types.INTEGER),
			new CSParameter("PRISECFLG", certInfo.getPriSecFlag(), Types.INTEGER)
		};

		// call stored procedure
		TabularDataSource tds = execProc(clientInfo, "PR_CERTI_AH1", "createCloneCertificate", args);
		// convert result data source to CertificateInfo
		certInfo = (CertificateInfo) tds2Info(tds, certInfo, CERTIFICATE_INSERT_COLUMN_FIELD_MAPPING);
		// The returned info is the one tds2Info produced from certInfo with the result applied.
		return certInfo;
	}

	
	/**
	 * The ids of the enabled root certificates, through the security manager's own procedure.
	 */
	public List selectRootCertificateIds(ClientInfo clientInfo, java.sql.Timestamp since) throws VCBaseException, RemoteException {
		// since becomes P_LASTUPDATE and may be null; the procedure alone decides how it filters.
		CSParameter[] args = {
			new CSParameter("P_LASTUPDATE", since, Types.TIMESTAMP)
		};
		TabularDataSource tds = execProc(clientInfo, "PR_CERTS_AH5", "selectRootCertificateIds", args);
		// Only CERTID is mapped, so each CertificateInfo in the list has just its CertId set.
		return tds2InfoList(tds, "com.ibm.bcg.consoleEJB.certificate.CertificateInfo", CERTIFICATE_ID_COLUMN_FIELD_MAPPING);
	}

	/**
	 * Maps only the id column, for result sets that carry nothing but certificate ids.
	 */
	private final static ColumnFieldMap[] CERTIFICATE_ID_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("CERTID",         Types.INTEGER, "CertId")
	};

	/**
	 * Maps the stored SFTP key row onto CertificateInfo: its own id, the private key blob, the
	 * password cipher bytes and the row version Rowts.
	 */
	private final static ColumnFieldMap[] SFTPKEY_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("SFTPKEYID",      Types.INTEGER, "SFTPKeyId"),
		new ColumnFieldMap("PRIVATEKEY",     Types.BLOB, "PrivateKey"),
		new ColumnFieldMap("PASSWORD",       Types.BINARY, "PassCipher"),
		new ColumnFieldMap("ROWTS",          Types.INTEGER, "Rowts")
	};

	/**
	 * Read back after saveSFTPKey: the key's id, set for a first save, and its new row version.
	 */
	private final static ColumnFieldMap[] SFTPKEY_SAVE_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("SFTPKEYID",      Types.INTEGER, "SFTPKeyId"),
		new ColumnFieldMap("ROWTS",          Types.INTEGER, "Rowts")
	};

	/**
	 * The hub's SFTP server key, or null while none is stored.
	 */
	public CertificateInfo selectSFTPKey(ClientInfo clientInfo) throws VCBaseException, RemoteException {
		// PR_SFTPKEYS takes no parameters, hence the empty array.
		TabularDataSource tds = execProc(clientInfo, "PR_SFTPKEYS", "selectSFTPKey", new CSParameter[0]);
		List list = tds2InfoList(tds, "com.ibm.bcg.consoleEJB.certificate.CertificateInfo", SFTPKEY_COLUMN_FIELD_MAPPING);
		// First row only; an empty result gives null.
		return list.size() > 0 ? (CertificateInfo) list.get(0) : null;
	}

	/**
	 * Stores the key (a new one while info has no SFTPKeyId); reads the id and row version back.
	 */
	public CertificateInfo saveSFTPKey(ClientInfo clientInfo, CertificateInfo info) throws VCBaseException, RemoteException {
		// P_SFTPKEYID and P_ROWTS both come from info, so saving the object returned by
		// selectSFTPKey sends the stored id and row version back with the new key and password.
		CSParameter[] args = {
			new CSParameter("P_SFTPKEYID", info.getSFTPKeyId(), Types.INTEGER),
			new CSParameter("P_PRIVATEKEY", info.getPrivateKey(), Types.BLOB),
			new CSParameter("P_PASSWORD", info.getPassCipher(), Types.BINARY),
			new CSParameter("P_ROWTS", info.getRowts(), Types.INTEGER)
		};
		TabularDataSource tds = execProc(clientInfo, "PR_SFTPKEYIU", "saveSFTPKey", args);
		// The returned info carries SFTPKeyId and Rowts from the result, which the next save
		// needs.
		return (CertificateInfo) tds2Info(tds, info, SFTPKEY_SAVE_COLUMN_FIELD_MAPPING);
	}

	/**
	 * Removes the SFTP key with keyId through PR_SFTPKEYD; nothing is read back.
	 */
	public void deleteSFTPKey(ClientInfo clientInfo, Integer keyId) throws VCBaseException, RemoteException {
		CSParameter[] args = {
			new CSParameter("P_SFTPKEYID", keyId, Types.INTEGER)
		};
		execProc(clientInfo, "PR_SFTPKEYD", "deleteSFTPKey", args, 0);
	}


	/**
	 * Maps PR_CERTSETS rows onto SetMgmtInfo: set id and owner partner, name and description, use
	 * and state flags, the primary and secondary certificate ids with their text and ValidTo
	 * dates, and ROWTS as TimeStamp.
	 */
	private final static ColumnFieldMap[] SET_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("CERTSETID",      Types.INTEGER, "SetId"),
		new ColumnFieldMap("PARTNERID",      Types.INTEGER, "PartnerId"),
		new ColumnFieldMap("PARTNERLOGIN",   Types.VARCHAR, "PartnerLoginName"),
		new ColumnFieldMap("SETNAME",        Types.VARCHAR, "SetName"),
		new ColumnFieldMap("SETDESC",        Types.VARCHAR, "SetDesc"),
		new ColumnFieldMap("ENABLEDFLG",     Types.INTEGER, "EnableFlg"),
		new ColumnFieldMap("DEFFLG",         Types.INTEGER, "DefaultFlg"),
		new ColumnFieldMap("DIGSIGFLG",      Types.INTEGER, "DigSigFlg"),
		new ColumnFieldMap("ENCRYPTFLG",     Types.INTEGER, "EncryptFlg"),
		new ColumnFieldMap("SSLFLG",         Types.INTEGER, "SSLFlg"),
		new ColumnFieldMap("SETCERTTYPEFLG", Types.INTEGER, "SetCertTypeFlg"),
		new ColumnFieldMap("PRIMARYCERTID",  Types.INTEGER, "PrimaryCertId"),
		new ColumnFieldMap("SECONDRYCERTID", Types.INTEGER, "SecondryCertId"),
		new ColumnFieldMap("PRIMARYCERT",    Types.VARCHAR, "PrimaryCert"),
		new ColumnFieldMap("SECONDRYCERT",   Types.VARCHAR, "SecondryCert"),
		new ColumnFieldMap("PRIMARYVALIDTO", Types.TIMESTAMP, "PrimaryValidTo"),
		new ColumnFieldMap("SECONDRYVALIDTO", Types.TIMESTAMP, "SecondryValidTo"),
		new ColumnFieldMap("ROWTS",          Types.INTEGER, "TimeStamp")
	};

	/**
	 * Read back after insertSet and updateSet: the set id and the set's new row version.
	 */
	private final static ColumnFieldMap[] SET_SAVE_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("CERTSETID",      Types.INTEGER, "SetId"),
		new ColumnFieldMap("ROWTS",          Types.INTEGER, "TimeStamp")
	};

	//the sets of a destination type (PR_CERTSETCFGS) and the connections using a set (PR_CERTSET_CHANNELS)
	private final static ColumnFieldMap[] SET_DESTTYPE_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("PARTNERRTOBJLNKID", Types.INTEGER, "PartnerRTObjLnkId"),
		new ColumnFieldMap("CHANNELID",      Types.INTEGER, "ChannelId"),
		new ColumnFieldMap("DESTTYPEID",     Types.INTEGER, "DestTypeId"),
		new ColumnFieldMap("DESTNAME",       Types.VARCHAR, "DestTypeName"),
		new ColumnFieldMap("SSLSETID",       Types.INTEGER, "SslSetId"),
		new ColumnFieldMap("SSLSETNAME",     Types.VARCHAR, "SslSetName"),
		new ColumnFieldMap("VALIDFLGSSL",    Types.INTEGER, "ValidFlgSSL"),
		new ColumnFieldMap("DIGSIGSETID",    Types.INTEGER, "DigSigSetId"),
		new ColumnFieldMap("DIGSIGSETNAME",  Types.VARCHAR, "DigSigSetName"),
		new ColumnFieldMap("VALIDFLGSIGNING", Types.INTEGER, "ValidFlgSigning"),
		new ColumnFieldMap("ENCRYPTSETID",   Types.INTEGER, "EncryptSetId"),
		new ColumnFieldMap("ENCRYPTSETNAME", Types.VARCHAR, "EncryptSetName"),
		new ColumnFieldMap("VALIDFLGENCRYPT", Types.INTEGER, "ValidFlgEncrypt"),
		new ColumnFieldMap("SSLFLG",         Types.INTEGER, "SslFlg"),
		new ColumnFieldMap("DIGSIGFLG",      Types.INTEGER, "DigSigFlg"),
		new ColumnFieldMap("ENCRYPTFLG",     Types.INTEGER, "EncryptFlg"),
		new ColumnFieldMap("FRPARTNERID",    Types.INTEGER, "FromPartnerId"),
		new ColumnFieldMap("FRPARTNERNAME",  Types.VARCHAR, "FromPartnerName"),
		new ColumnFieldMap("TOPARTNERID",    Types.INTEGER, "ToPartnerId"),
		new ColumnFieldMap("TOPARTNERNAME",  Types.VARCHAR, "ToPartnerName"),
		new ColumnFieldMap("FRPACKAGEID",    Types.INTEGER, "FromPackageId"),
		new ColumnFieldMap("FRPACKAGENAME",  Types.VARCHAR, "FromPackageName"),
		new ColumnFieldMap("TOPACKAGEID",    Types.INTEGER, "ToPackageId"),
		new ColumnFieldMap("TOPACKAGENAME",  Types.VARCHAR, "ToPackageName"),
		new ColumnFieldMap("ROWTS",          Types.INTEGER, "TimeStamp")
	};

	/**
	 * Maps PR_CERTSET_LINKS rows onto SetMgmtInfo. The name columns fill FromPartner, ToPartner,
	 * FromPackage and ToPackage here, not the ...Name properties that the destination-type table
	 * fills on SetDestTypeInfo.
	 */
	private final static ColumnFieldMap[] SET_LINK_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("PARTNERRTOBJLNKID", Types.INTEGER, "PartnerRTObjLnkId"),
		new ColumnFieldMap("FRPARTNERID",    Types.INTEGER, "FromPartnerId"),
		new ColumnFieldMap("FRPARTNERNAME",  Types.VARCHAR, "FromPartner"),
		new ColumnFieldMap("TOPARTNERID",    Types.INTEGER, "ToPartnerId"),
		new ColumnFieldMap("TOPARTNERNAME",  Types.VARCHAR, "ToPartner"),
		new ColumnFieldMap("FRPACKAGEID",    Types.INTEGER, "FromPackageId"),
		new ColumnFieldMap("FRPACKAGENAME",  Types.VARCHAR, "FromPackage"),
		new ColumnFieldMap("TOPACKAGEID",    Types.INTEGER, "ToPackageId"),
		new ColumnFieldMap("TOPACKAGENAME",  Types.VARCHAR, "ToPackage")
	};

	/**
	 * Sets through PR_CERTSETS: each argument that is not null narrows them (certTypeId 1 SSL
	 * client, 2 digital signature, 3 encryption, enabled sets only; certId the sets holding it).
	 */
	public List selectSets(ClientInfo clientInfo, Integer setId, Integer partnerId, String setName, Integer certTypeId,
			Integer certId) throws VCBaseException, RemoteException {
		// All five filters are always sent, null ones included, in the order the procedure
		// expects.
		CSParameter[] args = {
			new CSParameter("P_CERTSETID", setId, Types.INTEGER),
			new CSParameter("P_PARTNERID", partnerId, Types.INTEGER),
			new CSParameter("P_SETNAME", setName, Types.VARCHAR),
			new CSParameter("P_CERTTYPEID", certTypeId, Types.INTEGER),
			new CSParameter("P_CERTID", certId, Types.INTEGER)
		};
		TabularDataSource tds = execProc(clientInfo, "PR_CERTSETS", "selectSets", args);
		// Rows map through SET_COLUMN_FIELD_MAPPING into SetMgmtInfo; no match gives an empty
		// list.
		return tds2InfoList(tds, "com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo", SET_COLUMN_FIELD_MAPPING);
	}

	/**
	 * Adds the set; primaryCertId and secondryCertId are its certificates. Reads the new id and
	 * row version back.
	 */
	public SetMgmtInfo insertSet(ClientInfo clientInfo, SetMgmtInfo info) throws VCBaseException, RemoteException {
		// No row version is sent for a new set, and the default flag comes from isDefaultFlg.
		// SetCertTypeFlg 0 goes to the procedure as null and any other value as itself, e.g. 0
		// gives null and 2 gives 2.
		CSParameter[] args = {
			new CSParameter("P_PARTNERID", info.getPartnerId(), Types.INTEGER),
			new CSParameter("P_SETNAME", info.getSetName(), Types.VARCHAR),
			new CSParameter("P_SETDESC", info.getSetDesc(), Types.VARCHAR),
			new CSParameter("P_ENABLEDFLG", info.getEnableFlg(), Types.INTEGER),
			new CSParameter("P_DEFFLG", info.isDefaultFlg(), Types.INTEGER),
			new CSParameter("P_DIGSIGFLG", info.getDigSigFlg(), Types.INTEGER),
			new CSParameter("P_ENCRYPTFLG", info.getEncryptFlg(), Types.INTEGER),
			new CSParameter("P_SSLFLG", info.getSSLFlg(), Types.INTEGER),
			new CSParameter("P_SETCERTTYPEFLG", info.getSetCertTypeFlg() == 0 ? null : Integer.valueOf(info.getSetCertTypeFlg()), Types.INTEGER),
			new CSParameter("P_PRIMARYCERTID", info.getPrimaryCertId(), Types.INTEGER),
			new CSParameter("P_SECONDRYCERTID", info.getSecondryCertId(), Types.INTEGER)
		};
		TabularDataSource tds = execProc(clientInfo, "PR_CERTSETI", "insertSet", args);
		// SetId and TimeStamp of the new set are read back into the returned info.
		return (SetMgmtInfo) tds2Info(tds, info, SET_SAVE_COLUMN_FIELD_MAPPING);
	}

	/**
	 * Changes the set if its TimeStamp is still the stored row version; reads the new one back.
	 */
	public SetMgmtInfo updateSet(ClientInfo clientInfo, SetMgmtInfo info) throws VCBaseException, RemoteException {
		// Partner, default flag and SetCertTypeFlg are not sent, so an update cannot change them.
		// P_ROWTS carries the version from the last read or save.
		CSParameter[] args = {
			new CSParameter("P_CERTSETID", info.getSetId(), Types.INTEGER),
			new CSParameter("P_SETNAME", info.getSetName(), Types.VARCHAR),
			new CSParameter("P_SETDESC", info.getSetDesc(), Types.VARCHAR),
			new CSParameter("P_ENABLEDFLG", info.getEnableFlg(), Types.INTEGER),
			new CSParameter("P_DIGSIGFLG", info.getDigSigFlg(), Types.INTEGER),
			new CSParameter("P_ENCRYPTFLG", info.getEncryptFlg(), Types.INTEGER),
			new CSParameter("P_SSLFLG", info.getSSLFlg(), Types.INTEGER),
			new CSParameter("P_PRIMARYCERTID", info.getPrimaryCertId(), Types.INTEGER),
			new CSParameter("P_SECONDRYCERTID", info.getSecondryCertId(), Types.INTEGER),
			new CSParameter("P_ROWTS", info.getTimeStamp(), Types.INTEGER)
		};
		TabularDataSource tds = execProc(clientInfo, "PR_CERTSETU", "updateSet", args);
		// The returned info's TimeStamp is the new version, needed for any further update of the
		// same set.
		return (SetMgmtInfo) tds2Info(tds, info, SET_SAVE_COLUMN_FIELD_MAPPING);
	}

	/**
	 * Removes the set and its uses in set configurations and connections.
	 */
	public void deleteSet(ClientInfo clientInfo, Integer setId) throws VCBaseException, RemoteException {
		CSParameter[] args = {
			new CSParameter("P_CERTSETID", setId, Types.INTEGER)
		};
		// Nothing is read back from PR_CERTSETD.
		execProc(clientInfo, "PR_CERTSETD", "deleteSet", args, 0);
	}

	/**
	 * Builds the six PR_CERTSETCFGS parameters in the fixed order both select callers share. all
	 * becomes 1 or 0, e.g. true gives 1; callers pass null for anything they do not filter on.
	 */
	private CSParameter[] setConfigArgs(Integer fromPartnerId, Integer toPartnerId, Integer fromPackageId,
			Integer toPackageId, boolean all, Integer setId) {
		return new CSParameter[] {
			new CSParameter("P_FRPARTNERID", fromPartnerId, Types.INTEGER),
			new CSParameter("P_TOPARTNERID", toPartnerId, Types.INTEGER),
			new CSParameter("P_FRPACKAGEID", fromPackageId, Types.INTEGER),
			new CSParameter("P_TOPACKAGEID", toPackageId, Types.INTEGER),
			new CSParameter("P_ALL", all ? 1 : 0, Types.INTEGER),
			new CSParameter("P_CERTSETID", setId, Types.INTEGER)
		};
	}

	/**
	 * The SetDestTypeInfos configured for exactly these partners and packages (null: none given),
	 * or all of them.
	 */
	public List selectSetConfig(ClientInfo clientInfo, Integer fromPartnerId, Integer toPartnerId, Integer fromPackageId,
			Integer toPackageId, boolean all) throws VCBaseException, RemoteException {
		// No set id is sent, so rows are chosen by partners and packages, or all of them when all
		// is true.
		TabularDataSource tds = execProc(clientInfo, "PR_CERTSETCFGS", "selectSetConfig",
				setConfigArgs(fromPartnerId, toPartnerId, fromPackageId, toPackageId, all, null));
		return tds2InfoList(tds, "com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo", SET_DESTTYPE_COLUMN_FIELD_MAPPING);
	}

	/**
	 * The SetDestTypeInfos of the configurations using the set; their flags tell for which uses.
	 */
	public List selectSetConfigBySet(ClientInfo clientInfo, Integer setId) throws VCBaseException, RemoteException {
		// Partners and packages are null and all is false, so only the set id narrows the rows.
		TabularDataSource tds = execProc(clientInfo, "PR_CERTSETCFGS", "selectSetConfigBySet",
				setConfigArgs(null, null, null, null, false, setId));
		return tds2InfoList(tds, "com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo", SET_DESTTYPE_COLUMN_FIELD_MAPPING);
	}

	/**
	 * The page of partners and packages (SetMgmtInfo) whose configuration uses the paging's
	 * P_CERTSETID.
	 */
	public ResultsList selectSetLinks(ClientInfo clientInfo, PagingInfo paging) throws VCBaseException, RemoteException {
		// Runs the paged PR_CERTSET_LINKS with the search arguments built from paging, then wraps
		// the rows into a ResultsList of SetMgmtInfo shaped by the same paging.
		return tdsList2ResultsList(execPagingProc(clientInfo, "PR_CERTSET_LINKS", "selectSetLinks", setSearchArgs(paging),
				paging, true), "com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo", SET_LINK_COLUMN_FIELD_MAPPING, paging);
	}

	/**
	 * Both search parameters start as null and are handed, together with paging, to
	 * generatePagingCSParams, which returns the final argument array. selectSetLinks and
	 * selectSetChannels share this, so both searches take the same parameters.
	 */
	private CSParameter[] setSearchArgs(PagingInfo paging) {
		return generatePagingCSParams(paging, new CSParameter[] {
			new CSParameter("P_CERTSETID", null, Types.INTEGER),
			new CSParameter("p_searchflg", null, Types.VARCHAR) });
	}

	/**
	 * Stores the sets of the info's destination type for the partners and packages given.
	 */
	public void saveSetConfig(ClientInfo clientInfo, SetMgmtInfo link, SetDestTypeInfo info) throws VCBaseException, RemoteException {
		// The route comes from link, and the destination type and the three set ids, one per use,
		// come from info; a null set id is sent as null.
		CSParameter[] args = {
			new CSParameter("P_FRPARTNERID", link.getFromPartnerId(), Types.INTEGER),
			new CSParameter("P_TOPARTNERID", link.getToPartnerId(), Types.INTEGER),
			new CSParameter("P_FRPACKAGEID", link.getFromPackageId(), Types.INTEGER),
			new CSParameter("P_TOPACKAGEID", link.getToPackageId(), Types.INTEGER),
			new CSParameter("P_DESTTYPEID", info.getDestTypeId(), Types.INTEGER),
			new CSParameter("P_SSLSETID", info.getSslSetId(), Types.INTEGER),
			new CSParameter("P_DIGSIGSETID", info.getDigSigSetId(), Types.INTEGER),
			new CSParameter("P_ENCRYPTSETID", info.getEncryptSetId(), Types.INTEGER)
		};
		// Nothing is read back, so no row version comes out of a configuration save.
		execProc(clientInfo, "PR_CERTSETCFGIU", "saveSetConfig", args, 0);
	}

	/**
	 * The page of connections (SetDestTypeInfo per destination type) using the paging's P_CERTSETID.
	 */
	public ResultsList selectSetChannels(ClientInfo clientInfo, PagingInfo paging) throws VCBaseException, RemoteException {
		// Same arguments and paging as selectSetLinks, but runs PR_CERTSET_CHANNELS and maps rows
		// with the destination-type table into SetDestTypeInfo.
		return tdsList2ResultsList(execPagingProc(clientInfo, "PR_CERTSET_CHANNELS", "selectSetChannels", setSearchArgs(paging), paging, true),
				"com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo", SET_DESTTYPE_COLUMN_FIELD_MAPPING, paging);
	}
}
