package api.request;

import java.util.List;

import json.JsonKey;

/**
 * Payload of a guess event (urn:selvotra:schemas:events:guess:0.13): the card's UUIDs, the guess
 * value and first answer, the answer's details (its guess value, which AnswerRequest reads back for
 * the day's kicks, flips and mistaken words), the offsets in seconds (zero or negative) of when the
 * card was shown and opened relative to the answer, and the question's algorithm state and
 * parameters echoed back.
 */
public class GuessRequest {

    @JsonKey("course_uuid")
    private final String courseUuid;

    @JsonKey("lexical_unit_uuid")
    private final String lexicalUnitUuid;

    @JsonKey("variation_uuid")
    private final String variationUuid;

    @JsonKey("homograph_uuid")
    private final String homographUuid;

    @JsonKey("sense_uuid")
    private final String senseUuid;

    @JsonKey("context_uuid")
    private final String contextUuid;

    @JsonKey("guess")
    private final Float guess;

    @JsonKey("first_answer")
    private final String firstAnswer;

    @JsonKey("details")
    private final Object details;

    @JsonKey("new_unit_sn")
    private final Long newUnitSn;

    @JsonKey("shown_offset")
    private final long shownOffset;

    @JsonKey("opened_offset")
    private final long openedOffset;

    @JsonKey("hint_count")
    private final int hintCount;

    @JsonKey("simple_algorithm_state")
    private final Object simpleAlgorithmState;

    @JsonKey("evaluation_criteria")
    private final Object evaluationCriteria;

    @JsonKey("guess_params")
    private final Object guessParams;

    @JsonKey("events")
    private final List<?> events;

    @JsonKey("all_entries")
    private final List<?> allEntries;

    @JsonKey("question_lexical_unit_uuid")
    private final String questionLexicalUnitUuid;

    public GuessRequest(
        String courseUuid,
        String lexicalUnitUuid,
        String variationUuid,
        String homographUuid,
        String senseUuid,
        String contextUuid,
        Float guess,
        String firstAnswer,
        Object details,
        Long newUnitSn,
        long shownOffset,
        long openedOffset,
        int hintCount,
        Object simpleAlgorithmState,
        Object evaluationCriteria,
        Object guessParams,
        List<?> events,
        List<?> allEntries,
        String questionLexicalUnitUuid
    ) {
        this.courseUuid = courseUuid;
        this.lexicalUnitUuid = lexicalUnitUuid;
        this.variationUuid = variationUuid;
        this.homographUuid = homographUuid;
        this.senseUuid = senseUuid;
        this.contextUuid = contextUuid;
        this.guess = guess;
        this.firstAnswer = firstAnswer;
        this.details = details;
        this.newUnitSn = newUnitSn;
        this.shownOffset = shownOffset;
        this.openedOffset = openedOffset;
        this.hintCount = hintCount;
        this.simpleAlgorithmState = simpleAlgorithmState;
        this.evaluationCriteria = evaluationCriteria;
        this.guessParams = guessParams;
        this.events = events;
        this.allEntries = allEntries;
        this.questionLexicalUnitUuid = questionLexicalUnitUuid;
    }
}
