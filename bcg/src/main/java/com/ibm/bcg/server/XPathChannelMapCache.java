/*
 * Caches XML format definitions read through stored procedures and uses them to choose the channel
 * map for an incoming document. refresh loads attribute type names first. It then loads the format
 * families grouped by method type, where each family carries its formats and each format carries
 * its XPath expressions. New maps are built aside and swapped into the static fields under lock.
 * findMap gets the families for a method, tries large-file families (options 1 or 2) before XPath
 * 1.0 families (option 0), and evaluates each format of a family with a matching identifier in
 * applyFormatToDoc. The first format that passes the match checks yields an XPathChannelMap, and
 * an info message is added to the caller's list.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.xpath.Context;
import com.ibm.bcg.util.xpath.Evaluator;
import com.ibm.bcg.util.xpath.EvaluatorFactory;
import com.ibm.bcg.util.xpath.Expression;
import com.ibm.bcg.util.xpath.ExpressionMap;

import java.io.File;
import java.io.FileInputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;

/**
 * This class implements BCG's Channel Map processing based
 * upon definitions from the BCG database.
 */
public class XPathChannelMapCache implements CacheInterface {
    public final static String copyright =
        "Licensed Material - Property of IBM , 5724-E75,5724-E87,"
            + "5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007 - All Rights "
            + "Reserved. The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    // Class constants
    private static final String MODULE = XPathChannelMapCache.class.getName();
    /**
     * Message code passed to Util.logInfo by logFormatSelectedEvent when a format is selected.
     */
    private static final String XML_FORMAT_SELECTED = "240037";

    // Static variables
    protected static HashMap channelMap = new HashMap();

    /**
     * Maps an attribute type id (Integer) to its key (String) and is filled by
     * refreshAttributeTypes. refreshExpressionsForFormat reads it to name each expression, so it
     * has to be loaded before the families.
     */
    protected static HashMap attributeTypeMap = new HashMap();
    /**
     * Maps the method type id as a String to a List of FormatFamily in result-set order. findMap
     * converts the method number to a String to read it, so method 3 reads key "3".
     */
    protected static HashMap families = new HashMap();
    /**
     * Memo from routing object id to RoutingObject, used by getRoutingInfo while a refresh runs.
     * refreshFormatFamilies clears it first so each refresh reads routing data again.
     */
    protected static HashMap routingObjects = new HashMap();
    /**
     * Held only while the rebuilt maps are assigned to attributeTypeMap and families. The maps are
     * filled in locals, so only the reference swap happens under this monitor.
     */
    protected static Object lock = new Object();

	// Stored procedures for reading from the database
    private static final String FAMILY_SQL_PROC = "cf_protocoldef_familyS";

    /**
     * Reads the formats of one family. It is bound with six parameters, of which only the sixth,
     * the family id, has a value.
     */
    private static final String FORMAT_SQL_PROC = "CF_ProtocolDefS_AH3";

    /**
     * Reads the XPath attribute rows of one format and is bound with the format id alone.
     */
    private static final String ATTRS_SQL_PROC = "CF_PROTOCOLATTRS_AH2";

    /**
     * Reads attribute type id and key pairs, with both parameters bound as SQL NULL.
     */
    private static String ATTRIBUTE_TYPE_SQL_PROC =
        "CF_PROTOCOLATTRTYPE_LOC_VWS";

    /**
     * Reads one routing object's code and version, with the id bound as the second parameter.
     */
    private static String ROUTING_OBJECT_SQL_PROC = "cf_RoutingObjectS_AH7";
    /*********************************************************************************
    * Find a rule to translate the document.
    ********************************************************************************/
    public XPathChannelMap findMap(
        int method,
        String identifier,
        BusinessDocument vcDoc,
        List msgList)
        throws Exception {
        // Returns the channel map for the document, or null when the method has no families or no
        // format matches. Large-file families are searched first, so an XPath 1.0 family with the
        // same identifier is only tried when that pass finds nothing. On a match an info Message
        // is appended to msgList, so the caller must pass a list that accepts additions. The
        // evaluators read vcDoc's document file, by path or by stream.
        final String sourceMethod = "findMap";
        XPathChannelMap xpcm = null;
        File document = vcDoc.getDocument();

        if (DebugLogger.isDebugEnabled(MODULE))
            DebugLogger.debug(
                MODULE,
                sourceMethod,
                "findMap(): " + method + "|" + identifier);

        // refreshFormatFamilies keys the map by method type id as a String, hence the conversion;
        // a method with no loaded rows gives null here.
        List familyList = (List) families.get(new Integer(method).toString());
        if (familyList != null) {
            // Find implicit execution family using identifier
            xpcm =
                searchLargeFileOptionFamilies(
                    familyList,
                    identifier,
                    method,
                    document,
                    msgList,
                    vcDoc);

            // If no match could be found then try the family explicitly
            // defined as using the xpath version 1.0 option.
            if (xpcm == null) {
                // Also reached when large-file families with this identifier existed but none of
                // their formats matched.
                xpcm =
                    searchXPathv10Families(
                        familyList,
                        identifier,
                        method,
                        document,
                        msgList,
                        vcDoc);
            }
        } else {
            if (DebugLogger.isDebugEnabled(MODULE))
                DebugLogger.debug(
                    MODULE,
                    sourceMethod,
                    "No family lists for method: " + method);
        }

        // Null here means no message was added to msgList either.
        return xpcm;
    }

    /*********************************************************************************
     * Loop through families and formats and evaluate the document using families
     * for the method and identifier specified.  For each family, based on it's
     * defined options, instantiate the proper evaluator to be used when evaluating
     * the document for that family.
     ********************************************************************************/
    private XPathChannelMap searchLargeFileOptionFamilies(
        List familyList,
        String identifier,
        int method,
        File document,
        List msgList,
        BusinessDocument vcDoc)
        throws Exception {
        // Families are visited in list order, and the first matching format ends both loops:
        // matchFound stops the family loop and a non-null xpcm stops the format loop. The
        // evaluator is given the document's absolute path, so no stream is opened here, unlike in
        // searchXPathv10Families.
        final String sourceMethod = "searchLargeFileOptionFamilies";
        XPathChannelMap xpcm = null;

        if (DebugLogger.isDebugEnabled(MODULE))
            DebugLogger.debug(
                MODULE,
                sourceMethod,
                "Entering: "
                    + method
                    + "\nSearching family "
                    + "list for a large file option family that uses identifier: "
                    + identifier);

        Iterator fi = familyList.iterator();
        FormatFamily ff = null;
        XMLFormat fmt = null;
        boolean matchFound = false;
        while (fi.hasNext() && !matchFound) {
            // Families whose option is not 1 or 2, or whose identifier differs by an exact equals
            // comparison, are passed over without creating an evaluator.
            ff = (FormatFamily) fi.next();

            // Only process families using a large file option
            if ((ff.getOptions().intValue() == 1
                || ff.getOptions().intValue() == 2)
                && ff.getFamIdentifier().equals(identifier)) {

                if (DebugLogger.isDebugEnabled(MODULE)) {
                    DebugLogger.debug(
                        MODULE,
                        sourceMethod,
                        "Found large file option family "
                            + "for identifier: "
                            + identifier);
                }

                List formats = ff.getFormats();
                if (formats != null) {
                    if (DebugLogger.isDebugEnabled(MODULE))
                        DebugLogger.debug(
                            MODULE,
                            sourceMethod,
                            "Found format list for the large file option "
                                + "family with identifier: "
                                + identifier);

                    EvaluatorFactory factory = new EvaluatorFactory();
                    // The family's option code selects the evaluator. One evaluator is shared by
                    // all formats of this family, and each applyFormatToDoc call sets its context
                    // and expressions anew.
                    Evaluator evaluator = factory.make(ff.getOptions());
                    evaluator.setFilePathname(document.getAbsolutePath());

                    Iterator fmtList = formats.iterator();
                    if (DebugLogger.isDebugEnabled(MODULE)) {
                        DebugLogger.debug(
                            MODULE,
                            sourceMethod,
                            "Start searching for a matching XML format");
                    }

                    // Stops at the first format whose evaluation matches, so later formats of the
                    // family are never evaluated.
                    while (fmtList.hasNext() && xpcm == null) {
                        fmt = (XMLFormat) fmtList.next();

                        // Returns null unless the format's expressions produced both IDs and a
                        // process and version equal to the format's source type and version.
                        xpcm = applyFormatToDoc(fmt, evaluator);

                        if (xpcm != null) {
                            // The protocol fields come from the family's routing object. The
                            // process fields are overwritten with the format's routing-object code
                            // and version, replacing the extracted values that applyFormatToDoc
                            // compared.
                            xpcm.fromProtocol = ff.getProtocolCode();
                            xpcm.fromProtocolVersion = ff.getProtocolVersion();
                            xpcm.fromProcess = fmt.getDocTypeCode();
                            xpcm.fromProcessVersion = fmt.getDocTypeVersion();
                            matchFound = true;

                            if (DebugLogger.isDebugEnabled(MODULE)) {
                                DebugLogger.debug(
                                    MODULE,
                                    sourceMethod,
                                    "Matching XML format found.\n"
                                        + "\tFromProtocol: "
                                        + xpcm.fromProtocol
                                        + " ("
                                        + xpcm.fromProtocolVersion
                                        + ")\n"
                                        + "\tFromProcess: "
                                        + xpcm.fromProcess
                                        + " ("
                                        + xpcm.fromProcessVersion
                                        + ")");
                            }

                            // Logged only for the format that matched, at most once per findMap
                            // call.
                            logFormatSelectedEvent(ff, fmt, vcDoc, msgList);
                        }
                    }

                    if (xpcm == null && DebugLogger.isDebugEnabled(MODULE))
                        DebugLogger.debug(
                            MODULE,
                            sourceMethod,
                            "No matching"
                                + " XML format was found in this large file option family");
                } else {
                    if (DebugLogger.isDebugEnabled(MODULE))
                        DebugLogger.debug(
                            MODULE,
                            sourceMethod,
                            "No format list was found for the large file option "
                                + "family with identifier: "
                                + identifier);
                }
            }
        }

        return xpcm;
    }

    /**
     * Runs the same search as searchLargeFileOptionFamilies but only over option 0 families, whose
     * evaluator reads an InputSource wrapped around a FileInputStream of the document. A new
     * stream is opened for each qualifying family that has formats, and that one source is shared
     * by all of the family's formats. The surrounding try/finally closes the last stream whether
     * the search matches, runs out of families or throws.
     */
    private XPathChannelMap searchXPathv10Families(
        List familyList,
        String identifier,
        int method,
        File document,
        List msgList,
        BusinessDocument vcDoc)
        throws Exception {
        final String sourceMethod = "searchXPathv10Families";
        XPathChannelMap xpcm = null;

        if (DebugLogger.isDebugEnabled(MODULE))
            DebugLogger.debug(
                MODULE,
                sourceMethod,
                "Found family list for method: "
                    + method
                    + "\nSearching family "
                    + "list for a family that uses identifier: "
                    + identifier);

        FileInputStream fis = null;
        InputSource docSrc = null;
        Iterator fi = familyList.iterator();
        FormatFamily ff = null;
        XMLFormat fmt = null;
        boolean matchFound = false;
        try {
        while (fi.hasNext() && !matchFound) {
            // Close the stream opened for the previous family
            if (fis != null) fis.close();
            // Cleared so that a skipped family, or one without formats, leaves no stream behind
            // for the next iteration or the finally block to close again.
            fis = null;
            docSrc = null;
            ff = (FormatFamily) fi.next();

            // Only process families using the XPath 1.0 option
            if (ff.getOptions().intValue() == 0
                && ff.getFamIdentifier().equals(identifier)) {

                if (DebugLogger.isDebugEnabled(MODULE)) {
                    DebugLogger.debug(
                        MODULE,
                        sourceMethod,
                        "Found family "
                            + "for identifier: "
                            + identifier);
                }

                List formats = ff.getFormats();
                if (formats != null) {
                    if (DebugLogger.isDebugEnabled(MODULE))
                        DebugLogger.debug(
                            MODULE,
                            sourceMethod,
                            "Found format list for the family with identifier: "
                                + identifier);

                    EvaluatorFactory factory = new EvaluatorFactory();
                    // Passes option code 0 directly; the condition above already guarantees that
                    // the family's option is 0.
                    Evaluator evaluator = factory.make(0);
                    // A missing or unreadable file throws here, and the exception reaches
                    // findMap's caller after the finally block has run.
                    fis = new FileInputStream(document);
                    docSrc = new InputSource(fis);
                    evaluator.setDocumentSource(docSrc);

                    Iterator fmtList = formats.iterator();
                    if (DebugLogger.isDebugEnabled(MODULE)) {
                        DebugLogger.debug(
                            MODULE,
                            sourceMethod,
                            "Start searching for a matching XML format");
                    }

                    while (fmtList.hasNext() && xpcm == null) {
                        fmt = (XMLFormat) fmtList.next();

                        xpcm = applyFormatToDoc(fmt, evaluator);

                        if (xpcm != null) {
                            xpcm.fromProtocol = ff.getProtocolCode();
                            xpcm.fromProtocolVersion = ff.getProtocolVersion();
                            xpcm.fromProcess = fmt.getDocTypeCode();
                            xpcm.fromProcessVersion = fmt.getDocTypeVersion();
                            matchFound = true;

                            if (DebugLogger.isDebugEnabled(MODULE)) {
                                DebugLogger.debug(
                                    MODULE,
                                    sourceMethod,
                                    "Matching XML format found.\n"
                                        + "\tFromProtocol: "
                                        + xpcm.fromProtocol
                                        + " ("
                                        + xpcm.fromProtocolVersion
                                        + ")\n"
                                        + "\tFromProcess: "
                                        + xpcm.fromProcess
                                        + " ("
                                        + xpcm.fromProcessVersion
                                        + ")");
                            }

                            logFormatSelectedEvent(ff, fmt, vcDoc, msgList);
                        }
                    }

                    if (xpcm == null && DebugLogger.isDebugEnabled(MODULE))
                        DebugLogger.debug(
                            MODULE,
                            sourceMethod,
                            "No matching"
                                + " XML format was found in this family");
                } else {
                    if (DebugLogger.isDebugEnabled(MODULE))
                        DebugLogger.debug(
                            MODULE,
                            sourceMethod,
                            "No format list was found for the family "
                                + "with identifier: "
                                + identifier);
                }
            }
        }

        } finally {
        // Closes the stream of the last family processed, including on the matching path where the
        // loop ends without returning to the close at its top.
        if (fis != null) fis.close();
        }

        return xpcm;
    }

    /**
     * Builds the event argument as family name, identifier, source type and source version joined
     * with "/". For example, PO, root, Order and 1.0 give "PO/root/Order/1.0". It logs this
     * against the document through Util.logInfo and adds the returned Message to msgList.
     */
    private void logFormatSelectedEvent(
        FormatFamily ff,
        XMLFormat fmt,
        BusinessDocument vcDoc,
        List msgList) {
        // Log an event that the selected format def was found.
        String eventArg =
            ff.getFamName()
                + "/"
                + ff.getFamIdentifier()
                + "/"
                + fmt.getSrcDocumentType()
                + "/"
                + fmt.getSrcDocumentVer();
        Message msg =
            Util.logInfo(
                vcDoc,
                XML_FORMAT_SELECTED,
                XPathChannelMapCache.class.getName(),
                eventArg);
        msgList.add(msg);
    }

    /**
     * Evaluates all of a format's expressions in one evaluator run and copies each error-free
     * result into a new XPathChannelMap under the expression's attribute name. The map is returned
     * only when fromID, toID, srcDocType and srcDocTypeVersion are all non-null, and fromProcess
     * and fromProcessVersion equal the format's source document type and version. Otherwise the
     * method returns null.
     */
    private XPathChannelMap applyFormatToDoc(XMLFormat fmt, Evaluator evaluator)
        throws Exception {
        final String sourceMethod = "applyFormatToDoc";
        if (DebugLogger.isDebugEnabled(MODULE))
            DebugLogger.debug(MODULE, sourceMethod, "applyFormatToDoc(): entry");
        // Keyed by the format's routing object id as a String, with srcDocType and
        // srcDocTypeVersion filled in from the format before any evaluation.
        XPathChannelMap xpcm =
            new XPathChannelMap(fmt.getDocTypeId().toString());
        xpcm.srcDocType = fmt.getSrcDocumentType();
        xpcm.srcDocTypeVersion = fmt.getSrcDocumentVer();

        // One Context collects the namespaces of every expression in the format, so each
        // expression is evaluated with the full namespace set.
        Context ctx = new Context();

        List exprList = fmt.getExpressions();
        Iterator ei = exprList.iterator();
        Expression e = null;
        ExpressionMap exprMap = new ExpressionMap();
        XPathExpression xpe = null;
        while (ei.hasNext()) {
            xpe = (XPathExpression) ei.next();

            if (DebugLogger.isDebugEnabled(MODULE))
                DebugLogger.debug(
                    MODULE,
                    sourceMethod,
                    "Loading: " + xpe.toString());

            // If expression is for the validation root skip it.
            if (xpe
                .getAttributeName()
                .equals("ValidationRoot")
                && xpe.getExpression() != null) {

                if (DebugLogger.isDebugEnabled(MODULE))
                    DebugLogger.debug(
                        MODULE,
                        sourceMethod,
                        "This is the validation root expression.");

                // The validation root is stored on the map instead of being evaluated. A
                // ValidationRoot row whose expression is null falls through and is evaluated like
                // any other row.
                xpcm.setValidationRoot(xpe);

                continue;
            }

            e = new Expression();
            e.setStatement(xpe.getExpression());
            e.setReturnType(xpe.getReturnTypeCode());
            // The second loop uses this attribute id to match each result back to its row and
            // attribute name.
            e.setAttributeId(xpe.getAttributeId());
            // Added once per evaluated row, so a namespace shared by several rows is passed
            // several times.
            ctx.addNamespace(xpe.getNamespace());
            exprMap.addExpression(e);
        }

        evaluator.setContext(ctx);
        evaluator.setExpressions(exprMap);

        // A single execute call evaluates the whole expression map against the document source or
        // path set by the caller.
        ExpressionMap results = evaluator.execute();

        // Walks the original rows rather than the results so each row's attribute name is at hand.
        // Rows with no entry in the results are ignored.
        ei = exprList.iterator();
        while (ei.hasNext()) {
            xpe = (XPathExpression) ei.next();
            Expression result = results.getExpression(xpe.getAttributeId());

            if (result != null) {

                List errors = result.getErrors();

                // Only error-free results are stored. An expression with errors leaves its
                // attribute unset, which can fail the match check below, and its errors are
                // written out only when debug is enabled.
                if (errors.size() == 0) {
                    // No errors - save the result.
                    if (DebugLogger.isDebugEnabled(MODULE))
                        DebugLogger.debug(
                            MODULE,
                            sourceMethod,
                            "Result for "
                                + xpe.getAttributeName()
                                + " = "
                                + result.getResult());

                    // This method never assigns fromID, toID, fromProcess or fromProcessVersion
                    // directly; they are read from the map after these setValue calls.
                    xpcm.setValue(xpe.getAttributeName(), result.getResult());

                } else if (DebugLogger.isDebugEnabled(MODULE)) {
                    DebugLogger.debug(
                        MODULE,
                        sourceMethod,
                        "Errors found evaluating " + xpe.getAttributeName());

                    for (int idx = 0; idx < errors.size(); idx++) {
                        Object error = errors.get(idx);

                        DebugLogger.debug(
                            MODULE,
                            sourceMethod,
                            "\t" + error.toString());
                    }
                }
            }
        }

        boolean match = false;

        // For example, a format with source type Order and version 1.0 matches only if both IDs
        // are non-null, fromProcess holds exactly "Order" and fromProcessVersion holds exactly
        // "1.0". Both comparisons use equals, so they are case-sensitive.
        if (xpcm.fromID != null
            && xpcm.toID != null
            && xpcm.srcDocType != null
            && xpcm.srcDocTypeVersion != null) {
            if (xpcm.fromProcess != null
                && xpcm.fromProcess.equals(fmt.getSrcDocumentType())) {
                if (xpcm.fromProcessVersion != null
                    && xpcm.fromProcessVersion.equals(fmt.getSrcDocumentVer())) {
                    match = true;
                }
            }
        }

        if (!match) {
            // Discarding a non-matching candidate lets the calling loop move on to the next
            // format.
            xpcm = null;
        }

        if (DebugLogger.isDebugEnabled(MODULE))
            DebugLogger.debug(MODULE, sourceMethod, "applyFormatToDoc(): exit");

        return xpcm;
    }

    /*
     * Implementation of CacheInterface
     */

    public boolean refresh(Object obj) throws CacheException {
        // Reloads attribute types before format families because refreshExpressionsForFormat names
        // each expression from attributeTypeMap; reversing the order would name expressions from
        // the previous map. Any failure is logged and wrapped in a CacheException. Families are
        // then left as before, although attribute types may already have been replaced. The method
        // returns true on success.
        final String sourceMethod = "refresh";
        try {
            if (DebugLogger.isDebugEnabled(MODULE))
                DebugLogger.debug(MODULE, sourceMethod, "refresh() - Enter");

            refreshAttributeTypes();

            refreshFormatFamilies();

            if (DebugLogger.isDebugEnabled(MODULE))
                DebugLogger.debug(MODULE, sourceMethod, "refresh() - Exit");

        } catch (Exception e) {
            DebugLogger.error(MODULE, sourceMethod, "refresh()", e);
            throw new CacheException(e);
        }

        return true;
    }

    /**
     * Calls the attribute type procedure with both parameters NULL and loads every row into a new
     * map from ATTRTYPEID to ATTRTYPEKEY, where a later row with the same id overwrites an earlier
     * one. A non-zero return code throws before any row is read. A null result set only logs a
     * warning, so in both cases the current attributeTypeMap stays in use.
     */
    private void refreshAttributeTypes() throws Exception {
        final String sourceMethod = "refreshAttributeTypes";
        CallableStatementWrapper st = null;

        try {
            // Initialize the attribute type map
            st =
                DBManager.getStatement(
                    ATTRIBUTE_TYPE_SQL_PROC,
                    1,
                    0,
                    2);

            //Arguments
            st.setNull(1, java.sql.Types.VARCHAR);

            st.setNull(2, java.sql.Types.INTEGER);

            st.execute();
            // A non-zero return code becomes a BcgException that carries the code as a string; the
            // catch below logs it and rethrows.
            if (st.getReturnCode() != 0) {
                throw new BcgException(
                    "DB procedure call failed, errorCode=" + st.getReturnCode(),
                    Integer.toString(st.getReturnCode()),
                    null,
                    "110305");
            }

            ResultSet resultSet = st.getResultSet();
            // We got rows back: add them to the hashmap
            if (resultSet == null) {
                DebugLogger.warn(
                    MODULE,
                    sourceMethod,
                    "No attribute type ResultSet returned");
                
            } else {
            
	            // Filled in a local map so readers never see a partly loaded map; only the final
	            // reference swap is visible to them.
	            HashMap attrTypes = new HashMap();
	
	            while (resultSet.next()) {
	                String attrTypeKey =
	                    resultSet.getString("ATTRTYPEKEY");
	                Integer key =
	                    new Integer(
	                        resultSet.getInt("ATTRTYPEID"));
	                attrTypes.put(key, attrTypeKey);
	            }
	
	            if (st != null) st.closeNoException();
	
	            synchronized (lock) {
	                attributeTypeMap = attrTypes;
	            }
		
	            if (DebugLogger.isInfoEnabled(MODULE)) {
	                DebugLogger.info(
	                    MODULE,
	                    sourceMethod,
	                    "Number of attribute types found=" + Integer.toString(attrTypes.size()));
	            }
            }

        } catch (Exception e) {
            DebugLogger.error(MODULE, sourceMethod, "refreshAttributeTypes()", e);
            throw e;
        } finally {

            // Runs on every path, so the statement is released even when execute or reading a row
            // throws.
            if (st != null) st.closeNoException();
        }
        
    }


    /**
     * Reads every family row, resolves its protocol code and version through getRoutingInfo, and
     * loads its formats and, through them, their expressions. The families are then grouped by
     * method type id. With N families of M formats each, this makes 1 + N + N*M procedure calls,
     * plus one per distinct routing object id. families is replaced only after all rows have
     * loaded, so an exception leaves the old map in place.
     */
    private void refreshFormatFamilies() throws Exception {
        final String sourceMethod = "refreshFormatFamilies";
        CallableStatementWrapper st = null;

        // Clearing the memo means each distinct routing object id is read from the database again,
        // once, during this refresh.
        routingObjects.clear();

        try {

            st =
                DBManager.getStatement(
                    FAMILY_SQL_PROC,
                    1,
                    0,
                    1);

            //Arguments
            st.setNull(1, java.sql.Types.INTEGER);

            st.execute();
            if (st.getReturnCode() != 0) {
                throw new BcgException(
                    "DB procedure call failed, errorCode=" + st.getReturnCode(),
                    Integer.toString(st.getReturnCode()),
                    null,
                    "110305");
            }

            ResultSet resultSet = st.getResultSet();

            // We got rows back: add them to the hashmap
            if (resultSet == null) {
                DebugLogger.warn(
                    MODULE,
                    sourceMethod,
                    "No RoutingObj ResultSet returned");
                
            } else {
            	
	            HashMap familyMap = new HashMap();
	
	            while (resultSet.next()) {
	                FormatFamily ff = new FormatFamily();
	
	                ff.setFamId(
	                    new Integer(
	                        resultSet.getInt("PROTOCOLDEFFAMILYID")));
	                ff.setFamName(resultSet.getString("FAMILYNAME"));
	                ff.setFamTypeId(
	                    new Integer(
	                        resultSet.getInt("methodtypeid")));
	                ff.setFamIdentifier(
	                    resultSet.getString("ident_string"));
	                ff.setProtocolId(
	                    new Integer(
	                        resultSet.getInt("protocolid")));
	                // optioncd decides which search uses the family: 0 selects the XPath 1.0 pass,
	                // 1 or 2 the large-file pass, and any other value is never searched.
	                ff.setOptions(
	                    new Integer(
	                        resultSet.getInt("optioncd")));
	
	                // protocolid shares the memo with the formats' ROUTINGOBJID values, so an id
	                // used in both places is read only once.
	                RoutingObject ro = getRoutingInfo(ff.getProtocolId());
	                ff.setProtocolCode(ro.getCode());
	                ff.setProtocolVersion(ro.getVersion());
	
	                List formatList = refreshFormatsForFamily(ff.getFamId());
	                ff.setFormats(formatList);
	
	                //	Add the family to the list for this method type
	                String key = ff.getFamTypeId().toString();
	                
	                // Groups families under the method type id as a String to match the lookup in
	                // findMap. For example, two rows with methodtypeid 3 end up in one list under
	                // "3", in result-set order, which is also the order findMap tries them.
	                List familyList = (List) familyMap.get(key);
	                if (familyList == null) {
	                    familyList = new ArrayList();
	                    familyMap.put(key, familyList);
	                }
	                
	                familyList.add(ff);
	            }
	
	            if (st != null) st.closeNoException();
	
	            synchronized (lock) {
	                families = familyMap;
	            }
	
	            if (DebugLogger.isInfoEnabled(MODULE)) {
	                DebugLogger.info(
	                    MODULE,
	                    sourceMethod,
	                    "Number of channelMaps found=" + Integer.toString(channelMap.size()));
	            }
            }

        } catch (Exception e) {
            DebugLogger.error(MODULE, sourceMethod, "refreshFormatFamilies()", e);
            throw e;
        } finally {

            if (st != null) st.closeNoException();
        }
    }

    /**
     * Returns the memoised routing object for the id, querying the database and storing the result
     * the first time an id is requested. Because get is used, an id whose stored value is null is
     * queried again on the next request.
     */
    private RoutingObject getRoutingInfo(Integer roId) throws Exception {
        RoutingObject ro = (RoutingObject) routingObjects.get(roId);
        if (ro == null) {
            ro = selectRoutingObject(roId);
            routingObjects.put(roId, ro);
        }

        return ro;
    }

    /**
     * Reads the routing object with the given id, with NULL as the first parameter. It returns
     * null when no result set comes back. When the set has no rows, it returns a RoutingObject
     * whose code, version and id are unset. Only the first row is read.
     */
    private RoutingObject selectRoutingObject(Integer roId) throws Exception {
        final String sourceMethod = "selectRoutingObject";
        RoutingObject retObj = null;

        CallableStatementWrapper st = null;

        try {

            st =
                DBManager.getStatement(
                    ROUTING_OBJECT_SQL_PROC,
                    1,
                    0,
                    2);

            //Arguments
            st.setNull(1, java.sql.Types.VARCHAR);

            st.setInt(2, roId.intValue());

            st.execute();
            if (st.getReturnCode() != 0) {
                throw new BcgException(
                    "DB procedure call failed, errorCode=" + st.getReturnCode(),
                    Integer.toString(st.getReturnCode()),
                    null,
                    "110305");
            }

            ResultSet resultSet = st.getResultSet();

            if (resultSet == null) {
                DebugLogger.warn(
                    MODULE,
                    sourceMethod,
                    "No RoutingObj ResultSet returned");

                return retObj;
            }

            retObj = new RoutingObject();

            if (resultSet.next()) {
                retObj.setCode(
                    resultSet.getString("routingObjCd"));
                retObj.setVersion(
                    resultSet.getString("routingObjVer"));
                retObj.setId(roId);
            }

            if (st != null) st.closeNoException();

            if (DebugLogger.isInfoEnabled(MODULE)) {
                DebugLogger.info(
                    MODULE,
                    sourceMethod,
                    "Number of routing objects found="
                        + Integer.toString(channelMap.size()));
            }

        } catch (Exception e) {
            DebugLogger.error(MODULE, sourceMethod, "selectRoutingObject()", e);
            throw e;
        } finally {

            if (st != null) st.closeNoException();
        }

        return retObj;
    }


    /**
     * Loads the formats of one family, binding the family id as the sixth parameter and NULL for
     * the other five. Each row becomes an XMLFormat whose doc type code and version come from its
     * ROUTINGOBJID's routing object, and whose expressions are read with one more procedure call.
     * A null result set gives null, which the search methods treat as a family without formats; no
     * rows gives an empty list.
     */
    private List refreshFormatsForFamily(Integer familyId) throws Exception {
        final String sourceMethod = "refreshFormatsForFamily";
        CallableStatementWrapper st = null;
        ArrayList formatList = null;

        try {

            st =
                DBManager.getStatement(
                    FORMAT_SQL_PROC,
                    1,
                    0,
                    6);

            //Arguments
            st.setNull(1, java.sql.Types.INTEGER);

            st.setNull(2, java.sql.Types.INTEGER);

            st.setNull(3, java.sql.Types.VARCHAR);

            st.setNull(4, java.sql.Types.VARCHAR);

            st.setNull(5, java.sql.Types.VARCHAR);

            st.setInt(6, familyId.intValue());

            st.execute();
            if (st.getReturnCode() != 0) {
                throw new BcgException(
                    "DB procedure call failed, errorCode=" + st.getReturnCode(),
                    Integer.toString(st.getReturnCode()),
                    null,
                    "110305");
            }

            ResultSet resultSet = st.getResultSet();

            // We got rows back: add them to the list
            if (resultSet == null) {
                DebugLogger.warn(
                    MODULE,
                    sourceMethod,
                    "No Format List ResultSet returned");
                
            } else {
            
				formatList = new ArrayList();
	
				while (resultSet.next()) {
					XMLFormat xf = new XMLFormat();
					xf.setFormatId(
						new Integer(resultSet.getInt("PROTOCOLDEFID")));
					xf.setDocTypeId(
						new Integer(resultSet.getInt("ROUTINGOBJID")));
					xf.setFamilyId(
						new Integer(resultSet.getInt("PROTOCOLDEFFAMILYID")));
					xf.setSrcDocumentType(
						resultSet.getString("SRCDOCTYPE"));
					xf.setSrcDocumentVer(
						resultSet.getString("SRCDOCVER"));
	
					// ROUTINGOBJID also becomes the key of the XPathChannelMap that
					// applyFormatToDoc builds for this format, through getDocTypeId.
					RoutingObject docTypeInfo = getRoutingInfo(xf.getDocTypeId());
					xf.setDocTypeCode(docTypeInfo.getCode());
					xf.setDocTypeVersion(docTypeInfo.getVersion());
	
					List expressions = refreshExpressionsForFormat(xf.getFormatId());
					xf.setExpressions(expressions);
	
					//	Add the format to the list for this family
					formatList.add(xf);
				}
	
				if (st != null) st.closeNoException();
	
				if (DebugLogger.isInfoEnabled(MODULE)) {
					DebugLogger.info(
						MODULE,
						sourceMethod,
						"Number of formats found=" + Integer.toString(formatList.size()));
				}
            }

        } catch (Exception e) {
            DebugLogger.error(MODULE, sourceMethod, "refreshFormatsForFamily()", e);
            throw e;
        } finally {
            if (st != null) st.closeNoException();
        }
        
        return formatList;
    }

    /**
     * Loads the XPath rows of one format as XPathExpression objects, each with its expression
     * text, namespace, return type code, attribute id and attribute type id. The type id's name is
     * looked up in attributeTypeMap, and an id missing from that map leaves the name null. A null
     * result set gives null, and no rows gives an empty list.
     */
    private List refreshExpressionsForFormat(Integer formatId) throws Exception {
        final String sourceMethod = "refreshExpressionsForFormat";
        CallableStatementWrapper st = null;
        ArrayList exprList = null;

        try {

            st =
                DBManager.getStatement(
                    ATTRS_SQL_PROC,
                    1,
                    0,
                    1);

            //Arguments
            st.setInt(1, formatId.intValue());


            st.execute();
            if (st.getReturnCode() != 0) {
                throw new BcgException(
                    ATTRS_SQL_PROC + ": DB procedure call failed, errorCode="
                        + st.getReturnCode(),
                    Integer.toString(st.getReturnCode()),
                    null,
                    "110305");
            }

            ResultSet resultSet = st.getResultSet();
            // We got rows back: add them to the list
            if (resultSet == null) {
                DebugLogger.warn(
                    MODULE,
                    sourceMethod,
                    "No Format Attribute List ResultSet returned");
                
            } else {
            	
	            exprList = new ArrayList();
	            
	            while (resultSet.next()) {
	                XPathExpression expr = new XPathExpression();
	                Integer attrTypeId =
	                    new Integer(
	                        resultSet.getInt(
	                            "AttrTypeId"));
	                expr.setAttributeTypeId(attrTypeId);
	                // applyFormatToDoc tests this name for ValidationRoot and passes it to
	                // setValue, so it depends on refreshAttributeTypes having run first.
	                expr.setAttributeName(
	                    (String) attributeTypeMap.get(attrTypeId));
	                expr.setAttributeId(
	                    new Integer(
	                        resultSet.getInt(
	                            "ProtocolAttrId")));
	                expr.setExpression(
	                    resultSet.getString(
	                        "AttrTypeValue"));
	                expr.setNamespace(
	                    resultSet.getString(
	                        "Namespace"));
	                expr.setReturnTypeCode(
	                    new Integer(
	                        resultSet.getInt(
	                            "AttrValueTypeId")));
	                exprList.add(expr);
	            }
	            
	            if (st != null) st.closeNoException();
	            
	            if (DebugLogger.isInfoEnabled(MODULE)) {
	                DebugLogger.info(
	                    MODULE,
	                    sourceMethod,
	                    "Number of expressions found="
	                        + Integer.toString(exprList.size()));
	            }
            }

        } catch (Exception e) {
            DebugLogger.error(MODULE, sourceMethod, "refreshFormatsForFamily()", e);
            throw e;
        } finally {

            if (st != null) st.closeNoException();
        }
        
        return exprList;

    }
}
