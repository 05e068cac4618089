/*
 * Builds two pipe-delimited key strings for an outbound EDI business document, one from
 * interchange-level attributes and one from group-level attributes. generateBreakCriteria stores
 * the document, the enveloper config and the database connection in fields and resets the
 * attribute prefix. It then runs the interchange pass before the group pass, because the
 * interchange pass sets envType, which chooses the envelope segment fields the group pass reads.
 * Each value is read from the document, trimmed and followed by '|', so a missing or blank value
 * still leaves an empty slot and keys built for the same envelope type line up field by field. The
 * sender interchange id and qualifier can fall back to a routing-object lookup through the
 * connection.
 */
package com.ibm.bcg.edi.server;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.edi.server.cache.BCGEDIEnveloperConfig;
import com.ibm.bcg.edi.server.util.BCGEDIUtility;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class EDIEnveloperComponentBreakCriteria {
	
public static final String copyright = "Licensed Material - Property of IBM " +
  ",5724-L68,5724-L69  (C) Copyright IBM Corp. 2005-" +
  " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 


	
	/**
	 * Both keys stay null until generateBreakCriteria has run.
	 */
	private String			ichBreak		= null;
	private String		grpBreak 		= null;
	/**
	 * Appended after every field, the last one included, so each key ends with '|'.
	 */
	private char			delim			= '|';
	
	private BusinessDocumentInterface	BDO;
	private BCGEDIEnveloperConfig	config;
	/**
	 * Reused across calls and holds "bcg.edi.target." once generateBreakCriteria has run; prefixed
	 * lookups put it in front of the short attribute name.
	 */
	private StringBuffer	sbPrefix		= new StringBuffer();
	/**
	 * First character of the envelope type, or '\0' when none was found; written by
	 * findIchBreakCriteria and read by findGrpBreakCriteria.
	 */
	private char			envType;
	private Connection	con				= null;

	/**
	 * Key looked up in the envelope profile map that getEnvType reads from config.
	 */
	private static final String ENVPROFTYPE			= "bcg.envelope.profile.edi.ENVTYPE";
	private static final String TPPREFIX			= "bcg.edi.";



	private String CID = null;
	private BCGUtil bcgUtil = null;


	/**
	 * Creates the tracer and sets CID. The public find methods use bcgUtil, BDO and sbPrefix, so
	 * they depend on generateBreakCriteria having run first.
	 */
	public void init() 
	{
		bcgUtil = new BCGUtil();

		CID = this.getClass().getName();
		
		bcgUtil.trace("Info", CID, "constructor() Entry");
		bcgUtil.trace("Info", CID, "constructor() Exit");
	}
	
	public void generateBreakCriteria(
						BusinessDocumentInterface	bdObj,
						BCGEDIEnveloperConfig		conf,
						Connection				connectn
						) 
	{

		init();
		
		bcgUtil.trace("Info", CID, "generateBreakCriteria() Entry");

		BDO	 			= bdObj;
		config			= conf;
		con				= connectn;

		// Clearing first stops a second call on the same instance from building
		// "bcg.edi.target.bcg.edi.target.".
		sbPrefix.setLength(0);
		sbPrefix.append("bcg.edi");
		sbPrefix.append(".");
		sbPrefix.append("target");
		sbPrefix.append(".");

		bcgUtil.trace("Info", CID, BDO.toString());
		
		// The interchange pass must run first, since it sets envType, which picks the UNG/UNE or
		// GS/GE fields in the group pass.
		findIchBreakCriteria();
		findGrpBreakCriteria();

		bcgUtil.trace("Info", CID, "ichBreakCriteria-->" + ichBreak);
		bcgUtil.trace("Info", CID, "grpBreakCriteria-->" + grpBreak);
		bcgUtil.trace("Info", CID, "generateBreakCriteria() Exit");
	}
	
	/**
	 * Key layout: profile | type | connection qualifier | destination type | sender | sender id |
	 * sender qualifier | receiver | the receiver, routing and delimiter fields | business ids |
	 * control number | charset | envelope segment fields, with each slot closed by '|'.
	 */
	public void findIchBreakCriteria() 
	{

		StringBuffer		ichBreakBuf		= new StringBuffer();
		String			envTypeStr		= null;
		String			envProf			= null;
		
		bcgUtil.trace("Info", CID, "findIchBreakCriteria() Entry");
		
		// A non-blank target profile name wins; otherwise the routing-object profile is used, and
		// it may be null.
		if(attrExists(sbPrefix + "ENVPROFNAME"))
			envProf = (String)BDO.getAttribute(sbPrefix + "ENVPROFNAME");
		else
			envProf = (String)BDO.getAttribute("TObcg.ro.edi.EnvelopeProfile");

		if(envProf != null && envProf.trim().length() > 0)
		{
			ichBreakBuf.append(envProf.trim());
		}
	
		// Closes the profile slot even when no profile was found.
		ichBreakBuf.append(delim);
	
		// An explicit target type wins; otherwise the type is taken from the named profile in
		// config.
		if(attrExists(sbPrefix + "ENVTYPE"))
			envTypeStr = (String)BDO.getAttribute(sbPrefix + "ENVTYPE");
		else
			envTypeStr = getEnvType(envProf);
	
		// Only the first character is kept, and it is taken before trimming; "X12" gives 'X'.
		if(envTypeStr != null && envTypeStr.length() > 0)
			envType = envTypeStr.charAt(0);
		else
			envType = '\0';
		
		if(envTypeStr != null && envTypeStr.trim().length() > 0)
		{
			ichBreakBuf.append(envTypeStr.trim());
		}
	
		ichBreakBuf.append(delim);
	
		addCriteria(ichBreakBuf, "TObcg.ro.edi.CONNECTIONQUALIFIER", false);
		

		addCriteria(ichBreakBuf, "DestinationType", false);

		//Partner nick names take precedence over the partner ids
	
		if(attrExists("bcg.edi.TPSNDRNICKNAME"))
			addCriteria(ichBreakBuf, "bcg.edi.TPSNDRNICKNAME", false);
		else
			addCriteria(ichBreakBuf, "FromPartnerId", false);
	
		// Appends two slots, sender interchange id then qualifier, with their own fallback rules.
		addIchgSndrCriteria(ichBreakBuf);
	
		if(attrExists("bcg.edi.TPRCVRNICKNAME"))
			addCriteria(ichBreakBuf, "bcg.edi.TPRCVRNICKNAME", false);
		else
			addCriteria(ichBreakBuf, "ToPartnerId", false);
	
		// Each pair below follows one rule: a non-blank "bcg.edi.target." attribute wins,
		// otherwise the routing-object attribute is read under its full name without the prefix.
		if(attrExists(sbPrefix + "ICHGRCVRID"))
			addCriteria(ichBreakBuf, "ICHGRCVRID", true);
		else
			addCriteria(ichBreakBuf, "TObcg.ro.edi.INTERCHANGEID", false);
	
		if(attrExists(sbPrefix + "ICHGRCVRQL"))
			addCriteria(ichBreakBuf, "ICHGRCVRQL", true);
		else
			addCriteria(ichBreakBuf, "TObcg.ro.edi.INTERCHANGEQUAL", false);
		
		if(attrExists(sbPrefix + "ICHGREVROUTE"))
			addCriteria(ichBreakBuf, "ICHGREVROUTE", true);
		else
			addCriteria(ichBreakBuf, "TObcg.ro.edi.ICHGREVROUTE", false);
		
		if(attrExists(sbPrefix + "ICHGROUTEADDR"))
			addCriteria(ichBreakBuf, "ICHGROUTEADDR", true);
		else
			addCriteria(ichBreakBuf, "TObcg.ro.edi.ICHGROUTEADDR", false);
		
		if(attrExists(sbPrefix + "ICHGUSGIND"))
			addCriteria(ichBreakBuf, "ICHGUSGIND", true);
		else
			addCriteria(ichBreakBuf, "TObcg.connection.profile.edi.usage", false);
	
		// These fields come only from target attributes and have no fallback, so a missing one
		// leaves an empty slot.
		addCriteria(ichBreakBuf, "ICHGVERREL", true);
		addCriteria(ichBreakBuf, "ICHGPSWD", true);
		addCriteria(ichBreakBuf, "ICHGAPPREF", true);
		addCriteria(ichBreakBuf, "ICHGPRIORITY", true);
		addCriteria(ichBreakBuf, "ICHGCOMMAGR", true);
		addCriteria(ichBreakBuf, "ICHGSYNTAXID", true);
		addCriteria(ichBreakBuf, "ICHGSYNTAXVER", true);
		
		if(attrExists(sbPrefix + "EDIDECNOT"))
			addCriteria(ichBreakBuf, "EDIDECNOT", true);
		else
			addCriteria(ichBreakBuf, "TObcg.ro.edi.EDIDECNOT", false);
		
		if(attrExists(sbPrefix + "EDIDEDLM"))
			addCriteria(ichBreakBuf, "EDIDEDLM", true);
		else
			addCriteria(ichBreakBuf, "TObcg.ro.edi.EDIDEDLM", false);
		
		if(attrExists(sbPrefix + "EDIDESEP"))
			addCriteria(ichBreakBuf, "EDIDESEP", true);
		else
			addCriteria(ichBreakBuf, "TObcg.ro.edi.EDIDESEP", false);
		
		if(attrExists(sbPrefix + "EDIRLSCHAR"))
			addCriteria(ichBreakBuf, "EDIRLSCHAR", true);
		else
			addCriteria(ichBreakBuf, "TObcg.ro.edi.EDIRLSCHAR", false);
		
		if(attrExists(sbPrefix + "EDISEDLM"))
			addCriteria(ichBreakBuf, "EDISEDLM", true);
		else
			addCriteria(ichBreakBuf, "TObcg.ro.edi.EDISEDLM", false);
		
		if(attrExists(sbPrefix + "EDISEGDLM"))
			addCriteria(ichBreakBuf, "EDISEGDLM", true);
		else
			addCriteria(ichBreakBuf, "TObcg.ro.edi.EDISEGDLM", false);
		
		if(attrExists(sbPrefix + "EDISEGSEP"))
			addCriteria(ichBreakBuf, "EDISEGSEP", true);
		else
			addCriteria(ichBreakBuf, "TObcg.ro.edi.EDISEGSEP", false);
	
		// Read under their plain names, so the same business ids or a different interchange
		// control number yield a different key.
		addCriteria(ichBreakBuf, "ToPartnerBusinessId", false);
		addCriteria(ichBreakBuf, "FromPartnerBusinessId", false);
		addCriteria(ichBreakBuf, "BCG_EDIICHGCNTRLNO", false);
		
		if(attrExists(sbPrefix + "CHARSET"))
			addCriteria(ichBreakBuf, "CHARSET", true);
		else
			addCriteria(ichBreakBuf, "OutboundEncoding", false);
	
		// 'E' adds UNB/UNZ fields and 'X' adds ISA/IEA fields. Any other value, '\0' included,
		// adds BG/EG fields.
		switch(envType) 
		{
	
			case 'E':
				addCriteria(ichBreakBuf, "UNB0101", true);
				addCriteria(ichBreakBuf, "UNB0102", true);
				addCriteria(ichBreakBuf, "UNB0201", true);
				addCriteria(ichBreakBuf, "UNB0202", true);
				addCriteria(ichBreakBuf, "UNB0203", true);
				addCriteria(ichBreakBuf, "UNB0301", true);
				addCriteria(ichBreakBuf, "UNB0302", true);
				addCriteria(ichBreakBuf, "UNB0303", true);
				addCriteria(ichBreakBuf, "UNB0401", true);
				addCriteria(ichBreakBuf, "UNB0402", true);
				addCriteria(ichBreakBuf, "UNB05", true);
				addCriteria(ichBreakBuf, "UNB0601", true);
				addCriteria(ichBreakBuf, "UNB0602", true);
				addCriteria(ichBreakBuf, "UNB07", true);
				addCriteria(ichBreakBuf, "UNB08", true);
				addCriteria(ichBreakBuf, "UNB09", true);
				addCriteria(ichBreakBuf, "UNB11", true);
				addCriteria(ichBreakBuf, "UNZ01", true);
				addCriteria(ichBreakBuf, "UNZ02", true);
	
			break;
	
			case 'X':
				addCriteria(ichBreakBuf, "ISA01", true);
				addCriteria(ichBreakBuf, "ISA02", true);
				addCriteria(ichBreakBuf, "ISA03", true);
				addCriteria(ichBreakBuf, "ISA04", true);
				addCriteria(ichBreakBuf, "ISA05", true);
				addCriteria(ichBreakBuf, "ISA06", true);
				addCriteria(ichBreakBuf, "ISA07", true);
				addCriteria(ichBreakBuf, "ISA08", true);
				addCriteria(ichBreakBuf, "ISA09", true);
				addCriteria(ichBreakBuf, "ISA10", true);
				addCriteria(ichBreakBuf, "ISA11", true);
				addCriteria(ichBreakBuf, "ISA12", true);
				addCriteria(ichBreakBuf, "ISA13", true);
				addCriteria(ichBreakBuf, "ISA14", true);
				addCriteria(ichBreakBuf, "ISA15", true);
				addCriteria(ichBreakBuf, "ISA16", true);
				addCriteria(ichBreakBuf, "IEA01", true);
				addCriteria(ichBreakBuf, "IEA02", true);
	
			break;
	
			default:
	
				addCriteria(ichBreakBuf, "BG01", true);
				addCriteria(ichBreakBuf, "BG02", true);
				addCriteria(ichBreakBuf, "BG03", true);
				addCriteria(ichBreakBuf, "BG04", true);
				addCriteria(ichBreakBuf, "BG05", true);	
				addCriteria(ichBreakBuf, "BG06", true);
				addCriteria(ichBreakBuf, "BG07", true);
	
				addCriteria(ichBreakBuf, "EG01", true);
				addCriteria(ichBreakBuf, "EG02", true);
				addCriteria(ichBreakBuf, "EG03", true);
				addCriteria(ichBreakBuf, "EG04", true);
	
			break;

		}
	
		ichBreak = ichBreakBuf.toString();
		
		bcgUtil.trace("Info", CID, "findIchBreakCriteria() Exit");
	}

	/**
	 * True only when the value is non-null and non-blank after trimming; the value is cast to
	 * String, so a non-String value throws ClassCastException.
	 */
	private boolean attrExists(String ediAttr) 
	{

		if(  BDO.getAttribute(ediAttr) != null   &&  ((String)BDO.getAttribute( ediAttr )).trim().length() > 0 )
			return true;

		return false;
		
	}

	/**
	 * Returns the profile's type string, or null when config gives no map for the name or the map
	 * lacks the key.
	 */
	private String getEnvType(String profName) 
	{

		String		retVal = null;
		
		bcgUtil.trace("Info", CID, "getEnvType() Entry");

		HashMap hash = config.getEnvelopeProfile( profName );

		if(hash != null)
			retVal = (String)hash.get( ENVPROFTYPE );
		
		bcgUtil.trace("Info", CID, "getEnvType() Exit");

		return(retVal);
		
	}


	/**
	 * Layout: version | release | password | sender id | sender qualifier | receiver id | receiver
	 * qualifier | agency | transaction version, release and code | functional group id | group
	 * control number | envelope group fields. When run without the interchange pass, envType keeps
	 * its default '\0' and the GS/GE branch is taken.
	 */
	public void findGrpBreakCriteria() 
	{

		StringBuffer grpBreakBuf = new StringBuffer();
		
		bcgUtil.trace("Info", CID, "findGrpBreakCriteria() Entry");

		// Version and release come only from target attributes.
		addCriteria(grpBreakBuf, "GRPVER" , true);
		addCriteria(grpBreakBuf, "GRPREL", true);

		// Same choice as in the interchange pass: a non-blank target value, else the
		// routing-object value.
		if(attrExists(sbPrefix + "GRPPSWD"))
			addCriteria(grpBreakBuf, "GRPPSWD", true);
		else
			addCriteria(grpBreakBuf, "TObcg.ro.edi.GRPAPPPASSWORD", false);
		
		if(attrExists(sbPrefix + "GRPAPPSNDRID"))
			addCriteria(grpBreakBuf, "GRPAPPSNDRID", true);
		else
			addCriteria(grpBreakBuf, "TObcg.ro.edi.GRPAPPSENDERID", false);
		
		if(attrExists(sbPrefix + "GRPSNDRQUAL"))
			addCriteria(grpBreakBuf, "GRPSNDRQUAL", true);
		else
			addCriteria(grpBreakBuf, "TObcg.ro.edi.GRPAPPSENDERQUAL", false);
		
		if(attrExists(sbPrefix + "GRPAPPRCVRID"))
			addCriteria(grpBreakBuf, "GRPAPPRCVRID", true);
		else
			addCriteria(grpBreakBuf, "TObcg.ro.edi.GRPAPPRECEIVERID", false);
		
		if(attrExists(sbPrefix + "GRPRCVRQUAL"))
			addCriteria(grpBreakBuf, "GRPRCVRQUAL", true);
		else
			addCriteria(grpBreakBuf, "TObcg.ro.edi.GRPAPPRECEIVERQUAL", false);

		addCriteria(grpBreakBuf, "GRPAGENCY", true);
		addCriteria(grpBreakBuf, "TRXVER", true);
		addCriteria(grpBreakBuf, "TRXREL", true);
		addCriteria(grpBreakBuf, "TRXCODE", true);
		addCriteria(grpBreakBuf, "GRPFUNCGRPID", true);
		addCriteria(grpBreakBuf, "BCG_EDIGRPCNTRLNO", false);
	
		// Only 'E' uses UNG/UNE; every other type, 'X' included, uses GS/GE.
		switch(envType) 
		{
	
			case 'E':
				addCriteria(grpBreakBuf, "UNG01" , true);
				addCriteria(grpBreakBuf, "UNG0201", true);
				addCriteria(grpBreakBuf, "UNG0202", true);
				addCriteria(grpBreakBuf, "UNG0301", true);
				addCriteria(grpBreakBuf, "UNG0302", true);
				addCriteria(grpBreakBuf, "UNG0401", true);
				addCriteria(grpBreakBuf, "UNG0402", true);
				addCriteria(grpBreakBuf, "UNG05" , true);
				addCriteria(grpBreakBuf, "UNG06" , true);
				addCriteria(grpBreakBuf, "UNG0701", true);
				addCriteria(grpBreakBuf, "UNG0702", true);
				addCriteria(grpBreakBuf, "UNG0703", true);
				addCriteria(grpBreakBuf, "UNG08" , true);
				addCriteria(grpBreakBuf, "UNE01" , true);
				addCriteria(grpBreakBuf, "UNE02" , true);
			break;
	
			default:
	
				addCriteria(grpBreakBuf, "GS01", true);
				addCriteria(grpBreakBuf, "GS02", true);
				addCriteria(grpBreakBuf, "GS03", true);
				addCriteria(grpBreakBuf, "GS04", true);
				addCriteria(grpBreakBuf, "GS05", true);
				addCriteria(grpBreakBuf, "GS06", true);
				addCriteria(grpBreakBuf, "GS07", true);
				addCriteria(grpBreakBuf, "GS08", true);
	
				addCriteria(grpBreakBuf, "GE01", true);
				addCriteria(grpBreakBuf, "GE02", true);
	
			break;
		}
	
		grpBreak = grpBreakBuf.toString();
		
		bcgUtil.trace("Info", CID, "findGrpBreakCriteria() Exit");
		
	}

	/**
	 * With prefix true the name is read as "bcg.edi.target." + attr. For example, "ICHGPSWD" with
	 * the value " abc " appends "abc|", and a null or blank value appends just "|".
	 */
	private void addCriteria(StringBuffer critBuf, String attr, boolean prefix) 
	{

		StringBuffer sb = new StringBuffer();

		String field;
		
		bcgUtil.trace("Info", CID, "addCriteria() Entry");
		
		if(prefix) 
		{
	
			sb.append(sbPrefix);
			sb.append(attr);
			attr = sb.toString();
		}
	
		field = (String)BDO.getAttribute(attr);
	
		if(field != null && field.trim().length() > 0)
		{
			critBuf.append(field.trim());
		}
	
		critBuf.append(delim);		
	
		bcgUtil.trace("Info", CID, "addCriteria() Exit");

	}

	/**
	 * Resolves the sender interchange id and qualifier separately. Each takes a non-blank target
	 * attribute first, then the "FRbcg.ro.edi." attribute, then the sending partner's routing
	 * object. Both slots are always appended, even when empty.
	 */
	private void addIchgSndrCriteria(StringBuffer critBuf) 
	{
	
		HashMap			hash		= null;
		String			id		= null;
		String			ql		= null;
		String			strPID	= null;
		BCGEDIUtility	bcgEDIUtil 	= new BCGEDIUtility();
		Integer			pid		= new Integer(0);
		boolean			bId		= false;
		boolean			bQl		= false;

	
		bcgUtil.trace("Info", CID, "addIchgSndrCriteria() Entry");
		
		if(attrExists(sbPrefix + "ICHGSNDRID"))
		{
			id = (String)BDO.getAttribute(sbPrefix + "ICHGSNDRID");
			bId = true;
		}
		else
		{
			// This fallback counts as found whenever the value is non-null, blank included, and a
			// found value keeps the routing lookup below from running for this field.
			if(BDO.getAttribute("FRbcg.ro.edi.INTERCHANGEID") != null)
			{
				id = (String)BDO.getAttribute("FRbcg.ro.edi.INTERCHANGEID");
				bId = true;
			}
		}
	
		if(attrExists(sbPrefix + "ICHGSNDRQL"))
		{
			ql = (String)BDO.getAttribute(sbPrefix + "ICHGSNDRQL");
			bQl = true;
		}
		else
		{
			if(BDO.getAttribute("FRbcg.ro.edi.INTERCHANGEQUAL") != null)
			{
				ql = (String)BDO.getAttribute("FRbcg.ro.edi.INTERCHANGEQUAL");
				bQl = true;
			}
		}
	
		// The database is queried only when at least one of the two values is still unresolved.
		if(!bId || !bQl)
		{
	
			//GET SENDING PARTNER ID FOR THE ROUTING OBJECT LOOKUP
	
			if(BDO.getAttribute("FromPartnerId") != null)
			{
				strPID = (String) BDO.getAttribute("FromPartnerId");
				// pid stays 0 when FromPartnerId is absent; a non-numeric value makes
				// Integer.valueOf throw NumberFormatException.
				pid = Integer.valueOf(strPID);
			}
	
			bcgUtil.trace("Info", CID, "partner id-->" + pid);
	
			hash = bcgEDIUtil.getRoutingObjAttr(con,
							pid,
							(String)BDO.getAttribute("ToPackagingName"),
							(String)BDO.getAttribute("ToPackagingVersion"),
							(String)BDO.getAttribute("ToProtocolName"),
							(String)BDO.getAttribute("ToProtocolVersion"),
							(String)BDO.getAttribute("ToProcessCode"),
							(String)BDO.getAttribute("ToProcessVersion")
							);

			bcgUtil.trace("Info", CID, "got routing obj");
	
			if(hash != null)
			{
			
				Set 			eSet 	= hash.keySet( );
				Iterator		iter		= eSet.iterator();
				String			key		= null;
				
				// Stops once both values are known. A value found earlier is never overwritten,
				// and continue skips the qualifier test for the id key.
				while(iter.hasNext() && (!bId || !bQl) )
				{
					key = (String)iter.next();
					if(key.compareTo("bcg.ro.edi.INTERCHANGEID") == 0 && !bId)
					{
						id = (String)hash.get(key);
						bId = true;
						continue;
					}
					if(key.compareTo("bcg.ro.edi.INTERCHANGEQUAL") == 0 && !bQl)
					{
						ql = (String)hash.get(key);
						bQl = true;
					}
				}
			}
		}
	
		// An id or qualifier that is still null or blank leaves an empty slot, so this method
		// always adds exactly two '|'.
		if(id != null && id.trim().length() > 0)
		{
			critBuf.append(id.trim());
		}
	
		critBuf.append(delim);
	
		if(ql != null && ql.trim().length() > 0)
		{
			critBuf.append(ql.trim());
		}
	
		critBuf.append(delim);
	
		bcgUtil.trace("Info", CID, "addIchgSndrCriteria() Exit");
		
	}

 
/**
 * Null until generateBreakCriteria has run.
 */
public String getGrpBreak() {
	return grpBreak;
}

public String getIchBreak() {
	return ichBreak;
}



}
