package app.model;

import json.JsonKey;

/**
 * Picks the voice of the course's audio.
 */
public class VoiceRequest {

    @JsonKey("voice_uuid")
    private String voiceUuid;

    public String getVoiceUuid() {
        return voiceUuid;
    }

    public void setVoiceUuid(String voiceUuid) {
        this.voiceUuid = voiceUuid;
    }
}
