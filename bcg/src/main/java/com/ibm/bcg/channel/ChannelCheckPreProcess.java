/*
 * Picks one channel for an EDI document from several candidates. isApplies accepts documents whose
 * FRBCG_DOCSYNTAX is EDI_TRANSACTION or EDI_INTERCHANGE, ignoring case, and saves the document in
 * vcDoc. process reads that saved document, so it must be called after isApplies on the same
 * instance. Interchanges return the first channel whose qualifier1 attribute equals the
 * document's. Transactions score each channel on usage, sender, receiver and password and return
 * the best.
 */
package com.ibm.bcg.channel;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the default implementation of the <code>ChannelCheckPreProcessHandler</code> class. 
 * The class will be called when the channel check handler selects the channel.
 */
public class ChannelCheckPreProcess implements ChannelCheckPreProcessHandler {
    /**
     * Copyright Information goes here.
     */
    public static final String copyright= "Licensed Materials - Property of Example Corp. All Rights Reserved.";
    /**
     * Written by isApplies and read by process; until isApplies runs it is null, and process then
     * fails with a NullPointerException.
     */
    public BusinessDocument vcDoc=null;
    private static final String  sourceClass = ChannelCheckPreProcess.class.getName();
	private static final BCGLogger log = LoggerFactory.getLoggerInstance(sourceClass);
    /**
     *  DefaultConstructor.
     */
    
    public ChannelCheckPreProcess() {
        super();
    }

    public boolean isApplies(BusinessDocumentInterface bDoc) {
		String sourceMethod = "isApplies";
    	DebugLogger.logDebug(log, sourceClass, sourceMethod, "Into isApplies of channelcheckpreprocess",bDoc);
        // The cast requires the server BusinessDocument class, so any other
        // BusinessDocumentInterface throws ClassCastException. The document is stored before the
        // syntax test, so it is kept even when false is returned.
        vcDoc=(BusinessDocument)bDoc;
		String docSyntax=vcDoc.getValue("FRBCG_DOCSYNTAX");
		DebugLogger.logDebug(log, sourceClass, sourceMethod, "Docsyntax is"+docSyntax);
		DebugLogger.logDebug(log, sourceClass, sourceMethod,"TransactionEDI_TRANSACTION");
		DebugLogger.logDebug(log, sourceClass, sourceMethod,"InterchangeEDI_INTERCHANGE");
    	if(docSyntax!=null && docSyntax.equalsIgnoreCase("EDI_TRANSACTION")){
    		return true;
    	}else if(docSyntax!=null && docSyntax.equalsIgnoreCase("EDI_INTERCHANGE")){
			DebugLogger.logDebug(log, sourceClass, sourceMethod, "INTERCHANGE");
    		return true;
    	}else{
        return false;
    	}	
    }

    public Channel process(Channel[] channel) {
		String sourceMethod = "process";
    	HashMap vCDataMap = new HashMap();
    	ArrayList scoreArray=new ArrayList();
    	int maxScore = 0;
		DebugLogger.logDebug(log, sourceClass, sourceMethod, "Into process");
		boolean matchAvailable=false;
		// Any syntax other than the two EDI values, including null, leaves both loops without
		// effect, so process returns null; an empty channel array also returns null.
		String docSyntax=vcDoc.getValue("FRBCG_DOCSYNTAX");
		if(channel ==null ){
			DebugLogger.logDebug(log, sourceClass, sourceMethod, "Channel is null");
			return null;
		}
    	/*Go through all channels and validate external profile
    	 * if a channel is found , return that channel
    	 */
    	for( int j=0;j<channel.length;j++){
			   // A qualifier match returns immediately, so among several matches the lowest index
			   // wins. The document side is read with getValue here but with getAttribute in the
			   // transaction scoring. If nothing matches, the scoring loop below does nothing for
			   // an interchange and null is returned.
			   if( docSyntax!=null && docSyntax.equalsIgnoreCase("EDI_INTERCHANGE")){
			    	DebugLogger.logDebug(log, sourceClass, sourceMethod, "Intointerchange"+channel[j].AttributeValues.get("bcg.connection.profile.edi.qualifier1"));
			    	DebugLogger.logDebug(log, sourceClass, sourceMethod, "Intoint"+vcDoc.getValue("bcg.connection.profile.edi.qualifier1"));
			    	DebugLogger.logDebug(log, sourceClass, sourceMethod, "BusDoc"+vcDoc);
    			if(vcDoc.getValue("bcg.connection.profile.edi.qualifier1")!=null
    				&& channel[j].AttributeValues.get("bcg.connection.profile.edi.qualifier1")!=null &&
    					channel[j].AttributeValues.get("bcg.connection.profile.edi.qualifier1").equals(vcDoc.getValue("bcg.connection.profile.edi.qualifier1"))){
    				DebugLogger.logDebug(log, sourceClass, sourceMethod, "This Channel has matching qualifier");
    				return channel[j];
    			}
    		}
    	}
    /*else find the channel with maximum connection attributes.	
    	 */
		for( int i=0;i<channel.length;i++){
			// Scores are weighted 8, 4, 2 and 1, so a usage match outranks any mix of the other
			// three (4+2+1 = 7). Example: channel A matches usage and receiver and lacks sender
			// and password, scoring 10. Channel B lacks usage and matches the other three, scoring
			// 7, so A is chosen.
			int connectionScore=0;
		    if( docSyntax!=null && docSyntax.equalsIgnoreCase("EDI_TRANSACTION")){
		        // An empty FR usage maps to "P" and "1" maps to "T" on the unprefixed attribute;
		        // the usage check below compares against the mapped value.
		        Object docUsage = vcDoc.getAttribute("FRbcg.connection.profile.edi.usage");
		        // Any other value, including null, is compared unchanged. The unprefixed attribute
		        // is written onto the document itself, so later readers of vcDoc see the mapped
		        // value.
		        if(vcDoc.getAttribute("FRbcg.connection.profile.edi.usage")!=null && vcDoc.getAttribute("FRbcg.connection.profile.edi.usage").equals("")){
		        	DebugLogger.logDebug(log, sourceClass, sourceMethod, "Into P");
		        	vcDoc.setAttribute("bcg.connection.profile.edi.usage","P");
		        	docUsage = "P";
		        }else if(vcDoc.getAttribute("FRbcg.connection.profile.edi.usage")!=null && vcDoc.getAttribute("FRbcg.connection.profile.edi.usage").equals("1")){
			        	DebugLogger.logDebug(log, sourceClass, sourceMethod, "Into T");
		        	vcDoc.setAttribute("bcg.connection.profile.edi.usage","T");
		        	docUsage = "T";
		        }
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Usage key = bcg.connection.profile.edi.usage");
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Usage"+channel[i].AttributeValues.get("bcg.connection.profile.edi.usage"));
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "UsageDoc key = bcg.connection.profile.edi.usage");
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "UsageDoc"+vcDoc.getAttribute("FRbcg.connection.profile.edi.usage"));
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Sender key = bcg.connection.profile.edi.appsenderid");
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Sender"+channel[i].AttributeValues.get("bcg.connection.profile.edi.appsenderid"));
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "SenderDoc key = bcg.connection.profile.edi.appsenderid");
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "SenderDoc"+vcDoc.getAttribute("FRbcg.connection.profile.edi.appsenderid"));
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Receiver key = bcg.connection.profile.edi.appreceiverid");
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Receiver"+channel[i].AttributeValues.get("bcg.connection.profile.edi.appreceiverid"));
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "ReceiverDoc key = bcg.connection.profile.edi.appreceiverid");
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "ReceiverDoc"+vcDoc.getAttribute("FRbcg.connection.profile.edi.appreceiverid"));
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Password key = bcg.connection.profile.edi.password");
		        // password values are masked in the log
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "Password"+(channel[i].AttributeValues.get("bcg.connection.profile.edi.password")==null ? null : "********"));
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "PasswordDoc key = bcg.connection.profile.edi.password");
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "PasswordDoc"+(vcDoc.getAttribute("FRbcg.connection.profile.edi.password")==null ? null : "********"));
		        // Each check follows one pattern: an absent channel attribute only logs, a
		        // mismatch records -1 and skips to the next channel, and a match adds the weight.
		        // The channel value's equals is called with the document value, so a null document
		        // value never matches a present channel value.
		        if(channel[i].AttributeValues.get("bcg.connection.profile.edi.usage")==null ){
					DebugLogger.logDebug(log, sourceClass, sourceMethod, "If1");
		        }else if(channel[i].AttributeValues.get("bcg.connection.profile.edi.usage")==null || 
		                 !channel[i].AttributeValues.get("bcg.connection.profile.edi.usage").equals(docUsage)) {
					DebugLogger.logDebug(log, sourceClass, sourceMethod, "else1");
		            // Adding at index i acts as an append here. Every transaction iteration adds
		            // exactly one entry, on each continue path or at the end, so entry i always
		            // belongs to channel[i].
		            scoreArray.add(i,new Integer(-1));
		            continue;
		        }else{
		        	connectionScore=connectionScore+8;
			    	DebugLogger.logDebug(log, sourceClass, sourceMethod, "elseIf1"); 
				}	
		        if(channel[i].AttributeValues.get("bcg.connection.profile.edi.appsenderid")==null ){
					DebugLogger.logDebug(log, sourceClass, sourceMethod, "If2");
		        }else if(channel[i].AttributeValues.get("bcg.connection.profile.edi.appsenderid")==null || 
		                 !channel[i].AttributeValues.get("bcg.connection.profile.edi.appsenderid").equals(vcDoc.getAttribute("FRbcg.connection.profile.edi.appsenderid"))) {
					DebugLogger.logDebug(log, sourceClass, sourceMethod, "else2");
		            scoreArray.add(i,new Integer(-1));
		            continue;
		        }else{
		        	connectionScore=connectionScore+4;
			    	DebugLogger.logDebug(log, sourceClass, sourceMethod, "elseIf2"); 
				}	
		        if(channel[i].AttributeValues.get("bcg.connection.profile.edi.appreceiverid")==null ){
					DebugLogger.logDebug(log, sourceClass, sourceMethod, "If3");
		        }else if(channel[i].AttributeValues.get("bcg.connection.profile.edi.appreceiverid")==null || 
		                 !channel[i].AttributeValues.get("bcg.connection.profile.edi.appreceiverid").equals(vcDoc.getAttribute("FRbcg.connection.profile.edi.appreceiverid"))) {
					DebugLogger.logDebug(log, sourceClass, sourceMethod, "else3");
		        	scoreArray.add(i,new Integer(-1));
		            continue;
		        }else{
		        	connectionScore=connectionScore+2;
			    	DebugLogger.logDebug(log, sourceClass, sourceMethod, "elseIf3"); 
				}	
		        if(channel[i].AttributeValues.get("bcg.connection.profile.edi.password")==null ){
					DebugLogger.logDebug(log, sourceClass, sourceMethod, "If4");
		        }else if(channel[i].AttributeValues.get("bcg.connection.profile.edi.password")==null || 
		                 !channel[i].AttributeValues.get("bcg.connection.profile.edi.password").equals(vcDoc.getAttribute("FRbcg.connection.profile.edi.password"))) {
					DebugLogger.logDebug(log, sourceClass, sourceMethod, "else4");
		        	scoreArray.add(i,new Integer(-1));
		            continue;
		        }else{
		        	connectionScore=connectionScore+1;
			    	DebugLogger.logDebug(log, sourceClass, sourceMethod, "elseIf4"); 
				}
				DebugLogger.logDebug(log, sourceClass, sourceMethod, "ConnectionScore"+i+"Score"+connectionScore);
		        scoreArray.add(i,new Integer(connectionScore));
		        DebugLogger.logDebug(log, sourceClass, sourceMethod, "ScoreArray"+scoreArray.size());
		        // Set only for a channel that passed all four checks; a channel with none of the
		        // four attributes scores 0 and still counts as a match.
		        matchAvailable = true;
		    }
		}
		if( docSyntax!=null && docSyntax.equalsIgnoreCase("EDI_TRANSACTION") && matchAvailable){
			// Starting at index 0 and using strict greater-than keeps the lowest index on ties.
			// Rejected channels hold -1, below any passing score of 0 or more, so a rejected
			// channel 0 is replaced by the first passing channel the loop reaches.
			for(int k=1;k<scoreArray.size();k++){
				if(((Integer)scoreArray.get(k)).intValue()>((Integer)scoreArray.get(maxScore)).intValue()){
					 maxScore=k;
					 DebugLogger.logDebug(log, sourceClass, sourceMethod, "MaxScoreif"+k);
				}
			}
		}
		if(matchAvailable){
			DebugLogger.logDebug(log, sourceClass, sourceMethod, "ChannelRetis");
			return channel[maxScore];
		}else{
			DebugLogger.logDebug(log, sourceClass, sourceMethod, "ChannelNull");
			return null;
		}	
    }	
}
