/*
 * Looks up routing channels in the database and builds populated Channel objects from stored
 * procedure results. getChannelFromDb drives the flow. It takes the channel id from the parameters
 * or asks getChannelId for the matching ids. For each id, doChannelCheck loads the first enabled
 * channel row and its attribute result set. doSetProfileDetails then adds connection profile
 * attributes when the channel has a nonzero profile id. The set* helpers copy result set columns
 * into Channel fields or into its AttributeValues map, which channel and profile attributes share.
 * Each procedure call closes its statement in a finally block.
 */
package com.ibm.bcg.channel;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

public class DBChannelCheck
{
	private static String sourceClass = DBChannelCheck.class.getName();
	
	private static BCGLogger log = LoggerFactory.getLoggerInstance(sourceClass);

	public static final String copyright = "Licensed Materials - Property of IBM"
		+ " , 5724-L68, 5724-L69. "
		+ "(C) Copyright IBM Corp. 2007"
		+ " - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure"
		+ " restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Returns an empty array, not null, when no ids are found. Example: ChannelId 7 skips the id
	 * search and yields at most one channel, for id 7. ChannelId -1 runs the search and may yield
	 * several. Exceptions from the id search and the channel load reach the caller; profile lookup
	 * errors do not.
	 */
	public static Channel[] getChannelFromDb(CheckChannelParameters channelParams)throws Exception
	{
		final String sourceMethod = "getChannelFromDb";

		ArrayList channelIds = new ArrayList();

		if (channelParams.ChannelId != -1)
		{
			
			log.debug(sourceClass, sourceMethod, "Returned channel-ID is "+channelParams.ChannelId);
			
			channelIds.add(new Integer(channelParams.ChannelId));
		}
		else
		{
			
			log.debug(sourceClass, sourceMethod, "Channel-ID not set");
			
			channelIds = getChannelId(channelParams);
		}

		ArrayList results = new ArrayList();
		// The zero-length array only gives toArray the element type. toArray allocates a Channel[]
		// of the right size when the list is not empty.
		Channel TEMP_CHANNEL_ARRAY[]= new Channel[0] ;
		if (channelIds != null && channelIds.size() > 0)
		{
			for (Iterator it = channelIds.iterator(); it.hasNext();)
			{
				int channelId = ((Integer)(it.next())).intValue();
				
				log.debug(sourceClass, sourceMethod, "Returned channel-ID from getChannelFromDb is "+channelId);
				
				Channel channel = doChannelCheck(channelId, channelParams);
				// PROFILEID is read with getInt, which gives 0 for SQL NULL, so channels without a
				// connection profile skip the profile lookup.
				if(channel.ProfileId != 0){
					channel = doSetProfileDetails(channel);
					}
				if (channel != null)
				{
						// The initiating partner is the side whose business id matches the
						// initiator. Equal From and Init ids pick FrPartnerId; anything else picks
						// ToPartnerId.
						if(channelParams.FrBusinessId.equals(channelParams.InitBusinessId)){
							channel.InitPartnerId = channel.FrPartnerId;
							}else{
								channel.InitPartnerId = channel.ToPartnerId;
								}
					results.add(channel);
				}
			}
		}
		return (Channel[])results.toArray(TEMP_CHANNEL_ARRAY);
	
	}
	/**
	 * Calls the routing procedure with twelve lookup criteria and collects the ChannelId column of
	 * every returned row. The return code is also copied into params.returnCode, so the caller can
	 * tell no match (3) from success (0). Any other code also leaves the list empty. Errors are
	 * logged and rethrown.
	 */
	private static ArrayList getChannelId(CheckChannelParameters params)throws Exception
	{
		final String sourceMethod = "getChannelId";

		Channel results = new Channel();
		ArrayList tmpChannelIds = new ArrayList();
		int count=0;
		ResultSet rs = null;
		CallableStatementWrapper st = null;
		results.FrBusinessId = params.FrBusinessId;
		results.ToBusinessId = params.ToBusinessId;
		results.InitBusinessId = params.InitBusinessId;

		try
		{
			st = DBManager.getStatement("PR_RoutingChannelS_AH8", 1,
				 0,12);

			// Parameters are bound by position in the procedure's order: initiator, from, to,
			// packaging, protocol, process, destination, activity and action code.
			// GlobalBusSignalCd is not passed to this procedure.
			st.setString(1, params.InitBusinessId);
			st.setString(2, params.FrBusinessId);
			st.setString(3, params.ToBusinessId);
			st.setString(4, params.FrPackagingName);
			st.setString(5, params.FrPackagingVer);
			st.setString(6, params.FrProtocolName);
			st.setString(7, params.FrProtocolVer);
			st.setString(8, params.FrProcessCd);
			st.setString(9, params.FrProcessVer);
			st.setString(10, params.Destination);
			st.setString(11, params.ActivityName);
			st.setString(12, params.GlobalBusActionCd);																			
			
			log.debug(sourceClass, sourceMethod, "Parameters are initid  "+params.InitBusinessId);
			log.debug(sourceClass, sourceMethod, "Parameters are fromid  "+params.FrBusinessId);
			log.debug(sourceClass, sourceMethod, "Parameters are toid  "+params.ToBusinessId);
			log.debug(sourceClass, sourceMethod, "Parameters are FrPa  "+params.FrPackagingName);
			log.debug(sourceClass, sourceMethod, "Parameters are FrPaVersion  "+params.FrPackagingVer);
			log.debug(sourceClass, sourceMethod, "Parameters are protoname  "+params.FrProtocolName);
			log.debug(sourceClass, sourceMethod, "Parameters are protver  "+params.FrProtocolVer);
			log.debug(sourceClass, sourceMethod, "Parameters are Processcd  "+params.FrProcessCd);
			log.debug(sourceClass, sourceMethod, "Parameters are processversion  "+params.FrProcessVer);
			log.debug(sourceClass, sourceMethod, "Parameters are destination  "+params.Destination);
			log.debug(sourceClass, sourceMethod, "Parameters are activityname  "+params.ActivityName);
			log.debug(sourceClass, sourceMethod, "Parameters are gloabal  "+params.GlobalBusActionCd);
			st.execute();

			results.returnCode = st.getReturnCode();
			
			
			log.debug(sourceClass, sourceMethod, "return code is  "+results.returnCode);

			params.returnCode = results.returnCode;
			
			// 3: no channels found
		    if (results.returnCode == 3 )
            {
                rs = null;
            }

            // 0: success
            else if (results.returnCode == 0)
            {
                rs = st.getResultSet();

                while (rs != null && rs.next())
                {
                    // We need to save the channel ids to pick up more channel details later
                    tmpChannelIds.add(new Integer(rs.getInt("ChannelId")));
                
                }
            }
            
		}
		catch (Exception e)
		{			
			log.error(sourceClass, sourceMethod, "Error in channel check for "+params, e);
			
			results.ChannelId = -1;
			throw e;
		}
		finally
		{
			if (st != null)
				st.closeNoException();
		}

		return tmpChannelIds;
	}
	
	// get the channel details for a given channel id
	private static Channel doChannelCheck(int channelId, CheckChannelParameters params)throws Exception
	{
		final String sourceMethod = "doChannelCheck";
		
		Channel results = new Channel();
		
		ResultSet rs = null;
		CallableStatementWrapper st = null;
		boolean enabledChannel = false;
		
		results.FrBusinessId = params.FrBusinessId;
		results.ToBusinessId = params.ToBusinessId;
		results.InitBusinessId = params.InitBusinessId;
		
			try{

			st = DBManager.getStatement("PR_RoutingChannelS_AH9", 3,
			0,8);
			
			st.setString(1, params.InitBusinessId); //UsInitBusinessId
			st.setString(2, params.FrBusinessId); //UsFromBusinessId
			st.setString(3, params.ToBusinessId);  //UsToBusinessId
			st.setString(4, params.Destination);//Destination
			st.setString(5, params.ActivityName); //ActivityName
			st.setString(6, params.GlobalBusActionCd); //ActionCd
			
			int cID=channelId;
			if(cID==-1){
				st.setNull(7, Types.INTEGER); //UsChannelId
			}else{
				st.setInt(7,cID);
				}
            st.setString(8, params.GlobalBusSignalCd);
            st.execute();
			
			results.returnCode = st.getReturnCode();			
			rs = st.getResultSet();
			enabledChannel = false;
			
			// enabledChannel is tested first so rs.next() is not called again after a match. By
			// then the statement has already moved on to other result sets.
			while( !enabledChannel && rs.next())
			{
				log.debug(sourceClass, sourceMethod, "Entering while loop dochannelcheck() >>> ");

				if(rs.getInt("ENABLED")==1){
					enabledChannel = true;
					results = setBasicValues(results, rs, null);
					results.validateClientCert = rs.getInt("FRValidateClientSSLCert");
					results.validateClientIP = rs.getInt("FRValidateClientIP");
					
					// skip the next result set; the one after holds the channel attributes
			        st.getMoreResults();
			        st.getResultSet().close ();
			        st.getMoreResults ();
			        // Attributes go into AttributeValues keyed by label plus key. This happens
			        // before doSetProfileDetails adds any profile attributes.
			        results = setAttributeValues(results, st.getResultSet());
			        results.enabled = true;
					
				}
				else
					
					log.debug(sourceClass, sourceMethod, "channel not enabled...rs.getInt returned a value != 1");

			}
		}
		catch (Exception e)
		{
            log.error(sourceClass, sourceMethod, "Error in channel check for "+params, e);
			results.ChannelId = -1;
			throw e;
		}		
		finally
		{
			if (st != null)
				st.closeNoException();
		}
		
		return results;
		
	}
	/**
	 * Calls the profile procedure with the profile id and a NULL second argument. The first result
	 * set supplies attribute name/value pairs and the second supplies the profile id and name;
	 * both are merged into AttributeValues. Selected EDI attributes are then copied into dedicated
	 * fields. Any exception is logged at info level and the channel is returned with whatever was
	 * already filled in, so profile errors never fail the channel lookup.
	 */
	private static Channel doSetProfileDetails(Channel results)
	{
				final String sourceMethod = "doSetProfileDetails";		
				ResultSet rs = null;
				CallableStatementWrapper profileSt = null;
		log.info(sourceClass, sourceMethod, "Into ProfileID "+results.ProfileId);
				try
				{
					
					profileSt = DBManager.getStatement("CF_PROFILEATTR_LNKS", 2,
					0,2);
				
					profileSt.setInt(1,results.ProfileId );
					profileSt.setNull(2, Types.INTEGER);
					
					profileSt.execute();					
					
					rs = profileSt.getResultSet();
					if (rs!=null)
					{
						results = setAttributeValuesProfiles(results,rs);
					}
					// Advances to the second result set. Under JDBC getMoreResults semantics this
					// closes the first one.
					profileSt.getMoreResults();					
					rs=profileSt.getResultSet();
					
					if (rs!=null)
					{
						results = setAttributeValuesProfileNames(results,rs);
					}
										
					profileSt.getResultSet().close();
					// These lookups run after both merges, so a profile attribute replaces a
					// channel attribute stored under the same key. A key found in neither result
					// set leaves its field null.
					results.Usage  = (String)results.AttributeValues.get("bcg.connection.profile.edi.usage");
					results.Qualifier1  = (String)results.AttributeValues.get("bcg.connection.profile.edi.qualifier1");
					results.AppSenderId  = (String)results.AttributeValues.get("bcg.connection.profile.edi.appsenderid");
					results.AppReceiverId  = (String)results.AttributeValues.get("bcg.connection.profile.edi.appreceiverid");					
					results.Password  = (String)results.AttributeValues.get("bcg.connection.profile.edi.password");					
                    // PROFILENAME holds the name from the last row of the second result set.
                    results.ProfileName = (String)results.AttributeValues.get("PROFILENAME");
					
				}
				catch(Exception e)
				{
					log.info(sourceClass, sourceMethod, "Into exception"+e);
					return results;		
				}
				finally
				{
					if(profileSt != null)
						profileSt.closeNoException();
				}
			return results;			
	}
	/**
	 * Copies one channel row into the Channel's scalar fields. CHANNELID is fetched as a string
	 * and parsed, so a non-numeric or NULL value throws NumberFormatException.
	 */
	private static Channel setBasicValues(Channel channel, ResultSet rs, ResultSet extraRs) throws SQLException
	{

		final String sourceMethod = "setBasicValues";
		if (log.isLoggable(sourceClass, 4))
		{
			log.debug(sourceClass, sourceMethod, "Column Names :-");
			ResultSetMetaData rsmd = rs.getMetaData();
			for(int i=1; i <= rsmd.getColumnCount(); i++)
			{
				log.debug(sourceClass, sourceMethod, rsmd.getColumnName(i));
			}
		}

		channel.FrPartnerId 		= rs.getString("FRPARTNERID");
		channel.ToPartnerId 		= rs.getString("TOPARTNERID");
		channel.ToPackagingName 	= rs.getString("TOPACKAGENAME");
		channel.ToPackagingVer 		= rs.getString("TOPACKAGEVER");
		channel.FrProtocolName 		= rs.getString("FRPROTOCOLNAME");
		channel.FrProtocolVer 		= rs.getString("FRPROTOCOLVER");
		channel.FrProcessCd 		= rs.getString("FRPROCESSCD");
		channel.FrProcessVer 		= rs.getString("FRPROCESSVER");
		channel.ToProtocolName 		= rs.getString("TOPROTOCOLNAME");
		channel.ToProtocolVer 		= rs.getString("TOPROTOCOLVER");
		channel.ToProcessCd 		= rs.getString("TOPROCESSCD");
		channel.ToProcessVer 		= rs.getString("TOPROCESSVER");
		channel.WorkflowName 		= rs.getString("WORKFLOWNAME");
		channel.WorkflowDef 		= rs.getString("WORKFLOWDEF");
		channel.ChannelId 			= Integer.parseInt(rs.getString("CHANNELID"));
		channel.FrPartnerEnabled 	= rs.getString("FRPARTNERENABLED");
		channel.ToPartnerEnabled 	= rs.getString("TOPARTNERENABLED");
		channel.ToBusinessId		= rs.getString("TOBUSINESSID");
		channel.WorkflowId	 		= rs.getString("WORKFLOWID");
		channel.OutboundGatewayId 	= rs.getString("TOGATEWAYID");
		channel.FrGatewayId 		= rs.getString("FRGATEWAYID");
		channel.ToGatewayName 		= rs.getString("TOGATEWAYNAME");
		channel.FrGatewayName 		= rs.getString("FRGATEWAYNAME");
		channel.ToGatewayEnabled	= rs.getString("TOGATEWAYENABLED");
		channel.FrGatewayEnabled 	= rs.getString("FRGATEWAYENABLED");
		channel.URI 				= rs.getString("TOURI");
		channel.URILogin 			= rs.getString("TOURILOGIN");
		channel.URIPassword 		= rs.getString("TOURIPASSWORD");
		channel.TransportType 		= rs.getString("TRANSPORTTYPE");
		channel.ProfileId   		= rs.getInt("PROFILEID");
		
		log.debug(sourceClass, sourceMethod, "Profileid"+channel.ProfileId);

		// Owner flags become the strings "1" or "0". Only the value 1 gives "1"; any other number,
		// including the 0 that getInt returns for SQL NULL, gives "0".
		if(rs.getInt("InitOwnerFlg")== 1)
			channel.InitPartnerType	= "1";
	    else
	    	channel.InitPartnerType = "0";
	    
		if(rs.getInt("FrOwnerFlg")== 1)
			channel.FrPartnerType  = "1";
	    else
	    	channel.FrPartnerType = "0";
	    
		if(rs.getInt("ToOwnerFlg")== 1)
			channel.ToPartnerType  = "1";
	    else
	    	channel.ToPartnerType = "0";	
		channel.TransformMap = rs.getString("TransformMapId");
		channel.FRBusinessIDName = rs.getString("FrBusinessIDName");
		channel.TOBusinessIDName = rs.getString("ToBusinessIDName");
		
		return channel;
	}
	/**
	 * Reads every remaining row and stores AttrValue under AttrLabel and AttributeKey joined with
	 * no separator. For example, label "X" and key "Y" are stored under "XY". A later row with the
	 * same combined key replaces the earlier value, and a NULL part appears as the text "null".
	 */
	private static Channel setAttributeValues(Channel channel, ResultSet rs) throws SQLException
	{

		final String sourceMethod = "setAttributeValues";
		if (log.isLoggable(sourceClass, 4))
		{
			log.debug(sourceClass, sourceMethod, "Column Names :-");
			ResultSetMetaData rsmd = rs.getMetaData();
			for(int i=1; i <= rsmd.getColumnCount(); i++)
			{
				log.debug(sourceClass, sourceMethod, rsmd.getColumnName(i));
			}
		}

		while (rs.next())
		{
			String AttrLabel  = rs.getString("AttrLabel");
			String AttrKey = rs.getString("AttributeKey");
			String AttValue  = rs.getString("AttrValue");
			
			log.debug(sourceClass, sourceMethod, AttrLabel+AttrKey+"Valueis"+AttValue);
			
			channel.AttributeValues.put(AttrLabel+AttrKey,AttValue);
		}

		return channel;
	}
	/**
	 * Stores each row under its plain ATTRIBUTENAME, so doSetProfileDetails can fetch the EDI
	 * entries by their full property names. For duplicate names the last value wins.
	 */
	private static Channel setAttributeValuesProfiles(Channel channel, ResultSet rs) throws SQLException
	{

		final String sourceMethod = "setAttributeValuesProfiles";
		if (log.isLoggable(sourceClass, 4))
		{
			log.debug(sourceClass, sourceMethod, "Column Names :-");
			ResultSetMetaData rsmd = rs.getMetaData();
			for(int i=1; i <= rsmd.getColumnCount(); i++)
			{
				log.debug(sourceClass, sourceMethod, rsmd.getColumnName(i));
			}
		}
		String attName, attValue;
		while (rs.next())
		{
			log.debug(sourceClass, sourceMethod, "Attribute Name and Value");
			
			attName  = rs.getString("ATTRIBUTENAME");
			attValue = rs.getString("ATTRIBUTEVALUE");
			
			channel.AttributeValues.put(attName,attValue);
			
			log.debug(sourceClass, sourceMethod, attName+attValue);	
		}

		return channel;
	}	
	
	/**
	 * Every row overwrites PROFILENAME and PROFILEID, so only the last row is kept. PROFILEID is
	 * stored as a String, which EBMSChannelCheckPreprocess parses back to an int.
	 */
	private static Channel setAttributeValuesProfileNames(Channel channel, ResultSet rs) throws SQLException
	{

		final String sourceMethod = "setAttributeValuesProfileNames";
		log.debug(sourceClass, sourceMethod, "In setAttributeValuesProfileNames() :-");
		if (log.isLoggable(sourceClass, 4))
		{
			log.debug(sourceClass, sourceMethod, "Column Names :-");
			ResultSetMetaData rsmd = rs.getMetaData();
			for(int i=1; i <= rsmd.getColumnCount(); i++)
			{
				log.debug(sourceClass, sourceMethod, rsmd.getColumnName(i));
			}
		}
		String ProfileID;
		String ProfileName;			
			while (rs.next())
			{
				log.debug(sourceClass, sourceMethod, "Profile Names and Values");	
				
				ProfileID   = rs.getString("PROFILEID");
				ProfileName = rs.getString("PROFILENAME");
				
				channel.AttributeValues.put("PROFILENAME",ProfileName);
				channel.AttributeValues.put("PROFILEID",ProfileID);	
				log.debug(sourceClass, sourceMethod, "ProfileID = "+ProfileID+"  ProfileName = "+ProfileName);
			}

		return channel;
	}
}
