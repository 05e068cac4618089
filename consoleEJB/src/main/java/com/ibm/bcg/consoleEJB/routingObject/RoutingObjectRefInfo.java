/*
 * Carries one routing-object reference between console screens and the back end: its ids, code,
 * name, version, type and level, plus two flags and a visibility code. RoutingObjectRefDInfo
 * extends it with a link to a parent object, and the remote finders return it. It is Serializable
 * and holds only String, Integer, int and boolean fields, so it can travel as a remote argument or
 * result.
 */
package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * RoutingObjectRefInfo: data of the console's routingObject area, as the screens and the back end hand it on.
 */
public class RoutingObjectRefInfo implements Serializable {

    private boolean enabledFlg;
    private boolean hasAttributes;
    private String routingObjCd;
    /**
     * The Integer ids stay null until set, while the int fields default to 0. Callers that unbox
     * an id must check it for null first.
     */
    private Integer routingObjId;
    private int routingObjLevel;
    private String routingObjName;
    private Integer routingObjRefId;
    /**
     * This field holds only the parent's id. RoutingObjectRefDInfo keeps the parent object itself,
     * and the two are filled independently.
     */
    private Integer routingObjRefParentId;
    private String routingObjTypeCd;
    /**
     * These two fields sit beside routingObjTypeCd but are set on their own. Nothing here derives
     * them from the code.
     */
    private String routingObjTypeCd_NLSDesc;
    private String routingObjTypeCd_NLSKey;
    private String routingObjTypeKey;
    private String routingObjVer;
    private int visibilityCd;

    /**
     * The boolean getters use the get prefix rather than is, so callers must use getEnabledFlg and
     * getHasAttributes as named.
     */
    public boolean getEnabledFlg() {
        return enabledFlg;
    }

    public void setEnabledFlg(boolean enabledFlg) {
        this.enabledFlg = enabledFlg;
    }

    public boolean getHasAttributes() {
        return hasAttributes;
    }

    public void setHasAttributes(boolean hasAttributes) {
        this.hasAttributes = hasAttributes;
    }

    public String getRoutingObjCd() {
        return routingObjCd;
    }

    public void setRoutingObjCd(String routingObjCd) {
        this.routingObjCd = routingObjCd;
    }

    public Integer getRoutingObjId() {
        return routingObjId;
    }

    public void setRoutingObjId(Integer routingObjId) {
        this.routingObjId = routingObjId;
    }

    public int getRoutingObjLevel() {
        return routingObjLevel;
    }

    public void setRoutingObjLevel(int routingObjLevel) {
        this.routingObjLevel = routingObjLevel;
    }

    public String getRoutingObjName() {
        return routingObjName;
    }

    public void setRoutingObjName(String routingObjName) {
        this.routingObjName = routingObjName;
    }

    public Integer getRoutingObjRefId() {
        return routingObjRefId;
    }

    public void setRoutingObjRefId(Integer routingObjRefId) {
        this.routingObjRefId = routingObjRefId;
    }

    public Integer getRoutingObjRefParentId() {
        return routingObjRefParentId;
    }

    public void setRoutingObjRefParentId(Integer routingObjRefParentId) {
        this.routingObjRefParentId = routingObjRefParentId;
    }

    public String getRoutingObjTypeCd() {
        return routingObjTypeCd;
    }

    public void setRoutingObjTypeCd(String routingObjTypeCd) {
        this.routingObjTypeCd = routingObjTypeCd;
    }

    public String getRoutingObjTypeCd_NLSDesc() {
        return routingObjTypeCd_NLSDesc;
    }

    public void setRoutingObjTypeCd_NLSDesc(String routingObjTypeCd_NLSDesc) {
        this.routingObjTypeCd_NLSDesc = routingObjTypeCd_NLSDesc;
    }

    public String getRoutingObjTypeCd_NLSKey() {
        return routingObjTypeCd_NLSKey;
    }

    public void setRoutingObjTypeCd_NLSKey(String routingObjTypeCd_NLSKey) {
        this.routingObjTypeCd_NLSKey = routingObjTypeCd_NLSKey;
    }

    public String getRoutingObjTypeKey() {
        return routingObjTypeKey;
    }

    public void setRoutingObjTypeKey(String routingObjTypeKey) {
        this.routingObjTypeKey = routingObjTypeKey;
    }

    public String getRoutingObjVer() {
        return routingObjVer;
    }

    public void setRoutingObjVer(String routingObjVer) {
        this.routingObjVer = routingObjVer;
    }

    public int getVisibilityCd() {
        return visibilityCd;
    }

    public void setVisibilityCd(int visibilityCd) {
        this.visibilityCd = visibilityCd;
    }

    /**
     * Delegates the text form to ToString.generate, passing this instance. RoutingObjectRefDInfo
     * overrides it in the same way.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
