/*
 * Declares the remote operations on protocol families, XML formats, their attributes and the
 * lookup lists the screens fill their choices from. ProtocolMgmtBean carries out each one by
 * handing it to ProtocolMgmtService. A client obtains this view by calling create() on
 * ProtocolMgmtHome.
 */
package com.ibm.bcg.consoleEJB.protocol.protocolMgmtEJB;

import com.ibm.bcg.consoleEJB.protocol.ProtocolAttrTypeInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolExpressionInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo;
import com.ibm.bcg.consoleEJB.protocol.XMLFormatInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's Protocol management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface ProtocolMgmt extends EJBObject {

    /**
     * formatId travels as an Integer here, while findXMLFormat takes the id as a String and
     * XMLFormatInfo holds it as an int, so callers convert between the three forms.
     */
    public Integer addAttributeToFormat(ClientInfo clientInfo, ProtocolExpressionInfo pei, Integer formatId) throws VCBaseException, RemoteException;

    public void createAttributeType(ClientInfo clientInfo, ProtocolAttrTypeInfo pati) throws VCBaseException, RemoteException;

    public int createFamily(ClientInfo clientInfo, ProtocolFamilyInfo pfi) throws VCBaseException, RemoteException;

    public int createFormat(ClientInfo clientInfo, XMLFormatInfo info) throws VCBaseException, RemoteException;

    public void deleteAttribute(ClientInfo clientInfo, Integer attrId) throws VCBaseException, RemoteException;

    /**
     * Unlike deleteFormat and deleteAttribute, the id is a primitive int, so a caller cannot send
     * null for it.
     */
    public void deleteFamily(ClientInfo clientInfo, int selectedFamilyId) throws VCBaseException, RemoteException;

    public void deleteFormat(ClientInfo clientInfo, Integer selectedFormatId) throws VCBaseException, RemoteException;

    public ProtocolExpressionInfo findAttribute(ClientInfo clientInfo, Integer attrId) throws VCBaseException, RemoteException;

    public List findAttributeTypeList(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public ProtocolFamilyInfo findFamily(ClientInfo clientInfo, Integer familyId) throws VCBaseException, RemoteException;

    /**
     * The four filters pass through the bean to ProtocolMgmtService.findFamilyList in this exact
     * order; swapping the two Strings or the two Integers would still compile, so keep the order.
     */
    public List findFamilyList(ClientInfo clientInfo, String parentName, Integer familyType, Integer parentType, String parentGuid) throws VCBaseException, RemoteException;

    public List findProtocolAttValueTypeList(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public List findProtocolDefTypeList(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public List findStructureTypeList(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public XMLFormatInfo findXMLFormat(ClientInfo clientInfo, String selectedFormatId) throws VCBaseException, RemoteException;

    public Integer getDefaultReturnTypeId(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public void updateFamily(ClientInfo clientInfo, ProtocolFamilyInfo pfi) throws VCBaseException, RemoteException;

    public void updateFormat(ClientInfo clientInfo, XMLFormatInfo info) throws VCBaseException, RemoteException;
}
