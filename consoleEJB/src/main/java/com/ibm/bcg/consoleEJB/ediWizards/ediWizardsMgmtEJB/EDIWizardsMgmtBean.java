/*
 * Adapts the container's session bean calls to the service layer. Each business method matches one
 * method of the EDIWizardsMgmt remote interface by name and signature and returns what the service
 * returns, with no checks or transaction work of its own. Exceptions from the service pass through
 * unchanged, and getModule supplies the module name that SessionBeanBase declares.
 */
package com.ibm.bcg.consoleEJB.ediWizards.ediWizardsMgmtEJB;

import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardActionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardConnectionAttributeInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardInteractionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardRoutingObjectInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardsMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

/**
 * Session bean of the EDI connection wizard: forwards every call to one EDIWizardsMgmtService.
 */
public class EDIWizardsMgmtBean extends SessionBeanBase {

    /**
     * Module name handed to SessionBeanBase through getModule.
     */
    private final static String MODULE = "adminConsole.EDIWizardsBean";

    /**
     * One service per bean instance; the shown service holds no field besides its EDIWizardsDB
     * helper, so no result from one call is kept here for the next.
     */
    private EDIWizardsMgmtService ediWizardsMgmtService = new EDIWizardsMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public List selectStandards(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectStandards(clientInfo);
    }

    /**
     * Packages and protocols of a syntax come from the same routing object query, keyed
     * ED_PACKAGES or ED_PROTOCOLS with the syntax number; document types use ED_DOCTYPES with a
     * protocol id instead.
     */
    public List selectPackagesBySyntax(ClientInfo clientInfo, int syntax) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectPackagesBySyntax(clientInfo, syntax);
    }

    public List selectProtocolsBySyntax(ClientInfo clientInfo, int syntax) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectProtocolsBySyntax(clientInfo, syntax);
    }

    public List selectDocTypesByProtocolId(ClientInfo clientInfo, Integer protocolId) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectDocTypesByProtocolId(clientInfo, protocolId);
    }

    public EDIWizardRoutingObjectInfo selectEDIRoutingObjectByStandard(ClientInfo clientInfo, Integer standardId) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectEDIRoutingObjectByStandard(clientInfo, standardId);
    }

    /**
     * TA1 maps and FA maps of a standard come from one map query; only its flag differs, true here
     * and false for selectFAMapsByStandard.
     */
    public List selectTA1MapsByStandard(ClientInfo clientInfo, Integer standardId) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectTA1MapsByStandard(clientInfo, standardId);
    }

    public List selectFAMapsByStandard(ClientInfo clientInfo, Integer standardId) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectFAMapsByStandard(clientInfo, standardId);
    }

    public List selectTransformationMapsByDocTypeId(ClientInfo clientInfo, Integer sourceId, Integer targetId) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectTransformationMapsByDocTypeId(clientInfo, sourceId, targetId);
    }

    public List selectActionsBySyntax(ClientInfo clientInfo, int sourceSyntax, int targetSyntax) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectActionsBySyntax(clientInfo, sourceSyntax, targetSyntax);
    }

    public EDIWizardActionInfo selectActionByName(ClientInfo clientInfo, String actionName) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectActionByName(clientInfo, actionName);
    }

    public EDIWizardConnectionAttributeInfo selectROAttributeByName(ClientInfo clientInfo, String attrName) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectROAttributeByName(clientInfo, attrName);
    }

    public void lockEIFWizard(ClientInfo clientInfo, String sessionId) throws VCBaseException, RemoteException {
        ediWizardsMgmtService.lockEIFWizard(clientInfo, sessionId);
    }

    public void unlockEIFWizard(ClientInfo clientInfo, String id) throws VCBaseException, RemoteException {
        ediWizardsMgmtService.unlockEIFWizard(clientInfo, id);
    }

    public void overrideEIFWizardSessionId(ClientInfo clientInfo, String sessionId) throws VCBaseException, RemoteException {
        ediWizardsMgmtService.overrideEIFWizardSessionId(clientInfo, sessionId);
    }

    public String selectEIFWizardSessionId(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectEIFWizardSessionId(clientInfo);
    }

    /**
     * Passes straight to the DB layer's clearImportHistory; nothing here ties it to importEIFFile,
     * so callers order the two themselves.
     */
    public void clearImportHistoryTable(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        ediWizardsMgmtService.clearImportHistoryTable(clientInfo);
    }

    public void importEIFFile(ClientInfo clientInfo, byte[] fileByteArray) throws VCBaseException, RemoteException {
        ediWizardsMgmtService.importEIFFile(clientInfo, fileByteArray);
    }

    /**
     * Validation, FA and transformation maps come from one imported-map query, told apart by the
     * type letter V, F or T.
     */
    public List selectValidationMaps(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectValidationMaps(clientInfo);
    }

    public List selectFAMaps(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectFAMaps(clientInfo);
    }

    public List selectTransformationMaps(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.selectTransformationMaps(clientInfo);
    }

    /**
     * Builds the interactions in memory only; nothing is stored or compared with the gateway,
     * which is what doesNewInteractionExist does for one interaction.
     */
    public Vector generateInteractionVector(ClientInfo clientInfo, Vector transformationMapVector) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.generateInteractionVector(clientInfo, transformationMapVector);
    }

    /**
     * Compares by the doc type reference ids of the interaction's source and target routing
     * objects, so both routing objects must be set before the call.
     */
    public boolean doesNewInteractionExist(ClientInfo clientInfo, EDIWizardInteractionInfo interaction) throws VCBaseException, RemoteException {
        return ediWizardsMgmtService.doesNewInteractionExist(clientInfo, interaction);
    }
}
