/*
 * Read-only description of one voice: name, id, speed and gender, each tagged with a JsonKey name.
 * Speed and gender are nested enums whose value strings are the lower-case names. equals, hashCode
 * and toString use all four fields, and toString prints enums by their value, so a fast male voice
 * shows speed: fast and gender: male.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class CourseStateVoices {

    @JsonKey("name")
    private String name = null;

    @JsonKey("uuid")
    private String uuid = null;

    /**
     * Null when no speed is set; slow, medium and fast are the only constants.
     */
    @JsonKey("speed")
    private VoiceSpeed speed = null;

    @JsonKey("gender")
    private VoiceGender gender = null;

    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public VoiceSpeed getSpeed() {
        return speed;
    }

    public VoiceGender getGender() {
        return gender;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CourseStateVoices courseStateVoices = (CourseStateVoices) o;
        // Enum fields compare by identity through Objects.equals, so a match needs the same
        // constant, not just an equal string.
        return Objects.equals(this.name, courseStateVoices.name) &&
                Objects.equals(this.uuid, courseStateVoices.uuid) &&
                Objects.equals(this.speed, courseStateVoices.speed) &&
                Objects.equals(this.gender, courseStateVoices.gender);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, uuid, speed, gender);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CourseStateVoices {\n");

        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    uuid: ").append(toIndentedString(uuid)).append("\n");
        sb.append("    speed: ").append(toIndentedString(speed)).append("\n");
        sb.append("    gender: ").append(toIndentedString(gender)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Each constant stores its string once in the constructor and toString returns it, so SLOW
     * prints "slow" while name() still gives "SLOW".
     */
    public enum VoiceSpeed {
        @JsonKey("slow")
        SLOW("slow"),

        @JsonKey("medium")
        MEDIUM("medium"),

        @JsonKey("fast")
        FAST("fast");

        private String value;

        VoiceSpeed(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Two constants only, each storing the same string as its JsonKey name.
     */
    public enum VoiceGender {
        @JsonKey("male")
        MALE("male"),

        @JsonKey("female")
        FEMALE("female");

        private String value;

        VoiceGender(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
