/*
 * Carries one transformation map between the console screens and ValidInteractDB: its id, file
 * name, description and document bytes. When the object is read as one of the map's context pairs,
 * it also carries the ids and names of the source and target contexts. ValidInteractDB's column
 * map names these properties by string, so renaming a getter or setter pair affects that mapping
 * too.
 */
package com.ibm.bcg.consoleEJB.validInteract;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * TransformMapInfo: data of the console's validInteract area, as the screens and the back end hand it on.
 */
public class TransformMapInfo implements Serializable {

    private Integer frRoutingObjRefId;
    /**
     * The map document as raw bytes, read from a BLOB column; saveTransformMap passes null here to
     * keep the stored document.
     */
    private byte[] map;
    private Integer toRoutingObjRefId;
    private String transformMapDesc;
    private String transformMapFilename;
    private Integer transformMapId;
    /**
     * Names of the source and target contexts, filled from the FRNAME and TONAME result columns
     * next to the two ids.
     */
    private String frRoutingObjRefName;
    private String toRoutingObjRefName;

    public Integer getFrRoutingObjRefId() {
        return frRoutingObjRefId;
    }

    public void setFrRoutingObjRefId(Integer frRoutingObjRefId) {
        this.frRoutingObjRefId = frRoutingObjRefId;
    }

    public byte[] getMap() {
        return map;
    }

    public void setMap(byte[] map) {
        this.map = map;
    }

    public Integer getToRoutingObjRefId() {
        return toRoutingObjRefId;
    }

    public void setToRoutingObjRefId(Integer toRoutingObjRefId) {
        this.toRoutingObjRefId = toRoutingObjRefId;
    }

    public String getTransformMapDesc() {
        return transformMapDesc;
    }

    public void setTransformMapDesc(String transformMapDesc) {
        this.transformMapDesc = transformMapDesc;
    }

    public String getTransformMapFilename() {
        return transformMapFilename;
    }

    public void setTransformMapFilename(String transformMapFilename) {
        this.transformMapFilename = transformMapFilename;
    }

    public Integer getTransformMapId() {
        return transformMapId;
    }

    public void setTransformMapId(Integer transformMapId) {
        this.transformMapId = transformMapId;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public String getFrRoutingObjRefName() {
        return frRoutingObjRefName;
    }

    public void setFrRoutingObjRefName(String frRoutingObjRefName) {
        this.frRoutingObjRefName = frRoutingObjRefName;
    }

    public String getToRoutingObjRefName() {
        return toRoutingObjRefName;
    }

    public void setToRoutingObjRefName(String toRoutingObjRefName) {
        this.toRoutingObjRefName = toRoutingObjRefName;
    }
}
