/*
 * Holds one gateway offered for a connection: its id and name, plus the id and name of its
 * destination type.
 */
package com.ibm.bcg.consoleEJB.ediWizards;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One ediwizard gateway (EDI import and connection wizard area): the data its screens and the back end pass each other.
 */
public class EDIWizardGatewayInfo implements Serializable {
    private String destTypeId;
    private String gatewayId;
    private String gatewayName;
    private String destTypeName;

    /**
     * Leaves all four fields null for the setters to fill.
     */
    public EDIWizardGatewayInfo() {
    }

    /**
     * The parameter order is not the field order: names come before ids, and the gateway before
     * the destination type. For example, new EDIWizardGatewayInfo(name, id, typeName, typeId).
     */
    public EDIWizardGatewayInfo(String gatewayName, String gatewayId, String destTypeName, String destTypeId) {
        this.gatewayName = gatewayName;
        this.gatewayId = gatewayId;
        this.destTypeName = destTypeName;
        this.destTypeId = destTypeId;
    }

    public String getDestTypeId() {
        return destTypeId;
    }

    public void setDestTypeId(String destTypeId) {
        this.destTypeId = destTypeId;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getDestTypeName() {
        return destTypeName;
    }

    public void setDestTypeName(String destTypeName) {
        this.destTypeName = destTypeName;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
