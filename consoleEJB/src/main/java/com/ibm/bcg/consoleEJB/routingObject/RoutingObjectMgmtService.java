/*
 * Manages routing objects, their contexts (refs that place an object under a parent context), the
 * attributes a context carries and the values set for them. Every read and write goes to the
 * single RoutingObjectDB held in a field. Finders pass one filter to the shared selectObjects or
 * selectRefs query and take the first row when one item is wanted; add and update methods save,
 * then read the stored item back by the returned id. Chains and path names are built by following
 * parent ref ids upward. downloadROPkg writes contexts as XML in a zip, parents first; uploadROPkg
 * checks such a package and, when committing, finds or creates objects and contexts in document
 * order.
 */
package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.MessageConst;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;

import java.util.List;
import java.util.Vector;

/**
 * The business service of the document flow definitions (RoutingObjectMgmtBean ->
 * RoutingObjectMgmtService -> RoutingObjectDB): the gateway's routing objects (package, protocol,
 * document type, activity, action) and the tree of contexts that places each one under one of the
 * level above.
 */
public class RoutingObjectMgmtService extends ServiceBase {

    /**
     * One DB helper is created with the service and shared by all of its methods. No method here
     * keeps any other state between calls.
     */
    private RoutingObjectDB routingObjectDB = new RoutingObjectDB();

    public List findRoutingObjectTypes(ClientInfo clientInfo) throws VCBaseException {
        return routingObjectDB.selectTypes(clientInfo);
    }

    public List findRoutingObjectsByType(ClientInfo clientInfo, String roType) throws VCBaseException {
        // selectObjects takes (id, type) filters after the client. Here only the type is set, so
        // every object of that type comes back.
        return routingObjectDB.selectObjects(clientInfo, null, roType);
    }

    /**
     * @return the routing object, or null
     */
    public RoutingObjectInfo findRoutingObject(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException {
        // With only the id filter set, the list has at most the matching row. An empty list gives
        // null, not an exception.
        List found = routingObjectDB.selectObjects(clientInfo, routingObjectId, null);
        return found.isEmpty() ? null : (RoutingObjectInfo) found.get(0);
    }

    /**
     * @return the top-level contexts of the type (spec: its type key)
     */
    public List findTopLevelRoutingRefs(ClientInfo clientInfo, String spec) throws VCBaseException {
        // Across this class, selectRefs takes its filters in this order: ref id, parent ref id,
        // routing object id, type key. Here only the type key is set.
        return routingObjectDB.selectRefs(clientInfo, null, null, null, spec);
    }

    public List findRoutingRefChildren(ClientInfo clientInfo, Integer rrParentId) throws VCBaseException {
        // Only the parent ref id filter is set, so only the direct children of that context come
        // back, not deeper levels.
        return routingObjectDB.selectRefs(clientInfo, null, rrParentId, null, null);
    }

    /**
     * @return the contexts of the routing object
     */
    /**
     * @return the contexts of the routing object, each with its parent contexts up to the top
     *         level (the EDI wizard matches a document type's protocol and package by them)
     */
    public List findRoutingObjectRefs(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException {
        // Each plain context row is then replaced in place by its full chain, at one extra query
        // per level. The returned list therefore holds the chained objects. An entry becomes null
        // if its context can no longer be found by id.
        List refs = routingObjectDB.selectRefs(clientInfo, null, null, routingObjectId, null);
        for (int i = 0; i < refs.size(); i++) {
            refs.set(i, findRoutingObjectRefChain(clientInfo, ((RoutingObjectRefInfo) refs.get(i)).getRoutingObjRefId()));
        }
        return refs;
    }

    /**
     * @return the context, or null
     */
    public RoutingObjectRefInfo findRoutingObjectRef(ClientInfo clientInfo, Integer routingObjectRefId) throws VCBaseException {
        // A null id returns null without a query, through findRefD's guard.
        return findRefD(clientInfo, routingObjectRefId);
    }

    /**
     * @return the context, each with its parent context up to the top level
     */
    public RoutingObjectRefDInfo findRoutingObjectRefChain(ClientInfo clientInfo, Integer routingObjRefId) throws VCBaseException {
        RoutingObjectRefDInfo ref = findRefD(clientInfo, routingObjRefId);
        // The walk stops at a context with no parent id, or at a parent that no longer exists,
        // because findRefD returns null. For example, ref 7 with parent 4, whose parent is 1 with
        // no parent, costs three selects and links 7 to 4 to 1.
        for (RoutingObjectRefDInfo child = ref; child != null && child.getRoutingObjRefParentId() != null;) {
            RoutingObjectRefDInfo parent = findRefD(clientInfo, child.getRoutingObjRefParentId());
            // Each parent is attached to the child already returned, so the caller gets the whole
            // chain through the starting ref.
            child.setRoutingObjRefParent(parent);
            child = parent;
        }
        return ref;
    }

    private RoutingObjectRefDInfo findRefD(ClientInfo clientInfo, Integer refId) throws VCBaseException {
        // A missing id short-circuits here, so the chain walk and the save re-reads never query
        // with an all-null filter that would match every context.
        if (refId == null) {
            return null;
        }
        List found = routingObjectDB.selectRefs(clientInfo, refId, null, null, null);
        return found.isEmpty() ? null : (RoutingObjectRefDInfo) found.get(0);
    }

    /**
     * Adds the routing object; refused (type 2) when another of its type has its code and version.
     *
     * @return the routing object as stored
     */
    public RoutingObjectInfo addRoutingObject(ClientInfo clientInfo, RoutingObjectInfo routingObjectInfo) throws VCBaseException {
        // The id is cleared on the caller's own object before saving, so no id the caller sent
        // reaches saveObject. The id that saveObject returns is then read back, so the result
        // holds the stored values.
        routingObjectInfo.setRoutingObjId(null);
        return findRoutingObject(clientInfo, routingObjectDB.saveObject(clientInfo, routingObjectInfo));
    }

    public RoutingObjectInfo updateRoutingObject(ClientInfo clientInfo, RoutingObjectInfo rInfo) throws VCBaseException {
        // Unlike add, the caller's id is kept, so it goes to saveObject. The result is read back
        // by the returned id and is null if no object has that id.
        return findRoutingObject(clientInfo, routingObjectDB.saveObject(clientInfo, rInfo));
    }

    /**
     * Places the routing object under the parent context (null: at the top level); the parent must
     * be of the level just above.
     */
    public RoutingObjectRefInfo addRoutingObjectRef(ClientInfo clientInfo, Integer roParentId, Integer rorChildId) throws VCBaseException {
        // insertRef returns the new context's id, which is read back as a full context row. A null
        // parent id places the object at the top level.
        return findRefD(clientInfo, routingObjectDB.insertRef(clientInfo, roParentId, rorChildId));
    }

    public void enableRoutingObject(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException {
        routingObjectDB.setEnabled(clientInfo, routingObjectId, true);
    }

    public void disableRoutingObject(ClientInfo clientInfo, Integer routingObjectId) throws VCBaseException {
        routingObjectDB.setEnabled(clientInfo, routingObjectId, false);
    }

    /**
     * @return the ROAttrInfos the context carries, each with the options it may take
     */
    public List findRoutingRefAttributeDefs(ClientInfo clientInfo, Integer routingRefId) throws VCBaseException {
        // This costs one query for the attributes and then one options query per attribute. Each
        // attribute in the list is filled in place before the list is returned.
        List attrs = routingObjectDB.selectAttributes(clientInfo, routingRefId);
        for (int i = 0; i < attrs.size(); i++) {
            ROAttrInfo attr = (ROAttrInfo) attrs.get(i);
            attr.setROAttrOptionList(routingObjectDB.selectAttributeOptions(clientInfo, attr.getROAttrDetailInfo().getRoutingAttrId()));
        }
        return attrs;
    }

    /**
     * @return the ROAttrDetailInfos of every attribute a context may carry
     */
    public List findRoutingAttrs(ClientInfo clientInfo) throws VCBaseException {
        // A null ref id selects every attribute definition. The list entries are then swapped for
        // their detail objects, so callers get ROAttrDetailInfo elements, not ROAttrInfo.
        List attrs = routingObjectDB.selectAttributes(clientInfo, null);
        for (int i = 0; i < attrs.size(); i++) {
            attrs.set(i, ((ROAttrInfo) attrs.get(i)).getROAttrDetailInfo());
        }
        return attrs;
    }

    public void addAttributeToRoutingRef(ClientInfo clientInfo, Integer routingRefId, Integer routingAttrId) throws VCBaseException {
        // Attaching and detaching go through the same DB call; only the boolean flag differs.
        routingObjectDB.setRefAttribute(clientInfo, routingRefId, routingAttrId, true);
    }

    public void removeAttributeFromRoutingRef(ClientInfo clientInfo, Integer routingRefId, Integer attrId) throws VCBaseException {
        routingObjectDB.setRefAttribute(clientInfo, routingRefId, attrId, false);
    }

    /**
     * @return the ROAttrInfos of the ref's values for the partner, connection and destination type
     *         (null: none), least specific first
     */
    public List findRoutingRefAttributeValues(ClientInfo clientInfo, Integer routingRefId, Integer partnerProfileId,
        Integer channelId, Integer endPointCtxRef) throws VCBaseException {
        return routingObjectDB.selectAttributeValues(clientInfo, routingRefId, partnerProfileId, channelId, endPointCtxRef);
    }

    public ROAttrValueInfo addRoutingProfileAttributeValue(ClientInfo clientInfo, ROAttrValueInfo roAttrValueInfo) throws VCBaseException {
        // The link id is cleared first, so no link id the caller sent reaches the save. It is then
        // replaced by the id that saveAttributeValue returns, on the caller's own object, which is
        // also the return value.
        roAttrValueInfo.setRoutingAttrLnkId(null);
        roAttrValueInfo.setRoutingAttrLnkId(routingObjectDB.saveAttributeValue(clientInfo, roAttrValueInfo));
        return roAttrValueInfo;
    }

    public ROAttrValueInfo updateRoutingProfileAttributeValue(ClientInfo clientInfo, ROAttrValueInfo roAttrValueInfo) throws VCBaseException {
        // The caller's link id is kept for the save and then overwritten with whatever id the save
        // returns.
        roAttrValueInfo.setRoutingAttrLnkId(routingObjectDB.saveAttributeValue(clientInfo, roAttrValueInfo));
        return roAttrValueInfo;
    }

    public void removeRoutingProfileAttributeValue(ClientInfo clientInfo, ROAttrValueInfo info) throws VCBaseException {
        // Every identifying field of the value is passed through, including its link id.
        routingObjectDB.deleteAttributeValue(clientInfo, info.getRoutingAttrLnkId(), info.getRoutingAttrId(),
            info.getRoutingObjRefId(), info.getPartnerId(), info.getChannelId());
    }

    public void deleteRoutingAttrValue(ClientInfo clientInfo, Integer routingAttrId, Integer routingObjRefId, Integer partnerId,
        Integer channelId) throws VCBaseException {
        // Passes a null link id, so the value is named only by its attribute, context, partner and
        // connection.
        routingObjectDB.deleteAttributeValue(clientInfo, null, routingAttrId, routingObjRefId, partnerId, channelId);
    }

    public List findROAttrOptions(ClientInfo clientInfo, Integer routingAttrId) throws VCBaseException {
        return routingObjectDB.selectAttributeOptions(clientInfo, routingAttrId);
    }

    public List getROAttrGroups(ClientInfo clientInfo) throws VCBaseException {
        return routingObjectDB.selectAttributeGroups(clientInfo, false);
    }

    /**
     * Gives the target context the source context's attributes and their definition-level values.
     */
    public void cloneRoutingObjRefAttrs(ClientInfo clientInfo, Integer sourceROId, Integer targetROId) throws VCBaseException {
        routingObjectDB.cloneRefAttributes(clientInfo, sourceROId, targetROId);
    }

    /**
     * Removes the context with the contexts under it; refused (2) while a partner's capability
     * uses one of them.
     */
    public void removeRoutingObject(ClientInfo clientInfo, Integer routingRefId) throws VCBaseException {
        routingObjectDB.deleteRef(clientInfo, routingRefId);
    }

    /**
     * @return the PartnerInfos of the partners whose B2B capabilities use the context
     */
    public List SelectB2bCapabilityPartners(ClientInfo clientInfo, Integer routingRefId) throws VCBaseException {
        return routingObjectDB.selectRefPartners(clientInfo, routingRefId);
    }

    /**
     * @return the ids of the routing objects of the names (codes), in the order of the names;
     *         a name of no object is left out
     */
    public List getRoutingObjectIds(ClientInfo clientInfo, List routingObjectNames) throws VCBaseException {
        // All objects are loaded once and scanned once per name, so the cost is names times
        // objects. Each name is compared through String.valueOf, so a null entry is compared as
        // the text "null".
        List all = routingObjectDB.selectObjects(clientInfo, null, null);
        List ids = new Vector();
        for (int i = 0; routingObjectNames != null && i < routingObjectNames.size(); i++) {
            for (int j = 0; j < all.size(); j++) {
                RoutingObjectInfo ro = (RoutingObjectInfo) all.get(j);
                // A name matches on the code or the display name, and only the first matching
                // object counts. For example, names ["A", "Z", "A"], where only "A" exists with id
                // 5, give [5, 5]: repeats stay and misses drop out.
                if (String.valueOf(routingObjectNames.get(i)).equals(ro.getRoutingObjCd())
                    || String.valueOf(routingObjectNames.get(i)).equals(ro.getRoutingObjName())) {
                    ids.add(ro.getRoutingObjId());
                    break;
                }
            }
        }
        return ids;
    }

    /**
     * @return every context, its name the names of its chain from the top joined by "/" (as the
     *         migration tool keys them), and its routingObjRefId
     */
    public List getAllRoutingObjectRefNames(ClientInfo clientInfo) throws VCBaseException {
        List refs = routingObjectDB.selectRefs(clientInfo, null, null, null, null);
        // Indexing every context by id lets the parent walk below run in memory, with no query per
        // level.
        java.util.Map byId = new java.util.HashMap();
        for (int i = 0; i < refs.size(); i++) {
            RoutingObjectRefInfo ref = (RoutingObjectRefInfo) refs.get(i);
            byId.put(ref.getRoutingObjRefId(), ref);
        }
        for (int i = 0; i < refs.size(); i++) {
            RoutingObjectRefInfo ref = (RoutingObjectRefInfo) refs.get(i);
            StringBuffer name = new StringBuffer(refName(ref));
            // The walk prepends each ancestor's name until a parent id is null or not in the map
            // (HashMap.get(null) returns null). For example, refs 1 (code A), 4 (code B, version
            // 2, parent 1) and 7 (code C, parent 4) give "A/B:2/C" for ref 7.
            for (RoutingObjectRefInfo p = (RoutingObjectRefInfo) byId.get(ref.getRoutingObjRefParentId()); p != null;
                p = (RoutingObjectRefInfo) byId.get(p.getRoutingObjRefParentId())) {
                name.insert(0, refName(p) + "/");
            }
            // The built path overwrites routingObjName on the returned objects. Callers see the
            // path there, not the object's own name.
            ref.setRoutingObjName(name.toString());
        }
        return refs;
    }

    private static String refName(RoutingObjectRefInfo ref) {
        // Appends ":version" only when a version is set. A null code appears as "null".
        return ref.getRoutingObjCd() + (ref.getRoutingObjVer() == null ? "" : ":" + ref.getRoutingObjVer());
    }

    /**
     * @return the EDI contexts under the parent context
     */
    public List findEDIRoutingRefChildren(ClientInfo clientInfo, Integer rrParentId) throws VCBaseException {
        // Returns exactly what findRoutingRefChildren returns for the same parent.
        return findRoutingRefChildren(clientInfo, rrParentId);
    }

    /**
     * Posts that the console changed attribute values of a screen: the document manager's
     * configuration cache clears its connections, whose attributes the values are.
     */
    public void postEvent(ClientInfo clientInfo, String updatedScreen) throws VCBaseException {
        EventInfo eventInfo = new EventInfo();
        eventInfo.argString = updatedScreen;
        // The event and its message both carry the document manager admin cache code.
        eventInfo.eventCode = Integer.valueOf(MessageConst.CACHECODE_DOCMGRADMIN);
        eventInfo.generatedBy = getClass().getName();
        eventInfo.partner1Id = clientInfo.getPartnerId();
        eventInfo.userId = clientInfo.getUserId();
        Message cacheMsg = new Message(MessageConst.CACHECODE_DOCMGRADMIN, "", "");
        // The message names the key "ParticipantConnection" with an empty value, and the event
        // carries the caller's partner and user ids.
        cacheMsg.setValue("ParticipantConnection", "");
        eventInfo.setMessage(cacheMsg);
        // The event is posted through the logger inherited from ServiceBase, tagged with this
        // class.
        logger.postTopic(RoutingObjectMgmtService.class, 3, eventInfo);
    }

    /** The document flow definitions of a package: one XML entry in a zip. */
    static final String PKG_ENTRY = "RoutingObjects.xml";

    /**
     * Exports the contexts (ids as Strings; null: every context) with the contexts above and
     * under them, each with its attributes and their definition-level values, as a zip holding
     * RoutingObjects.xml: RoutingObjectRef elements (id, parentId, type, code, version, name,
     * description), parents first, each with its Attribute elements (key, value).
     */
    public RoutingObjectPkgInfo downloadROPkg(ClientInfo clientInfo, List rorList) throws VCBaseException {
        RoutingObjectPkgInfo pkg = new RoutingObjectPkgInfo();
        try {
            // Every context is loaded once. The LinkedHashMap keeps the select order, which the
            // stable sort below keeps among contexts of equal level.
            List all = routingObjectDB.selectRefs(clientInfo, null, null, null, null);
            java.util.Map byId = new java.util.LinkedHashMap();
            for (int i = 0; i < all.size(); i++) {
                byId.put(((RoutingObjectRefInfo) all.get(i)).getRoutingObjRefId(), all.get(i));
            }
            java.util.Set chosen = new java.util.HashSet();
            java.util.Set subtrees = new java.util.HashSet();
            // For each requested id, chosen gets that context and every ancestor, so the export
            // can rebuild its path. subtrees is seeded with the requested ids. An id that is not
            // numeric throws, and the catch below wraps the error.
            for (int i = 0; rorList != null && i < rorList.size(); i++) {
                Integer id = Integer.valueOf(String.valueOf(rorList.get(i)));
                subtrees.add(id);
                for (RoutingObjectRefInfo r = (RoutingObjectRefInfo) byId.get(id); r != null;
                    r = (RoutingObjectRefInfo) byId.get(r.getRoutingObjRefParentId())) {
                    chosen.add(r.getRoutingObjRefId());
                }
            }
            org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            org.w3c.dom.Element root = doc.createElement("RoutingObjects");
            doc.appendChild(root);
            int count = 0;
            java.util.List levels = new java.util.ArrayList(byId.values());
            // Sorting by level in ascending order puts parents ahead of children. The subtree test
            // below needs this, because a parent must already be in subtrees when its child comes
            // up.
            levels.sort((a, b) -> ((RoutingObjectRefInfo) a).getRoutingObjLevel() - ((RoutingObjectRefInfo) b).getRoutingObjLevel());
            for (int i = 0; i < levels.size(); i++) {
                RoutingObjectRefInfo r = (RoutingObjectRefInfo) levels.get(i);
                // With a null list, every context is exported. Otherwise, a context that is
                // neither chosen nor under a chosen subtree is skipped. For example, if 4 is
                // requested and its parent is 1, then 7 under 4 is included and added to subtrees,
                // while 2 under 1 is skipped.
                if (rorList != null && !chosen.contains(r.getRoutingObjRefId())) {
                    if (!subtrees.contains(r.getRoutingObjRefParentId())) {
                        continue;
                    }
                    subtrees.add(r.getRoutingObjRefId());
                }
                // This costs one object query per exported context. If the object is missing, the
                // dereferences below throw, and the catch wraps the error.
                RoutingObjectInfo ro = findRoutingObject(clientInfo, r.getRoutingObjId());
                org.w3c.dom.Element e = doc.createElement("RoutingObjectRef");
                e.setAttribute("id", String.valueOf(r.getRoutingObjRefId()));
                // Top-level contexts get no parentId. On import the missing attribute reads as
                // empty and places the context at the top level.
                if (r.getRoutingObjRefParentId() != null) {
                    e.setAttribute("parentId", String.valueOf(r.getRoutingObjRefParentId()));
                }
                e.setAttribute("type", ro.getRoutingObjTypeKey());
                e.setAttribute("code", ro.getRoutingObjCd());
                if (ro.getRoutingObjVer() != null) {
                    e.setAttribute("version", ro.getRoutingObjVer());
                }
                e.setAttribute("name", ro.getRoutingObjName() == null ? "" : ro.getRoutingObjName());
                e.setAttribute("description", ro.getRoutingObjDesc() == null ? "" : ro.getRoutingObjDesc());
                // Values are selected with no partner, connection or destination filter, so they
                // are the values stored with no partner, connection or destination filter.
                List attrs = routingObjectDB.selectAttributes(clientInfo, r.getRoutingObjRefId());
                List values = routingObjectDB.selectAttributeValues(clientInfo, r.getRoutingObjRefId(), null, null, null);
                for (int j = 0; j < attrs.size(); j++) {
                    ROAttrDetailInfo attr = ((ROAttrInfo) attrs.get(j)).getROAttrDetailInfo();
                    org.w3c.dom.Element a = doc.createElement("Attribute");
                    a.setAttribute("key", attr.getAttributeKey());
                    // Every non-null value of the attribute is checked. A later match overwrites
                    // the "value" written by an earlier one, so the last match in list order wins.
                    for (int k = 0; k < values.size(); k++) {
                        ROAttrValueInfo v = ((ROAttrInfo) values.get(k)).getROAttrValueInfo();
                        if (attr.getRoutingAttrId().equals(v.getRoutingAttrId()) && v.getValue() != null) {
                            // A value with a selected option is written as that option's value
                            // key. If the option is no longer found, the raw value is written.
                            ROAttrOption o = v.getSelectedOptionId() == null ? null : option(clientInfo, v.getRoutingAttrId(), v.getSelectedOptionId(), null);
                            a.setAttribute("value", o == null ? v.getValue() : o.getAttrValueKey());
                        }
                    }
                    // An attribute element is written even when it has no value. On import it is
                    // then only attached to the context.
                    e.appendChild(a);
                }
                root.appendChild(e);
                count++;
            }
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            // The zip stream is closed before toByteArray below, which finishes the archive.
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.putNextEntry(new java.util.zip.ZipEntry(PKG_ENTRY));
                javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(
                    new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(zip));
                zip.closeEntry();
            }
            pkg.doc = bytes.toByteArray();
            pkg.setDocSize(Integer.valueOf(pkg.doc.length));
            // count is the number of contexts written, ancestors included.
            pkg.setLog(count + " document flow contexts exported");
            pkg.setState(true);
        } catch (VCBaseException e) {
            throw e;
        } catch (Exception e) {
            throw new VCBaseException(new EventInfo(), "downloadROPkg: " + e);
        }
        return pkg;
    }

    public RoutingObjectPkgInfo uploadROPkg(ClientInfo clientInfo, String extension, java.io.File importFile, String destImportType,
        boolean fullImport, boolean compatibilityMode) throws VCBaseException {
        RoutingObjectPkgInfo pkg = new RoutingObjectPkgInfo();
        try {
            // The whole file is read into memory, and an IOException becomes a VCBaseException.
            // The bytes then go through the byte-array overload.
            pkg.doc = java.nio.file.Files.readAllBytes(importFile.toPath());
        } catch (java.io.IOException e) {
            throw new VCBaseException(new EventInfo(), "uploadROPkg: " + e);
        }
        return uploadROPkg(clientInfo, extension, pkg, destImportType, fullImport, compatibilityMode);
    }

    /**
     * Imports a package as downloadROPkg writes it (a zip holding RoutingObjects.xml, or the XML
     * itself when the name ends in .xml): each routing object is found by type, code and version
     * or added, each context found under its parent or added, and its attributes given; a value
     * already there is kept unless compatibilityMode (overwrite) is set. Without fullImport
     * (commit) the package is only checked. A web service (WSDL) package is not supported.
     *
     * @return the log (String[] {message key, arguments joined by "|"}) and whether it succeeded
     */
    public RoutingObjectPkgInfo uploadROPkg(ClientInfo clientInfo, String extension, RoutingObjectPkgInfo importPkg,
        String destImportType, boolean fullImport, boolean compatibilityMode) throws VCBaseException {
        RoutingObjectPkgInfo result = new RoutingObjectPkgInfo();
        java.util.Vector log = new java.util.Vector();
        result.setMsgLog(log);
        // Any non-empty import type stops at once with a single log entry. The result's state is
        // never set on this path.
        if (destImportType != null && destImportType.length() > 0) {
            log.add(new String[] { "global.text.110010", destImportType });
            return result;
        }
        org.w3c.dom.Document doc;
        try {
            byte[] xml = importPkg.doc;
            // A name ending in ".xml" (any case) is parsed as raw XML. Any other name, including
            // null, is read as a zip.
            if (extension == null || !extension.toLowerCase().endsWith(".xml")) {
                xml = null;
                try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(importPkg.doc))) {
                    for (java.util.zip.ZipEntry e = zip.getNextEntry(); e != null && xml == null; e = zip.getNextEntry()) {
                        // The first entry whose name ends with RoutingObjects.xml is read, and the
                        // loop then stops. An archive with no such entry leaves xml null.
                        if (e.getName().endsWith(PKG_ENTRY)) {
                            xml = zip.readAllBytes();
                        }
                    }
                }
            }
            if (xml == null) {
                log.add(new String[] { "packageUpload.log.noDefinitions", String.valueOf(extension) });
                return result;
            }
            javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            // Documents carrying a DOCTYPE fail to parse, and that failure, like any other here,
            // is logged as unreadable.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml));
        } catch (Exception e) {
            // The second log element joins the extension and the error text with "|".
            log.add(new String[] { "packageUpload.log.unreadable", String.valueOf(extension) + "|" + e.getMessage() });
            return result;
        }
        // Maps each type key to its type id. Validation checks keys against this map, and creation
        // reads the ids from it.
        java.util.Map typeIds = routingObjectDB.selectTypeIds(clientInfo);
        java.util.Map attrIds = new java.util.HashMap();
        List attrs = routingObjectDB.selectAttributes(clientInfo, null);
        for (int i = 0; i < attrs.size(); i++) {
            ROAttrDetailInfo a = ((ROAttrInfo) attrs.get(i)).getROAttrDetailInfo();
            // Maps each attribute key to its id. If two definitions share a key, the later one
            // wins.
            attrIds.put(a.getAttributeKey(), a.getRoutingAttrId());
        }
        // The elements are visited in document order. The import relies on this: a parent must
        // come before its children so that its stored id is already in newRefIds.
        org.w3c.dom.NodeList refs = doc.getElementsByTagName("RoutingObjectRef");
        boolean ok = true;
        // This first pass only validates and writes nothing. It checks every element and logs all
        // unknown types and attribute keys, not just the first.
        for (int i = 0; i < refs.getLength(); i++) {
            org.w3c.dom.Element e = (org.w3c.dom.Element) refs.item(i);
            String what = e.getAttribute("type") + "|" + e.getAttribute("code") + "|" + e.getAttribute("version");
            if (!typeIds.containsKey(e.getAttribute("type"))) {
                log.add(new String[] { "packageUpload.log.badType", what });
                ok = false;
            }
            org.w3c.dom.NodeList as = e.getElementsByTagName("Attribute");
            for (int j = 0; j < as.getLength(); j++) {
                if (!attrIds.containsKey(((org.w3c.dom.Element) as.item(j)).getAttribute("key"))) {
                    log.add(new String[] { "packageUpload.log.badAttribute", ((org.w3c.dom.Element) as.item(j)).getAttribute("key") });
                    ok = false;
                }
            }
        }
        // A failed check, or a check-only run, stops before any write. Only a successful check
        // logs the count of contexts.
        if (!ok || !fullImport) {
            if (ok) {
                log.add(new String[] { "packageUpload.log.checked", String.valueOf(refs.getLength()) });
            }
            result.setState(ok);
            return result;
        }
        // Maps each context id from the package, as text, to the id of the matching stored
        // context.
        java.util.Map newRefIds = new java.util.HashMap();
        for (int i = 0; i < refs.getLength(); i++) {
            org.w3c.dom.Element e = (org.w3c.dom.Element) refs.item(i);
            String what = e.getAttribute("type") + "|" + e.getAttribute("code") + "|" + e.getAttribute("version");
            // An empty or missing version becomes null, matching how the export leaves out a null
            // version.
            String ver = e.getAttribute("version").length() == 0 ? null : e.getAttribute("version");
            RoutingObjectInfo ro = null;
            List same = routingObjectDB.selectObjects(clientInfo, null, e.getAttribute("type"));
            for (int j = 0; j < same.size() && ro == null; j++) {
                RoutingObjectInfo o = (RoutingObjectInfo) same.get(j);
                // Objects.equals lets a null version match a stored null version.
                if (o.getRoutingObjCd().equals(e.getAttribute("code")) && java.util.Objects.equals(o.getRoutingObjVer(), ver)) {
                    ro = o;
                }
            }
            if (ro == null) {
                ro = new RoutingObjectInfo();
                ro.setRoutingObjTypeId((Integer) typeIds.get(e.getAttribute("type")));
                ro.setRoutingObjCd(e.getAttribute("code"));
                ro.setRoutingObjVer(ver);
                ro.setRoutingObjName(e.getAttribute("name"));
                ro.setRoutingObjDesc(e.getAttribute("description"));
                // A new object gets the package's type, code, version, name and description.
                // addRoutingObject saves it and returns it as stored.
                ro = addRoutingObject(clientInfo, ro);
                log.add(new String[] { "packageUpload.log.created", what });
            }
            // A parentId that was not recorded earlier also gives null, so such a context is
            // placed at the top level.
            Integer parentRefId = e.getAttribute("parentId").length() == 0 ? null : (Integer) newRefIds.get(e.getAttribute("parentId"));
            Integer refId = null;
            List refsOfObject = routingObjectDB.selectRefs(clientInfo, null, null, ro.getRoutingObjId(), null);
            for (int j = 0; j < refsOfObject.size() && refId == null; j++) {
                RoutingObjectRefInfo r = (RoutingObjectRefInfo) refsOfObject.get(j);
                // An object already placed under this parent keeps its context, so importing the
                // same package twice places nothing new.
                if (java.util.Objects.equals(r.getRoutingObjRefParentId(), parentRefId)) {
                    refId = r.getRoutingObjRefId();
                }
            }
            if (refId == null) {
                refId = routingObjectDB.insertRef(clientInfo, parentRefId, ro.getRoutingObjId());
                log.add(new String[] { "packageUpload.log.placed", what });
            }
            newRefIds.put(e.getAttribute("id"), refId);
            // The values already present are read once per context, before this element's
            // attributes are handled. Values added below are not added to this list.
            List present = routingObjectDB.selectAttributeValues(clientInfo, refId, null, null, null);
            org.w3c.dom.NodeList as = e.getElementsByTagName("Attribute");
            for (int j = 0; j < as.getLength(); j++) {
                org.w3c.dom.Element a = (org.w3c.dom.Element) as.item(j);
                Integer attrId = (Integer) attrIds.get(a.getAttribute("key"));
                // The attribute is attached to the context for every listed key, whether it
                // already was or not, and whether a value follows or not.
                routingObjectDB.setRefAttribute(clientInfo, refId, attrId, true);
                boolean has = false;
                for (int k = 0; k < present.size(); k++) {
                    has |= attrId.equals(((ROAttrInfo) present.get(k)).getROAttrDetailInfo().getRoutingAttrId());
                }
                // A value is written only when the element has one, and only if the context had no
                // value for the attribute before this import or compatibilityMode is set.
                if (a.hasAttribute("value") && (!has || compatibilityMode)) {
                    ROAttrValueInfo v = new ROAttrValueInfo();
                    v.setRoutingAttrId(attrId);
                    v.setRoutingObjRefId(refId);
                    v.setValue(a.getAttribute("value"));
                    // The option is looked up by value key, mirroring the export, which writes the
                    // option key. A value that matches no key is saved with no selected option.
                    ROAttrOption o = option(clientInfo, attrId, null, v.getValue());
                    v.setSelectedOptionId(o == null ? null : o.getAttrOptId());
                    addRoutingProfileAttributeValue(clientInfo, v);
                }
            }
        }
        // The count is the number of elements in the package, not the number of objects or
        // contexts created.
        log.add(new String[] { "packageUpload.log.imported", String.valueOf(refs.getLength()) });
        result.setState(true);
        return result;
    }

    /**
     * @return the option of the attribute with the id, else with the value key; null if none
     */
    private ROAttrOption option(ClientInfo clientInfo, Integer attrId, Integer optionId, String valueKey) throws VCBaseException {
        List options = routingObjectDB.selectAttributeOptions(clientInfo, attrId);
        for (int i = 0; i < options.size(); i++) {
            ROAttrOption o = (ROAttrOption) options.get(i);
            // The first option matching either the id or the key is returned. One of them may be
            // null, since equals(null) is false: the export passes only the id, the import only
            // the key.
            if (o.getAttrOptId().equals(optionId) || o.getAttrValueKey().equals(valueKey)) {
                return o;
            }
        }
        return null;
    }
}
