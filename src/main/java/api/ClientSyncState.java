package api;

import app.model.ClientQueueStates;

import json.JsonKey;

/**
 * The bookmark of the last course sync, the client's queues and the last event sn it sent.
 */
public class ClientSyncState {

    @JsonKey("sync_state")
    private String syncState;

    @JsonKey("queue_states")
    private ClientQueueStates queueStates;

    @JsonKey("client_sn")
    private Integer clientSn;

    public String getSyncState() {
        return syncState;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public ClientQueueStates getQueueStates() {
        return queueStates;
    }

    public void setQueueStates(ClientQueueStates queueStates) {
        this.queueStates = queueStates;
    }

    public Integer getClientSn() {
        return clientSn;
    }

    public void setClientSn(Integer clientSn) {
        this.clientSn = clientSn;
    }
}
