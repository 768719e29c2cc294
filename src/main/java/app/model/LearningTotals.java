/*
 * Holds a user's cumulative learning totals as Gson maps them from JSON. These include a client
 * serial number and event timestamp, study time, and new, repeated and all-unit progress. They
 * also include exercise and set totals, flip counts, kicks, fast-tracked words, three day counts
 * and the number of mistaken words. Setters cover a subset of the fields. clientSn, clientEventTs,
 * exercises, totalDaysLearned, consecutiveDaysLearned and daysSinceFirstLearn are filled only by
 * deserialization. clientEventTs, exercises and daysSinceFirstLearn also have no getter and appear
 * only in equals, hashCode and toString.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class LearningTotals {
  @SerializedName("client_sn")
  private Integer clientSn = null;
  /**
   * Kept as the raw JSON string; nothing here parses it into a date.
   */
  @SerializedName("client_event_ts")
  private String clientEventTs = null;
  /**
   * Boxed like the other counts, so a missing key leaves null. Unboxing that null into an int
   * would throw a NullPointerException.
   */
  @SerializedName("study_time")
  private Integer studyTime = null;
  @SerializedName("new_units")
  private DailyGoalProgress newUnits = null;
  @SerializedName("repeat_units")
  private DailyGoalProgress repeatUnits = null;
  @SerializedName("all_units")
  private DailyGoalProgress allUnits = null;
  /**
   * An ExerciseTotals, not the ExerciseSummary that HistoryDay uses for the same JSON key.
   */
  @SerializedName("exercises")
  private ExerciseTotals exercises = null;
  @SerializedName("sets")
  private SetTotals sets = null;
  @SerializedName("flips")
  private FlipCounts flips = null;
  @SerializedName("kicks")
  private Integer kicks = null;
  @SerializedName("fast_tracked_words")
  private Integer fastTrackedWords = null;
  /**
   * The three day counts are stored as sent. Nothing here checks that consecutive days stay within
   * total days or within days since the first session.
   */
  @SerializedName("total_days_learned")
  private Integer totalDaysLearned = null;
  @SerializedName("consecutive_days_learned")
  private Integer consecutiveDaysLearned = null;
  @SerializedName("days_since_first_learn")
  private Integer daysSinceFirstLearn = null;
  @SerializedName("mistaken_word_count")
  private Integer mistakenWordCount = null;

  /**
   * Returns the text null for a null field. For any other value, it adds four spaces after each
   * newline, so nested blocks such as the sets totals print indented under their labels.
   */
  private String indentValue(Object object) {
    if (object == null) {
      return "null";
    }
    return object.toString().replace("\n", "\n    ");
  }

  public DailyGoalProgress getAllUnits() {
    return allUnits;
  }

  public Integer getClientSn() {
    return clientSn;
  }

  public Integer getConsecutiveDaysLearned() {
    return consecutiveDaysLearned;
  }

  public Integer getFastTrackedWords() {
    return fastTrackedWords;
  }

  public FlipCounts getFlips() {
    return flips;
  }

  public Integer getKicks() {
    return kicks;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // getClass is used rather than instanceof, so only two LearningTotals of exactly this class
    // can be equal.
    LearningTotals _learningTotals = (LearningTotals)o;
        
    // Compares all fifteen fields with Objects.equals, including the three that have no getter.
    return Objects.equals(clientSn, _learningTotals.clientSn) &&
      Objects.equals(clientEventTs, _learningTotals.clientEventTs) &&
      Objects.equals(studyTime, _learningTotals.studyTime) &&
      Objects.equals(newUnits, _learningTotals.newUnits) &&
      Objects.equals(repeatUnits, _learningTotals.repeatUnits) &&
      Objects.equals(allUnits, _learningTotals.allUnits) &&
      Objects.equals(exercises, _learningTotals.exercises) &&
      Objects.equals(sets, _learningTotals.sets) &&
      Objects.equals(flips, _learningTotals.flips) &&
      Objects.equals(kicks, _learningTotals.kicks) &&
      Objects.equals(fastTrackedWords, _learningTotals.fastTrackedWords) &&
      Objects.equals(totalDaysLearned, _learningTotals.totalDaysLearned) &&
      Objects.equals(consecutiveDaysLearned, _learningTotals.consecutiveDaysLearned) &&
      Objects.equals(daysSinceFirstLearn, _learningTotals.daysSinceFirstLearn) &&
      Objects.equals(mistakenWordCount, _learningTotals.mistakenWordCount);
  }
  @Override
  public int hashCode() {
    // Hashes the same fifteen fields as equals. A setter call changes the result, so an instance
    // used as a hash key should not be modified.
    return Objects.hash(clientSn, clientEventTs, studyTime, newUnits, repeatUnits, allUnits, exercises, sets, flips, kicks, fastTrackedWords, totalDaysLearned, consecutiveDaysLearned, daysSinceFirstLearn, mistakenWordCount);
  }

  public Integer getMistakenWordCount() {
    return mistakenWordCount;
  }

  public DailyGoalProgress getNewUnits() {
    return newUnits;
  }

  public DailyGoalProgress getRepeatUnits() {
    return repeatUnits;
  }

  public SetTotals getSets() {
    return sets;
  }

  public Integer getStudyTime() {
    return studyTime;
  }

  public Integer getTotalDaysLearned() {
    return totalDaysLearned;
  }

  /**
   * Each setter replaces the reference outright and accepts null, which later prints as null in
   * toString.
   */
  public void setAllUnits(DailyGoalProgress allUnits) {
    this.allUnits = allUnits;
  }

  public void setFastTrackedWords(Integer fastTrackedWords) {
    this.fastTrackedWords = fastTrackedWords;
  }

  public void setFlips(FlipCounts flips) {
    this.flips = flips;
  }

  public void setKicks(Integer kicks) {
    this.kicks = kicks;
  }

  public void setMistakenWordCount(Integer mistakenWordCount) {
    this.mistakenWordCount = mistakenWordCount;
  }

  public void setNewUnits(DailyGoalProgress newUnits) {
    this.newUnits = newUnits;
  }

  public void setRepeatUnits(DailyGoalProgress repeatUnits) {
    this.repeatUnits = repeatUnits;
  }

  public void setSets(SetTotals sets) {
    this.sets = sets;
  }

  public void setStudyTime(Integer studyTime) {
    this.studyTime = studyTime;
  }

  @Override
  public String toString()  {
    // Lists the fields in declaration order, one per line, ending with a closing brace.
    StringBuilder sb = new StringBuilder();
    sb.append("class LearningTotals {\n");
    sb.append("    clientSn: ").append(indentValue(clientSn)).append("\n");
    sb.append("    clientEventTs: ").append(indentValue(clientEventTs)).append("\n");
    sb.append("    studyTime: ").append(indentValue(studyTime)).append("\n");
    sb.append("    newUnits: ").append(indentValue(newUnits)).append("\n");
    sb.append("    repeatUnits: ").append(indentValue(repeatUnits)).append("\n");
    sb.append("    allUnits: ").append(indentValue(allUnits)).append("\n");
    sb.append("    exercises: ").append(indentValue(exercises)).append("\n");
    sb.append("    sets: ").append(indentValue(sets)).append("\n");
    sb.append("    flips: ").append(indentValue(flips)).append("\n");
    sb.append("    kicks: ").append(indentValue(kicks)).append("\n");
    sb.append("    fastTrackedWords: ").append(indentValue(fastTrackedWords)).append("\n");
    sb.append("    totalDaysLearned: ").append(indentValue(totalDaysLearned)).append("\n");
    sb.append("    consecutiveDaysLearned: ").append(indentValue(consecutiveDaysLearned)).append("\n");
    sb.append("    daysSinceFirstLearn: ").append(indentValue(daysSinceFirstLearn)).append("\n");
    sb.append("    mistakenWordCount: ").append(indentValue(mistakenWordCount)).append("\n");
    sb.append("}");
    return sb.toString();
  }
  
}
