package com.ibm.bcg.consoleEJB.vtt;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The virtual test partner: the RosettaNet processes it takes part in that await an answer, and
 * what its upload needs to package a test document (the hub owner's business ids, the service
 * header of the document's PIP action).
 */
public class VttMgmtService extends ServiceBase {

    /**
     * @param dtdFile the RosettaNet DTD (system id) of the service content, e.g.
     *        "3A4_MS_V02_02_PurchaseOrderRequest.dtd"
     * @return the header of the PIP action whose root tag the DTD names, with a new process
     *         instance id; null when no PIP action of this gateway has it
     */
    public ServiceHeader buildServiceHeader(ClientInfo clientInfo, String dtdFile, boolean isResponse) throws VCBaseException {
        ServiceHeader header = new ServiceHeader();
        header.dtdName = dtdFile;
        header.makePipCode();
        header.makePipVersion();
        if (header.pipCode == null || header.pipVersion == null) {
            return null;
        }
        String name = dtdFile.substring(dtdFile.lastIndexOf('/') + 1);
        int at = name.indexOf("_V") + 2;
        while (at < name.length() && !Character.isLetter(name.charAt(at))) {
            at++;
        }
        String document = name.substring(at).replaceFirst("\\.dtd$", "");
        Map meta = new VttDB().selectPipMeta(clientInfo, header.pipCode, header.pipVersion, "Pip" + header.pipCode + document);
        if (meta.isEmpty()) {
            return null;
        }
        header.rootTag = (String) meta.get("RootTag");
        header.frole = (String) meta.get("FrRole");
        header.trole = (String) meta.get("ToRole");
        header.fservice = (String) meta.get("FrService");
        header.tservice = (String) meta.get("ToService");
        header.activity = (String) meta.get("ActivityName");
        header.action = (String) meta.get("ActionName");
        header.instanceId = UUID.randomUUID().toString().replace("-", "");
        return header;
    }

    public void deleteVttProcess(ClientInfo clientInfo, Integer chorId, String initDunsNbr, String processInstanceId) throws VCBaseException {
        new VttDB().deleteVttProcess(clientInfo, chorId, initDunsNbr, processInstanceId);
    }

    /**
     * @return the processes (VttProcess) that await an answer, oldest first
     */
    public List findVttProcesses(ClientInfo clientInfo) throws VCBaseException {
        return new VttDB().selectVttProcesses(clientInfo);
    }

    /**
     * @return the hub owner's business ids (DUNS), each to its name
     */
    public Map selectHubOwners(ClientInfo clientInfo) throws VCBaseException {
        return new VttDB().selectHubOwners(clientInfo);
    }

    /**
     * Marks the process's request answered: the test document uploaded is its response.
     */
    public void spoofRequestAck(ClientInfo clientInfo, String initduns, String processInstanceId) throws VCBaseException {
        new VttDB().updateAnswered(clientInfo, initduns, processInstanceId);
    }
}
