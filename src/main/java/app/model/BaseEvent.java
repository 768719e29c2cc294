/*
 * Write-side event envelope: callers fill the schema, client id, sequence number, timestamp and
 * payload through setters, and each field carries a JsonKey name. There are no getters, so the
 * values show only through equals, hashCode and toString, which all use the same five fields.
 */
package app.model;

import java.util.Objects;

import org.joda.time.DateTime;

import json.JsonKey;

public class BaseEvent {

    @JsonKey("schema")
    private String schema = null;

    @JsonKey("client_uuid")
    private String clientUuid = null;

    @JsonKey("client_sn")
    private Long clientSn = null;

    @JsonKey("client_event_ts")
    private DateTime clientEventTs = null;

    /**
     * The payload is an untyped Object, so equality and hashing depend on the stored runtime type,
     * and a null payload prints as "null".
     */
    @JsonKey("data")
    private java.lang.Object data = null;

    /**
     * Indents every line after the first by four extra spaces so a nested object's multi-line
     * toString lines up under its label; "a\nb" becomes "a\n    b".
     */
    private String toIndentedString(java.lang.Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setClientUuid(String clientUuid) {
        this.clientUuid = clientUuid;
    }

    public void setClientSn(Long clientSn) {
        this.clientSn = clientSn;
    }

    public void setClientEventTs(DateTime clientEventTs) {
        this.clientEventTs = clientEventTs;
    }

    public void setData(java.lang.Object data) {
        this.data = data;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BaseEvent baseEvent = (BaseEvent) o;
        // Compares all five fields null-safely. Joda DateTime equality also checks the chronology,
        // so the same instant in two time zones counts as unequal.
        return Objects.equals(this.schema, baseEvent.schema) &&
                Objects.equals(this.clientUuid, baseEvent.clientUuid) &&
                Objects.equals(this.clientSn, baseEvent.clientSn) &&
                Objects.equals(this.clientEventTs, baseEvent.clientEventTs) &&
                Objects.equals(this.data, baseEvent.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(schema, clientUuid, clientSn, clientEventTs, data);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BaseEvent {\n");

        sb.append("    schema: ").append(toIndentedString(schema)).append("\n");
        sb.append("    clientUuid: ").append(toIndentedString(clientUuid)).append("\n");
        sb.append("    clientSn: ").append(toIndentedString(clientSn)).append("\n");
        sb.append("    clientEventTs: ").append(toIndentedString(clientEventTs)).append("\n");
        sb.append("    data: ").append(toIndentedString(data)).append("\n");
        sb.append("}");
        return sb.toString();
    }
}
