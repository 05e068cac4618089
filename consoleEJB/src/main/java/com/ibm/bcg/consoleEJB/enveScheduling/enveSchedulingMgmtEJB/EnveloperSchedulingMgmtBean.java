/*
 * Session bean behind the EnveloperSchedulingMgmt remote view: each of its two business methods
 * passes the caller's ClientInfo and arguments unchanged to one EnveloperSchedulingMgmtService and
 * returns that service's result, so every rule on reading or saving the schedule lives in the
 * service.
 */
package com.ibm.bcg.consoleEJB.enveScheduling.enveSchedulingMgmtEJB;

import com.ibm.bcg.consoleEJB.enveScheduling.EnveloperSchedulingInfo;
import com.ibm.bcg.consoleEJB.enveScheduling.EnveloperSchedulingMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;

/**
 * Session bean of the EDI enveloper's schedule: forwards every call to one
 * EnveloperSchedulingMgmtService.
 */
public class EnveloperSchedulingMgmtBean extends SessionBeanBase {

    private final static String MODULE = "adminConsole.EnveloperSchedulingBean";

    /**
     * One service instance per bean instance, made by the field initializer when the bean is
     * constructed and shared by both methods.
     */
    private EnveloperSchedulingMgmtService enveloperSchedulingMgmtService = new EnveloperSchedulingMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public EnveloperSchedulingInfo getEnveloperSchedulingInfo(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return enveloperSchedulingMgmtService.getEnveloperSchedulingInfo(clientInfo);
    }

    public EnveloperSchedulingInfo saveEnveloperSchedulingInfo(ClientInfo clientInfo, EnveloperSchedulingInfo enveloperSchedulingInfo) throws VCBaseException, RemoteException {
        return enveloperSchedulingMgmtService.saveEnveloperSchedulingInfo(clientInfo, enveloperSchedulingInfo);
    }
}
