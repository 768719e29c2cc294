package request;

import java.math.BigDecimal;

import json.JsonKey;

/**
 * A stored award event (urn:selvotra:schemas:events:award:1.1) read back: the award's name and
 * the card statistics of the set that earned it, under the keys of a history day's award.
 */
public class AwardRequest {

    @JsonKey("award_name")
    private String awardName;

    @JsonKey("cards_completed")
    private Integer cardsCompleted;

    @JsonKey("new_cards")
    private Integer newCards;

    @JsonKey("correct_repeated_cards")
    private Integer correctRepeatedCards;

    @JsonKey("wrong_repeated_cards")
    private Integer wrongRepeatedCards;

    @JsonKey("time_elapsed")
    private BigDecimal timeElapsed;

    @JsonKey("max_correct_streak")
    private Integer maxCorrectStreak;

    public String getAwardName() {
        return awardName;
    }

    public Integer getCardsCompleted() {
        return cardsCompleted;
    }

    public Integer getNewCards() {
        return newCards;
    }

    public Integer getCorrectRepeatedCards() {
        return correctRepeatedCards;
    }

    public Integer getWrongRepeatedCards() {
        return wrongRepeatedCards;
    }

    public BigDecimal getTimeElapsed() {
        return timeElapsed;
    }

    public Integer getMaxCorrectStreak() {
        return maxCorrectStreak;
    }
}
