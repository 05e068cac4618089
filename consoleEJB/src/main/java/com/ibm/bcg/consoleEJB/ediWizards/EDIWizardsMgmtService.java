package com.ibm.bcg.consoleEJB.ediWizards;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.edi.importfacility.WDIImportCmd;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.List;
import java.util.Vector;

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

    /**
     * Takes the EIF import wizard's one lock for the session; refused (1) while another session
     * holds it.
     */
    public void lockEIFWizard(ClientInfo clientInfo, String sessionId) throws VCBaseException {
        ediWizardsDB.setEIFWizardLock(clientInfo, "ED_EIF_LOCK", sessionId);
    }

    /**
     * Releases the lock the session holds; a null id releases it whoever holds it.
     */
    public void unlockEIFWizard(ClientInfo clientInfo, String id) throws VCBaseException {
        ediWizardsDB.setEIFWizardLock(clientInfo, "ED_EIF_UNLOCK", id);
    }

    public void overrideEIFWizardSessionId(ClientInfo clientInfo, String sessionId) throws VCBaseException {
        ediWizardsDB.setEIFWizardLock(clientInfo, "ED_EIF_OVERRIDE", sessionId);
    }

    /**
     * @return the session id holding the wizard, or null
     */
    public String selectEIFWizardSessionId(ClientInfo clientInfo) throws VCBaseException {
        return ediWizardsDB.selectEIFWizardSessionId(clientInfo);
    }

    public void clearImportHistoryTable(ClientInfo clientInfo) throws VCBaseException {
        ediWizardsDB.clearImportHistory(clientInfo);
    }

    /**
     * Hands the EIF file to the EDI translator's import facility, as the gateway's own map upload
     * does; the facility fills the import history with the maps it brought. A refusal of the
     * facility comes back with its message.
     */
    public void importEIFFile(ClientInfo clientInfo, byte[] fileByteArray) throws VCBaseException {
        try (Connection conn = DBManager.getConnection()) {
            new WDIImportCmd().consoleImport(conn, new InputStreamReader(new ByteArrayInputStream(fileByteArray)));
        } catch (Exception e) {
            throw new VCBaseException(new EventInfo(), "importEIFFile: " + e.getMessage());
        }
    }

    public List selectValidationMaps(ClientInfo clientInfo) throws VCBaseException {
        return ediWizardsDB.selectImportedMaps(clientInfo, "V");
    }

    public List selectFAMaps(ClientInfo clientInfo) throws VCBaseException {
        return ediWizardsDB.selectImportedMaps(clientInfo, "F");
    }

    public List selectTransformationMaps(ClientInfo clientInfo) throws VCBaseException {
        return ediWizardsDB.selectImportedMaps(clientInfo, "T");
    }

    /**
     * @return an EDIWizardInteractionInfo per transformation map, between the map's source and
     *         target document flows
     */
    public Vector generateInteractionVector(ClientInfo clientInfo, Vector transformationMapVector) {
        Vector interactions = new Vector();
        if (transformationMapVector != null) {
            for (Object map : transformationMapVector) {
                interactions.add(new EDIWizardInteractionInfo((EDIMapInfo) map));
            }
        }
        return interactions;
    }

    /**
     * @return whether the gateway already has an interaction between the interaction's source and
     *         target document types
     */
    public boolean doesNewInteractionExist(ClientInfo clientInfo, EDIWizardInteractionInfo interaction)
        throws VCBaseException {
        return ediWizardsDB.interactionExists(clientInfo, interaction.getSourceRoutingObject().getDocTypeRefId(),
            interaction.getTargetRoutingObject().getDocTypeRefId());
    }
}
