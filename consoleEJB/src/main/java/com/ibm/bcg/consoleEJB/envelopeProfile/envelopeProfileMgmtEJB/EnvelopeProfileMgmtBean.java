/*
 * Session bean behind the EnvelopeProfileMgmt remote view: each of its eight business methods
 * hands its arguments unchanged to one EnvelopeProfileMgmtService and returns its result, so
 * transactions, duplicate-name refusals and the change notice to the enveloper all happen in the
 * service.
 */
package com.ibm.bcg.consoleEJB.envelopeProfile.envelopeProfileMgmtEJB;

import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileInfo;
import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the EDI envelope profiles: forwards every call to one EnvelopeProfileMgmtService.
 */
public class EnvelopeProfileMgmtBean extends SessionBeanBase {

    private final static String MODULE = "adminConsole.EnvelopeProfileBean";

    /**
     * Created with the bean and shared by all its calls; the service keeps its own
     * EnvelopeProfileDB.
     */
    private EnvelopeProfileMgmtService envelopeProfileMgmtService = new EnvelopeProfileMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public EnvelopeProfileInfo addEnvelopeProfile(ClientInfo clientInfo, EnvelopeProfileInfo envelopeProfileInfo) throws VCBaseException, RemoteException {
        // The profile row and each attribute are written in one transaction that is rolled back on
        // any exception, and the result is the profile read back from the database, not the
        // argument.
        return envelopeProfileMgmtService.addEnvelopeProfile(clientInfo, envelopeProfileInfo);
    }

    public void deleteEnvelopeProfile(ClientInfo clientInfo, Integer profileId) throws VCBaseException, RemoteException {
        envelopeProfileMgmtService.deleteEnvelopeProfile(clientInfo, profileId);
    }

    public EnvelopeProfileInfo findEnvelopeProfile(ClientInfo clientInfo, Integer profileId) throws VCBaseException, RemoteException {
        // Throws VCBaseException when no profile has the id rather than returning null.
        return envelopeProfileMgmtService.findEnvelopeProfile(clientInfo, profileId);
    }

    public List findEnvelopeProfiles(ClientInfo clientInfo, Integer profileTypeId) throws VCBaseException, RemoteException {
        return envelopeProfileMgmtService.findEnvelopeProfiles(clientInfo, profileTypeId);
    }

    public List findProfileTypeAttributes(ClientInfo clientInfo, Integer attrType) throws VCBaseException, RemoteException {
        return envelopeProfileMgmtService.findProfileTypeAttributes(clientInfo, attrType);
    }

    public List findProfileTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return envelopeProfileMgmtService.findProfileTypes(clientInfo);
    }

    public List findRelatedComponents(ClientInfo clientInfo, Integer profileId) throws VCBaseException, RemoteException {
        return envelopeProfileMgmtService.findRelatedComponents(clientInfo, profileId);
    }

    public EnvelopeProfileInfo updateEnvelopeProfile(ClientInfo clientInfo, EnvelopeProfileInfo envelopeProfileInfo) throws VCBaseException, RemoteException {
        return envelopeProfileMgmtService.updateEnvelopeProfile(clientInfo, envelopeProfileInfo);
    }
}
