/*
 * Serializable bean carrying a single mapID string, which stays null until setMapID is called.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

public class MapDataOperationBackBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String mapID;

    public String getMapID() {
        return mapID;
    }

    public void setMapID(String mapID) {
        this.mapID = mapID;
    }

}
