package com.ibm.bcg.shared.cert;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * The parts of a distinguished name such as "CN=hub, OU=B2B, O=Example, L=Raleigh, ST=NC, C=US";
 * a part the name lacks is null (all of them for a null name, as without a client certificate).
 */
public class ParsePrincipal {

	private String CN;

	private String OU;

	private String O;

	private String L;

	private String ST;

	private String C;

	public ParsePrincipal(String dn) throws InvalidNameException {
		for (Rdn rdn : new LdapName(dn == null ? "" : dn).getRdns()) {
			String type = rdn.getType().toUpperCase();
			String value = rdn.getValue().toString();
			if (type.equals("CN")) {
				CN = value;
			} else if (type.equals("OU")) {
				OU = value;
			} else if (type.equals("O")) {
				O = value;
			} else if (type.equals("L")) {
				L = value;
			} else if (type.equals("ST") || type.equals("S")) {
				ST = value;
			} else if (type.equals("C")) {
				C = value;
			}
		}
	}

	public String getCN() {
		return CN;
	}

	public String getOU() {
		return OU;
	}

	public String getO() {
		return O;
	}

	public String getL() {
		return L;
	}

	public String getST() {
		return ST;
	}

	public String getC() {
		return C;
	}
}
