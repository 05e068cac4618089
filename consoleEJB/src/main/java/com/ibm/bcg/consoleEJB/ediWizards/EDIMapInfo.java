/*
 * Holds one EDI map as a plain bean: id, name, description, a PIP name, source and target syntax
 * codes, a routing object for each side, and a default flag. EDIWizardsDB fills the id, name,
 * description and default flag from query rows by property name. An EDIWizardInteractionInfo built
 * from a map copies the map's two routing object references.
 */
package com.ibm.bcg.consoleEJB.ediWizards;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One edimap (EDI import and connection wizard area): the data its screens and the back end pass each other.
 */
public class EDIMapInfo implements Serializable {
    private String mapId;
    /**
     * Kept as a plain int, so it reads 0 until set; EDIWizardsDB.selectActions takes source and
     * target syntax as ints.
     */
    private int sourceSyntax;
    private int targetSyntax;
    private String mapName;
    private EDIWizardRoutingObjectInfo targetRoutingObject;
    /**
     * The database fills it through the property name Default, which EDIWizardsDB maps from an
     * INTEGER column.
     */
    private boolean defaultValue;
    private EDIWizardRoutingObjectInfo sourceRoutingObject;
    private String mapDescription;
    private String mapPipName;

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public int getSourceSyntax() {
        return sourceSyntax;
    }

    public void setSourceSyntax(int sourceSyntax) {
        this.sourceSyntax = sourceSyntax;
    }

    public int getTargetSyntax() {
        return targetSyntax;
    }

    public void setTargetSyntax(int targetSyntax) {
        this.targetSyntax = targetSyntax;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public EDIWizardRoutingObjectInfo getTargetRoutingObject() {
        return targetRoutingObject;
    }

    public void setTargetRoutingObject(EDIWizardRoutingObjectInfo targetRoutingObject) {
        this.targetRoutingObject = targetRoutingObject;
    }

    /**
     * The accessors are named isDefault/setDefault rather than after the field because default is
     * a Java keyword and cannot name a field.
     */
    public boolean isDefault() {
        return defaultValue;
    }

    public void setDefault(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public EDIWizardRoutingObjectInfo getSourceRoutingObject() {
        return sourceRoutingObject;
    }

    public void setSourceRoutingObject(EDIWizardRoutingObjectInfo sourceRoutingObject) {
        this.sourceRoutingObject = sourceRoutingObject;
    }

    public String getMapDescription() {
        return mapDescription;
    }

    public void setMapDescription(String mapDescription) {
        this.mapDescription = mapDescription;
    }

    public String getMapPipName() {
        return mapPipName;
    }

    public void setMapPipName(String mapPipName) {
        this.mapPipName = mapPipName;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
