/*
 * Holds one stored attribute value together with the scope it applies to.
 * RoutingObjectDB.selectAttributeValues fills it through VALUE_COLUMN_FIELD_MAPPING, and
 * saveAttributeValue sends most of its fields back as procedure parameters. The attribute, context
 * ref, partner, connection and destination type ids say where the value applies. The value itself
 * travels in value, selectedOptionId and the map, profile and identifier ids. The three name
 * fields at the end are only read: saveAttributeValue does not pass them, so setting them changes
 * nothing it stores.
 */
package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * ROAttrValueInfo: data of the console's routingObject area, as the screens and the back end hand it on.
 */
public class ROAttrValueInfo implements Serializable {

    /**
     * Sent to saveAttributeValue as P_BUSIDID, beside the guideline map, envelope profile and FA
     * map ids, which go as their own parameters.
     */
    private Integer busIdentifierId;
    private Integer channelId;
    private Integer destTypeId;
    private Integer envelopeProfileId;
    private Integer faMapId;
    private Integer guidelineMapId;
    /**
     * partnerId, channelId and destTypeId, together with the ref, narrow the scope of the value;
     * selectAttributeValues takes the same three ids as filters.
     */
    private Integer partnerId;
    private Integer routingAttrId;
    /**
     * Key of the stored value, read from ROUTINGATTRLNKID. saveAttributeValue sends it as P_LNKID,
     * and deleteAttributeValue can remove the value by this id alone.
     */
    private Integer routingAttrLnkId;
    /**
     * Id of the context ref the value belongs to, sent as P_REFID on save.
     */
    private Integer routingObjRefId;
    /**
     * Read from SELECTEDOPTIONID and sent as P_OPTIONID.
     */
    private Integer selectedOptionId;
    /**
     * Text value, read from the ATTRVALUE column and sent as P_VALUE.
     */
    private String value;
    /**
     * routingAttrName comes from the ATTRIBUTEKEY column, routingRefName from ROUTINGOBJNAME and
     * partnerLoginName from PARTNERLOGIN; all three are only for display.
     */
    private String routingAttrName;
    private String routingRefName;
    private String partnerLoginName;

    public Integer getBusIdentifierId() {
        return busIdentifierId;
    }

    public void setBusIdentifierId(Integer busIdentifierId) {
        this.busIdentifierId = busIdentifierId;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public Integer getDestTypeId() {
        return destTypeId;
    }

    public void setDestTypeId(Integer destTypeId) {
        this.destTypeId = destTypeId;
    }

    public Integer getEnvelopeProfileId() {
        return envelopeProfileId;
    }

    public void setEnvelopeProfileId(Integer envelopeProfileId) {
        this.envelopeProfileId = envelopeProfileId;
    }

    public Integer getFaMapId() {
        return faMapId;
    }

    public void setFaMapId(Integer faMapId) {
        this.faMapId = faMapId;
    }

    public Integer getGuidelineMapId() {
        return guidelineMapId;
    }

    public void setGuidelineMapId(Integer guidelineMapId) {
        this.guidelineMapId = guidelineMapId;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public Integer getRoutingAttrId() {
        return routingAttrId;
    }

    public void setRoutingAttrId(Integer routingAttrId) {
        this.routingAttrId = routingAttrId;
    }

    public Integer getRoutingAttrLnkId() {
        return routingAttrLnkId;
    }

    public void setRoutingAttrLnkId(Integer routingAttrLnkId) {
        this.routingAttrLnkId = routingAttrLnkId;
    }

    public Integer getRoutingObjRefId() {
        return routingObjRefId;
    }

    public void setRoutingObjRefId(Integer routingObjRefId) {
        this.routingObjRefId = routingObjRefId;
    }

    public Integer getSelectedOptionId() {
        return selectedOptionId;
    }

    public void setSelectedOptionId(Integer selectedOptionId) {
        this.selectedOptionId = selectedOptionId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public String getRoutingAttrName() {
        return routingAttrName;
    }

    public void setRoutingAttrName(String routingAttrName) {
        this.routingAttrName = routingAttrName;
    }

    public String getRoutingRefName() {
        return routingRefName;
    }

    public void setRoutingRefName(String routingRefName) {
        this.routingRefName = routingRefName;
    }

    public String getPartnerLoginName() {
        return partnerLoginName;
    }

    public void setPartnerLoginName(String partnerLoginName) {
        this.partnerLoginName = partnerLoginName;
    }
}
