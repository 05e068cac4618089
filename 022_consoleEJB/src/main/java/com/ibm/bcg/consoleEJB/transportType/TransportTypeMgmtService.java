package com.ibm.bcg.consoleEJB.transportType;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;

import java.util.List;

/**
 * The business service of the transport types (TransportTypeMgmtBean -> TransportTypeMgmtService
 * -> TransportTypeDB).
 */
public class TransportTypeMgmtService extends ServiceBase {

    private TransportTypeDB transportTypeDB = new TransportTypeDB();

    public List findTransportTypes(ClientInfo clientInfo) throws VCBaseException {
        return transportTypeDB.selectTransportTypes(clientInfo);
    }
}
