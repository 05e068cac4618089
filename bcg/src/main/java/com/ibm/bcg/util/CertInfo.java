/*
 * Holds one X.509 certificate together with its numeric id, gateway type, type text, usage code
 * and row timestamp value. Only code in this package can create an instance or change its
 * certificate and gateway type, because the constructor and those two setters have default access.
 * Any caller can change the id, type, usage and row timestamp.
 */
package com.ibm.bcg.util;

import java.security.cert.X509Certificate;

public class CertInfo {

    public static final String COPYRIGHT        = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
   
    public final static int NOT_IN_USE            = -1;	
    public final static int PRIMARY_CERTIFICATE	  = 1;
    public final static int SECONDARY_CERTIFICATE = 2;
    public final static int GENERAL_CERTIFICATE   = 0;
    
    private X509Certificate cert  = null;
    private int             certId = -1 ;
    private String          gatewayType = null;
    private String          type    = null;
    private long            rowTs   = -1;
    private int             usage   = -1;
                                   
    /**
     * Sets every field through its setter, so the -1 and null initial values are never seen after
     * construction; the values are stored as given, with no checks.
     */
    CertInfo(X509Certificate x509Cert, int Id, String gatewaytype,  String type, int usage, long rowTs) {
    	setCertId(Id);
        setCert(x509Cert);
        setGatewayType(gatewaytype);
    	setType(type);
    	setUsage(usage);
    	setRowTs(rowTs);
    }
   
    /**
     * Prints only the certificate followed by CRLF; the id, type, usage and other fields are left
     * out.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("cert: " + cert + "\r\n");

        return sb.toString();
    }


    public X509Certificate getCert() {
        return cert;
    }

    
    public int getCertId() {
       return certId;
    }
     
    public void setCertId(int certId) {
       this.certId = certId;
    }
        
    public String getGatewayType() {
        return gatewayType;
    }
    
    public String getType() 
    {
    	return type;
    }
    
    public void setType(String value)
    {
		type = value;    	
    }
    
    public int getUsage() 
    {
    	return usage;
    }
   
    public void setUsage(int usage)
    {
    	this.usage = usage;
    }
    
    public long getRowTs() 
    { 
    	return rowTs;  
    }
    
    public void setRowTs(long value)
    { 
    	rowTs = value; 
    }
    
    void setCert(X509Certificate certificate) {
        cert = certificate;
    }

    void setGatewayType(String value) {
        gatewayType = value;
    }


}
