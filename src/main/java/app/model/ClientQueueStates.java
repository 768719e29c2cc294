/*
 * Carries four nullable Integer counts for a queue state, each tagged with a JsonKey name and read
 * and written through plain getters and setters. equals and hashCode use all four counts, and
 * toString prints each one through formatValue, which writes null as the text null.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class ClientQueueStates {
  public ClientQueueStates() { }
  
	/**
	 * The field can't be called new, which is a Java keyword, so the JsonKey carries that name
	 * instead.
	 */
	@JsonKey("new")
	private Integer newCount = null;

	@JsonKey("repeats_below_horizon")
	private Integer repeatsBelowHorizon = null;

	@JsonKey("repeats_waiting")
	private Integer repeatsWaiting = null;

	@JsonKey("exercises")
	private Integer exercises = null;

	public Integer getExercises() {
		return exercises;
	}

	public Integer getNewCount() {
		return newCount;
	}

	public Integer getRepeatsBelowHorizon() {
		return repeatsBelowHorizon;
	}

	public Integer getRepeatsWaiting() {
		return repeatsWaiting;
	}

	public void setExercises(Integer exercises) {
		this.exercises = exercises;
	}

	@Override
	  public boolean equals(java.lang.Object o) {
	    if (this == o) {
	      return true;
	    }
	    if (o == null || getClass() != o.getClass()) {
	      return false;
	    }
	    ClientQueueStates self = (ClientQueueStates) o;
	    // Counts compare by value through Integer.equals, and two null counts match. An unset
	    // count never equals a zero.
	    return Objects.equals(this.newCount, self.newCount) &&
	        Objects.equals(this.repeatsBelowHorizon, self.repeatsBelowHorizon) &&
	        Objects.equals(this.repeatsWaiting, self.repeatsWaiting) &&
	        Objects.equals(this.exercises, self.exercises);
	  }

	public void setNewCount(Integer newCount) {
		this.newCount = newCount;
	}

	public void setRepeatsBelowHorizon(Integer repeatsBelowHorizon) {
		this.repeatsBelowHorizon = repeatsBelowHorizon;
	}

	public void setRepeatsWaiting(Integer repeatsWaiting) {
		this.repeatsWaiting = repeatsWaiting;
	}

	@Override
	  public int hashCode() {
	    return Objects.hash(newCount, repeatsBelowHorizon, repeatsWaiting, exercises);
	  }

	  @Override
	  public String toString()  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("class ClientQueueStates {\n");
	    
	    // newCount is printed under the label _new.
	    sb.append("    _new: ").append(formatValue(newCount)).append("\n");
	    sb.append("    repeatsBelowHorizon: ").append(formatValue(repeatsBelowHorizon)).append("\n");
	    sb.append("    repeatsWaiting: ").append(formatValue(repeatsWaiting)).append("\n");
	    sb.append("    exercises: ").append(formatValue(exercises)).append("\n");
	    sb.append("}");
	    return sb.toString();
	  }

  /**
   * A nested value whose text is a\nb comes back as a\n    b, so its later lines sit under the
   * field's indentation.
   */
  private String formatValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
