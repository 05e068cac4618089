/*
 * Declares the remote calls a console client makes on the RosettaNet bean: listing PIP metadata
 * definitions and attribute groups, and adding, finding, updating and removing PIP metadata
 * attribute values.
 */
package com.ibm.bcg.consoleEJB.routingObject.rosettaNetMgmtEJB;

import com.ibm.bcg.consoleEJB.routingObject.RNPipMetaValueDInfo;
import com.ibm.bcg.consoleEJB.routingObject.RNPipMetaValueInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's RosettaNet management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface RosettaNetMgmt extends EJBObject {

    public RNPipMetaValueInfo addRNPipMetaAttrValue(ClientInfo clientInfo, RNPipMetaValueInfo rnPipMetaValueInfo) throws VCBaseException, RemoteException;

    public RNPipMetaValueDInfo findRNPipMetaAttr(ClientInfo clientInfo, Integer rnPipMetaValueId) throws VCBaseException, RemoteException;

    /**
     * This overload of findRNPipMetaAttr takes process, activity and action ids plus a definition
     * key instead of a single value id. The two overloads differ in argument count, so they stay
     * unambiguous even when nulls are passed.
     */
    public RNPipMetaValueDInfo findRNPipMetaAttr(ClientInfo clientInfo, Integer rnProcessROId, Integer rnActivityROId, Integer rnActionROId, String rnPipMetaDefKey) throws VCBaseException, RemoteException;

    public List findRNPipMetaAttrs(ClientInfo clientInfo, Integer rnProcessROId, Integer rnActivityROId, Integer rnActionROId) throws VCBaseException, RemoteException;

    public List findRNPipMetaDefs(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public List getROAttrGroups(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public void removeRNPipMetaAttrValue(ClientInfo clientInfo, Integer metaValueId) throws VCBaseException, RemoteException;

    public RNPipMetaValueInfo updateRNPipMetaAttrValue(ClientInfo clientInfo, RNPipMetaValueInfo rnPipMetaValueInfo) throws VCBaseException, RemoteException;
}
