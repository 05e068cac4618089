/*
 * Wraps the channel-management service returned by the inherited getChannelMgmt() for the
 * console's UI layer. Each method forwards its arguments to the same-named service call. When
 * there is a result, the method passes it to localizeInfoDescription with the same ClientInfo
 * before returning it, so callers get display descriptions for that client. The class holds no
 * instance state and calls getChannelMgmt() again in every method. Any exception is logged at
 * level 1 only when VERBOSE is set, then rethrown unchanged.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.channel.ChannelDInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelGatewayInfo;
import com.ibm.bcg.consoleEJB.channel.ChannelInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

public class ChannelMgmtUI extends BaseUI {

     public static final String copyright =
     "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87,5724-L68,5724-L69. (C) Copyright Examplesoft Inc. 2001,2003,2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";

  public static String SS_NAME = "$Workfile: ChannelMgmtUI.java $";
  public static String SS_AUTHOR = "$Author: Jdoe $";
  public static String SS_DATE = "$Date: 10/10/03 7:54p $";
  public static String SS_VERSION = "$Revision: 4 $";


  // -----------------------------------------------------------------------------
  // Channel API
  // -----------------------------------------------------------------------------

  // createChannel
  // additional description info will be set in the ChannelDInfo object.
  public ChannelDInfo createChannel(ClientInfo ci, ChannelInfo channelInfo) throws Exception {
    try {
    	// The returned ChannelDInfo, not the argument, is what gets localized and handed back, so
    	// callers should use the result rather than the channelInfo they passed in.
    	ChannelDInfo channelDInfo = getChannelMgmt().createChannel(ci, channelInfo);
    	// set localized display description
        localizeInfoDescription(ci, channelDInfo);
    	return channelDInfo;
    } catch (Exception e) {
      // Logging is optional, but the rethrow is not; removing it would turn a failed create into a
      // silent null-free return path that callers cannot detect.
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In createChannel(): " + e);
      }
      // Rethrowing the same object keeps the original exception type and stack for the caller,
      // since the method only declares Exception.
      throw e;
    }
  }

  // deactivateChannel
  public void deactivateChannel(ClientInfo ci, Integer inputChannelId) throws Exception {
    try {
      // There is no result to localize, so a void call needs only the log-and-rethrow wrapper.
      getChannelMgmt().deactivateChannel(ci, inputChannelId);
    } catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In deactivateChannel(): " + e);
      }
      throw e;
    }
  }

  // disableChannel
  public ChannelInfo disableChannel(ClientInfo ci, Integer inputChannelId) throws Exception {
    try {
    	// Disable returns the plain ChannelInfo rather than the detailed ChannelDInfo, so callers
    	// needing full detail must call findChannel afterwards.
    	ChannelInfo channelInfo = getChannelMgmt().disableChannel(ci, inputChannelId);
    	// set localized display description
        localizeInfoDescription(ci, channelInfo);
    	return channelInfo;
    } catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In disableChannel(): " + e);
      }
      throw e;
    }
  }

  // enableChannel
  public ChannelInfo enableChannel(ClientInfo ci, Integer inputChannelId) throws Exception {
    try {
    	ChannelInfo channelInfo = getChannelMgmt().enableChannel(ci, inputChannelId);
    	// set localized display description
        localizeInfoDescription(ci, channelInfo);
    	return channelInfo;
    } catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In enableChannel(): " + e);
      }
      throw e;
    }
  }

  // findChannel
  public ChannelDInfo findChannel(ClientInfo ci, Integer inputChannelId) throws Exception {
    try {
    	// A lookup by id; whatever the service returns goes straight to localization, so a missing
    	// channel is handled however localizeInfoDescription treats that value.
    	ChannelDInfo channelDInfo = getChannelMgmt().findChannel(ci, inputChannelId);
    	// set localized display description
        localizeInfoDescription(ci, channelDInfo);
    	return channelDInfo;
    } catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In findChannel(): " + e);
      }
      throw e;
    }
  }
    // findChannelGateways
   public List findChannelGateways(ClientInfo ci, Integer inputChannelId) throws Exception {
    try {
    	// The whole List is passed to localizeInfoDescription in one call rather than element by
    	// element.
    	List gatewayInfolist = getChannelMgmt().findChannelGateways(ci, inputChannelId);
    	// set localized display description
        localizeInfoDescription(ci, gatewayInfolist);
    	return gatewayInfolist;
    } catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In findChannelGateways(): " + e);
      }
      throw e;
    }
  }

  public ResultsList findChannels(ClientInfo ci, PagingInfo pi) throws Exception {
    try {
      // The PagingInfo is forwarded untouched, so page size and position are decided entirely by
      // the caller and the service; the ResultsList is localized as a single object.
      ResultsList resultsList = getChannelMgmt().findChannels(ci, pi);
      // set localized display description
      localizeInfoDescription(ci, resultsList);
      return resultsList;
    } catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In findChannels(): " + e);
      }
      throw e;
    }
  }

  
  // findGatewayChannels
  public ResultsList findGatewayChannels(ClientInfo ci, PagingInfo pi, Integer inputGatewayId) throws Exception {
    try {
      // This lists channels for one gateway, with paging first and the gateway id last in the
      // argument order.
      ResultsList resultsList = getChannelMgmt().findGatewayChannels(ci, pi, inputGatewayId);
      // set localized display description
      localizeInfoDescription(ci, resultsList);
      return resultsList;
    } catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In findGatewayChannels(): " + e);
      }
      throw e;
    }
  }

  // findPartnerChannels
  public List findPartnerChannels(ClientInfo ci, Integer inputPartnerId, int inputRoleCd) throws Exception {
    try {
    	// The role code is a primitive int, so unlike the Integer ids it can never be null here.
    	List validChannelsInfoList = getChannelMgmt().findPartnerChannels(ci, inputPartnerId, inputRoleCd);
    	// set localized display description
        localizeInfoDescription(ci, validChannelsInfoList);
    	return validChannelsInfoList;
    } catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In findPartnerChannels(): " + e);
      }
      throw e;
    }
  }

  // findValidChannels
   public List findValidChannels(ClientInfo ci, Integer fromPartnerId, Integer toPartnerId) throws Exception {
    try {
    	// The from and to partner ids are passed in that order; swapping them would ask the
    	// service about the reverse direction.
    	List validChannelsInfoList = getChannelMgmt().findValidChannels(ci, fromPartnerId, toPartnerId);
    	// set localized display description
        localizeInfoDescription(ci, validChannelsInfoList);
    	return validChannelsInfoList;
    } catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In findValidChannels(): " + e);
      }
      throw e;
    }
  }

 
  // setChannelWorkFlow
  public ChannelInfo setChannelWorkFlow(ClientInfo ci, Integer inputChannelId, Integer channelWorkFlowId) throws Exception {
    try {
    	// Returns the channel as it stands after the workflow is set, localized like the other
    	// single-channel results.
    	ChannelInfo channelInfo = getChannelMgmt().setChannelWorkFlow(ci, inputChannelId, channelWorkFlowId);
    	// set localized display description
        localizeInfoDescription(ci, channelInfo);
    	return channelInfo;
    } catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In setChannelWorkFlow(): " + e);
      }
      throw e;
    }
  }
  // addChannelTransformMap
  public void addChannelTransformMap(ClientInfo ci, Integer inputChannelId, Integer channelTransformMapId) throws Exception {
    try {
      // Void like the deactivate and remove calls, so nothing is localized.
      getChannelMgmt().addChannelTransformMap(ci, inputChannelId, channelTransformMapId);
    } catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In addChannelTransformMap(): " + e);
      }
      throw e;
    }
  }

  // insertChannelGateway
  public ChannelGatewayInfo insertChannelGateway(ClientInfo ci, ChannelGatewayInfo channelGatewayInfo) throws Exception {
    try {
    	// The caller's ChannelGatewayInfo is sent as input, and the service's returned object is
    	// localized and returned in its place.
    	ChannelGatewayInfo newChannelGatewayInfo = getChannelMgmt().insertChannelGateway(ci, channelGatewayInfo);
    	// set localized display description
        localizeInfoDescription(ci, newChannelGatewayInfo);
    	return newChannelGatewayInfo;
    	}
    catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In insertChannelGateway(): " + e);
      }
      throw e;
    }
  }


  // updateChannelGateway
  public ChannelGatewayInfo updateChannelGateway(ClientInfo ci, ChannelGatewayInfo channelGatewayInfo) throws Exception {
    try {
    	// Update follows the same pattern as insert: the result, not the argument, is the object
    	// the caller should keep.
    	ChannelGatewayInfo newChannelGatewayInfo = getChannelMgmt().updateChannelGateway(ci, channelGatewayInfo);
    	// set localized display description
        localizeInfoDescription(ci, newChannelGatewayInfo);
    	return newChannelGatewayInfo;
    	}
    catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In updateChannelGateway(): " + e);
      }
      throw e;
    }
  }

  // removeChannelGateway
  public void removeChannelGateway(ClientInfo ci, Integer channelGatewayId) throws Exception {
    try {
		// This takes the id of the channel-gateway link, not a channel id, unlike the channel
		// calls above.
		getChannelMgmt().removeChannelGateway(ci, channelGatewayId);
    }
    catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In removeChannelGateway(): " + e);
      }
      throw e;
    }
  }


  // deleteLikeChannel
  public void deleteLikeChannel(ClientInfo ci, Integer inputChannelId) throws Exception {
    try {
		// The channel id is forwarded as is, and there is no return value to localize.
		getChannelMgmt().deleteLikeChannel(ci, inputChannelId);
    }
    catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In deleteLikeChannel(): " + e);
      }
      throw e;
    }
  }


  
// insertChannelCertificate
  public List insertChannelCertificate(ClientInfo ci, List setDestTypeInfo) throws Exception {
    try {
    	// A List goes in and a List comes back, and only the returned list is localized.
    	List newDestTypeInfo = getChannelMgmt().insertChannelCertificate(ci, setDestTypeInfo);
    	// set localized display description
        localizeInfoDescription(ci, newDestTypeInfo);
    	return newDestTypeInfo;
    	}
    catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In insertChannelCertificate(): " + e);
      }
      throw e;
    }
  }

   public ResultsList findInteractionChannels(ClientInfo ci, Integer interactionTransitionId, PagingInfo pi) throws Exception {
    try {
      // Unlike findGatewayChannels, the id comes before the PagingInfo, so callers must match this
      // argument order.
      ResultsList resultsList = getChannelMgmt().findInteractionChannels(ci, interactionTransitionId, pi);
      // set localized display description
      localizeInfoDescription(ci, resultsList);
      return resultsList;
    } catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In findInteractionChannels(): " + e);
      }
      throw e;
    }
  }

    public List findChannelCertificates(ClientInfo ci, Integer channelId, Integer certificateType) throws Exception {
    try {
    	// certificateType is an Integer and is forwarded without checking, so a null reaches the
    	// service as is.
    	List DestTypeCertList = getChannelMgmt().findChannelCertificates(ci, channelId, certificateType);
    	// set localized display description
        localizeInfoDescription(ci, DestTypeCertList);
    	return DestTypeCertList;
    	}
    catch (Exception e) {
      if (VERBOSE)
      {
        logger.log(getClass(), 1, "In findChannelCertificates(): " + e);
      }
      throw e;
    }
  }

	// findChannelSets
	public List findChannelSets(ClientInfo ci, Integer channelId) throws Exception {
		  try {
		  	// The returned list is localized in one call, like the other List results.
		  	List channelSetNames = getChannelMgmt().findChannelSets(ci, channelId);
		  	// set localized display description
		    localizeInfoDescription(ci, channelSetNames);
		  	return channelSetNames;
			}
		catch (Exception e) {
		  if (VERBOSE)
		  {
			logger.log(getClass(), 1, "In findChannelSets(): " + e);
		  }
		  throw e;
		}
  }
}
