/*
 * A response model holding a text uuid and one chunk, each field filled from its JsonKey name.
 * Chunk's fields are boxed types, so a missing chunk_no or progress reads as null rather than
 * zero.
 */
package model;

import json.JsonKey;

/**
 * A cloze exercise of a text and one chunk of it.
 */
public class ClozeExercise {

    @JsonKey("uuid")
    private String uuid;

    @JsonKey("chunk")
    private Chunk chunk;

    public String getUuid() {
        return uuid;
    }

    public Chunk getChunk() {
        return chunk;
    }

    public static class Chunk {

        @JsonKey("chunk_no")
        private Long chunkNo;

        @JsonKey("body")
        private String body;

        @JsonKey("progress")
        private Double progress;

        public Long getChunkNo() {
            return chunkNo;
        }

        public String getBody() {
            return body;
        }

        public Double getProgress() {
            return progress;
        }
    }
}
