/*
 * Serves the ProtocolMgmt remote calls as a session bean: each business method passes its
 * arguments unchanged to a ProtocolMgmtService held in a field and returns that result. Exceptions
 * thrown by the service reach the caller as they are, since nothing here catches them. The bean
 * class extends SessionBeanBase but does not implement ProtocolMgmt in Java. Its method signatures
 * must therefore mirror that interface, because the EJB container pairs remote methods with bean
 * methods by name and parameter types.
 */
package com.ibm.bcg.consoleEJB.protocol.protocolMgmtEJB;

import com.ibm.bcg.consoleEJB.protocol.ProtocolAttrTypeInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolExpressionInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolFamilyInfo;
import com.ibm.bcg.consoleEJB.protocol.ProtocolMgmtService;
import com.ibm.bcg.consoleEJB.protocol.XMLFormatInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the XML document families: forwards every call to one ProtocolMgmtService.
 */
public class ProtocolMgmtBean extends SessionBeanBase {

    /**
     * Fixed name that getModule returns for this bean.
     */
    private final static String MODULE = "adminConsole.ProtocolBean";

    /**
     * One service per bean instance, created along with the bean; every method below goes through
     * it, so any state the service keeps is shared by all calls that reach this instance.
     */
    private ProtocolMgmtService protocolMgmtService = new ProtocolMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * The service's Integer is returned as is, including null.
     */
    public Integer addAttributeToFormat(ClientInfo clientInfo, ProtocolExpressionInfo pei, Integer formatId) throws VCBaseException, RemoteException {
        return protocolMgmtService.addAttributeToFormat(clientInfo, pei, formatId);
    }

    public void createAttributeType(ClientInfo clientInfo, ProtocolAttrTypeInfo pati) throws VCBaseException, RemoteException {
        protocolMgmtService.createAttributeType(clientInfo, pati);
    }

    public int createFamily(ClientInfo clientInfo, ProtocolFamilyInfo pfi) throws VCBaseException, RemoteException {
        return protocolMgmtService.createFamily(clientInfo, pfi);
    }

    public int createFormat(ClientInfo clientInfo, XMLFormatInfo info) throws VCBaseException, RemoteException {
        return protocolMgmtService.createFormat(clientInfo, info);
    }

    public void deleteAttribute(ClientInfo clientInfo, Integer attrId) throws VCBaseException, RemoteException {
        protocolMgmtService.deleteAttribute(clientInfo, attrId);
    }

    public void deleteFamily(ClientInfo clientInfo, int selectedFamilyId) throws VCBaseException, RemoteException {
        protocolMgmtService.deleteFamily(clientInfo, selectedFamilyId);
    }

    public void deleteFormat(ClientInfo clientInfo, Integer selectedFormatId) throws VCBaseException, RemoteException {
        protocolMgmtService.deleteFormat(clientInfo, selectedFormatId);
    }

    public ProtocolExpressionInfo findAttribute(ClientInfo clientInfo, Integer attrId) throws VCBaseException, RemoteException {
        return protocolMgmtService.findAttribute(clientInfo, attrId);
    }

    public List findAttributeTypeList(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return protocolMgmtService.findAttributeTypeList(clientInfo);
    }

    public ProtocolFamilyInfo findFamily(ClientInfo clientInfo, Integer familyId) throws VCBaseException, RemoteException {
        return protocolMgmtService.findFamily(clientInfo, familyId);
    }

    /**
     * The argument order must match ProtocolMgmtService.findFamilyList, since the two Strings or
     * the two Integers could trade places without a compile error.
     */
    public List findFamilyList(ClientInfo clientInfo, String parentName, Integer familyType, Integer parentType, String parentGuid) throws VCBaseException, RemoteException {
        return protocolMgmtService.findFamilyList(clientInfo, parentName, familyType, parentType, parentGuid);
    }

    public List findProtocolAttValueTypeList(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return protocolMgmtService.findProtocolAttValueTypeList(clientInfo);
    }

    public List findProtocolDefTypeList(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return protocolMgmtService.findProtocolDefTypeList(clientInfo);
    }

    /**
     * The format id stays a String through this layer; nothing here parses or checks it.
     */
    public XMLFormatInfo findXMLFormat(ClientInfo clientInfo, String selectedFormatId) throws VCBaseException, RemoteException {
        return protocolMgmtService.findXMLFormat(clientInfo, selectedFormatId);
    }

    public Integer getDefaultReturnTypeId(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return protocolMgmtService.getDefaultReturnTypeId(clientInfo);
    }

    public void updateFamily(ClientInfo clientInfo, ProtocolFamilyInfo pfi) throws VCBaseException, RemoteException {
        protocolMgmtService.updateFamily(clientInfo, pfi);
    }

    public void updateFormat(ClientInfo clientInfo, XMLFormatInfo info) throws VCBaseException, RemoteException {
        protocolMgmtService.updateFormat(clientInfo, info);
    }
}
