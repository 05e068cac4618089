/*
 * Carries one gateway of a CPA between the console screens and the back end: its protocol and
 * version, security settings, certificate references, and lists of receiver access authorizations
 * and URIs. It is a plain serializable bean. Each setter stores its argument unchanged and each
 * getter returns it, so nothing here validates or converts values, and toString delegates to
 * ToString.generate.
 */
package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One ebmsgateway (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSGatewayInfo implements Serializable {
    /**
     * The protocol of the gateway as text. senderProtocol and its version below are kept apart
     * from this pair, and nothing here keeps them in step.
     */
    private String protocol;
    /**
     * Kept as a String, like receiverSecure, so an unset flag reads as null rather than false and
     * any text is accepted.
     */
    private String gatewaySecure;
    private String ebmsGatewayId;
    /**
     * Both certificate references are ids held as text, and this class neither parses nor checks
     * them.
     */
    private String clientCertificateRefCertId;
    private String serverCertificateRefCertId;
    private String senderProtocol;
    private String senderProtocalversion;
    private String receiverSecure;
    /**
     * A raw list with no element type. The getter hands back the stored list itself, so callers
     * that edit it change this object, and the same holds for uri below.
     */
    private List receiverAccessAuth;
    private String serverSecurityDetailsRef;
    private String protocalversion;
    private List uri;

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

    public List getReceiverAccessAuth() {
        return receiverAccessAuth;
    }

    public void setReceiverAccessAuth(List receiverAccessAuth) {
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

    public List getUri() {
        return uri;
    }

    public void setUri(List uri) {
        this.uri = uri;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
