/*
 * Declares the remote contract clients use to reach the EDI wizard bean; because it extends
 * EJBObject, each call goes through the container's stub, which is why RemoteException is declared
 * next to VCBaseException. The bean answers each method by name with the same signature and hands
 * it to EDIWizardsMgmtService, so the service decides the results. Changing a signature here needs
 * the same change in the bean.
 */
package com.ibm.bcg.consoleEJB.ediWizards.ediWizardsMgmtEJB;

import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardActionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardConnectionAttributeInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardInteractionInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIWizardRoutingObjectInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;
import javax.ejb.EJBObject;

/**
 * Remote view of the EDI import and connection wizard management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface EDIWizardsMgmt extends EJBObject {
    void clearImportHistoryTable(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    boolean doesNewInteractionExist(ClientInfo clientInfo, EDIWizardInteractionInfo eDIWizardInteractionInfo) throws VCBaseException, RemoteException;

    /**
     * A null vector yields an empty vector; otherwise each element must be an EDIMapInfo and gives
     * one interaction, in the same order, so two maps give two interactions.
     */
    Vector generateInteractionVector(ClientInfo clientInfo, Vector transformationMapVector) throws VCBaseException, RemoteException;

    /**
     * The bytes are read as characters with the platform's default charset and handed to the
     * import facility over one connection from DBManager, which is closed when the import returns
     * or fails; any failure comes back as a VCBaseException whose text starts with importEIFFile:
     * and the cause's message.
     */
    void importEIFFile(ClientInfo clientInfo, byte[] fileByteArray) throws VCBaseException, RemoteException;

    /**
     * Lock, unlock and override all reach the same lock procedure and differ only in the mode
     * passed: ED_EIF_LOCK, ED_EIF_UNLOCK or ED_EIF_OVERRIDE.
     */
    void lockEIFWizard(ClientInfo clientInfo, String sessionId) throws VCBaseException, RemoteException;

    void overrideEIFWizardSessionId(ClientInfo clientInfo, String sessionId) throws VCBaseException, RemoteException;

    EDIWizardActionInfo selectActionByName(ClientInfo clientInfo, String actionName) throws VCBaseException, RemoteException;

    List selectActionsBySyntax(ClientInfo clientInfo, int sourceSyntax, int targetSyntax) throws VCBaseException, RemoteException;

    List selectDocTypesByProtocolId(ClientInfo clientInfo, Integer protocolId) throws VCBaseException, RemoteException;

    EDIWizardRoutingObjectInfo selectEDIRoutingObjectByStandard(ClientInfo clientInfo, Integer standardId) throws VCBaseException, RemoteException;

    String selectEIFWizardSessionId(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    List selectEnvelopeProfilesByStandard(ClientInfo clientInfo, Integer standardId) throws VCBaseException, RemoteException;

    List selectFAMaps(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    List selectFAMapsByStandard(ClientInfo clientInfo, Integer standardId) throws VCBaseException, RemoteException;

    List selectPackagesBySyntax(ClientInfo clientInfo, int syntax) throws VCBaseException, RemoteException;

    List selectProtocolsBySyntax(ClientInfo clientInfo, int syntax) throws VCBaseException, RemoteException;

    EDIWizardConnectionAttributeInfo selectROAttributeByName(ClientInfo clientInfo, String attrName) throws VCBaseException, RemoteException;

    List selectStandards(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    List selectTA1MapsByStandard(ClientInfo clientInfo, Integer standardId) throws VCBaseException, RemoteException;

    List selectTransformationMaps(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    List selectTransformationMapsByDocTypeId(ClientInfo clientInfo, Integer sourceId, Integer targetId) throws VCBaseException, RemoteException;

    List selectValidationMaps(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    void unlockEIFWizard(ClientInfo clientInfo, String id) throws VCBaseException, RemoteException;
}
