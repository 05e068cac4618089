/*
 * Work manager contract for refreshing gateways and sending documents for scheduled gateways.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.server.BCGWorkManager;

import java.util.ArrayList;

public interface DeliverySchedulerManager extends BCGWorkManager {

     void updateGateways() throws Exception;
     /**
      * FTPScriptTaskHandler passes gateway id strings split from its comma-separated task context.
      */
     void sendScheduledDocuments(ArrayList targetIds);

}
