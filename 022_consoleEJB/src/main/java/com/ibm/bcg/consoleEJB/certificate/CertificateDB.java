package com.ibm.bcg.consoleEJB.certificate;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Data access for certificates and their destination type links. Each method binds CSParameter
 * values, runs one stored procedure through execProc, and copies result columns into info beans
 * using the maps above. Each map entry pairs a result column and its SQL type with a bean property
 * name.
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
		new ColumnFieldMap("DESTDisplayNAME", Types.INTEGER, "DestTypeName"),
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
	 * Reads one certificate by id. Returns null when the procedure yields no row, and uses only
	 * the first row when there are several.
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

		return list.size() > 0 ? (CertificateInfo) list.get(0) : null;
	}
	
	/**
	 * Lists a partner's certificates and attaches each one's destination types. Every certificate
	 * costs one extra procedure call, so 5 certificates mean 6 calls in all.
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
		
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			CertificateInfo certInfo = (CertificateInfo) iter.next();
			// The cast holds only while tds2InfoList builds a Vector. Any other List type throws
			// ClassCastException here.
			List destType = SelectCertDestType(clientInfo, certInfo.getCertId());
			certInfo.setDestTypes((Vector) destType);
		}
		return list;
	}

	/**
	 * Inserts the certificate row, then its destination types, then the binary columns. The insert
	 * mapping reads the new row's Id into CertId and its RowTS into TimeStamp of the returned
	 * object.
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
		// Destination types are stored only for certificates with the SSL flag set. For other
		// certificates getDestType is not read and may be null.
		if(info.getSSLFlg()==true)
		{
		InsertCertDestType(clientInfo,certInfo.getCertId(),certInfo.getDestType());
		}

		// The certificate bytes are written on every insert. The private key is written only when
		// one was supplied.
		insertBlob("pr_cert", "CertID", info.getCertId(), "Cert", info.getCert());
		if(info.getPrivateKey()!=null)
			insertBlob("pr_cert", "CertID", info.getCertId(), "Privatekey", info.getPrivateKey());
				
		return certInfo;
	}

	/**
	 * Sends only the alias, the usage flags and PRI_SEC_FLG, so subject, validity and key columns
	 * cannot change here. TimeStamp carries the RowTS the caller last read. The value returned by
	 * the procedure is copied back, so a later update must start from the returned object.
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
		// Unlike insert, destination types are rewritten on every update whatever the SSL flag
		// says. getDestType must therefore be non-null here, and an empty array leaves the
		// certificate with no links.
		UpdateCertDestType(clientInfo,info.getCertId(),info.getDestType());

		return certInfo;
	}

	/**
	 * Removes a certificate by id; nothing is read back.
	 */
	public void deleteCertificate(ClientInfo clientInfo, Integer certId) throws VCBaseException, RemoteException {

		logger.log(getClass(), 4, "delete() begin....");

		// build parameters
		CSParameter[] args = {
			new CSParameter("certId", certId, Types.INTEGER),
		};

		// call stored procedure
		execProc(clientInfo, "PR_CERTD_AH1", "deleteCertificate", args, 0);
	}
	
	/**
	 * Adds one link per array entry, each through its own procedure call. An empty array inserts
	 * nothing, a null array throws NullPointerException, and a repeated entry is sent once per
	 * occurrence.
	 */
	public void InsertCertDestType(ClientInfo clientInfo, Integer certId, String[] destType) throws VCBaseException, RemoteException {

		logger.log(getClass(), 4, "InsertCertDestType() begin....");
		// Entries must be decimal integer strings, e.g. "12" binds 12. Anything else makes
		// Integer.parseInt throw NumberFormatException, and links inserted for earlier entries
		// have already been sent.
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
    * Returns the certificate's links as CertificateDestTypeInfo beans; an empty list means none.
    * The client's locale string is bound as P_LOCALE alongside the id.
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
				List destTypeList = tds2InfoList(tds, "com.ibm.bcg.consoleEJB.certificate.CertificateDestTypeInfo",CERTIFICATE_DESTTYPE_COLUMN_FIELD_MAPPING);
				return destTypeList;
	
	}	

    /**
     * Replaces rather than merges: every existing link is deleted by its CertDestTypeId, then the
     * given ids are inserted. The existing links must be read first, because the deletes need
     * their ids.
     */
    public void UpdateCertDestType(ClientInfo clientInfo,Integer certId,String[] destType) throws VCBaseException, RemoteException {

		logger.log(getClass(), 4, "UpdateCertDestType() begin....");
		List destTypeList = new Vector();
		destTypeList = SelectCertDestType(clientInfo,certId);
		// Same Vector requirement as in selectPartnerCertificates.
		Enumeration e = ((Vector)destTypeList).elements();
		while(e.hasMoreElements()) {
			CertificateDestTypeInfo cDTI=(CertificateDestTypeInfo)e.nextElement();
			DeleteCertDestType(clientInfo,cDTI) ;
		}
		InsertCertDestType(clientInfo,certId,destType);
	}
	
	/**
	 * Deletes a single link by its CertDestTypeId; the bean's certId and destTypeId are not sent.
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
     * Has PR_CERTI_AH1 create a copy of an existing certificate with the given PRI_SEC_FLG. The
     * insert mapping reads the new row's Id into CertId and its RowTS into TimeStamp of the
     * returned object.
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
		return certInfo;
	}

	
	/**
	 * The ids of the enabled root certificates, through the security manager's own procedure.
	 */
	public List selectRootCertificateIds(ClientInfo clientInfo, java.sql.Timestamp since) throws VCBaseException, RemoteException {
		CSParameter[] args = {
			new CSParameter("P_LASTUPDATE", since, Types.TIMESTAMP)
		};
		TabularDataSource tds = execProc(clientInfo, "PR_CERTS_AH5", "selectRootCertificateIds", args);
		return tds2InfoList(tds, "com.ibm.bcg.consoleEJB.certificate.CertificateInfo", CERTIFICATE_ID_COLUMN_FIELD_MAPPING);
	}

	private final static ColumnFieldMap[] CERTIFICATE_ID_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("CERTID",         Types.INTEGER, "CertId")
	};

	private final static ColumnFieldMap[] SFTPKEY_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("SFTPKEYID",      Types.INTEGER, "SFTPKeyId"),
		new ColumnFieldMap("PRIVATEKEY",     Types.BLOB, "PrivateKey"),
		new ColumnFieldMap("PASSWORD",       Types.BINARY, "PassCipher"),
		new ColumnFieldMap("ROWTS",          Types.INTEGER, "Rowts")
	};

	private final static ColumnFieldMap[] SFTPKEY_SAVE_COLUMN_FIELD_MAPPING = {
		new ColumnFieldMap("SFTPKEYID",      Types.INTEGER, "SFTPKeyId"),
		new ColumnFieldMap("ROWTS",          Types.INTEGER, "Rowts")
	};

	/**
	 * The hub's SFTP server key, or null while none is stored.
	 */
	public CertificateInfo selectSFTPKey(ClientInfo clientInfo) throws VCBaseException, RemoteException {
		TabularDataSource tds = execProc(clientInfo, "PR_SFTPKEYS", "selectSFTPKey", new CSParameter[0]);
		List list = tds2InfoList(tds, "com.ibm.bcg.consoleEJB.certificate.CertificateInfo", SFTPKEY_COLUMN_FIELD_MAPPING);
		return list.size() > 0 ? (CertificateInfo) list.get(0) : null;
	}

	/**
	 * Stores the key (a new one while info has no SFTPKeyId); reads the id and row version back.
	 */
	public CertificateInfo saveSFTPKey(ClientInfo clientInfo, CertificateInfo info) throws VCBaseException, RemoteException {
		CSParameter[] args = {
			new CSParameter("P_SFTPKEYID", info.getSFTPKeyId(), Types.INTEGER),
			new CSParameter("P_PRIVATEKEY", info.getPrivateKey(), Types.BLOB),
			new CSParameter("P_PASSWORD", info.getPassCipher(), Types.BINARY),
			new CSParameter("P_ROWTS", info.getRowts(), Types.INTEGER)
		};
		TabularDataSource tds = execProc(clientInfo, "PR_SFTPKEYIU", "saveSFTPKey", args);
		return (CertificateInfo) tds2Info(tds, info, SFTPKEY_SAVE_COLUMN_FIELD_MAPPING);
	}

	public void deleteSFTPKey(ClientInfo clientInfo, Integer keyId) throws VCBaseException, RemoteException {
		CSParameter[] args = {
			new CSParameter("P_SFTPKEYID", keyId, Types.INTEGER)
		};
		execProc(clientInfo, "PR_SFTPKEYD", "deleteSFTPKey", args, 0);
	}

}
