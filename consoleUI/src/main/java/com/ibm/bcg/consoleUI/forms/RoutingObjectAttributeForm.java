/*
 * Struts form carrying the identifiers of a routing-object attribute: capability, routing
 * references, channel, destination type and the initiating and receiving partners. The partner
 * given by getPartnerId is derived from roleCd rather than stored. Role "1" selects the initiating
 * partner and any other role selects the receiving partner. reset() clears every field to "",
 * including roleCd, which starts as "1".
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import org.apache.struts.action.ActionForm;

public class RoutingObjectAttributeForm extends ActionForm {

  public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
      + "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public static String SS_NAME    = "$Workfile: RoutingObjectAttributeForm.java $";
  public static String SS_AUTHOR  = "$Author: Jroe $";
  public static String SS_DATE    = "$Date: 10/10/03 7:54p $";
  public static String SS_VERSION = "$Revision: 5 $";

  private String capabilityId = "";

  private String routingRefId = "";

  private String routingObjId = "";

  private String sourceRoutingRefId = "";

  private String partnerId = "";

  private String channelId = "";

  private String destTypeId = "";

  private String initiatingPartnerId = "";

  private String receivingPartnerId = "";

  private String roleCd = "1";

  private String actionMapping = "";


  public RoutingObjectAttributeForm() {
  }


  public void reset() {
    capabilityId = "";

    routingRefId = "";

    routingObjId = "";

    sourceRoutingRefId = "";

    partnerId = "";

    channelId = "";

    destTypeId = "";

    initiatingPartnerId = "";

    receivingPartnerId = "";

    roleCd = "";

    actionMapping = "";

  }


  public String toString() {
    return ToString.generate(this);
  }


  public String getCapabilityId() {
    return capabilityId;
  }


  public void setCapabilityId(String in) {
    capabilityId = in;
  }


  public String getRoutingRefId() {
    return routingRefId;
  }


  public void setRoutingRefId(String in) {
    routingRefId = in;
  }


  /**
   * With roleCd "1" this returns initiatingPartnerId, otherwise receivingPartnerId. After reset()
   * roleCd is "", so the receiving partner is returned. The field is returned as it is, so a null
   * set earlier comes back null here, unlike the two partner getters below. A null roleCd throws
   * NullPointerException.
   */
  public String getPartnerId() {
    if (roleCd.equals("1"))
      return initiatingPartnerId;
    else
      return receivingPartnerId;

  }


  /**
   * Ignores its argument; setting partnerId has no effect because the value always comes from
   * getPartnerId's role choice.
   */
  public void setPartnerId(String in) {
  }


  public String getChannelId() {
    return channelId;
  }


  public void setChannelId(String in) {
    channelId = in;
  }


  public String getDestTypeId() {
    return destTypeId;
  }


  public void setDestTypeId(String in) {
    destTypeId = in;
  }


  /**
   * Returns "" instead of null, so callers can compare the result without a null check;
   * getReceivingPartnerId does the same.
   */
  public String getInitiatingPartnerId() {
    if (initiatingPartnerId == null)
      return "";

    return initiatingPartnerId;
  }


  public void setInitiatingPartnerId(String in) {
    initiatingPartnerId = in;
  }


  public String getReceivingPartnerId() {
    if (receivingPartnerId == null)
      return "";

    return receivingPartnerId;
  }


  public void setReceivingPartnerId(String in) {
    receivingPartnerId = in;
  }


  public String getRoleCd() {
    return roleCd;
  }


  public void setRoleCd(String in) {
    roleCd = in;
  }


  public String getActionMapping() {
    return actionMapping;
  }


  public void setActionMapping(String in) {
    actionMapping = in;
  }


  public String getSourceRoutingRefId() {
    return sourceRoutingRefId;
  }


  public void setSourceRoutingRefId(String in) {
    sourceRoutingRefId = in;
  }


  public String getRoutingObjId() {
    return routingObjId;
  }


  public void setRoutingObjId(String string) {
    routingObjId = string;
  }

}
