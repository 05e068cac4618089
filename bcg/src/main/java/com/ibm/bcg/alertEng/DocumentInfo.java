/*
 * Describes one document's sending and receiving sides, its timestamps, end state and validation
 * errors. The data is exposed both as public fields and as bean-style getters and setters over
 * those same fields. The only setter with logic is setValidationErrors, which keeps
 * hasValidationErrors in step with the list it stores. Writing either field directly, or calling
 * setHasValidationErrors, can leave the flag and the list out of step. toString prints every
 * public field by reflection.
 */
package com.ibm.bcg.alertEng;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.List;

public class DocumentInfo implements Serializable  {


   public static final String copyright =                                                                                                             
"Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69. " +                                                                      
" (C) Copyright Examplesoft 2001,2004 - All Rights Reserved. The source code " +                                                                       
"for this program is not published or otherwise" +                                                                                                   
"divested of its trade secrets, irrespective of what has been" +                                                                                     
"deposited with the U.S. Copyright Office. ";                                                                                                        


  /**
   * Kept constant so serialized copies stay readable across compatible edits. Serializing also
   * needs the runtime validationErrors list and its elements to be serializable.
   */
  private static final long serialVersionUID = 999999990006L;
  public String fromVuid;
  public String toVuid;
  public String fromBusinessId;
  public String fromPartnerName;
  public Integer fromPartnerId;
  public String fromProtocol;
  public String fromProcessCd;
  public String fromProcess;
  public String fromProcessVersion;
  public String fromRawMsgLocation;
  public int   fromDocSize;
  public String toBusinessId;
  public String toPartnerName;
  public Integer toPartnerId;
  public String toProtocol;
  public String toProcess;
  public String toProcessCd;
  public String toProcessVersion;
  public int   toDocSize;
  public String toRawMsgLocation;
  /**
   * These are java.sql.Timestamp values, unlike tpDocTimestamp, which is kept as an unparsed
   * String.
   */
  public Timestamp receivedTimestamp;
  public Timestamp endStateTimestamp;
  /**
   * A plain int that starts at 0; this class gives its values no meaning and checks no range.
   */
  public int endState;
  public boolean hasValidationErrors = false; // set to true/false in setValidationErrors(List valErrors)
  /**
   * Holds the exact List reference given to the setter, not a copy, so later changes to that list
   * show up here.
   */
  public List validationErrors;
  // --------------------
  public String activityId;
  public String tpDocId;
  public String tpDocTimestamp;
  public Integer channelStatusId;


  /**
   * Each accessor reads or writes its field directly, so the bean methods and direct field access
   * always agree.
   */
  public Integer getFromPartnerId()
  {
    return fromPartnerId;
  }
  public void setFromPartnerId(Integer fromPartnerId)
  {
    this.fromPartnerId = fromPartnerId;
  }

  public String getToProcessCd()
  {
    return toProcessCd;
  }
  public void setToProcessCd(String toProcessCd)
  {
    this.toProcessCd = toProcessCd;
  }

  public String getFromProcessCd()
  {
    return fromProcessCd;
  }
  public void setFromProcessCd(String fromProcessCd)
  {
    this.fromProcessCd = fromProcessCd;
  }

  public Integer getToPartnerId()
  {
    return toPartnerId;
  }
  public void setToPartnerId(Integer toPartnerId)
  {
    this.toPartnerId = toPartnerId;
  }

  public Integer getChannelStatusId()
  {
    return channelStatusId;
  }
  public void setChannelStatusId(Integer channelStatusId)
  {
    this.channelStatusId = channelStatusId;
  }

  public String getTpDocTimestamp()       { return tpDocTimestamp; }
  public void   setTpDocTimestamp(String tpDocTimestamp) { this.tpDocTimestamp = tpDocTimestamp; }

  public String getTpDocId()       { return tpDocId; }
  public void   setTpDocId(String tpDocId) { this.tpDocId = tpDocId; }


  public String getFromVuid()       { return fromVuid; }
  public void   setFromVuid(String fromVuid) { this.fromVuid = fromVuid; }

  public String getFromRawMsgLocation()       { return fromRawMsgLocation; }
  public void   setFromRawMsgLocation(String fromRawMsgLocation) { this.fromRawMsgLocation = fromRawMsgLocation; }

  public String getFromPartnerName()       { return fromPartnerName; }
  public void   setFromPartnerName(String fromPartnerName) { this.fromPartnerName = fromPartnerName; }

  public String getToPartnerName()          { return toPartnerName; }
  public void   setToPartnerName(String toPartnerName){ this.toPartnerName = toPartnerName; }

  public int getFromDocSize() { return fromDocSize; }
  public void setFromDocSize(int fromDocSize) { this.fromDocSize = fromDocSize; }

  public int getToDocSize() { return toDocSize; }
  public void setToDocSize(int toDocSize) { this.toDocSize = toDocSize; }

  public Timestamp getEndStateTimestamp()     { return endStateTimestamp; }
  public void      setEndStateTimestamp( Timestamp endStateTimestamp )     { this.endStateTimestamp = endStateTimestamp; }

  public int getEndState()     { return endState; }
  public void      setEndState(int endState)     { this.endState = endState; }

  /**
   * Bean-style getter for the flag. setHasValidationErrors writes the flag alone and leaves
   * validationErrors untouched.
   */
  public boolean getHasValidationErrors() { return hasValidationErrors; }
  public void    setHasValidationErrors(boolean in) { hasValidationErrors = in; } 

  public List getValidationErrors()     { return validationErrors; }
  /**
   * Calls in.size() before storing anything, so a null list throws NullPointerException and leaves
   * both fields unchanged. For example, a list of two errors sets the flag true, while an empty
   * list sets it false and is still stored.
   */
  public void setValidationErrors(List in) 
  { 
        if (in.size() > 0)                 // Automatically sets the hasValidationErrors to the proper value
      hasValidationErrors=true;
    else
          hasValidationErrors=false;
        
    // Stored after the flag is set, so after a normal return the flag matches whether this list is
    // empty.
    this.validationErrors = in;
  } 


  public String getActivityId()       { return activityId; }
  public void   setActivityId(String activityId) { this.activityId = activityId; }

  public String getToVuid()       { return toVuid; }
  public void   setToVuid(String toVuid) { this.toVuid = toVuid; }

  public Timestamp getReceivedTimestamp()     { return receivedTimestamp; }
  public void      setReceivedTimestamp( Timestamp receivedTimestamp )     { this.receivedTimestamp = receivedTimestamp; }

  public String getToRawMsgLocation()       { return toRawMsgLocation; }
  public void   setToRawMsgLocation(String toRawMsgLocation) { this.toRawMsgLocation = toRawMsgLocation; }


  public String getFromBusinessId()       { return fromBusinessId; }
  public void   setFromBusinessId(String fromBusinessId) { this.fromBusinessId = fromBusinessId; }

  public String getFromProtocol()       { return fromProtocol; }
  public void   setFromProtocol(String fromProtocol) { this.fromProtocol = fromProtocol; }

  public String getFromProcess()       { return fromProcess; }
  public void   setFromProcess(String fromProcess) { this.fromProcess = fromProcess; }

  public String getFromProcessVersion()       { return fromProcessVersion; }
  public void   setFromProcessVersion(String fromProcessVersion) { this.fromProcessVersion = fromProcessVersion; }


  public String getToBusinessId()       { return toBusinessId; }
  public void   setToBusinessId(String toBusinessId) { this.toBusinessId = toBusinessId; }

  public String getToProtocol()       { return toProtocol; }
  public void   setToProtocol(String toProtocol) { this.toProtocol = toProtocol; }

  public String getToProcess()       { return toProcess; }
  public void   setToProcess(String toProcess) { this.toProcess = toProcess; }

  public String getToProcessVersion()       { return toProcessVersion; }
  public void   setToProcessVersion(String toProcessVersion) { this.toProcessVersion = toProcessVersion; }


/**
 * Same reflective dump as the other classes here. validationErrors prints through the List's own
 * toString, and the order of fields follows what getFields returns, which reflection does not
 * guarantee.
 */
public String toString() {
  StringBuffer sb = new StringBuffer();
  Class c = this.getClass();
  Field[] fields = c.getFields();

  sb.append(c.getName() + " >\n");
  for (int i=0; i<fields.length; i++) {
    try {
      sb.append(fields[i].getName() + "=" + fields[i].get(this) + "\n");
    } catch (Exception e) { }
  }
  return sb.toString();
}


}
