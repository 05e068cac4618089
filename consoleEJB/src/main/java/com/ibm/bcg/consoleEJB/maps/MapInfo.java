/*
 * Carries one validation map between MapsDB, the maps service and the screens. It holds the map's
 * id, file name, description, common flag, row timestamp and document bytes, plus the routing
 * object ids the service attaches. Getters and setters are plain, with no checks, and four fields
 * are public, so they can also be read or written directly.
 */
package com.ibm.bcg.consoleEJB.maps;

import java.util.List;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * MapInfo: data of the console's maps area, as the screens and the back end hand it on.
 */
public class MapInfo implements Serializable {

    private Integer id;
    /**
     * pipName and routingId have no column in MapsDB's map, so maps read from the database leave
     * them null.
     */
    private String pipName;
    private String[] routingId;
    /**
     * Filled from the integer ROWTS column, not from a date.
     */
    private int timestamp;
    /**
     * A raw List that MapsMgmtService.getMap fills with Integer routing object ids; other reads
     * leave it null.
     */
    private List routingObjectList;

    public String description;
    public byte[] doc;
    public boolean isCommon;
    public String name;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean getIsCommon() {
        return isCommon;
    }

    public void setIsCommon(boolean isCommon) {
        this.isCommon = isCommon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPipName() {
        return pipName;
    }

    public void setPipName(String pipName) {
        this.pipName = pipName;
    }

    public String[] getRoutingId() {
        return routingId;
    }

    public void setRoutingId(String[] routingId) {
        this.routingId = routingId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public byte[] getDoc() {
        return doc;
    }

    public void setDoc(byte[] doc) {
        this.doc = doc;
    }

    public List getRoutingObjectList() {
        return routingObjectList;
    }

    public void setRoutingObjectList(List routingObjectList) {
        this.routingObjectList = routingObjectList;
    }
}
