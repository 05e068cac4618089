/*
 * Creates XML document families, formats and their attribute expressions through ProtocolMgmt,
 * then reads them back through the interface and by calling the stored procedures directly with
 * the gateway helper. Before each test, open runs the same cleanup as after the test and then
 * inserts two routing objects with fixed ids, which families and formats point at. Other test rows
 * are named with the prtest prefix so cleanup can find them. Cleanup deletes attributes before
 * formats, and formats before the routing objects they reference.
 */
package com.ibm.bcg.consoleEJB.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.protocol.protocolMgmtEJB.ProtocolMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.db.VCDatabaseProcException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The XML document family screens' back end as the console reaches it (MgmtFactory ->
 * ProtocolMgmtBean -> ProtocolMgmtService -> ProtocolDB), checked through the procedures the
 * gateway's XML channel parse (XPathChannelMapCache) reads families and expressions with.
 */
class ProtocolMgmtTest {

    private static final ClientInfo ci = new ClientInfo();
    /**
     * Fetched again before each test in open, after the routing objects exist.
     */
    private ProtocolMgmt mgmt;

    @BeforeAll
    static void bind() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    @BeforeEach
    void open() throws Exception {
        // Cleanup runs first as well, so rows left by an interrupted earlier run cannot make the
        // fixed-id inserts collide.
        cleanUp();
        // 99961 is the protocol that families point at through setProtocolId, and 99962 is the
        // document flow that formats use through setDocFlowId.
        sql("INSERT INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) VALUES (99961, 'prtest-proto', '1.0', 'Protocol'), (99962, 'prtest-order', '2.0', 'Process')");
        mgmt = (ProtocolMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.PROTOCOL_MGMT);
    }

    @AfterEach
    void cleanUp() throws Exception {
        // Attributes are reached through the formats of routing object 99962, so they are deleted
        // before those formats.
        sql("DELETE FROM CF_PROTOCOLATTR WHERE PROTOCOLDEFID IN (SELECT PROTOCOLDEFID FROM CF_PROTOCOLDEF WHERE ROUTINGOBJID = 99962)");
        sql("DELETE FROM CF_PROTOCOLDEF WHERE ROUTINGOBJID = 99962");
        sql("DELETE FROM CF_PROTOCOLDEFFAMILY WHERE FAMILYNAME LIKE 'prtest%'");
        sql("DELETE FROM CF_PROTOCOLATTRTYPE WHERE ATTRTYPEKEY LIKE 'prtest%'");
        sql("DELETE FROM CF_ROUTINGOBJECT WHERE ROUTINGOBJID IN (99961, 99962)");
    }

    private static void sql(String sql) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }

    /** The rows a gateway procedure returns, the given column of each. */
    private static List<String> gateway(String call, String column, Object... args) throws Exception {
        // Parameter 1 is registered as an integer out parameter matching each call's leading ?, so
        // the given arguments bind from index 2. Null arguments go to setObject as they are, and
        // only the named column of every row is collected, as strings.
        List<String> values = new ArrayList<>();
        try (Connection c = DBManager.getConnection(); CallableStatement cs = c.prepareCall(call)) {
            cs.registerOutParameter(1, java.sql.Types.INTEGER);
            for (int i = 0; i < args.length; i++) {
                cs.setObject(i + 2, args[i]);
            }
            try (ResultSet rs = cs.executeQuery()) {
                while (rs.next()) {
                    values.add(rs.getString(column));
                }
            }
        }
        return values;
    }

    /**
     * Builds an unsaved family of type 3 with link options "0" on protocol 99961. The list query
     * below finds it with type 3 but not with type 1.
     */
    private ProtocolFamilyInfo family(String name, String ident) {
        ProtocolFamilyInfo family = new ProtocolFamilyInfo();
        family.setFamilyName(name);
        family.setFamilyType(3);
        family.setIdentifierString(ident);
        family.setProtocolId(99961);
        family.setLfOptions("0");
        return family;
    }

    /**
     * Builds an expression for one attribute type, with return type code 1.
     */
    private static ProtocolExpressionInfo expression(int attrTypeId, String xpath) {
        ProtocolExpressionInfo pei = new ProtocolExpressionInfo();
        pei.setAttributeTypeId(attrTypeId);
        pei.setExpression(xpath);
        pei.setReturnTypeCode(1);
        return pei;
    }

    @Test
    void familyAndFormatAreWhatTheXmlParseReads() throws Exception {
        int familyId = mgmt.createFamily(ci, family("prtest orders", "prtestOrder"));
        // A second family with a different name but the same identifier string is refused with
        // type 2.
        assertEquals(2, assertThrows(VCDatabaseProcException.class, () -> mgmt.createFamily(ci, family("prtest other", "prtestOrder"))).getType());
        assertTrue(gateway("{call cf_protocoldef_familyS(?, ?)}", "IDENT_STRING", familyId).contains("prtestOrder"));
        // findFamilyList takes * as its wildcard; asking for type 1 instead of 3 finds nothing.
        assertEquals(1, mgmt.findFamilyList(ci, "prtest*", 3, -1, "0").size());
        assertTrue(mgmt.findFamilyList(ci, "prtest*", 1, -1, null).isEmpty());

        XMLFormatInfo format = new XMLFormatInfo();
        format.setFamilyId(familyId);
        format.setDocFlowId(99962);
        format.setSourceDocIdentifier("Order");
        format.setSourceDocVersion("2.0");
        // Attributes are keyed by attribute type id. The empty expression under key 3 is not
        // stored, since the gateway procedure returns only /Order/From for this format.
        TreeMap attrs = new TreeMap();
        attrs.put(Integer.valueOf(1), expression(1, "/Order/From"));
        attrs.put(Integer.valueOf(3), expression(3, ""));
        format.setAttrMap(attrs);
        int formatId = mgmt.createFormat(ci, format);
        assertEquals(List.of("/Order/From"), gateway("{call CF_PROTOCOLATTRS_AH2(?, ?)}", "AttrTypeValue", formatId));
        assertEquals(List.of("Order"), gateway("{call CF_ProtocolDefS_AH3(?, ?, ?, ?, ?, ?, ?)}", "SRCDOCTYPE", null, null, null, null, null, familyId));
        // Creating the same format again is refused with type 2.
        assertEquals(2, assertThrows(VCDatabaseProcException.class, () -> mgmt.createFormat(ci, format)).getType());

        // findXMLFormat takes the format id as a string.
        XMLFormatInfo opened = mgmt.findXMLFormat(ci, String.valueOf(formatId));
        assertEquals("/Order/From", ((ProtocolExpressionInfo) opened.getAttrMap().get(Integer.valueOf(1))).getExpression());
        assertEquals(1, mgmt.findFamily(ci, familyId).getFormats().size());
    }

    @Test
    void userDefinedAttributesAreAddedAndRemoved() throws Exception {
        int familyId = mgmt.createFamily(ci, family("prtest custom", "prtestCustom"));
        XMLFormatInfo format = new XMLFormatInfo();
        format.setFamilyId(familyId);
        format.setDocFlowId(99962);
        format.setSourceDocIdentifier("Custom");
        int formatId = mgmt.createFormat(ci, format);

        ProtocolAttrTypeInfo type = new ProtocolAttrTypeInfo();
        type.setAttrTypeName("prtestPriority");
        mgmt.createAttributeType(ci, type);
        // Creating an attribute type with the same name twice is refused. The new type's id is
        // then found by scanning the type list by name.
        assertThrows(VCDatabaseProcException.class, () -> mgmt.createAttributeType(ci, type));
        Integer typeId = ((List<?>) mgmt.findAttributeTypeList(ci)).stream().map(t -> (ProtocolAttrTypeInfo) t)
            .filter(t -> "prtestPriority".equals(t.getAttrTypeName())).findFirst().get().getAttrTypeId();

        Integer attrId = mgmt.addAttributeToFormat(ci, expression(typeId, "/Custom/@priority"), formatId);
        assertEquals("/Custom/@priority", mgmt.findAttribute(ci, attrId).getExpression());
        // A user-defined attribute is keyed in the format's map by 1000 plus its attribute id
        // rather than by its type id; for example, attribute 7 sits under 1007.
        assertTrue(((ProtocolExpressionInfo) mgmt.findXMLFormat(ci, String.valueOf(formatId)).getAttrMap().get(1000 + attrId)).getUserdefined());
        mgmt.deleteAttribute(ci, attrId);
        assertNull(mgmt.findAttribute(ci, attrId));

        // Deleting the family also takes its format with it, as findXMLFormat returns null
        // afterwards.
        mgmt.deleteFamily(ci, familyId);
        assertNull(mgmt.findFamily(ci, familyId));
        assertNull(mgmt.findXMLFormat(ci, String.valueOf(formatId)));
    }
}
