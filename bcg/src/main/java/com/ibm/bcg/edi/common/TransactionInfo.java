/*
 * Serializable holder for one transaction's id, envelope id, status code and status text, plus a
 * validity flag that starts out true until setValid changes it.
 */
package com.ibm.bcg.edi.common;

import java.io.Serializable;

public class TransactionInfo implements Serializable 
{
	public final static String copyright = "Licensed Material - Property of Example ," +
	"5724-L68,5724-L69 " +
	" (C) Copyright Example Corp. 2005- All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or " +
	"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	boolean valid = true;
	/**
	 * Package-private so that EnvelopeStateInfo can read it directly as the key under which a
	 * transaction's functional acknowledgement is stored.
	 */
	String trxId = null;
	String envId = null;
	String statusCode = null;
	String statusText = null;
	
	
	public String getEnvId() {
		return envId;
	}
	public void setEnvId(String envId) {
		this.envId = envId;
	}
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public String getStatusText() {
		return statusText;
	}
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
	public String getTrxId() {
		return trxId;
	}
	public void setTrxId(String trxId) {
		this.trxId = trxId;
	}
	public boolean isValid() {
		return valid;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
