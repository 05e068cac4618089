package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.TxContext;
import com.ibm.bcg.shared.event.EventInfo;

import java.util.List;

/**
 * The business service of the content-type filters of a packaging (ContentFilterMgmtBean ->
 * ContentFilterMgmtService -> ContentFilterDB): which attachment types a packaging carries in-line.
 * Each change is posted to the gateway's AttFilterDBCache (103011) with the routing object's id.
 */
public class ContentFilterMgmtService extends ServiceBase {

    /** Cache code of the gateway's AttFilterDBCache. */
    public static final String CACHECODE_CONTENTFILTER = "103011";

    private ContentFilterDB contentFilterDB = new ContentFilterDB();

    /**
     * @return the filter, or null
     */
    public ContentFilterInfo findFilter(ClientInfo clientInfo, Integer filterId) throws VCBaseException {
        List found = contentFilterDB.selectFilters(clientInfo, filterId, null, null, null);
        return found.isEmpty() ? null : (ContentFilterInfo) found.get(0);
    }

    /**
     * @return the routing object's filters of the type (and content type, unless filterName is empty)
     */
    public List findFilters(ClientInfo clientInfo, Integer routingObjectId, int filterType, String filterName)
        throws VCBaseException {
        return contentFilterDB.selectFilters(clientInfo, null, routingObjectId, Integer.valueOf(filterType), filterName);
    }

    /**
     * Makes the list the routing object's filters (a "*" content type takes every type); the blank
     * entries of a form's empty fields are left out.
     *
     * @return the routing object's filters of the type, as stored
     */
    public List insertFilterListAndPostEvent(ClientInfo clientInfo, List filterList, int typeCd,
        RoutingObjectInfo initRoutingObjectInfo) throws VCBaseException {
        Integer routingObjId = initRoutingObjectInfo.getRoutingObjId();
        TxContext.beginTx();
        boolean done = false;
        try {
            contentFilterDB.deleteFilters(clientInfo, routingObjId, null);
            for (int i = 0; i < filterList.size(); i++) {
                ContentFilterInfo filter = (ContentFilterInfo) filterList.get(i);
                if (filter.getContentType() != null && filter.getContentType().trim().length() > 0) {
                    filter.setRoutingObjId(routingObjId);
                    contentFilterDB.insertFilter(clientInfo, filter);
                }
            }
            done = true;
        } finally {
            if (done) {
                TxContext.commitTx();
            } else {
                TxContext.rollbackTx();
            }
        }
        postRefresh(clientInfo, routingObjId);
        return findFilters(clientInfo, routingObjId, typeCd, "");
    }

    /**
     * Deletes the filters of the ids.
     */
    public void removeFilterListAndPostEvent(ClientInfo clientInfo, List objIdList, RoutingObjectInfo initRoutingObjectInfo)
        throws VCBaseException {
        for (int i = 0; i < objIdList.size(); i++) {
            contentFilterDB.deleteFilters(clientInfo, null, Integer.valueOf(String.valueOf(objIdList.get(i))));
        }
        postRefresh(clientInfo, initRoutingObjectInfo.getRoutingObjId());
    }

    private void postRefresh(ClientInfo clientInfo, Integer routingObjId) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.argString = String.valueOf(routingObjId);
        eventInfo.eventCode = Integer.valueOf(CACHECODE_CONTENTFILTER);
        eventInfo.generatedBy = getClass().getName();
        eventInfo.partner1Id = clientInfo.getPartnerId();
        eventInfo.userId = clientInfo.getUserId();
        Message cacheMsg = new Message(CACHECODE_CONTENTFILTER, "", "");
        cacheMsg.setValue("routingObjId", routingObjId);
        eventInfo.setMessage(cacheMsg);
        logger.postTopic(ContentFilterMgmtService.class, 3, eventInfo);
    }
}
