/*
 * Holds service-header fields as public strings plus one int count, and keeps two Vectors,
 * attachments and qosSpec, that are reachable only through their getters and setters. The field
 * groups cover the activity (act_), the payload and process indicator, the pip ids, and two
 * location blocks (kip_, uip_).
 */
package com.ibm.bcg.rosettanet.data;

import java.util.Vector;

public class RNServiceHeaderRNIF20Data implements RNServiceHeaderInf

{     
	public static final String copyright = "Licensed Material - Property of IBM " +
	", 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";

	public String act_busActivityId;
	public String act_fromRoleClassCode;
	public String act_fromServiceBusServiceCode;
	public String act_GBAC;
	public String act_msgStandardText;
	public String act_stdVersionId;
	public String act_msgTrackingInstanceId;
	private Vector attachments;
    /**
     * Set on its own, apart from the attachments Vector; no code here derives one from the other.
     */
    public int act_attachNumberOf;
    public String act_actGBAC;
    public String act_actMsgStandardText;
    public String act_actStdVersionId;
    public String act_sigGBSC;
    public String act_sigVersionId;
    public String act_toRoleClassCode;
    public String act_toServiceBusServiceCode;
    public String globalUsageCode;
    public String pipPayloadRefId;
    public String  globalProcessIndicatorCode;
    public String pipInstanceId;
    public String pipVersionId;
    public String kip_domainText;
    public String kip_globalBusId;
    public String kip_locationId;
    public String uip_domainText;
    public String uip_globalBusId;
    public String uip_locationId;
    public String uip_url;


  /**
  * @param attachments The attachments to set.
  */
  public void setAttachments(Vector attachments) {
     // Stores the caller's Vector itself, not a copy, so later changes to it show through
     // getAttachments; null is accepted.
     this.attachments = attachments;
  }

  /**
   * @return Returns the attachments.
   */
   public Vector getAttachments() {
    return attachments;
   }
   
   /**
    * @param qosSpec The qosSpec to set.
    */
    public void setQosSpec(Vector qosSpec) {
       // Same reference handling as setAttachments; qosSpec stays null until this is called.
       this.qosSpec = qosSpec;
    }
  
    /**
     * @return Returns the qosSpec.
     */
     public Vector getQosSpec() {
      return qosSpec;
	}
	
	private Vector qosSpec;




	public String toString() {
	StringBuffer sb = new StringBuffer();
	return sb.toString();
}
}
