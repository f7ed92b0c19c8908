/*
 * Describes one polygon edit, either creating a vertex or moving one, identified by vertex index.
 */
package com.pelbetix.inflightmobile.model;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class PolygonViewAction {

    private int vertexID = -1;
    private ActionType action;
    private LatLng locFrom = null;

    public PolygonViewAction(ActionType action, int vertexID, LatLng locFrom) {
        this.action = action;
        this.vertexID = vertexID;
        // The prior location is kept only for VERTEX_MOVE; for VERTEX_CREATE the argument is
        // dropped and getLocFrom returns null.
        if(action == ActionType.VERTEX_MOVE) {
            this.locFrom = locFrom;
        }
    }

    public ActionType getAction() {
        return action;
    }
    public void setAction(ActionType action) {
        this.action = action;
    }

    public int getVertexID() {
        return vertexID;
    }
    public void setVertexID(int vertexID) {
        this.vertexID = vertexID;
    }

    public LatLng getLocFrom() {
        return locFrom;
    }
    /**
     * Unlike the constructor, stores the location whatever the action type.
     */
    public void setPtFrom(LatLng locFrom) {
        this.locFrom = locFrom;
    }

    public enum ActionType {
        VERTEX_CREATE,
        VERTEX_MOVE
    }
}
