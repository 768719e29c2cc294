/*
 * A mutable holder filled through its setters: the client's account state, the sending time as a
 * Joda DateTime, and the list of events.
 */
package app.model;

import api.ClientData;

import java.util.List;

import json.JsonKey;

import org.joda.time.DateTime;

/**
 * Events sent together, with the client's state and the time of sending.
 */
public class EventBatch {

    @JsonKey("account_state")
    private ClientData accountState;

    @JsonKey("time")
    private DateTime time;

    @JsonKey("events")
    private List<BaseEvent> events;

    public ClientData getAccountState() {
        return accountState;
    }

    public void setAccountState(ClientData accountState) {
        this.accountState = accountState;
    }

    public DateTime getTime() {
        return time;
    }

    public void setTime(DateTime time) {
        this.time = time;
    }

    public List<BaseEvent> getEvents() {
        return events;
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to that list show up in the
     * batch.
     */
    public void setEvents(List<BaseEvent> events) {
        this.events = events;
    }
}
