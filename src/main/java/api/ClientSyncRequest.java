/*
 * Groups the three parts of a course sync request into one bean, each written under its own JSON
 * key; any part left unset stays null.
 */
package api;

import app.model.ClientInfo;

import json.JsonKey;

/**
 * The course sync request: where the client stands, what it can show, and an optional filter.
 */
public class ClientSyncRequest {

    /**
     * The outer key sync_state holds a whole ClientSyncState object, which has its own string
     * field under the same key name.
     */
    @JsonKey("sync_state")
    private ClientSyncState syncState;

    @JsonKey("course_request")
    private ClientInfo courseRequest;

    @JsonKey("view_utils")
    private ViewUtils viewUtils;

    public ClientSyncState getSyncState() {
        return syncState;
    }

    public void setSyncState(ClientSyncState syncState) {
        this.syncState = syncState;
    }

    public ClientInfo getCourseRequest() {
        return courseRequest;
    }

    public void setCourseRequest(ClientInfo courseRequest) {
        this.courseRequest = courseRequest;
    }

    public ViewUtils getViewUtils() {
        return viewUtils;
    }

    public void setViewUtils(ViewUtils viewUtils) {
        this.viewUtils = viewUtils;
    }
}
