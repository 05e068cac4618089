/*
 * Wraps the RosettaNet management delegate from getRosettaNetMgmt() for the console. Each method
 * forwards its arguments together with the caller's ClientInfo. Most methods that return data
 * first pass the result, or in two cases its meta-definition part, through
 * localizeInfoDescription. Every method catches any Exception, logs it with the method name only
 * when VERBOSE is set, and rethrows the same exception, so failures reach the caller unchanged. No
 * instance state is declared here, so calls need no particular order.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.routingObject.RNPipMetaValueDInfo;
import com.ibm.bcg.consoleEJB.routingObject.RNPipMetaValueInfo;
import com.ibm.bcg.shared.ClientInfo;

import java.util.ArrayList;
import java.util.List;

public class RosettaNetMgmtUI extends BaseUI {

    public static final String copyright =
	"Licensed Materials - Property of ExampleCo , 5724-L68, 5724-L69. " +
	"(C) Copyright ExampleCo Corp. 2006,2007 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure "+
	"restricted by GSA ADP Schedule Contract with ExampleCo Corp.";

    public static String SS_NAME = "$Workfile: RosettaNetMgmtUI.java $";
    public static String SS_AUTHOR = "$Author: Jdoe $";
    public static String SS_DATE = "$Date: 10/10/03 7:54p $";
    public static String SS_VERSION =  "$Revision: 3 $";

    /**
     * Returns the delegate's list of meta definitions after localizing it. The list is handed to
     * localizeInfoDescription as one object, so any per-element handling is up to that overload.
     */
    public List findRNPipMetaDefs(ClientInfo clientInfo)
        throws Exception {
        try {
	    List rnPipMetaDefList = 
                this.getRosettaNetMgmt().findRNPipMetaDefs(clientInfo);
            this.localizeInfoDescription(clientInfo, rnPipMetaDefList);
            return rnPipMetaDefList;
        }
        catch (Exception e) {
            // The log line is built only when VERBOSE is on. The throw below runs either way, so
            // turning VERBOSE off silences logging but never swallows the failure.
            if (VERBOSE) {
                logger.log(this.getClass(), 1,
                    "In findRNPipMetaDefs(): " + e);
            }
            throw e;
        }
    }

    public RNPipMetaValueDInfo findRNPipMetaAttr(ClientInfo clientInfo,
        Integer rnPipMetaValueId)
        throws Exception {
        try {
	    RNPipMetaValueDInfo valueInfo =
        	this.getRosettaNetMgmt().findRNPipMetaAttr(clientInfo, rnPipMetaValueId);
            // Only the nested meta-definition info is localized, not the value record itself. If
            // the delegate returns null, getMetaDefInfo() throws NullPointerException, which the
            // catch below logs and rethrows.
            this.localizeInfoDescription(clientInfo, valueInfo.getMetaDefInfo());

            return valueInfo;
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findRNPipMetaAttr(): " + e);
            }
            throw e;
        }
    }

    /**
     * Looks up the same kind of record by three routing object ids plus a definition key instead
     * of by value id. Localization again touches only getMetaDefInfo().
     */
    public RNPipMetaValueDInfo findRNPipMetaAttr(ClientInfo clientInfo, Integer rnProcessROId,
	Integer rnActivityROId, Integer rnActionROId, String rnPipMetaDefKey)
	throws Exception {
        try {
	    RNPipMetaValueDInfo valueInfo =
        	this.getRosettaNetMgmt().findRNPipMetaAttr(clientInfo, rnProcessROId,
		    rnActivityROId, rnActionROId, rnPipMetaDefKey);
            this.localizeInfoDescription(clientInfo, valueInfo.getMetaDefInfo());
            return valueInfo;
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findRNPipMetaAttr(): " + e);
            }
            throw e;
        }
    }

    public List findRNPipMetaAttrs(ClientInfo clientInfo, Integer rnProcessROId,
	Integer rnActivityROId, Integer rnActionROId)
	throws Exception {
        try {
	    List rnPipMetaValueList =
        	this.getRosettaNetMgmt().findRNPipMetaAttrs(clientInfo, rnProcessROId,
		    rnActivityROId, rnActionROId);
            this.localizeInfoDescription(clientInfo, rnPipMetaValueList);
            return rnPipMetaValueList;
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findRNPipMetaAttrs(): " + e);
            }
            throw e;
        }
    }

    public RNPipMetaValueInfo addRNPipMetaAttrValue(ClientInfo clientInfo, RNPipMetaValueInfo valueInfo)
	throws Exception {
	try {
            RNPipMetaValueInfo rinfo =
                this.getRosettaNetMgmt().addRNPipMetaAttrValue(clientInfo,
	                valueInfo);
            // Here the whole returned value info is localized, not just a nested part. The
            // reference returned is the delegate's result, not the valueInfo argument.
            this.localizeInfoDescription(clientInfo, rinfo);
            return rinfo;
	}
	catch (Exception e) {
	    if (VERBOSE) {
		logger.log(this.getClass(), 1, "In addRNPipMetaAttrValue(): " + e);
	    }
	    throw e;
	}
    }

    public RNPipMetaValueInfo updateRNPipMetaAttrValue(ClientInfo clientInfo,
	RNPipMetaValueInfo valueInfo)
        throws Exception {
	try {
            RNPipMetaValueInfo rinfo =
                this.getRosettaNetMgmt().updateRNPipMetaAttrValue(clientInfo,
                    valueInfo);
            this.localizeInfoDescription(clientInfo, rinfo);
            return rinfo;
	}
	catch (Exception e) {
	    if (VERBOSE) {
		logger.log(this.getClass(), 1, "In updateRNPipMetaAttrValue(): " + e);
	    }
	    throw e;
	}
    }

    public void removeRNPipMetaAttrValue(ClientInfo clientInfo, Integer metaValueId)
        throws Exception {
        try {
            // Nothing is returned or localized. Success means only that the delegate call did not
            // throw.
            this.getRosettaNetMgmt().removeRNPipMetaAttrValue(clientInfo, metaValueId);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In removeRNPipMetaAttrValue(): " + e);
            }
	    throw e;
        }
    }

    public List getROAttrGroups(ClientInfo clientInfo) throws Exception {
        List roAttrList = new ArrayList();
        try {
            // This result is returned as the delegate produced it, without
            // localizeInfoDescription, unlike the other lookups in this class.
            roAttrList = this.getRosettaNetMgmt().getROAttrGroups(clientInfo);
        }
        catch (Exception e) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getROAttrGroups(): " + e);
            }
            throw e;
        }

        return roAttrList;
    }

}
