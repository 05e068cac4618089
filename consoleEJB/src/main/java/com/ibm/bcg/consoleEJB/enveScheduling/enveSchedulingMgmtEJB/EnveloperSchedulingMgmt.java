package com.ibm.bcg.consoleEJB.enveScheduling.enveSchedulingMgmtEJB;

import com.ibm.bcg.consoleEJB.enveScheduling.EnveloperSchedulingInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import javax.ejb.EJBObject;

/**
 * Remote view of the EDI enveloper schedule management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface EnveloperSchedulingMgmt extends EJBObject {
    EnveloperSchedulingInfo getEnveloperSchedulingInfo(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    EnveloperSchedulingInfo saveEnveloperSchedulingInfo(ClientInfo clientInfo, EnveloperSchedulingInfo enveloperSchedulingInfo) throws VCBaseException, RemoteException;
}
