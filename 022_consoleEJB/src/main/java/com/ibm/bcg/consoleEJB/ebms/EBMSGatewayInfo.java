package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One ebmsgateway (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSGatewayInfo implements Serializable {
    private String protocol;
    private String gatewaySecure;
    private String ebmsGatewayId;
    private String clientCertificateRefCertId;
    private String serverCertificateRefCertId;
    private String senderProtocol;
    private String senderProtocalversion;
    private String receiverSecure;
    private String receiverAccessAuth;
    private String serverSecurityDetailsRef;
    private String protocalversion;
    private String uri;

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getGatewaySecure() {
        return gatewaySecure;
    }

    public void setGatewaySecure(String gatewaySecure) {
        this.gatewaySecure = gatewaySecure;
    }

    public String getEbmsGatewayId() {
        return ebmsGatewayId;
    }

    public void setEbmsGatewayId(String ebmsGatewayId) {
        this.ebmsGatewayId = ebmsGatewayId;
    }

    public String getClientCertificateRefCertId() {
        return clientCertificateRefCertId;
    }

    public void setClientCertificateRefCertId(String clientCertificateRefCertId) {
        this.clientCertificateRefCertId = clientCertificateRefCertId;
    }

    public String getServerCertificateRefCertId() {
        return serverCertificateRefCertId;
    }

    public void setServerCertificateRefCertId(String serverCertificateRefCertId) {
        this.serverCertificateRefCertId = serverCertificateRefCertId;
    }

    public String getSenderProtocol() {
        return senderProtocol;
    }

    public void setSenderProtocol(String senderProtocol) {
        this.senderProtocol = senderProtocol;
    }

    public String getSenderProtocalversion() {
        return senderProtocalversion;
    }

    public void setSenderProtocalversion(String senderProtocalversion) {
        this.senderProtocalversion = senderProtocalversion;
    }

    public String getReceiverSecure() {
        return receiverSecure;
    }

    public void setReceiverSecure(String receiverSecure) {
        this.receiverSecure = receiverSecure;
    }

    public String getReceiverAccessAuth() {
        return receiverAccessAuth;
    }

    public void setReceiverAccessAuth(String receiverAccessAuth) {
        this.receiverAccessAuth = receiverAccessAuth;
    }

    public String getServerSecurityDetailsRef() {
        return serverSecurityDetailsRef;
    }

    public void setServerSecurityDetailsRef(String serverSecurityDetailsRef) {
        this.serverSecurityDetailsRef = serverSecurityDetailsRef;
    }

    public String getProtocalversion() {
        return protocalversion;
    }

    public void setProtocalversion(String protocalversion) {
        this.protocalversion = protocalversion;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
