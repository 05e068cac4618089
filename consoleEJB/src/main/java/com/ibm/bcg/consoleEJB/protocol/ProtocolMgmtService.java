package com.ibm.bcg.consoleEJB.protocol;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.TxContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/**
 * The business service of the XML document families (ProtocolMgmtBean -> ProtocolMgmtService ->
 * ProtocolDB): how the gateway's XML channel parse recognises a document (by DTD, root namespace
 * or root tag) and which XPath expressions give its sender, receiver, document type and other
 * attributes, per format.
 */
public class ProtocolMgmtService extends ServiceBase {

    /** The return type of an expression unless one is chosen: String. */
    public static final Integer DEFAULT_RETURN_TYPE = Integer.valueOf(1);

    private ProtocolDB protocolDB = new ProtocolDB();

    public List findAttributeTypeList(ClientInfo clientInfo) throws VCBaseException {
        return protocolDB.selectAttributeTypes(clientInfo);
    }

    public List findProtocolAttValueTypeList(ClientInfo clientInfo) throws VCBaseException {
        return protocolDB.selectValueTypes(clientInfo);
    }

    public List findProtocolDefTypeList(ClientInfo clientInfo) throws VCBaseException {
        return protocolDB.selectMethodTypes(clientInfo);
    }

    public Integer getDefaultReturnTypeId(ClientInfo clientInfo) throws VCBaseException {
        return DEFAULT_RETURN_TYPE;
    }

    /**
     * Adds a user-defined attribute type; refused (type 2) when its name exists.
     */
    public void createAttributeType(ClientInfo clientInfo, ProtocolAttrTypeInfo pati) throws VCBaseException {
        protocolDB.insertAttributeType(clientInfo, pati.getAttrTypeName());
    }

    /**
     * @return the families like the name, of the type, protocol and large file option (a negative
     *         number or null: any)
     */
    public List findFamilyList(ClientInfo clientInfo, String parentName, Integer familyType, Integer parentType, String parentGuid)
        throws VCBaseException {
        return protocolDB.selectFamilies(clientInfo, null, parentName, any(familyType), any(parentType),
            parentGuid == null || parentGuid.length() == 0 ? null : Integer.valueOf(parentGuid));
    }

    private static Integer any(Integer value) {
        return value == null || value.intValue() < 0 ? null : value;
    }

    /**
     * @return the family with its formats, or null
     */
    public ProtocolFamilyInfo findFamily(ClientInfo clientInfo, Integer familyId) throws VCBaseException {
        List found = protocolDB.selectFamilies(clientInfo, familyId, null, null, null, null);
        if (found.isEmpty()) {
            return null;
        }
        ProtocolFamilyInfo family = (ProtocolFamilyInfo) found.get(0);
        family.setFormats(protocolDB.selectFormats(clientInfo, null, familyId));
        return family;
    }

    /**
     * Adds the family; refused (type 2) when another of its type has its identifier.
     */
    public int createFamily(ClientInfo clientInfo, ProtocolFamilyInfo pfi) throws VCBaseException {
        pfi.setFamilyId(null);
        return protocolDB.saveFamily(clientInfo, pfi);
    }

    public void updateFamily(ClientInfo clientInfo, ProtocolFamilyInfo pfi) throws VCBaseException {
        protocolDB.saveFamily(clientInfo, pfi);
    }

    public void deleteFamily(ClientInfo clientInfo, int selectedFamilyId) throws VCBaseException {
        protocolDB.delete(clientInfo, Integer.valueOf(selectedFamilyId), null);
    }

    public void deleteFormat(ClientInfo clientInfo, Integer selectedFormatId) throws VCBaseException {
        protocolDB.delete(clientInfo, null, selectedFormatId);
    }

    /**
     * @return the format with its attributes (attrMap, a HashMap as the console casts it: a system
     *         attribute keyed by the type's order, a user-defined one by 1000 plus its id, the keys
     *         the console takes as custom), or null
     */
    public XMLFormatInfo findXMLFormat(ClientInfo clientInfo, String selectedFormatId) throws VCBaseException {
        List found = protocolDB.selectFormats(clientInfo, Integer.valueOf(selectedFormatId), null);
        if (found.isEmpty()) {
            return null;
        }
        XMLFormatInfo format = (XMLFormatInfo) found.get(0);
        Map system = new HashMap();
        List types = protocolDB.selectAttributeTypes(clientInfo);
        for (Iterator i = protocolDB.selectExpressions(clientInfo, Integer.valueOf(format.getFormatId())).iterator(); i.hasNext();) {
            ProtocolExpressionInfo pei = (ProtocolExpressionInfo) i.next();
            int sequence = sequence(types, pei.getAttributeTypeId());
            pei.setUserdefined(sequence == -1);
            system.put(Integer.valueOf(sequence == -1 ? 1000 + pei.getAttributeId().intValue() : sequence), pei);
        }
        format.setAttrMap(system);
        format.setAttrList(new ArrayList());
        return format;
    }

    private static int sequence(List types, Integer attrTypeId) {
        for (Iterator i = types.iterator(); i.hasNext();) {
            ProtocolAttrTypeInfo type = (ProtocolAttrTypeInfo) i.next();
            if (type.getAttrTypeId().equals(attrTypeId)) {
                return type.getSequenceNbr();
            }
        }
        return -1;
    }

    /**
     * Adds the format with the expressions of its attribute map and list; refused (type 2) when
     * its family has a format of its source document type and version.
     */
    public int createFormat(ClientInfo clientInfo, XMLFormatInfo info) throws VCBaseException {
        info.setFormatId(0);
        return saveFormat(clientInfo, info);
    }

    public void updateFormat(ClientInfo clientInfo, XMLFormatInfo info) throws VCBaseException {
        saveFormat(clientInfo, info);
    }

    private int saveFormat(ClientInfo clientInfo, XMLFormatInfo info) throws VCBaseException {
        TxContext.beginTx();
        boolean done = false;
        try {
            int id = protocolDB.saveFormat(clientInfo, info);
            List expressions = new ArrayList();
            if (info.getAttrMap() != null) {
                expressions.addAll(info.getAttrMap().values());
            }
            if (info.getAttrList() != null) {
                expressions.addAll(info.getAttrList());
            }
            for (Iterator i = expressions.iterator(); i.hasNext();) {
                protocolDB.saveExpression(clientInfo, Integer.valueOf(id), (ProtocolExpressionInfo) i.next());
            }
            done = true;
            return id;
        } finally {
            if (done) {
                TxContext.commitTx();
            } else {
                TxContext.rollbackTx();
            }
        }
    }

    /**
     * @return the id of the format's expression of the info's attribute type
     */
    public Integer addAttributeToFormat(ClientInfo clientInfo, ProtocolExpressionInfo pei, Integer formatId) throws VCBaseException {
        return protocolDB.saveExpression(clientInfo, formatId, pei);
    }

    public ProtocolExpressionInfo findAttribute(ClientInfo clientInfo, Integer attrId) throws VCBaseException {
        return protocolDB.selectExpression(clientInfo, attrId);
    }

    public void deleteAttribute(ClientInfo clientInfo, Integer attrId) throws VCBaseException {
        protocolDB.deleteExpression(clientInfo, attrId);
    }
}
