package com.ibm.bcg.server;

import com.ibm.bcg.rosettanet.pkg.RNOMimeParser;

import java.sql.Timestamp;

/**
 * <pre>
 * Data bean class to hold RNMsg details tokens.
 * </pre>
 */

public class RNPipMsg {
	/**
	 * Copyright Identifier
	 */
	public static final String copyright =
		"Licensed Material - Property of ExampleCo "
			+ ", 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright ExampleCo Corp. "
			+ "2001,2007 - All Rights Reserved. The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	/* Attributes of the RnPIP Msg info ----------------- */

	/** Holds value of property initBusinessId. */
	public String initBusinessId;

	/** Holds value of property processInstanceId. */
	public String processInstanceId;

	/** Holds value of property activityId. */
	public String activityId;

	/** Holds value of property vuid. */
	public String vuid;

	/** Holds value of property protocolName. */
	public String protocolName;

	/** Holds value of property protocolVer. */
	public String protocolVer;

	/** Holds value of property processCd. */
	public String processCd;

	/** Holds value of property processVer. */
	public String processVer;

	/** Holds value of property nextActionCd. */
	public String nextActionCd;

	/** Holds value of property msgSentStatusCd. */
	public String msgSentStatusCd;

	/** Holds value of property currentPipStatusCd. */
	public String currentPipStatusCd;

	/** Holds value of property refInitBusinessId. */
	public String refInitBusinessId;

	/** Holds value of property refProcessInstanceId. */
	public String refProcessInstanceId;

	/** Holds value of property attemptCount. */
	public int attemptCount;

	/** Holds value of property attemptCountCalc. */
	public int attemptCountCalc;

	/** Holds value of property attemptCountTPA. */
	public int attemptCountTPA;

	/** Holds value of property errorReasonText. */
	public String errorReasonText;

	/** Holds value of property tranInstanceId. */
	public String tranInstanceId;

	/** Holds value of property actionInstanceId. */
	public String actionInstanceId;

	/** Holds value of property signalInstanceId. */
	public String signalInstanceId;

	/** Holds value of property msgTrackingInstanceId. */
	public String msgTrackingInstanceId;

	/** Holds value of property gblUsageCd. */
	public String gblUsageCd;

	/** Holds value of property actionVer. */
	public String actionVer;

	/** Holds value of property signalVer. */
	public String signalVer;

	/** Holds value of property gblBusActionCd. */
	public String gblBusActionCd;

	/** Holds value of property gblBusSignalCd. */
	public String gblBusSignalCd;

	/** Holds value of property fromBusId. */
	public String fromBusId;

	/** Holds value of property toBusId. */
	public String toBusId;

	/** Holds value of property activityName. */
	public String activityName;

	/** Holds value of property msgDateTime. */
	public String msgDateTime;

	/** Holds value of property expireTpaTime. */
	public String expireTpaTime;

	/** Holds value of property frGblPartnerClassCd. */
	public String frGblPartnerClassCd;

	/** Holds value of property toGblPartnerClassCd. */
	public String toGblPartnerClassCd;

	/** Holds value of property msgDigest. */
	public String msgDigest;

	/** Holds value of property msgDigestAlgoCd. */
	public String msgDigestAlgoCd;

	/** Holds value of property frSupplyChainCd. */
	public String frSupplyChainCd;

	/** Holds value of property toSupplyChainCd. */
	public String toSupplyChainCd;

	/** Holds value of property docId. */
	public String docId;

	/** Holds value of property docTimestamp. */
	public String docTimestamp;

	/** Holds value of property reqDocId. */
	public String reqDocId;

	/** Holds value of property reqDocTimestamp. */
	public String reqDocTimestamp;

	/** Holds value of property errorCd. */
	public String errorCd;

	/** Holds value of property reqRNProtocolVer. */
	public String reqRNProtocolVer;

	/** Holds value of property rnStateActionCd. */
	public String rnStateActionCd;

	/** Holds the first custom message id. */
	public String customMsg1Id;

	/** Holds the second custom message id. */
	public String customMsg2Id;

	/** Partner type of the "From" partner. */
	public String frPartnerType;

	/** Partner type of the "To" partner. */
	public String toPartnerType;

	/** From partner's id. */
	public String frPartnerId;

	/** To partner's id. */
	public String toPartnerId;

	/** RA status code. */
	public String raStatusCd;

	/** Name of the target protocol. */
	public String toProtocolName;

	/** Version of the target protocol. */
	public String toProtocolVer;

	/** Target process code. */
	public String toProcessCd;

	/** Target process version. */
	public String toProcessVer;

	/** Destination type. */
	public String destType;

	/** Duplicate process instance ID. */
	public String dupProcessInstanceId;

	/** From side packaging. */
	public String frPackaging;

	/** From side packaging version. */
	public String frPackagingVer;

	/** To side packaging. */
	public String toPackaging;

	/** To side packaging version. */
	public String toPackagingVer;

	/**
	 * syncFlg - Synchronous message indicator/flag, is set or not 1 - sync
	 * message 0 - async message
	 */
	public int syncFlg;

	/**
	 * URL Where response(sync) message is expected
	 */
	public String responseURL;

	/** Refers to sync request message which this response msg replies */
	public String replyToMsgId;

	/** Channel the message was sent from. */
	public int channelId;

	/**
	 * SyncAckReqFlg -syncAckRequested flag.
	 */
	public String syncAckReqFlg;

	/** Holds the request's Action Instance Id where applicable! */
	public String reqActionInstanceId;

	/** Holds request's message tracking Instance Id where applicable! */
	public String reqMsgTrackingInstanceId;

	/** Encryption code of the request message */
	public int reqEncryptionCd = RNOMimeParser.ENCRYPTED_NONE;

	/** Encryption algorithm of the request message */
	public String reqEncryptionAlgo;

	/** Sender's Location ID */
	public String senderLocationId;

	/** Receiver's Location ID */
	public String receiverLocationId;

	/** ToBusinessID 0A1 support flag */
	public int toBusId0A1FlgEnable = 0;

	/**
	 * fromBusId 0A1 support flag
	 */
	public int fromBusId0A1FlgEnable = 0;

	/**
	 * PipPayloadRefId: payload reference id of the PIP.
	 */
	public String PipPayloadRefId;

	/**
	 * ActionMessage StandardText.
	 */
	public String ActMsgStandardText;

	/**
	 * ActStandardVersionId: action standard version id.
	 */
	public String ActStandardVersionId;

	/**
	 * OrgMsg ChannelID: channel id of the original message.
	 */
	public int orgChannelId;
	
	
	/**
	 * Destination name.
	 */
	public String destName;
	
	
	/**
	 * RN Msg Received Time
	 */
	public Timestamp createDate=null;
	
		
	/**
	 * RNMP Ack expiry time String
	 */
	public String ackExpiryTime;

	/**
	 * Checks whether the protocol of this message is RosettaNet.
	 */
	public boolean isFromRosettaNet(){
		// The match is exact and case-sensitive, so a value such as "rosettanet" counts as not
		// RosettaNet. protocolName must be set before this is called: equals is invoked on it, so
		// a null value throws NullPointerException rather than returning false. getRNProcessCd and
		// getRNProcessVer inherit the same requirement.
		if (protocolName.equals("RosettaNet")){
			return true;
		} 

		// Every protocol name other than the exact "RosettaNet" string ends up here.
		return false;
	}
	
	/**
	 * Returns processCd for RosettaNet messages, otherwise toProcessCd.
	 */

	public String getRNProcessCd(){
		// For a RosettaNet message the source-side processCd is returned; any other protocol falls
		// back to the target-side toProcessCd, which may still be null if no target was filled in.
		// Keep this branch in step with getRNProcessVer so the code and version always come from
		// the same side.
		if (isFromRosettaNet()){
			return processCd;
		} else {
			return toProcessCd;
		}
	}

	/**
	 * Returns processVer for RosettaNet messages, otherwise toProcessVer.
	 */

	public String getRNProcessVer(){
		// Mirrors getRNProcessCd: processVer for RosettaNet, otherwise toProcessVer. Changing the
		// test in only one of the two methods would pair a process code from one side with a
		// version from the other.
		if (isFromRosettaNet()){
			return processVer;
		} else {
			return toProcessVer;
		}
	}
		
	/**
	 * Prints the details of RNMsgInfo
	 * @return String
	 */
	@Override
	public String toString() {
		// The buffer is local to this call and no field is changed, so calling toString has no
		// side effects on the message.
		StringBuffer sb = new StringBuffer();
		// The "RNMsgInfo>" prefix on the first entry marks where one dump begins. Each entry ends
		// in a newline, so the result spans one line per field. String concatenation turns any
		// null field into the text "null" instead of throwing.
		sb.append("RNMsgInfo>initBusinessId: " + initBusinessId + "\n");
		sb.append("processInstanceId       :" + processInstanceId + "\n");
		sb.append("activityId              :" + activityId + "\n");
		sb.append("vuid                    :" + vuid + "\n");
		sb.append("protocolName            :" + protocolName + "\n");
		sb.append("protocolVer             :" + protocolVer + "\n");
		sb.append("processCd               :" + processCd + "\n");
		sb.append("processVer              :" + processVer + "\n");
		sb.append("nextActionCd            :" + nextActionCd + "\n");
		sb.append("msgSentStatusCd         :" + msgSentStatusCd + "\n");
		sb.append("currentPipStatusCd      :" + currentPipStatusCd + "\n");
		sb.append("refInitBusinessId       :" + refInitBusinessId + "\n");
		sb.append("refProcessInstanceId    :" + refProcessInstanceId + "\n");
		// The int fields print as plain numbers and default to 0. An attempt count that was never
		// assigned therefore looks the same as one that was explicitly set to zero.
		sb.append("attemptCount            :" + attemptCount + "\n");
		sb.append("attemptCountCalc        :" + attemptCountCalc + "\n");
		sb.append("attemptCountTPA         :" + attemptCountTPA + "\n");
		sb.append("errorReasonText         :" + errorReasonText + "\n");
		sb.append("tranInstanceId          :" + tranInstanceId + "\n");
		sb.append("actionInstanceId        :" + actionInstanceId + "\n");
		sb.append("signalInstanceId        :" + signalInstanceId + "\n");
		sb.append("msgTrackingInstanceId   :" + msgTrackingInstanceId + "\n");
		sb.append("gblUsageCd              :" + gblUsageCd + "\n");
		sb.append("actionVer               :" + actionVer + "\n");
		sb.append("signalVer               :" + signalVer + "\n");
		sb.append("gblBusActionCd          :" + gblBusActionCd + "\n");
		sb.append("gblBusSignalCd          :" + gblBusSignalCd + "\n");
		sb.append("fromBusId               :" + fromBusId + "\n");
		sb.append("toBusId                 :" + toBusId + "\n");
		sb.append("activityName            :" + activityName + "\n");
		sb.append("msgDateTime             :" + msgDateTime + "\n");
		sb.append("expireTpaTime           :" + expireTpaTime + "\n");
		sb.append("frGblPartnerClassCd     :" + frGblPartnerClassCd + "\n");
		sb.append("toGblPartnerClassCd     :" + toGblPartnerClassCd + "\n");
		sb.append("msgDigest               :" + msgDigest + "\n");
		sb.append("msgDigestAlgoCd         :" + msgDigestAlgoCd + "\n");
		sb.append("frSupplyChainCd         :" + frSupplyChainCd + "\n");
		sb.append("toSupplyChainCd         :" + toSupplyChainCd + "\n");
		sb.append("docId                   :" + docId + "\n");
		sb.append("docTimestamp            :" + docTimestamp + "\n");
		sb.append("reqDocId                :" + reqDocId + "\n");
		sb.append("reqDocTimestamp         :" + reqDocTimestamp + "\n");
		sb.append("errorCd                 :" + errorCd + "\n");
		sb.append("reqRNProtocolVer        :" + reqRNProtocolVer + "\n");
		sb.append("rnStateActionCd         :" + rnStateActionCd + "\n");
		sb.append("customMsg1Id            :" + customMsg1Id + "\n");
		sb.append("customMsg2Id            :" + customMsg2Id + "\n");
		sb.append("frPartnerType           :" + frPartnerType + "\n");
		sb.append("toPartnerType           :" + toPartnerType + "\n");
		sb.append("frPartnerId             :" + frPartnerId + "\n");
		sb.append("toPartnerId             :" + toPartnerId + "\n");
		sb.append("raStatusCd              :" + raStatusCd + "\n");
		sb.append("toProtocolName          :" + toProtocolName + "\n");
		sb.append("toProtocolVer           :" + toProtocolVer + "\n");
		sb.append("toProcessCd             :" + toProcessCd + "\n");
		sb.append("toProcessVer            :" + toProcessVer + "\n");
		sb.append("destType                :" + destType + "\n");
		sb.append("dupProcessInstanceId    :" + dupProcessInstanceId + "\n");
		sb.append("frPackaging             :" + frPackaging + "\n");
		sb.append("frPackagingVer          :" + frPackagingVer + "\n");
		sb.append("toPackaging             :" + toPackaging + "\n");
		sb.append("toPackagingVer          :" + toPackagingVer + "\n");
		sb.append("channelId               :" + channelId + "\n");
		sb.append("syncFlg                 :" + syncFlg + "\n");
		sb.append("responseURL             :" + responseURL + "\n");
		sb.append("replyToMsgId            :" + replyToMsgId + "\n");
		sb.append("syncAckReqFlg           :" + syncAckReqFlg + "\n");
		sb.append("reqActionInstanceId     :" + reqActionInstanceId + "\n");
		sb.append("reqMsgTrackingInstanceId:" + reqMsgTrackingInstanceId + "\n");
		// This prints the numeric encryption code, not a name. The field starts at
		// RNOMimeParser.ENCRYPTED_NONE, so that constant's value appears when no encryption code
		// was recorded.
		sb.append("reqEncryptionCd         :" + reqEncryptionCd + "\n");
		sb.append("reqEncryptionAlg        :" + reqEncryptionAlgo + "\n");
		sb.append("senderLocationId        :" + senderLocationId + "\n");
		sb.append("receiverLocationId      :" + receiverLocationId + "\n");
		sb.append("PipPayloadRefId         :" + PipPayloadRefId + "\n");	
		sb.append("ActMsgStandardText      :" + ActMsgStandardText + "\n");	
		sb.append("ActStandardVersionId    :" + ActStandardVersionId + "\n");	
		sb.append("toBusId0A1FlgEnable    :" + toBusId0A1FlgEnable + "\n");	
		sb.append("fromBusId0A1FlgEnable    :" + fromBusId0A1FlgEnable + "\n");	
		// createDate prints through Timestamp.toString, in the JDBC escape form yyyy-mm-dd
		// hh:mm:ss.fffffffff. If it was never set it prints "null", since the field starts as
		// null.
		sb.append("Received Date TimeStamp :" + createDate + "\n");	
		sb.append("ackExpiryTime :" + ackExpiryTime + "\n");	
		
		// Each call builds and returns a new String from the current field values, so a dump taken
		// before later assignments will not reflect them.
		return sb.toString();
	}

}
