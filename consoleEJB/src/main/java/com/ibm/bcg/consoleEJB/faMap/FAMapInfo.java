/*
 * Holds one FA map as it passes between FAMapDB, FAMapMgmtService and the console, as get/set
 * properties with no logic.
 */
package com.ibm.bcg.consoleEJB.faMap;

import java.util.List;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One famap (functional acknowledgement map area): the data its screens and the back end pass each other.
 */
public class FAMapInfo implements Serializable {
    /**
     * Null on a map not yet stored. FAMapMgmtService.insertFAMap reloads the map by the id that
     * FAMapDB.insertMap returns.
     */
    private Integer mapId;
    private String mapName;
    private List associatedRoutingReferencesObjects;
    /**
     * FAMapMgmtService fills this with EnvelopeROInfos when it looks up a single map; maps
     * returned by searches leave it null.
     */
    private List routingObjectLinkList;
    /**
     * The map's content from the FAMAP BLOB. The getter and setter pass this array itself, not a
     * copy.
     */
    private byte[] map;
    private String description;

    public Integer getMapId() {
        return mapId;
    }

    public void setMapId(Integer mapId) {
        this.mapId = mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public List getAssociatedRoutingReferencesObjects() {
        return associatedRoutingReferencesObjects;
    }

    public void setAssociatedRoutingReferencesObjects(List associatedRoutingReferencesObjects) {
        this.associatedRoutingReferencesObjects = associatedRoutingReferencesObjects;
    }

    public List getRoutingObjectLinkList() {
        return routingObjectLinkList;
    }

    public void setRoutingObjectLinkList(List routingObjectLinkList) {
        this.routingObjectLinkList = routingObjectLinkList;
    }

    public byte[] getMap() {
        return map;
    }

    public void setMap(byte[] map) {
        this.map = map;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
