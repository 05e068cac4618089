package com.ibm.bcg.consoleEJB.faMap;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One famap (functional acknowledgement map area): the data its screens and the back end pass each other.
 */
public class FAMapInfo implements Serializable {
    private Integer mapId;
    private String mapName;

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
}
