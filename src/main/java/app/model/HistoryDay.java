/*
 * Records one day of study history as Gson maps it from JSON. It holds a timestamp string, a
 * client serial number and study time. It also holds progress on new, repeated and all units,
 * correct-answer streaks, award objects, exercise and flip summaries, kick and word counts, and
 * the list of unique words. Most fields also have setters, so code can adjust a day after parsing
 * it. The exercises summary has neither getter nor setter and is reached only through equals,
 * hashCode and toString.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HistoryDay {
  @SerializedName("ts")
  private String ts = null;
  /**
   * Has a getter but no setter, so only deserialization fills it.
   */
  @SerializedName("client_sn")
  private Integer clientSn = null;
  @SerializedName("study_time")
  private Integer studyTime = null;
  /**
   * The three progress values are held separately. Nothing here derives allUnits from newUnits and
   * repeatUnits, so a setter call on one leaves the others as they were.
   */
  @SerializedName("new_units")
  private DailyGoalProgress newUnits = null;
  @SerializedName("repeat_units")
  private DailyGoalProgress repeatUnits = null;
  @SerializedName("all_units")
  private DailyGoalProgress allUnits = null;
  @SerializedName("max_correct_streak")
  private Integer maxCorrectStreak = null;
  @SerializedName("last_correct_streak")
  private Integer lastCorrectStreak = null;
  /**
   * Starts empty, so a day without awards yields an empty list. setAwardsObjects can still replace
   * it with null.
   */
  @SerializedName("awards_objects")
  private List<HistoryAwardObject> awardsObjects = new ArrayList<HistoryAwardObject>();
  @SerializedName("exercises")
  private ExerciseSummary exercises = null;
  @SerializedName("flips")
  private FlipCounts flips = null;
  @SerializedName("kicks")
  private Integer kicks = null;
  @SerializedName("mistaken_word_count")
  private Integer mistakenWordCount = null;
  @SerializedName("unique_word_count")
  private Integer uniqueWordCount = null;
  /**
   * Starts empty for the same reason. uniqueWordCount is a separate field and is never computed
   * from this list's size.
   */
  @SerializedName("unique_words")
  private List<String> uniqueWords = new ArrayList<String>();

  /**
   * Returns the text null for a null field. For any other value, it adds four spaces after each
   * newline, so a nested printout such as a DailyGoalProgress block sits indented under its label.
   */
  private String indentValue(Object object) {
    if (object == null) {
      return "null";
    }
    return object.toString().replace("\n", "\n    ");
  }

  /**
   * Stores the caller's list reference, so later changes to that list show through this day.
   */
  public void setUniqueWords(List<String> uniqueWords) {
    this.uniqueWords = uniqueWords;
  }

  public DailyGoalProgress getAllUnits() {
    return allUnits;
  }

  public List<HistoryAwardObject> getAwardsObjects() {
    return awardsObjects;
  }

  public Integer getClientSn() {
    return clientSn;
  }

  public FlipCounts getFlips() {
    return flips;
  }

  public Integer getKicks() {
    return kicks;
  }

  public Integer getLastCorrectStreak() {
    return lastCorrectStreak;
  }

  public Integer getMaxCorrectStreak() {
    return maxCorrectStreak;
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

  public Integer getStudyTime() {
    return studyTime;
  }

  public String getTs() {
    return ts;
  }

  public Integer getUniqueWordCount() {
    return uniqueWordCount;
  }

  public List<String> getUniqueWords() {
    return uniqueWords;
  }

  public void setAllUnits(DailyGoalProgress allUnits) {
    this.allUnits = allUnits;
  }

  public void setAwardsObjects(List<HistoryAwardObject> awardsObjects) {
    this.awardsObjects = awardsObjects;
  }

  public void setFlips(FlipCounts flips) {
    this.flips = flips;
  }

  public void setKicks(Integer kicks) {
    this.kicks = kicks;
  }

  public void setLastCorrectStreak(Integer lastCorrectStreak) {
    this.lastCorrectStreak = lastCorrectStreak;
  }

  public void setMaxCorrectStreak(Integer maxCorrectStreak) {
    this.maxCorrectStreak = maxCorrectStreak;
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

  public void setStudyTime(Integer studyTime) {
    this.studyTime = studyTime;
  }

  public void setTs(String ts) {
    this.ts = ts;
  }

  public void setUniqueWordCount(Integer uniqueWordCount) {
    this.uniqueWordCount = uniqueWordCount;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // getClass is used rather than instanceof, so an instance of a subclass never equals a plain
    // HistoryDay.
    HistoryDay _day = (HistoryDay)o;
        
    // Compares all fifteen fields with Objects.equals, including exercises, which has no accessor.
    return Objects.equals(ts, _day.ts) &&
      Objects.equals(clientSn, _day.clientSn) &&
      Objects.equals(studyTime, _day.studyTime) &&
      Objects.equals(newUnits, _day.newUnits) &&
      Objects.equals(repeatUnits, _day.repeatUnits) &&
      Objects.equals(allUnits, _day.allUnits) &&
      Objects.equals(maxCorrectStreak, _day.maxCorrectStreak) &&
      Objects.equals(lastCorrectStreak, _day.lastCorrectStreak) &&
      Objects.equals(awardsObjects, _day.awardsObjects) &&
      Objects.equals(exercises, _day.exercises) &&
      Objects.equals(flips, _day.flips) &&
      Objects.equals(kicks, _day.kicks) &&
      Objects.equals(mistakenWordCount, _day.mistakenWordCount) &&
      Objects.equals(uniqueWordCount, _day.uniqueWordCount) &&
      Objects.equals(uniqueWords, _day.uniqueWords);
  }
  @Override
  public int hashCode() {
    // Covers the same fifteen fields as equals. Any setter call therefore changes the hash code,
    // which matters if the day is already a key in a hash-based collection.
    return Objects.hash(ts, clientSn, studyTime, newUnits, repeatUnits, allUnits, maxCorrectStreak, lastCorrectStreak, awardsObjects, exercises, flips, kicks, mistakenWordCount, uniqueWordCount, uniqueWords);
  }

  @Override
  public String toString()  {
    // Prints the fields in declaration order, one per line, with nested values indented through
    // indentValue.
    StringBuilder sb = new StringBuilder();
    sb.append("class HistoryDay {\n");
    sb.append("    ts: ").append(indentValue(ts)).append("\n");
    sb.append("    clientSn: ").append(indentValue(clientSn)).append("\n");
    sb.append("    studyTime: ").append(indentValue(studyTime)).append("\n");
    sb.append("    newUnits: ").append(indentValue(newUnits)).append("\n");
    sb.append("    repeatUnits: ").append(indentValue(repeatUnits)).append("\n");
    sb.append("    allUnits: ").append(indentValue(allUnits)).append("\n");
    sb.append("    maxCorrectStreak: ").append(indentValue(maxCorrectStreak)).append("\n");
    sb.append("    lastCorrectStreak: ").append(indentValue(lastCorrectStreak)).append("\n");
    sb.append("    awardsObjects: ").append(indentValue(awardsObjects)).append("\n");
    sb.append("    exercises: ").append(indentValue(exercises)).append("\n");
    sb.append("    flips: ").append(indentValue(flips)).append("\n");
    sb.append("    kicks: ").append(indentValue(kicks)).append("\n");
    sb.append("    mistakenWordCount: ").append(indentValue(mistakenWordCount)).append("\n");
    sb.append("    uniqueWordCount: ").append(indentValue(uniqueWordCount)).append("\n");
    sb.append("    uniqueWords: ").append(indentValue(uniqueWords)).append("\n");
    sb.append("}");
    return sb.toString();
  }
  
}
