/*
 * Holds one routing object of the wizard: a package, protocol and document type, each with an id,
 * a name and a version. It also keeps a separate reference id for each of the three, and default
 * and new flags. EDIWizardsDB fills the nine id, name and version fields from ED_PACKAGES,
 * ED_PROTOCOLS, ED_DOCTYPES and ED_ENVELOPEFLOW rows. The three reference ids and both flags are
 * outside that mapping and change only through their setters.
 */
package com.ibm.bcg.consoleEJB.ediWizards;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One ediwizard routing object (EDI import and connection wizard area): the data its screens and the back end pass each other.
 */
public class EDIWizardRoutingObjectInfo implements Serializable {
    /**
     * No column maps to it, so an object filled from a query keeps false here.
     */
    private boolean defaultFlag;
    /**
     * Ids are Integers so they can stay null; the column mapping reads them from INTEGER columns.
     */
    private Integer packageId;
    private String packageName;
    private String packageVersion;
    private Integer protocolId;
    private String protocolName;
    private String protocolVersion;
    private Integer docTypeId;
    private String docTypeName;
    private String docTypeVersion;
    /**
     * Like defaultFlag, it is never set from a query row, so it reads false until setNewFlag is
     * called.
     */
    private boolean newFlag;
    /**
     * A separate value from protocolId; a query fill leaves all three reference ids null.
     */
    private Integer protocolRefId;
    private Integer packageRefId;
    private Integer docTypeRefId;

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public Integer getPackageId() {
        return packageId;
    }

    public void setPackageId(Integer packageId) {
        this.packageId = packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public Integer getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(Integer protocolId) {
        this.protocolId = protocolId;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public Integer getDocTypeId() {
        return docTypeId;
    }

    public void setDocTypeId(Integer docTypeId) {
        this.docTypeId = docTypeId;
    }

    public String getDocTypeName() {
        return docTypeName;
    }

    public void setDocTypeName(String docTypeName) {
        this.docTypeName = docTypeName;
    }

    public String getDocTypeVersion() {
        return docTypeVersion;
    }

    public void setDocTypeVersion(String docTypeVersion) {
        this.docTypeVersion = docTypeVersion;
    }

    public boolean isNewFlag() {
        return newFlag;
    }

    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }

    public Integer getProtocolRefId() {
        return protocolRefId;
    }

    public void setProtocolRefId(Integer protocolRefId) {
        this.protocolRefId = protocolRefId;
    }

    public Integer getPackageRefId() {
        return packageRefId;
    }

    public void setPackageRefId(Integer packageRefId) {
        this.packageRefId = packageRefId;
    }

    public Integer getDocTypeRefId() {
        return docTypeRefId;
    }

    public void setDocTypeRefId(Integer docTypeRefId) {
        this.docTypeRefId = docTypeRefId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
