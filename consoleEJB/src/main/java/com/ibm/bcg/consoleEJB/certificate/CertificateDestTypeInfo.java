/*
 * Holds one link between a certificate and a destination type as SelectCertDestType reads it: the
 * link's own id, the certificate and destination type ids, the display name, and the description
 * and resource key columns. Its setters match the property names in CertificateDB's
 * destination-type mapping, which tds2InfoList fills.
 */
package com.ibm.bcg.consoleEJB.certificate;

import com.ibm.bcg.shared.ToString;

import java.io.Serializable;

public class CertificateDestTypeInfo implements Serializable {

	public static final String copyright = "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. (C) Copyright Acme Systems 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

    /**
     * Id of the link row itself; DeleteCertDestType sends only this value.
     */
    public Integer certDestTypeId = null;
    public Integer certId = null;
    public Integer destTypeId = null;
    public String destTypeName = null;
    public String createDate;
    /**
     * Filled from the ResourceKey column, and the description below from Description, for the
     * locale the caller passed to SelectCertDestType.
     */
    private String destTypeName_NLSKey; 
    private String destTypeName_NLSDesc;
    
    public void setCertDestTypeId(Integer in) { certDestTypeId = in; }
	public Integer getCertDestTypeId() { return certDestTypeId; }
	
	public void setCertId(Integer in) { certId = in; }
	public Integer getCertId() { return certId; }
	
	public void setDestTypeId(Integer in) { destTypeId = in; }
	public Integer getDestTypeId() { return destTypeId; }
	
	public void setDestTypeName(String in) { destTypeName = in; }
	public String getDestTypeName() { return destTypeName; }

	public void setCreateDate(String in) { createDate = in; }
	public String getCreateDate() { return createDate; }

	public String toString() {
		return ToString.generate(this);
	}
	/**
	 * @return Returns the destTypeName_NLSDesc.
	 */
	public String getDestTypeName_NLSDesc() {
		return destTypeName_NLSDesc;
	}
	/**
	 * @return Returns the destTypeName_NLSKey.
	 */
	public String getDestTypeName_NLSKey() {
		return destTypeName_NLSKey;
	}
	/**
	 * @param in The destTypeName_NLSDesc to set.
	 */
	public void setDestTypeName_NLSDesc(String in) {
		this.destTypeName_NLSDesc = in;
	}
	/**
	 * @param in The destTypeName_NLSKey to set.
	 */
	public void setDestTypeName_NLSKey(String in) {
		this.destTypeName_NLSKey = in;
	}
}
