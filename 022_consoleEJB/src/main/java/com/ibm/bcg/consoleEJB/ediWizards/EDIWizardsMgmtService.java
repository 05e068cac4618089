package com.ibm.bcg.consoleEJB.ediWizards;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;

import java.util.List;

/**
 * The business service of the EDI connection wizard (EDIWizardsMgmtBean -> EDIWizardsMgmtService
 * -> EDIWizardsDB): the standards, packages, protocols and document types of a syntax (1 EDI,
 * 2 ROD, 3 XML), the envelope document flow of a standard, and the maps, actions and attributes
 * the wizard's connections take. The connections themselves are made through the capability,
 * routing object and connection areas.
 */
public class EDIWizardsMgmtService extends ServiceBase {

    private EDIWizardsDB ediWizardsDB = new EDIWizardsDB();

    public List selectStandards(ClientInfo clientInfo) throws VCBaseException {
        return ediWizardsDB.selectStandards(clientInfo);
    }

    public List selectPackagesBySyntax(ClientInfo clientInfo, int syntax) throws VCBaseException {
        return ediWizardsDB.selectRoutingObjects(clientInfo, "ED_PACKAGES", Integer.valueOf(syntax));
    }

    public List selectProtocolsBySyntax(ClientInfo clientInfo, int syntax) throws VCBaseException {
        return ediWizardsDB.selectRoutingObjects(clientInfo, "ED_PROTOCOLS", Integer.valueOf(syntax));
    }

    public List selectDocTypesByProtocolId(ClientInfo clientInfo, Integer protocolId) throws VCBaseException {
        return ediWizardsDB.selectRoutingObjects(clientInfo, "ED_DOCTYPES", protocolId);
    }

    /**
     * @return the standard's envelope document flow (package None, envelope protocol and document
     *         type); refused (3) when the gateway has none for it
     */
    public EDIWizardRoutingObjectInfo selectEDIRoutingObjectByStandard(ClientInfo clientInfo, Integer standardId)
        throws VCBaseException {
        return ediWizardsDB.selectEnvelopeFlow(clientInfo, standardId);
    }

    public List selectTA1MapsByStandard(ClientInfo clientInfo, Integer standardId) throws VCBaseException {
        return ediWizardsDB.selectFAMaps(clientInfo, standardId, true);
    }

    public List selectFAMapsByStandard(ClientInfo clientInfo, Integer standardId) throws VCBaseException {
        return ediWizardsDB.selectFAMaps(clientInfo, standardId, false);
    }

    public List selectTransformationMapsByDocTypeId(ClientInfo clientInfo, Integer sourceId, Integer targetId)
        throws VCBaseException {
        return ediWizardsDB.selectTransformationMaps(clientInfo, sourceId, targetId);
    }

    public List selectActionsBySyntax(ClientInfo clientInfo, int sourceSyntax, int targetSyntax) throws VCBaseException {
        return ediWizardsDB.selectActions(clientInfo, sourceSyntax, targetSyntax);
    }

    /**
     * @return the action of the name or of the wizard's key for it; refused (3) when there is none
     */
    public EDIWizardActionInfo selectActionByName(ClientInfo clientInfo, String actionName) throws VCBaseException {
        return ediWizardsDB.selectAction(clientInfo, actionName);
    }

    /**
     * @return the context attribute of the key; refused (3) when there is none
     */
    public EDIWizardConnectionAttributeInfo selectROAttributeByName(ClientInfo clientInfo, String attrName)
        throws VCBaseException {
        return ediWizardsDB.selectAttribute(clientInfo, attrName);
    }
}
