/*
 * Builds the nested object of a feedback event, each field written under its JsonKey name: the top
 * level holds envelope, event, subscription and learning_context, and the envelope nests
 * client_context with form factor, device, os, timestamps, timezone offset and screen. Every
 * nested class takes all its values through its constructor, except LexicalUnit, which fixes only
 * its type there and gets the rest through setters.
 */
package request;

import json.JsonKey;

import org.joda.time.DateTime;

/**
 * The data of a feedback event (urn:selvotra:schemas:events:feedback:1.1) sent from
 * FeedbackActivity: the message, the app and device it came from, the subscription and what the
 * user was learning.
 */
public class FeedbackEvent {

    @JsonKey("envelope")
    private final Envelope envelope;

    @JsonKey("event")
    private final Event event;

    @JsonKey("subscription")
    private final Subscription subscription;

    @JsonKey("learning_context")
    private final LearningContext learningContext;

    /**
     * All four parts are final and have no setters, so a caller assembles each nested part first
     * and the event cannot change once built.
     */
    public FeedbackEvent(Envelope envelope, Event event, Subscription subscription, LearningContext learningContext) {
        this.envelope = envelope;
        this.event = event;
        this.subscription = subscription;
        this.learningContext = learningContext;
    }

    public static class Event {
        @JsonKey("message")
        private final String message;

        public Event(String message) {
            this.message = message;
        }
    }

    /**
     * Phone and tablet are two independent flags, stored as given; nothing here stops both from
     * being true or both false.
     */
    public static class FormFactor {
        @JsonKey("phone")
        private final boolean phone;

        @JsonKey("tablet")
        private final boolean tablet;

        public FormFactor(boolean phone, boolean tablet) {
            this.phone = phone;
            this.tablet = tablet;
        }
    }

    public static class Device {
        @JsonKey("manufacturer")
        private final String manufacturer;

        @JsonKey("model")
        private final String model;

        public Device(String manufacturer, String model) {
            this.manufacturer = manufacturer;
            this.model = model;
        }
    }

    public static class Os {
        @JsonKey("name")
        private final String name;

        @JsonKey("version")
        private final String version;

        public Os(String name, String version) {
            this.name = name;
            this.version = version;
        }
    }

    /**
     * Width and height carry no unit here, so whatever the caller measured is sent as it is.
     */
    public static class Screen {
        @JsonKey("width")
        private final int width;

        @JsonKey("height")
        private final int height;

        public Screen(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class ClientContext {
        @JsonKey("form_factor")
        private final FormFactor formFactor;

        @JsonKey("device")
        private final Device device;

        @JsonKey("os")
        private final Os os;

        /**
         * The local and server times are separate DateTime values, so the payload can carry both
         * clocks side by side.
         */
        @JsonKey("local_ts")
        private final DateTime localTs;

        @JsonKey("server_ts")
        private final DateTime serverTs;

        /**
         * A float, so an offset that is not a whole number, such as 5.5, fits.
         */
        @JsonKey("timezone_offset")
        private final float timezoneOffset;

        @JsonKey("screen")
        private final Screen screen;

        /**
         * The seven arguments go into the fields in the same order as they are declared.
         */
        public ClientContext(FormFactor formFactor, Device device, Os os, DateTime localTs, DateTime serverTs,
                             float timezoneOffset, Screen screen) {
            this.formFactor = formFactor;
            this.device = device;
            this.os = os;
            this.localTs = localTs;
            this.serverTs = serverTs;
            this.timezoneOffset = timezoneOffset;
            this.screen = screen;
        }
    }

    public static class Envelope {
        @JsonKey("app_version")
        private final String appVersion;

        @JsonKey("client_context")
        private final ClientContext clientContext;

        public Envelope(String appVersion, ClientContext clientContext) {
            this.appVersion = appVersion;
            this.clientContext = clientContext;
        }
    }

    /**
     * The end date and the subscription type are independent values; either may be given without
     * the other.
     */
    public static class Subscription {
        @JsonKey("active_until")
        private final DateTime activeUntil;

        @JsonKey("type")
        private final String type;

        public Subscription(DateTime activeUntil, String type) {
            this.activeUntil = activeUntil;
            this.type = type;
        }
    }

    /**
     * The item is a LexicalUnit, and it is the only part of the event that is built up through
     * setters.
     */
    public static class LearningContext {
        @JsonKey("course_uuid")
        private final String courseUuid;

        @JsonKey("mode")
        private final String mode;

        @JsonKey("item")
        private final LexicalUnit item;

        public LearningContext(String courseUuid, String mode, LexicalUnit item) {
            this.courseUuid = courseUuid;
            this.mode = mode;
            this.item = item;
        }
    }

    /**
     * Only type is required at construction; each setter fills one further field, so a caller sets
     * just the fields it has before handing the unit to a LearningContext.
     */
    public static class LexicalUnit {
        @JsonKey("type")
        private final String type;

        @JsonKey("id")
        private String id;

        @JsonKey("unit_id")
        private String unitId;

        @JsonKey("direction")
        private String direction;

        @JsonKey("evaluation_criteria")
        private String evaluationCriteria;

        /**
         * Declared as Object, so any value the serializer can write can be attached as the
         * payload.
         */
        @JsonKey("payload")
        private Object payload;

        @JsonKey("description")
        private String description;

        /**
         * The type is final and set only here; id, unitId, direction, evaluationCriteria, payload
         * and description stay empty until their setters run.
         */
        public LexicalUnit(String type) {
            this.type = type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public void setEvaluationCriteria(String evaluationCriteria) {
            this.evaluationCriteria = evaluationCriteria;
        }

        public void setPayload(Object payload) {
            this.payload = payload;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
