/*
 * A serializable bean that holds one archive criterion: the sending partner, package, protocol and
 * process. Each is an id with a name, and all but the partner also carry a version. ArchiverDB
 * fills it through a column mapping that names these properties, and it sends the getters' values
 * back as procedure arguments, so renaming an accessor breaks the save and load path. toString
 * prints every property through ToString.generate.
 */
package com.ibm.bcg.consoleEJB.archiver;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One archive criteria (archiver area): the data its screens and the back end pass each other.
 */
public class ArchiveCriteriaInfo implements Serializable {
    /**
     * Boxed so that a criterion not yet stored can carry null here. saveCriteria passes the value
     * as P_PARAMID whether it is null or not.
     */
    private Integer parameterId;
    private String fromPartnerName;
    /**
     * Boxed and so nullable, unlike the package, protocol and process ids below, which are
     * primitive ints and read 0 until set.
     */
    private Integer fromPartnerId;
    /**
     * A primitive int, so an unset package id is 0 rather than null, and saveCriteria always sends
     * a value for it. The same holds for protocolID and processID.
     */
    private int packageId;
    private String packageName;
    private String packageVersion;
    /**
     * Spelled protocolID with a capital ID; the mapping in ArchiverDB names the property
     * ProtocolID to match, so both spellings must change together.
     */
    private int protocolID;
    private String protocol;
    private String protocolVersion;
    private int processID;
    private String process;
    private String processVersion;

    public Integer getParameterId() {
        return parameterId;
    }

    public void setParameterId(Integer parameterId) {
        this.parameterId = parameterId;
    }

    public String getFromPartnerName() {
        return fromPartnerName;
    }

    public void setFromPartnerName(String fromPartnerName) {
        this.fromPartnerName = fromPartnerName;
    }

    public Integer getFromPartnerId() {
        return fromPartnerId;
    }

    public void setFromPartnerId(Integer fromPartnerId) {
        this.fromPartnerId = fromPartnerId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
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

    public int getProtocolID() {
        return protocolID;
    }

    public void setProtocolID(int protocolID) {
        this.protocolID = protocolID;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getProcessID() {
        return processID;
    }

    public void setProcessID(int processID) {
        this.processID = processID;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getProcessVersion() {
        return processVersion;
    }

    public void setProcessVersion(String processVersion) {
        this.processVersion = processVersion;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
