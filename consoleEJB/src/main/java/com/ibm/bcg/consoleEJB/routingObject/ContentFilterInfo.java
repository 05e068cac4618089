/*
 * Holds one content-type filter of a routing object: its object id, type code and content type.
 * ContentFilterDB fills and writes it, and it is passed between the screens and
 * ContentFilterMgmtService.
 */
package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * ContentFilterInfo: data of the console's routingObject area, as the screens and the back end hand it on.
 */
public class ContentFilterInfo implements Serializable {

    private String contentType;
    /**
     * A primitive, so the type is 0 until it is set.
     */
    private int filterType;
    /**
     * ContentFilterMgmtService overwrites this with the target object's id before each insert.
     */
    private Integer routingObjId;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public Integer getRoutingObjId() {
        return routingObjId;
    }

    public void setRoutingObjId(Integer routingObjId) {
        this.routingObjId = routingObjId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
