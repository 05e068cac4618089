/*
 * Holds the criteria for a channel lookup as public fields and gives them value equality. A
 * ChannelId other than -1 marks a known channel: hashCode then returns that id, and
 * DBChannelCheck.getChannelFromDb skips the routing search. Otherwise the business, protocol,
 * process and packaging fields describe the channel to search for. The routing procedure's return
 * code is written back into returnCode.
 */
package com.ibm.bcg.channel;

public class CheckChannelParameters
{

	public static final String copyright = "Licensed Material - Property of IBM"
		+ " , 5724-E75,5724-E87,5724-L68,5724-L69.  "
		+ "(C) Copyright IBM Corp. 2001,2004"
		+ " - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";

	/**
	 * -1 means no channel id is known. Any other value makes hashCode return it directly and lets
	 * getChannelFromDb use it without searching.
	 */
	public int ChannelId = -1;
	/**
	 * DBChannelCheck.getChannelId fills this in with the routing procedure's return code. It is
	 * not part of equals or hashCode, so it can change without affecting equality.
	 */
	public int returnCode = -1;
	public String FrBusinessId = null;
	public String ToBusinessId = null;
	public String InitBusinessId = null;
	public String FrProtocolName = null;
	public String FrProtocolVer = null;
	public String FrProcessCd = null;
	public String FrProcessVer = null;
	public String Destination = null;
	public String FrPackagingName = null;
	public String FrPackagingVer = null;
	public String ActivityName = null;
	public String GlobalBusActionCd = null;
    public String GlobalBusSignalCd = null;
	
    
    /**
     * Stays consistent with equals. Equal objects share ChannelId, and when that is -1 they also
     * share every hashed string field. Example: ChannelId 42 hashes to 42 whatever the strings
     * hold.
     */
    public int hashCode()
	{
		if (ChannelId != -1)
		{
			return ChannelId;
		}
		else
		{
			StringBuffer hashString = new StringBuffer();
			// StringBuffer.append writes a null field as the text "null", so a null field and the
			// literal string "null" hash alike. Only six fields feed the hash, which is enough
			// because equals compares all of them.
			hashString.append(FrBusinessId).append(ToBusinessId).append(InitBusinessId);
			hashString.append(FrProtocolName).append(FrProcessCd).append(FrPackagingName);

			return hashString.toString().hashCode();
		}
	}

	/**
	 * Compares ChannelId and all thirteen string fields, treating two nulls as equal. returnCode
	 * is ignored. Any argument that is not a CheckChannelParameters, including null, gives false.
	 */
	public boolean equals(Object o)
	{
		boolean result = true;
		if (!(o instanceof CheckChannelParameters))
			return false;

		CheckChannelParameters ccp = (CheckChannelParameters)o;

		// Each later check is ANDed into result, so one mismatch makes the answer false. Once
		// result is false, && skips the remaining String.equals calls.
		result = result && (ChannelId == ccp.ChannelId);

		if (FrBusinessId == null)
		{
			result = result && (ccp.FrBusinessId == null);
		}
		else
		{
			result = result && FrBusinessId.equals(ccp.FrBusinessId);
		}

		if (ToBusinessId == null)
		{
			result = result && (ccp.ToBusinessId == null);
		}
		else
		{
			result = result && ToBusinessId.equals(ccp.ToBusinessId);
		}

		if (InitBusinessId == null)
		{
			result = result && (ccp.InitBusinessId == null);
		}
		else
		{
			result = result && InitBusinessId.equals(ccp.InitBusinessId);
		}

		if (FrProtocolName == null)
		{
			result = result && (ccp.FrProtocolName == null);
		}
		else
		{
			result = result && FrProtocolName.equals(ccp.FrProtocolName);
		}

		if (FrProtocolVer == null)
		{
			result = result && (ccp.FrProtocolVer == null);
		}
		else
		{
			result = result && FrProtocolVer.equals(ccp.FrProtocolVer);
		}

		if (FrProcessCd == null)
		{
			result = result && (ccp.FrProcessCd == null);
		}
		else
		{
			result = result && FrProcessCd.equals(ccp.FrProcessCd);
		}

		if (FrProcessVer == null)
		{
			result = result && (ccp.FrProcessVer == null);
		}
		else
		{
			result = result && FrProcessVer.equals(ccp.FrProcessVer);
		}

		if (Destination == null)
		{
			result = result && (ccp.Destination == null);
		}
		else
		{
			result = result && Destination.equals(ccp.Destination);
		}

		if (FrPackagingName == null)
		{
			result = result && (ccp.FrPackagingName == null);
		}
		else
		{
			result = result && FrPackagingName.equals(ccp.FrPackagingName);
		}

		if (FrPackagingVer == null)
		{
			result = result && (ccp.FrPackagingVer == null);
		}
		else
		{
			result = result && FrPackagingVer.equals(ccp.FrPackagingVer);
		}

		if (ActivityName == null)
		{
			result = result && (ccp.ActivityName == null);
		}
		else
		{
			result = result && ActivityName.equals(ccp.ActivityName);
		}

		if (GlobalBusActionCd == null)
		{
			result = result && (ccp.GlobalBusActionCd == null);
		}
		else
		{
			result = result && GlobalBusActionCd.equals(ccp.GlobalBusActionCd);
		}

        if (GlobalBusSignalCd == null)
        {
            result = result && (ccp.GlobalBusSignalCd == null);
        }
        else
        {
            result = result && GlobalBusSignalCd.equals(ccp.GlobalBusSignalCd);
        }	
		return result;
	}

}
