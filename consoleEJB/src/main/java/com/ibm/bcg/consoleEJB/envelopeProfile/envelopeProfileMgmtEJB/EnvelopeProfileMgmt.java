/*
 * Remote interface a console client calls for envelope profiles: listing the envelope types and a
 * type's attributes with their defaults, reading one or all profiles with attributes, adding,
 * renaming and deleting a profile, and finding the connections and document flow contexts that
 * name it.
 */
package com.ibm.bcg.consoleEJB.envelopeProfile.envelopeProfileMgmtEJB;

import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the EDI envelope profile management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface EnvelopeProfileMgmt extends EJBObject {
    /**
     * With no changed attributes the type's defaults are stored; a name another envelope profile
     * has is refused.
     */
    EnvelopeProfileInfo addEnvelopeProfile(ClientInfo clientInfo, EnvelopeProfileInfo envelopeProfileInfo) throws VCBaseException, RemoteException;

    void deleteEnvelopeProfile(ClientInfo clientInfo, Integer profileId) throws VCBaseException, RemoteException;

    EnvelopeProfileInfo findEnvelopeProfile(ClientInfo clientInfo, Integer profileId) throws VCBaseException, RemoteException;

    /**
     * A null profileTypeId returns the profiles of every type.
     */
    List findEnvelopeProfiles(ClientInfo clientInfo, Integer profileTypeId) throws VCBaseException, RemoteException;

    List findProfileTypeAttributes(ClientInfo clientInfo, Integer attrType) throws VCBaseException, RemoteException;

    List findProfileTypes(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * Returns two lists in order: connections first, then document flow contexts.
     */
    List findRelatedComponents(ClientInfo clientInfo, Integer profileId) throws VCBaseException, RemoteException;

    EnvelopeProfileInfo updateEnvelopeProfile(ClientInfo clientInfo, EnvelopeProfileInfo envelopeProfileInfo) throws VCBaseException, RemoteException;
}
