/*
 * Passes the shared exercise arguments (ids, question, three time values, correctness) to
 * ExerciseRequest unchanged and adds a list of EntryEvent records and an answerOrder list of
 * strings. Each EntryEvent stores an option, whether it was correct, and an offset, and its type
 * is always set to select.
 */
package api.request;

import java.util.List;

import json.JsonKey;

public class ExerciseEntryRequest extends ExerciseRequest {

    /**
     * Boxed Boolean and Long fields let correct and offset be null when the constructor receives
     * null.
     */
    public static class EntryEvent {

        @JsonKey("option")
        private String option;

        @JsonKey("correct")
        private Boolean correct;

        @JsonKey("type")
        private String type;

        @JsonKey("offset")
        private Long offset;

        public EntryEvent(String option, Boolean correct, Long offset) {
            this.option = option;
            this.correct = correct;
            // The type is not a constructor argument, so every EntryEvent starts as select.
            this.type = "select";
            this.offset = offset;
        }

        public Boolean getOption() {
            return correct;
        }

        public String getType() {
            return option;
        }

        /**
         * Only offset can change after construction; the primitive long argument is autoboxed, so
         * this setter can never store null.
         */
        public void setOffset(long offset) {
            this.offset = offset;
        }
    }

    public ExerciseEntryRequest(
        String courseUuid,
        String lexicalUnitUuid,
        String homographUuid,
        String senseUuid,
        String contextUuid,
        Object question,
        Long startTime,
        Long endTime,
        Long timeSpent,
        Boolean correct,
        List<EntryEvent> entryEvents,
        List<String> answerOrder
    ) {
        // The common arguments must stay in this exact order; several neighbours share a type
        // (five Strings, three Longs), so a swap compiles but stores values in the wrong fields.
        super(
            courseUuid,
            lexicalUnitUuid,
            homographUuid,
            senseUuid,
            contextUuid,
            question,
            startTime,
            endTime,
            timeSpent,
            correct
        );

        this.entryEvents = entryEvents;
        this.answerOrder = answerOrder;
    }

    @JsonKey("entry_events")
    private List<EntryEvent> entryEvents;

    @JsonKey("answer_order")
    private List<String> answerOrder;

}
