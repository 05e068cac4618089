package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;

import java.util.List;

/**
 * The business service of the RosettaNet PIP attributes (RosettaNetMgmtBean ->
 * RosettaNetMgmtService -> RosettaNetDB): the meta values (DTD name, root tag, services, roles,
 * ...) of each action of a PIP, keyed by its process, activity and action routing objects, as the
 * gateway's RosettaNet handlers read them.
 */
public class RosettaNetMgmtService extends ServiceBase {

    private RosettaNetDB rosettaNetDB = new RosettaNetDB();

    private RoutingObjectDB routingObjectDB = new RoutingObjectDB();

    public List findRNPipMetaDefs(ClientInfo clientInfo) throws VCBaseException {
        return rosettaNetDB.selectDefs(clientInfo);
    }

    public List findRNPipMetaAttrs(ClientInfo clientInfo, Integer rnProcessROId, Integer rnActivityROId, Integer rnActionROId)
        throws VCBaseException {
        return rosettaNetDB.selectValues(clientInfo, null, rnProcessROId, rnActivityROId, rnActionROId, null);
    }

    /**
     * @return the value, or null
     */
    public RNPipMetaValueDInfo findRNPipMetaAttr(ClientInfo clientInfo, Integer rnPipMetaValueId) throws VCBaseException {
        return first(rosettaNetDB.selectValues(clientInfo, rnPipMetaValueId, null, null, null, null));
    }

    /**
     * @return the value of the key for the action of the PIP, or null
     */
    public RNPipMetaValueDInfo findRNPipMetaAttr(ClientInfo clientInfo, Integer rnProcessROId, Integer rnActivityROId,
        Integer rnActionROId, String rnPipMetaDefKey) throws VCBaseException {
        return first(rosettaNetDB.selectValues(clientInfo, null, rnProcessROId, rnActivityROId, rnActionROId, rnPipMetaDefKey));
    }

    private static RNPipMetaValueDInfo first(List values) {
        return values.isEmpty() ? null : (RNPipMetaValueDInfo) values.get(0);
    }

    /**
     * Adds the value of a definition for the action of the PIP; refused (2) when it has one.
     */
    public RNPipMetaValueInfo addRNPipMetaAttrValue(ClientInfo clientInfo, RNPipMetaValueInfo rnPipMetaValueInfo) throws VCBaseException {
        RNPipMetaValueDInfo value = (RNPipMetaValueDInfo) rnPipMetaValueInfo;
        value.setMetaValueId(null);
        return findRNPipMetaAttr(clientInfo, rosettaNetDB.saveValue(clientInfo, value));
    }

    public RNPipMetaValueInfo updateRNPipMetaAttrValue(ClientInfo clientInfo, RNPipMetaValueInfo rnPipMetaValueInfo)
        throws VCBaseException {
        return findRNPipMetaAttr(clientInfo, rosettaNetDB.saveValue(clientInfo, (RNPipMetaValueDInfo) rnPipMetaValueInfo));
    }

    public void removeRNPipMetaAttrValue(ClientInfo clientInfo, Integer metaValueId) throws VCBaseException {
        rosettaNetDB.deleteValue(clientInfo, metaValueId);
    }

    /**
     * @return the ROAttrGroupInfos of the PIP attributes
     */
    public List getROAttrGroups(ClientInfo clientInfo) throws VCBaseException {
        return routingObjectDB.selectAttributeGroups(clientInfo, true);
    }
}
