/*
 * Builds the channel lists that the channel screens show for a pair of partners, and the attribute
 * summary for one side of a channel. findValidChannels takes the channels that ChannelMgmtUI
 * reports and keeps each channel with a non-zero id and an enabled value of at most 1. It always
 * keeps proposals whose from capability sits under an "N/A" root routing object, and keeps other
 * proposals only when canShowChannel finds no clash. Each channel it keeps gets the children of
 * its capabilities filled in. getLikeChannels then groups channels that have a connection profile
 * under the base channel with the same from and to capability ids. getAttributeSummary merges the
 * attribute lists along a routing object's ancestors, itself and its descendants.
 */
package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.capability.CapabilityDInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelConstants;
import com.ibm.bcg.consoleEJB.channel.ChannelDInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrDetailInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueInfo;
import com.ibm.bcg.consoleEJB.routingObject.ROAttrValueQueryInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefDInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.capability.CapabilityActionUtility;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.beans.ConnectionProfileMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The list helpers are static; getAttributeSummary and combineSummary are instance methods because
 * they log through the logger that the constructor obtains.
 */
public final class ChannelActionUtility implements ChannelConstants {
	public static final String COPYRIGHT = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
			+ "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";
 
    private Logger logger;

    public ChannelActionUtility() {
        super();
        this.logger = LoggerFactory.getLoggerInstance();
    }

    /**
     * Returns a new Vector and only reads the list from ChannelMgmtUI. A channel that fails the
     * first test falls through to the other two branches, including one with a non-zero id and an
     * enabled value above 1. Example: a proposal with id 0 and from capability id 7, not under
     * "N/A", is dropped when the list also holds channel id 12 with enabled 0 and from capability
     * id 7.
     */
    public static List findValidChannels(ClientInfo clientInfo, Integer initPartner, Integer recPartner) throws Exception {
    	
        List filteredResults = new Vector();
        try{
    	ChannelMgmtUI channelUI = new ChannelMgmtUI();
    	// run the base filtering from the UI
    	List results = channelUI.findValidChannels(clientInfo,initPartner,recPartner);
        
        ChannelDInfo channel = null;
        int resultSize = results.size();
        for (int idx = 0; idx < resultSize; idx++)
        {
        	channel = (ChannelDInfo) results.get(idx);
        	
        	if((channel.getChannelId()!=null)&&(channel.getChannelId().intValue() != 0)&&(channel.getEnabled()<= 1))
            {
                //Get the child capability names and put them in the arraylist structure.
                                       
                channel= ChannelActionUtility.getChildCapabilities(clientInfo,channel);
                filteredResults.add(channel);
                
            }
        	else if(!ChannelActionUtility.findIfNAPackage(channel.getFromCapability()))
            {
                // The check runs against the full unfiltered results, so any qualifying channel
                // anywhere in the list hides the proposal, whether it comes before or after it.
                if(canShowChannel(results, channel))
                {
                    //Get the child capability names and put them in the arraylist structure.
                                                    
                    channel= ChannelActionUtility.getChildCapabilities(clientInfo,channel);
                    filteredResults.add(channel);
                }
            }
        	else
            {
                //Get the child capability names and put them in the arraylist structure.
                
                channel= ChannelActionUtility.getChildCapabilities(clientInfo,channel);
                filteredResults.add(channel);
            }
        }
        
        return filteredResults;
        
    }	
        catch(Exception e){
        	throw e;	
        }
    }
    
    /**
     * False when the list holds an existing channel (non-zero id, enabled value below 2) with the
     * same from capability id. For an RNIF package a matching to capability id also hides it.
     * Capability ids are unboxed, so a null id on either side throws.
     */
    public static boolean canShowChannel(List results, ChannelDInfo channel )
    {
        ChannelDInfo checkList = null;
        int resultsSize = results.size();
        for (int idx = 0; idx < resultsSize; idx++)
        {
            checkList = (ChannelDInfo) results.get(idx);
            // For an int enabled value, the test below 2 here is the same as the test of at most 1
            // in findValidChannels, so the two methods agree on which channels count as existing.
            if((checkList.getChannelId() != null)&&(checkList.getChannelId().intValue() != 0)&&(checkList.getEnabled()<2))
            {
                 // Example: an RNIF proposal with from id 5 and to id 9 is hidden by an existing
                 // channel with from id 3 and to id 9, because the to ids match; a non-RNIF
                 // proposal with the same ids stays visible.
                 if((findIfRNPackage(channel.getFromCapability()))&&((checkList.getFromCapabilityId().intValue()== channel.getFromCapabilityId().intValue())||
                    							(checkList.getToCapabilityId().intValue()== channel.getToCapabilityId().intValue())))
                {
               
                    return false;  
                    
                }
                else if(checkList.getFromCapabilityId().intValue()== channel.getFromCapabilityId().intValue() )
                {
                   return false; 
                }
            }
        }
        return true;
    }
    
    /**
     * Sets the children of both capabilities through CapabilityActionUtility.buildChidrenList and
     * returns the same channel object it was given. Storing the capabilities back puts the same
     * instances on the channel, so the children are visible through any other reference to it. A
     * null from or to capability throws.
     */
    public static ChannelDInfo getChildCapabilities(ClientInfo clientInfo,ChannelDInfo channel) throws Exception{
    	try{
            CapabilityActionUtility utility = new CapabilityActionUtility();
            CapabilityDInfo fromCapability = channel.getFromCapability();
            CapabilityDInfo toCapability = channel.getToCapability();
            toCapability.setChildren(utility.buildChidrenList(clientInfo,toCapability));
            fromCapability.setChildren(utility.buildChidrenList(clientInfo,fromCapability));
            channel.setFromCapability(fromCapability);
            channel.setToCapability(toCapability);
            return channel;
    	}catch(Exception e){
    		throw e;
    	}
    }

    /**
     * This method utilizes the ChannelDInfo details passed in to give back
     * a list of all of the attributes in the summary of definitions that 
     * this capability has.
     * 
     * @param clientInfo
     * @param partnerId
     * @param info
     * @param destTypeId
     * @param role
     * @return
     */
    public List getAttributeSummary(
            ClientInfo clientInfo,
            Integer partnerId,
            ChannelDInfo info,
            Integer destTypeId,
            int role) throws Exception {
        logger.log(this.getClass(),4,"getAttributeSummary() begin....");
        try{
        // get access to the routing object management utility
        RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
        RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
        
        // get the roles, packages, protocols, etc that make up this
        // particular capability
        CapabilityDInfo capability = null;
        // Role 1 selects the from capability; any other value, not only 2, selects the to
        // capability.
        if(role == 1)
            capability = info.getFromCapability();
        else
            capability = info.getToCapability();
        
        RoutingObjectRefDInfo refInfo = capability.getRoutingObjectRefDInfo();
        RoutingObjectRefDInfo parent = refInfo.getRoutingObjRefParent();
        
        Vector routingRefs = new Vector();
        // collect the ancestors, root first
        while(parent != null){
            // Inserting at index 0 reverses the upward walk. Example: for the chain root, A, ref,
            // the walk meets A and then root, and the Vector becomes [root, A], then [root, A,
            // ref] after the next step, followed by the descendants.
            routingRefs.add(0, parent);
            parent = parent.getRoutingObjRefParent();
        }
        
        routingRefs.add(refInfo);
        
        List children = utility.getAllChildren(clientInfo, refInfo);
        routingRefs.addAll(children);
        
        Integer refId = null;
        RoutingObjectRefInfo rInfo = null;
        
        List summary = new Vector();
        List definitions = null;
        List values = null;
        List combined = null;
        
        // loop through all the routing objects gathering their
        // attributes
        int routingRefSize = routingRefs.size();
        // The order matters because combineSummary overwrites an entry that has the same attribute
        // key. Data from a descendant therefore replaces data from an ancestor, and the
        // capability's own routing object overrides its parents.
        for(int idx = 0; idx < routingRefSize; idx++)
        {
            rInfo = (RoutingObjectRefInfo)routingRefs.get(idx);
            refId = rInfo.getRoutingObjRefId();
            
            definitions = uiBean.findRoutingRefAttributeDefs(clientInfo,refId);
            // The values are scoped to this partner, this channel id and the destination type, so
            // the same definitions can show different values per channel.
            values = uiBean.findRoutingRefAttributeValues(clientInfo,refId,
                    partnerId,info.getChannelId(),destTypeId);
            
            combined = utility.combineRoutingAttributeLists(
                    definitions,values,refId);
            
            System.out.println("&&&&&& getting summary: " + summary.size() + "::" + combined.size());
            // combineSummary changes the summary list in place and returns it, so the reassignment
            // keeps the same Vector.
            summary = combineSummary(summary, combined);            
        }
        logger.log(this.getClass(),4,"getAttributeSummary() exiting...");
        return summary;
        }catch(Exception e){
        	e.printStackTrace();
        	throw e;
        }
    }
    
    /**
     * Merges definitions into summary in place and returns it. Entries whose value query type key
     * is "Signal" are skipped. For every other entry, each summary entry with the same attribute
     * key receives the detail, value, value query and option list of the definition; a key that
     * matches nothing is appended. Example: summary holds key X from a parent; a child definition
     * for X replaces those parts, and a new key Y goes to the end.
     */
    private List combineSummary(List summary, List definitions)
    {
        logger.log(this.getClass(),4,"combineSummary() begin....");
        ROAttrInfo sumInfo = null;
        ROAttrValueQueryInfo sumQueryInfo = null;
        ROAttrDetailInfo sumDetailInfo = null;
        ROAttrValueInfo sumValueInfo = null;
        
        ROAttrInfo defInfo = null;
        ROAttrValueQueryInfo defQueryInfo = null;
        ROAttrDetailInfo defDetailInfo = null;
        ROAttrValueInfo defValueInfo = null;
        
        boolean selected = true;
        int definitionsSize = definitions.size();
        for(int kdx = 0; kdx < definitionsSize; kdx++)
        {
            defInfo = (ROAttrInfo)definitions.get(kdx);
            defQueryInfo = defInfo.getROAttrValueQueryInfo();
            defDetailInfo = defInfo.getROAttrDetailInfo();
            defValueInfo = defInfo.getROAttrValueInfo();
            
            // A null value query counts as not Signal. When a query exists, its type key must be
            // non-null, and every definition needs a detail info with a non-null attribute key.
            if((defQueryInfo==null)||(!defQueryInfo.getValueQueryROTypeKey().equals("Signal")))
            {
                logger.log(this.getClass(),4,
                "combineSummary() defintion=" + defDetailInfo.getAttributeKey());
                selected = false;
                
                // The size is read again for each definition, so an entry appended for an earlier
                // definition in the same list is matched, and overwritten, by a later one with the
                // same key.
                int summarySize = summary.size();
                for(int jdx = 0; jdx < summarySize; jdx++)
                {
                    sumInfo = (ROAttrInfo)summary.get(jdx);
                    sumQueryInfo = sumInfo.getROAttrValueQueryInfo();
                    sumDetailInfo = sumInfo.getROAttrDetailInfo();
                    sumValueInfo = sumInfo.getROAttrValueInfo();

                    if(defDetailInfo.getAttributeKey().equals(sumDetailInfo.getAttributeKey()))
                    {
                        sumInfo.setROAttrDetailInfo(defInfo.getROAttrDetailInfo());
                        sumInfo.setROAttrValueInfo(defInfo.getROAttrValueInfo());
                        sumInfo.setROAttrValueQueryInfo(defInfo.getROAttrValueQueryInfo());
                        sumInfo.setROAttrOptionList(defInfo.getROAttrOptionList());
                        selected = true;
                    }
                }
                
                if(!selected)
                {
                    summary.add(defInfo);
                }
            }
        }
        logger.log(this.getClass(),4,"combineSummary() exiting...");
        return summary;
    }
    
    
/**
 * Returns a map from each base channel to a list of NameIdAssoc pairs, each holding a channel id
 * as a string and its connection profile name. A base channel has a non-zero id and no profile or
 * profile id 0. The list holds the other non-zero-id channels with equal from and to capability
 * ids. It works on a copy because getBaseChannels removes the base channels from the list it gets.
 * Channels that match no base channel are left out.
 */
public static HashMap getLikeChannels(ClientInfo clientInfo, List validChannels) {
        ChannelDInfo channel = null;
        ArrayList tmpChannels = new ArrayList();
        tmpChannels.addAll(validChannels);
        ArrayList baseChannels = getBaseChannels(tmpChannels);
        Iterator baseChannelsIter = baseChannels.iterator();
        HashMap map = new HashMap();
        while(baseChannelsIter.hasNext()) {
            map.put(baseChannelsIter.next(), new ArrayList());
        }
        Integer channelId = null;
        ArrayList likeChannelsList = null;
        NameIdAssoc chanIdProfileName = null;
        ConnectionProfileMgmtUI connProfileUI = new ConnectionProfileMgmtUI();
        int tempChanlSize = tmpChannels.size();
        for (int idx = 0; idx < tempChanlSize; idx++)
        {
            channel = (ChannelDInfo) tmpChannels.get(idx);
            channelId = channel.getChannelId();
            likeChannelsList = null;
            if((channelId!=null)&&(channelId.intValue() != 0))
            {
                // The list returned is the one stored in the map, so adding to it fills the map
                // entry directly.
                likeChannelsList = getLikeChannelList(map, channel);
                
                 if(likeChannelsList != null) {
                     try {
                     channel = getChildCapabilities(clientInfo,channel);
                     if(!likeChannelsList.contains(channel)) {
                         chanIdProfileName = new NameIdAssoc();
                         chanIdProfileName.setId(channel.getChannelId().toString());
                         // findConnectionProfile must return a profile. Because the catch sits
                         // inside the loop, a failure for one channel is printed and only that
                         // channel is skipped.
                         chanIdProfileName.setName(connProfileUI.findConnectionProfile(clientInfo, channel.getProfileId()).getProfileName());
                         likeChannelsList.add(chanIdProfileName);
                         // The caller's validChannels list is asked to remove each grouped
                         // channel, so the list the caller keeps can shrink as a side effect.
                         validChannels.remove(channel);
                         }
                     } catch(Exception e) {
                         e.printStackTrace();
                     }
                 }
             }
             
        }
        return map;
    }

/**
 * Moves base channels out of tmpChannels into a new list. The idx-- after a remove makes the loop
 * check the element that shifted into the freed slot. Example: with [A base, B base, C], removing
 * A at 0 moves B to 0, idx returns to 0, and B is checked next.
 */
private static ArrayList getBaseChannels(ArrayList tmpChannels) {
    ChannelDInfo channel = null;
    Integer channelId = null;
    ArrayList baseChannels = new ArrayList();
    for(int idx=0; idx<tmpChannels.size(); idx++) {
        channel = (ChannelDInfo)tmpChannels.get(idx);
        channelId = channel.getChannelId();
        if((channelId!=null)&& (channelId.intValue() != 0) && (channel.getProfileId() == null || channel.getProfileId().intValue() == 0)) {
                baseChannels.add(channel);
                tmpChannels.remove(idx);
                idx--;
            }
    }
    return baseChannels;
}

/**
 * A linear search of the map keys for a base channel whose from and to capability ids are equal to
 * the channel's. It returns the list stored in the map, or null when no key matches. A base
 * channel with a null capability id throws.
 */
public static ArrayList getLikeChannelList(HashMap map, ChannelDInfo channel) {
    Set baseChannelsSet = map.keySet();
    Iterator iter = baseChannelsSet.iterator();
    ChannelDInfo baseChannel = null;
    while(iter.hasNext()) {
        baseChannel = (ChannelDInfo)iter.next();
        if( baseChannel.getFromCapabilityId().equals(channel.getFromCapabilityId()) && baseChannel.getToCapabilityId().equals(channel.getToCapabilityId()))
            return (ArrayList)map.get(baseChannel);
    }
    return null;

}
    
/**
 * The first base channel whose id equals channelId wins, and the result is null when none matches.
 * A null map throws. Base ids are non-null because getBaseChannels admits only non-null ids.
 */
public static ArrayList getLikeChannelListByBaseChannelId(HashMap likeChannels, Integer channelId) {
	Set baseChannels = likeChannels.keySet();
	Iterator iter = baseChannels.iterator();
	ChannelDInfo channel = null;
	ArrayList likeChannelsList = null;
	while(iter.hasNext()) {
		channel = (ChannelDInfo)iter.next();
		if(channel.getChannelId().equals(channelId)) {
			likeChannelsList = (ArrayList)likeChannels.get(channel);
			break;
		}
	}
	return likeChannelsList;
}
        
    /**
     * Walks to the topmost ancestor of the capability's routing object and compares its code with
     * "N/A". A routing object with no parent yields false, because the object itself is never
     * tested.
     */
    private static boolean findIfNAPackage(CapabilityDInfo capability)
    {

            RoutingObjectRefDInfo refInfo = capability.getRoutingObjectRefDInfo();
            RoutingObjectRefDInfo parent = refInfo.getRoutingObjRefParent();
            RoutingObjectRefDInfo tmpParent = parent;
            boolean isNAPackage=false;
            // walk up to the top-level parent
            while(parent != null){
                tmpParent = parent;
                parent = parent.getRoutingObjRefParent();
               
            }
            if(tmpParent!=null)
            	isNAPackage= tmpParent.getRoutingObjCd().equals("N/A");
            
            
            return isNAPackage;

    }
    
    /**
     * Same walk as findIfNAPackage, comparing the topmost ancestor's code with "RNIF"; a
     * parentless routing object yields false.
     */
    private static boolean findIfRNPackage(CapabilityDInfo capability)
    {
    	    
           
    	RoutingObjectRefDInfo refInfo = capability.getRoutingObjectRefDInfo();
        RoutingObjectRefDInfo parent = refInfo.getRoutingObjRefParent();
        RoutingObjectRefDInfo tmpParent = parent;
        boolean isRNPackage =false;
        while(parent != null){
            tmpParent = parent;
            parent = parent.getRoutingObjRefParent();
           
        }
        if(tmpParent!=null)
        	isRNPackage= tmpParent.getRoutingObjCd().equals("RNIF");
        
        
        return isRNPackage;
        
        
        
    }    
        
    
}
