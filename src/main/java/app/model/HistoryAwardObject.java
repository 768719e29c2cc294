/*
 * Holds award statistics (card counts, an elapsed time, a streak, a goal string, a kick count and
 * a nested FlipStats value), each tagged with a JsonKey name. Getters and setters cover only part
 * of the fields, while equals, hashCode and toString each cover all eleven. Every field starts as
 * null, and the nested FlipStats value decides its own comparison and printing.
 */
package app.model;

import java.math.BigDecimal;
import java.util.Objects;

import json.JsonKey;

public class HistoryAwardObject {
	@JsonKey("award_name")
	private String awardName = null;

	@JsonKey("cards_completed")
	private Integer cardsCompleted = null;

	@JsonKey("new_cards")
	private Integer newCards = null;

	@JsonKey("correct_repeated_cards")
	private Integer correctRepeatedCards = null;

	@JsonKey("wrong_repeated_cards")
	private Integer wrongRepeatedCards = null;

	/**
	 * BigDecimal keeps its scale, and equals compares it, so a time of 12.5 and one of 12.50 make
	 * two award objects unequal.
	 */
	@JsonKey("time_elapsed")
	private BigDecimal timeElapsed = null;

	@JsonKey("max_correct_streak")
	private Integer maxCorrectStreak = null;

	@JsonKey("correct_new_cards")
	private Integer correctNewCards = null;
	
	@JsonKey("goal")
	private String goal = null;
	
	/**
	 * flips is a nested object, and its own equals and toString decide how it compares and prints
	 * here.
	 */
	@JsonKey("flips")
	private FlipStats flips = null;
	
	@JsonKey("kicks")
	private Integer kicks = null;
	
	public String getAwardName() {
		return awardName;
	}

	public Integer getCardsCompleted() {
		return cardsCompleted;
	}

	public Integer getCorrectRepeatedCards() {
		return correctRepeatedCards;
	}

	public Integer getNewCards() {
		return newCards;
	}

	public Integer getWrongRepeatedCards() {
		return wrongRepeatedCards;
	}

	@Override
	  public boolean equals(java.lang.Object o) {
	    if (this == o) {
	      return true;
	    }
	    if (o == null || getClass() != o.getClass()) {
	      return false;
	    }
	    HistoryAwardObject self = (HistoryAwardObject) o;
	    // Compares all eleven fields in declaration order. Each pair goes through Objects.equals,
	    // so two nulls match and a null never matches a value.
	    return Objects.equals(this.awardName, self.awardName) &&
	        Objects.equals(this.cardsCompleted, self.cardsCompleted) &&
	        Objects.equals(this.newCards, self.newCards) &&
	        Objects.equals(this.correctRepeatedCards, self.correctRepeatedCards) &&
	        Objects.equals(this.wrongRepeatedCards, self.wrongRepeatedCards) &&
	        Objects.equals(this.timeElapsed, self.timeElapsed) &&
	        Objects.equals(this.maxCorrectStreak, self.maxCorrectStreak) &&
	        Objects.equals(this.correctNewCards, self.correctNewCards) &&
	        Objects.equals(this.goal, self.goal) &&
	        Objects.equals(this.flips, self.flips) &&
	        Objects.equals(this.kicks, self.kicks);
	  }

	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}

	public void setCardsCompleted(Integer cardsCompleted) {
		this.cardsCompleted = cardsCompleted;
	}

	public void setCorrectRepeatedCards(Integer correctRepeatedCards) {
		this.correctRepeatedCards = correctRepeatedCards;
	}

	@Override
	  public int hashCode() {
	    // Hashes the same eleven fields that equals compares, which keeps equal objects at equal
	    // hashes. A field added to one must be added to the other.
	    return Objects.hash(awardName, cardsCompleted, newCards, correctRepeatedCards,
	        wrongRepeatedCards, timeElapsed, maxCorrectStreak, correctNewCards, goal, flips, kicks);
	  }

	public void setMaxCorrectStreak(Integer maxCorrectStreak) {
		this.maxCorrectStreak = maxCorrectStreak;
	}

	public void setNewCards(Integer newCards) {
		this.newCards = newCards;
	}

	public void setTimeElapsed(BigDecimal timeElapsed) {
		this.timeElapsed = timeElapsed;
	}

	public void setWrongRepeatedCards(Integer wrongRepeatedCards) {
		this.wrongRepeatedCards = wrongRepeatedCards;
	}

	@Override
	  public String toString()  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("class HistoryAwardObject {\n");
	    
	    sb.append("    awardName: ").append(formatValue(awardName)).append("\n");
	    sb.append("    cardsCompleted: ").append(formatValue(cardsCompleted)).append("\n");
	    sb.append("    newCards: ").append(formatValue(newCards)).append("\n");
	    sb.append("    correctRepeatedCards: ").append(formatValue(correctRepeatedCards)).append("\n");
	    sb.append("    wrongRepeatedCards: ").append(formatValue(wrongRepeatedCards)).append("\n");
	    sb.append("    timeElapsed: ").append(formatValue(timeElapsed)).append("\n");
	    sb.append("    maxCorrectStreak: ").append(formatValue(maxCorrectStreak)).append("\n");
	    sb.append("    correctNewCards: ").append(formatValue(correctNewCards)).append("\n");
	    sb.append("    goal: ").append(formatValue(goal)).append("\n");
	    // When flips produces text with several lines, formatValue pushes each later line one
	    // indent level further, so it nests under the flips label.
	    sb.append("    flips: ").append(formatValue(flips)).append("\n");
	    sb.append("    kicks: ").append(formatValue(kicks)).append("\n");
	    sb.append("}");
	    return sb.toString();
	  }

	  /**
	   * Example: a nested text of "class X {\n    a: 1\n}" becomes "class X {\n        a: 1\n
	   * }", and null becomes the text null.
	   */
	  private String formatValue(java.lang.Object o) {
	    if (o == null) {
	      return "null";
	    }
	    return o.toString().replace("\n", "\n    ");
	  }
}
