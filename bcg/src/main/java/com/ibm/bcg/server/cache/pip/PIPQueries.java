/*
 * Supplies ordered lists of XPath-like query strings for pulling fields such as document ids,
 * timestamps and partner codes out of PIP documents. Each getter fills its cached Vector on first
 * use from a map set through setXPathQryMap, matching keys by prefix. When the map yields nothing,
 * the getter falls back to built-in paths. Callers pass a list to setQueriesOnParser to load it
 * into a parser, or to getPossibleQueryValue, which tries the paths in order and keeps the first
 * hit. The map must be set before a getter first runs, because a filled list is not reloaded while
 * it stays non-empty.
 */
package com.ibm.bcg.server.cache.pip;

import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class PIPQueries {
	
	public static final String copyright = "Licensed Material - Property of IBM "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007"
		+ " - All Rights Reserved. The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";
	
	private static final String sourceClass = PIPQueries.class.getName();
	
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	
	/**
	 * Each of these Vectors caches the query list for one field. An empty Vector means not yet
	 * loaded, and its getter then replaces it with the list built from the map.
	 */
	private  Vector docIdQueries = null;
	private  Vector reqDocIdQueries= null;
	private  Vector dtsQueries = null; // dateTime stamp
	private  Vector frGlbClassCdQueries = null;
	private  Vector toGlbClassCDQueries = null;
	private  Vector frGlbSuppCDQueries = null;
	private  Vector toGlbSuppCDQueries = null;
	private  Vector glbDocCDQueries = null;
	private  Vector frDunsIdQueries = null;
	private  Vector toDunsIdQueries = null;
	private Vector frRoleQueries= null;
	/**
	 * Maps property keys to query strings, and getXPATHQueries reads every key that starts with
	 * one of the names below. It starts empty, so without setXPathQryMap every getter uses its
	 * defaults.
	 */
	private HashMap xPatheQryMap = null;
	private Vector toRoleQueries = null;
	

	/**
	 * Key prefixes looked up in the map. A key made of one of these names plus any suffix also
	 * matches, so several queries can be configured for one field.
	 */
	public static final String DOC_ID  = "bcg.pip.xpath.docId";
	
	public static final String DOC_CREATION_TIMESTAMP  = "bcg.pip.xpath.dts";
	
	public static final String GLB_DOC_FUNCTION_CD  = "bcg.pip.xpath.glbDocCD";
	
	public static final String FR_PARTNER_BUSID  = "bcg.pip.xpath.frDuns";
	public static final String FR_PARTNER_ROLE   = "bcg.pip.xpath.frRole";	
	public static final String FR_PARTNER_GLB_SUPCH_CD   = "bcg.pip.xpath.frGlbSupCD";
	public static final String FR_PARTNER_GLB_CLASS_CD   = "bcg.pip.xpath.frGlbClassCD";
	public static final String TO_PARTNER_BUSID  = "bcg.pip.xpath.toDuns";
	public static final String TO_PARTNER_ROLE   = "bcg.pip.xpath.toRole";
	public static final String TO_PARTNER_GLB_SUPCH_CD   = "bcg.pip.xpath.toGlbSupCD";
	public static final String TO_PARTNER_GLB_CLASS_CD   = "bcg.pip.xpath.toGlbClassCD";
	
	public static final String REQ_DOC_ID  = "bcg.pip.xpath.reqDocId";
	
	/**
	 * Holds the instance built by the latest getInstance call.
	 */
	private static PIPQueries pipQueries = null;
		

	/**
	 * Fallback paths are added in the order listed, so getPossibleQueryValue tries them in that
	 * order.
	 */
	private  final String DEF_DOC_ID_0 = "thisDocumentIdentifier[0]/ProprietaryDocumentIdentifier[0]";
	private  final String DEF_DOC_ID_1 = "thisMessageIdentifier[0]/ProprietaryMessageIdentifier[0]";	
	private  final String DEF_DOC_ID_2 = "DocumentHeader[0]/DocumentInformation[0]/DocumentIdentification[0]/Identifier[0]";
	
	private  final String DEF_DOC_CREATION_TIMESTAMP_0 = "thisDocumentGenerationDateTime[0]/DateTimeStamp[0]";
	private  final String DEF_DOC_CREATION_TIMESTAMP_1 = "theMessageDatetime[0]/DateTimeStamp[0]";
	private  final String DEF_DOC_CREATION_TIMESTAMP_2 = "thisMessageDateTime[0]/DateTimeStamp[0]";
	private  final String DEF_DOC_CREATION_TIMESTAMP_3 = "DocumentHeader[0]/DocumentInformation[0]/Creation[0]";
    
	private  final String DEF_GLB_DOC_FUNCTION_CD = "GlobalDocumentFunctionCode[0]";
	
	private  final String DEF_REQ_DOC_ID_0	= "requestingDocumentIdentifier[0]/ProprietaryDocumentIdentifier[0]";
	private  final String DEF_REQ_DOC_ID_1	= "receivedDocumentIdentifier[0]/ProprietaryDocumentIdentifier[0]";
	private  final String DEF_REQ_DOC_ID_2  = "WarrantyClaimConfirmData[0]/DocumentReference[0]/ProprietaryDocumentIdentifier[0]";
	private  final String DEF_REQ_DOC_ID_3  = "ReturnProductResource[0]/DocumentReference[0]/ProprietaryDocumentIdentifier[0]";
	private  final String DEF_REQ_DOC_ID_4  = "theOffendingDocumentIdentifier[0]/ProprietaryDocumentIdentifier[0]";
	
	private  final String DEF_FR_PARTNER_GLB_CLASS_CD     = "fromRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/GlobalPartnerClassificationCode[0]";
	private  final String DEF_FR_PARTNER_GLB_SUPCH_CD     = "fromRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/BusinessDescription[0]/GlobalSupplyChainCode[0]";	
	private  final String DEF_FR_PARTNER_BUSID_0          = "fromRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/BusinessDescription[0]/GlobalBusinessIdentifier[0]";	
	private  final String DEF_FR_PARTNER_BUSID_1          = "fromRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/BusinessDescription[0]/BusinessIdentification[0]/GlobalBusinessIdentifier[0]";
	private  final String DEF_FR_PARTNER_ROLE             = "fromRole[0]/PartnerRoleDescription[0]/GlobalPartnerRoleClassificationCode[0]";
	
	private  final String DEF_TO_PARTNER_ROLE             = "toRole[0]/PartnerRoleDescription[0]/GlobalPartnerRoleClassificationCode[0]";
	private  final String DEF_TO_PARTNER_BUSID_0          = "toRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/BusinessDescription[0]/GlobalBusinessIdentifier[0]";	
	private  final String DEF_TO_PARTNER_BUSID_1          = "toRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/BusinessDescription[0]/BusinessIdentification[0]/GlobalBusinessIdentifier[0]";	
	private  final String DEF_TO_PARTNER_GLB_CLASS_CD     = "toRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/GlobalPartnerClassificationCode[0]";
	private  final String DEF_TO_PARTNER_GLB_SUPCH_CD     = "toRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/BusinessDescription[0]/GlobalSupplyChainCode[0]";
	
	/**
	 * Starts every cache and the map empty, so getter calls fall through to the defaults until a
	 * map is set.
	 */
	private PIPQueries() {
		final String sourceMethod = "PIPQueries";
	    docIdQueries = new Vector ();
		reqDocIdQueries = new Vector ();
	    dtsQueries = new Vector ();
	    frGlbClassCdQueries = new Vector();
		toGlbClassCDQueries = new Vector();
		frGlbSuppCDQueries = new Vector();
		toGlbSuppCDQueries = new Vector();
		glbDocCDQueries = new Vector();
		frDunsIdQueries = new Vector ();
		frRoleQueries = new Vector ();
		toDunsIdQueries  = new Vector ();
		toRoleQueries =  new Vector ();
		xPatheQryMap = new HashMap ();
		DebugLogger.debug(sourceClass,sourceMethod,"PIPQueries constructor called");
	}
	
	/**
	 * Builds a new instance on each call and records it in pipQueries, so lists cached by an
	 * earlier instance are not carried over to the new one.
	 */
	public static synchronized  PIPQueries  getInstance() {
		pipQueries = new PIPQueries();
		m_logger.debug(sourceClass,"synchronized","pipQueries is " + pipQueries);
		return  pipQueries;
	}
	
	 /**
	  * Replaces the map rather than merging into it, and the argument must be non-null because its
	  * size is logged. Only caches that are still empty at their next getter call pick up the new
	  * entries.
	  */
	 public void setXPathQryMap (HashMap pXPathQryMap) {
	 	xPatheQryMap = pXPathQryMap;
		m_logger.debug(sourceClass,"setXPathQryMap","xPatheQryMap size is  " + xPatheQryMap.size());
	}
	 
	/**
	 * Loads from the map when the cache is empty, then falls back to three built-in paths if the
	 * map had no DOC_ID keys. The cached Vector itself is returned, so changes a caller makes to
	 * it persist into later calls.
	 */
	public Vector getDocIdQueries() {
		if (docIdQueries.isEmpty()) {
			docIdQueries = this.getXPATHQueries(DOC_ID);
		}
		// This second check runs on the freshly loaded Vector. Adding the defaults here stores
		// them in the cache, so the map is not consulted again for this field.
		if (docIdQueries.isEmpty()){
			docIdQueries.add(DEF_DOC_ID_0);
			docIdQueries.add(DEF_DOC_ID_1);
			docIdQueries.add(DEF_DOC_ID_2);
		}
		m_logger.debug(sourceClass,"getDocIdQueries","getDocIdQueries is  " + docIdQueries.size());		
	    return docIdQueries;
	}
	
	/**
	 * Same load-then-default steps as getDocIdQueries, with four timestamp paths as the fallback.
	 */
	public Vector getDtsQueries() {
		if (dtsQueries.isEmpty()) {
			dtsQueries = this.getXPATHQueries(DOC_CREATION_TIMESTAMP);
		}
		if (dtsQueries.isEmpty()){
			dtsQueries.add(DEF_DOC_CREATION_TIMESTAMP_0);
			dtsQueries.add(DEF_DOC_CREATION_TIMESTAMP_1);
			dtsQueries.add(DEF_DOC_CREATION_TIMESTAMP_2);
			dtsQueries.add(DEF_DOC_CREATION_TIMESTAMP_3);
		}	
		m_logger.debug(sourceClass,"getDtsQueries","getDtsQueries is  " + dtsQueries.size());		
	    return dtsQueries;
	}	
		
	/**
	 * Single fallback path, with the same caching rules as getDocIdQueries.
	 */
	public Vector getFrGlbClassCdQueries() {
		if (frGlbClassCdQueries.isEmpty()) {
			frGlbClassCdQueries = this.getXPATHQueries(FR_PARTNER_GLB_CLASS_CD);
		}
		if (frGlbClassCdQueries.isEmpty()){
			frGlbClassCdQueries.add(DEF_FR_PARTNER_GLB_CLASS_CD);
		}	
		m_logger.debug(sourceClass,"frGlbClassCdQueries","frGlbClassCdQueries is  " + frGlbClassCdQueries.size());		
	    return frGlbClassCdQueries;
	}
	
	public Vector getFrGlbSuppCDQueries() {
		if (frGlbSuppCDQueries.isEmpty()) {
			frGlbSuppCDQueries = this.getXPATHQueries(FR_PARTNER_GLB_SUPCH_CD);
		}
		if (frGlbSuppCDQueries.isEmpty()){
			frGlbSuppCDQueries.add(DEF_FR_PARTNER_GLB_SUPCH_CD);
		}	
		m_logger.debug(sourceClass,"getFrGlbSuppCDQueries","frGlbSuppCDQueries is  " + frGlbSuppCDQueries.size());		
	    return frGlbSuppCDQueries;
	}
	
	/**
	 * The two fallback paths cover a business id placed directly under BusinessDescription and one
	 * nested inside BusinessIdentification.
	 */
	public Vector getFrDunsIdQueries() {
		if (frDunsIdQueries.isEmpty()) {
			frDunsIdQueries = this.getXPATHQueries(FR_PARTNER_BUSID);
		}
		if (frDunsIdQueries.isEmpty()){
			frDunsIdQueries.add(DEF_FR_PARTNER_BUSID_0);
			frDunsIdQueries.add(DEF_FR_PARTNER_BUSID_1);
		}	
		m_logger.debug(sourceClass,"frDunsIdQueries","frDunsIdQueries is  " + frDunsIdQueries.size());		
	    return frDunsIdQueries;
	}
	
	public Vector getFrRoleQueries() {
		if (frRoleQueries.isEmpty()) {
			frRoleQueries = this.getXPATHQueries(FR_PARTNER_ROLE);
		}
		if (frRoleQueries.isEmpty()){
			frRoleQueries.add(DEF_FR_PARTNER_ROLE);
		}	
		m_logger.debug(sourceClass,"frRoleQueries","frRoleQueries is  " + frRoleQueries.size());		
	    return frRoleQueries;
	}
	
	/**
	 * Mirrors getFrDunsIdQueries for the receiving side, with the same two placements as
	 * fallbacks.
	 */
	public Vector getToDunsIdQueries() {
		if (toDunsIdQueries.isEmpty()) {
			toDunsIdQueries = this.getXPATHQueries(TO_PARTNER_BUSID);
		}
		if (toDunsIdQueries.isEmpty()){
			toDunsIdQueries.add(DEF_TO_PARTNER_BUSID_0);
			toDunsIdQueries.add(DEF_TO_PARTNER_BUSID_1); 			
		}	
		m_logger.debug(sourceClass,"toDunsIdQueries","toDunsIdQueries is  " + toDunsIdQueries.size());		
	    return toDunsIdQueries;
	}
	
	public Vector getToRoleQueries() {
		if (toRoleQueries.isEmpty()) {
			toRoleQueries = this.getXPATHQueries(TO_PARTNER_ROLE);
		}
		if (toRoleQueries.isEmpty()){
			toRoleQueries.add(DEF_TO_PARTNER_ROLE);
		}	
		m_logger.debug(sourceClass,"toRoleQueries","toRoleQueries is  " + toRoleQueries.size());		
	    return toRoleQueries;
	}
	
	
	
	public Vector getToGlbClassCDQueries() {
		if (toGlbClassCDQueries.isEmpty()) {
			toGlbClassCDQueries = this.getXPATHQueries(TO_PARTNER_GLB_CLASS_CD);
		}
		if (toGlbClassCDQueries.isEmpty()){
			toGlbClassCDQueries.add(DEF_TO_PARTNER_GLB_CLASS_CD);
		}	
		m_logger.debug(sourceClass,"toGlbClassCDQueries","toGlbClassCDQueries is  " + toGlbClassCDQueries.size());		
	    return toGlbClassCDQueries;
	}
	
	public Vector getToGlbSuppCDQueries() {
		if (toGlbSuppCDQueries.isEmpty()) {
			toGlbSuppCDQueries = this.getXPATHQueries(TO_PARTNER_GLB_SUPCH_CD);
		}
		if (toGlbSuppCDQueries.isEmpty()){
			toGlbSuppCDQueries.add(DEF_TO_PARTNER_GLB_SUPCH_CD);
		}	
		m_logger.debug(sourceClass,"toGlbSuppCDQueries","toGlbSuppCDQueries is  " + toGlbSuppCDQueries.size());		
	    return toGlbSuppCDQueries;
	}	
	
	/**
	 * Single fallback path, with the same caching rules as the other getters.
	 */
	public Vector getGlbDocCDQueries() {
		if (glbDocCDQueries.isEmpty()) {
			glbDocCDQueries = this.getXPATHQueries(GLB_DOC_FUNCTION_CD);
		}
		if (glbDocCDQueries.isEmpty()){
			glbDocCDQueries.add(DEF_GLB_DOC_FUNCTION_CD);
		}	
		m_logger.debug(sourceClass,"glbDocCDQueries","glbDocCDQueries is  " + glbDocCDQueries.size());		
	    return glbDocCDQueries;
	}	
	
	/**
	 * Five fallback paths, one for each place a referenced document id may appear. Whichever
	 * yields a value first wins in getPossibleQueryValue.
	 */
	public Vector getReqDocIdQueries() {
		if (reqDocIdQueries.isEmpty()) {
			reqDocIdQueries = this.getXPATHQueries(REQ_DOC_ID);
		}
		if (reqDocIdQueries.isEmpty()){
			reqDocIdQueries.add(DEF_REQ_DOC_ID_0);
			reqDocIdQueries.add(DEF_REQ_DOC_ID_1);
			reqDocIdQueries.add(DEF_REQ_DOC_ID_2);
			reqDocIdQueries.add(DEF_REQ_DOC_ID_3);
			reqDocIdQueries.add(DEF_REQ_DOC_ID_4);
		}	
		m_logger.debug(sourceClass,"reqDocIdQueries","reqDocIdQueries is  " + reqDocIdQueries.size());		
	    return reqDocIdQueries;
	}	
	
	// collects the values of all map entries whose key starts with the given property name
	private Vector getXPATHQueries(String property) {
		// Keys and values are cast to String, so any other type stored in the map throws
		// ClassCastException here.
		Vector queries = new Vector();
		// Keys are taken shorter first, then in key order, so the first configured query comes
		// before its numbered repeats, and "_2" before "_10".
		TreeSet keys = new TreeSet(new Comparator() {
			public int compare(Object a, Object b) {
				int diff = ((String) a).length() - ((String) b).length();
				return diff != 0 ? diff : ((String) a).compareTo((String) b);
			}
		});
		// Every map key is sorted, not only the matching ones. The TreeSet keeps a single copy of
		// keys that compare equal, and under this comparator only identical strings compare equal,
		// so no key is lost.
		keys.addAll(xPatheQryMap.keySet());
		Iterator e = keys.iterator();
		while (e.hasNext()) {
			String name = (String)e.next();
			if (name.startsWith(property)) {
			   Object valueObj = xPatheQryMap.get(name);
			   // Keys mapped to null are skipped. A map whose matching keys all hold null
			   // therefore yields an empty list, and the caller's defaults apply.
			   if (valueObj != null) {
				String value = (String)valueObj;
				queries.add(value);
			   }
			 }
		}
		m_logger.debug(sourceClass,"getXPATHQueries","the property is " + property +  " and the queroes size is " + queries.size());		
		return queries;
	}
	
	/**
	 * Copies the list into a String array for the parser, and a null list leaves the parser
	 * untouched. An empty Vector becomes a one-element array holding null, because toArray reuses
	 * the given array and sets the slot after the last element to null. Returns the same parser so
	 * calls can be chained.
	 */
	public XMLSchemaValidateParser setQueriesOnParser(XMLSchemaValidateParser parser, Vector queries) {
		if (queries != null) {
			String queriesList[] = (String[])queries.toArray(new String [1]);
			parser.setQueryList(queriesList);
		}
		return parser;
	}
	
	// returns the trimmed value of the first query that yields a result
	public String getPossibleQueryValue(XMLSchemaValidateParser parser, Vector queries) {
		// The queries list must be non-null. Take queries A, B and C, where A returns null and B
		// returns " x ": the loop stops after B and the method returns "x", and C never runs. An
		// empty string from the parser counts as a hit.
		String queryValue = null;
			int queryCount = queries.size();
			for (int i = 0; (queryValue == null) && (i < queryCount); i++) { 
				String query = (String)queries.get(i);
				queryValue = parser.getQueryValue(query);
			}
		
		if (queryValue != null) {
			return queryValue.trim();
		}
		
		// Reached when the list is empty or every query returned null.
		return null;
	}
}
