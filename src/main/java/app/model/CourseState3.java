/*
 * Holds one course-state record as nullable fields, each tagged with a @JsonKey name, and exposes
 * them through getters only, with no setter or constructor declared. The first fourteen fields,
 * uuid through article, feed equals, hashCode and toString alike, so those three methods agree on
 * which values define the object. toString puts each of those fields on its own indented line and
 * passes every value through formatValue, so nested objects that print over several lines stay
 * indented under their label.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

import org.joda.time.DateTime;

public class CourseState3  {
  
  /**
   * Every field starts as null, so a getter returns null for any key that was never filled in;
   * callers must check level and order before unboxing them to int.
   */
  @JsonKey("uuid")
  private String uuid = null;
  @JsonKey("available")
  private DateTime available = null;
  @JsonKey("completed")
  private DateTime completed = null;
  @JsonKey("type")
  private String type = null;
  @JsonKey("category")
  private String category = null;
  @JsonKey("paths")
  private LearningPaths paths = null;
  @JsonKey("level")
  private Integer level = null;
  @JsonKey("order")
  private Integer order = null;
  @JsonKey("title")
  private LocalizedTitle title = null;
  @JsonKey("description")
  private RichText description = null;
  @JsonKey("reading")
  private SkillSection reading = null;
  @JsonKey("listening")
  private SkillSection listening = null;
  @JsonKey("speaking")
  private ExerciseLanguageConfig speaking = null;
  @JsonKey("article")
  private Article article = null;

  /**
   * Necessary for formatting sub objects nicely
   */
  private String formatValue(Object value) {
    // A null field prints as the text null instead of throwing a NullPointerException from
    // toString.
    if (value == null) return "null";
    // Each newline in the nested value's text gets four spaces after it, so a value printing as
    // "a\nb" becomes "a\n    b" and its later lines stay under the enclosing field.
    return value.toString().replace("\n", "\n    ");
  }
  
  public Article getArticle() {
    return article;
  }

  public String getCategory() {
    return category;
  }

  public DateTime getCompleted() {
    return completed;
  }

  public RichText getDescription() {
    return description;
  }

  public Integer getLevel() {
    return level;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means an instance of a subclass is never
    // equal to a plain CourseState3, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CourseState3 courseState = (CourseState3) o;
    // Objects.equals treats a field that is null on both sides as equal, so two objects with every
    // field unset compare equal. The DateTime fields compare through DateTime.equals, which also
    // compares chronology, so the same instant held in two time zones counts as different.
    return Objects.equals(this.uuid, courseState.uuid) &&
        Objects.equals(this.available, courseState.available) &&
        Objects.equals(this.completed, courseState.completed) &&
        Objects.equals(this.type, courseState.type) &&
        Objects.equals(this.category, courseState.category) &&
        Objects.equals(this.paths, courseState.paths) &&
        Objects.equals(this.level, courseState.level) &&
        Objects.equals(this.order, courseState.order) &&
        Objects.equals(this.title, courseState.title) &&
        Objects.equals(this.description, courseState.description) &&
        Objects.equals(this.reading, courseState.reading) &&
        Objects.equals(this.listening, courseState.listening) &&
        Objects.equals(this.speaking, courseState.speaking) &&
        Objects.equals(this.article, courseState.article);
  }

  public SkillSection getListening() {
    return listening;
  }

  public Integer getOrder() {
    return order;
  }

  public LearningPaths getPaths() {
    return paths;
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fourteen fields that equals compares, so equal objects always share a
    // hash code; a null field adds zero to the combined hash.
    return Objects.hash(uuid, available, completed, type, category, paths, level, order, title, description, reading, listening, speaking, article);
  }

  public SkillSection getReading() {
    return reading;
  }

  public ExerciseLanguageConfig getSpeaking() {
    return speaking;
  }

  public LocalizedTitle getTitle() {
    return title;
  }

  public String getType() {
    return type;
  }

  public String getUuid() {
    return uuid;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CourseStateExercises {\n");
    
    // Each line is four spaces, the field name, a colon and the formatted value, so a state with
    // only uuid set prints its uuid line followed by thirteen lines ending in null.
    sb.append("    uuid: ").append(formatValue(uuid)).append("\n");
    sb.append("    available: ").append(formatValue(available)).append("\n");
    sb.append("    completed: ").append(formatValue(completed)).append("\n");
    sb.append("    type: ").append(formatValue(type)).append("\n");
    sb.append("    category: ").append(formatValue(category)).append("\n");
    sb.append("    paths: ").append(formatValue(paths)).append("\n");
    sb.append("    level: ").append(formatValue(level)).append("\n");
    sb.append("    order: ").append(formatValue(order)).append("\n");
    sb.append("    title: ").append(formatValue(title)).append("\n");
    sb.append("    description: ").append(formatValue(description)).append("\n");
    sb.append("    reading: ").append(formatValue(reading)).append("\n");
    sb.append("    listening: ").append(formatValue(listening)).append("\n");
    sb.append("    speaking: ").append(formatValue(speaking)).append("\n");
    sb.append("    article: ").append(formatValue(article)).append("\n");
    sb.append("}");
    return sb.toString();
  }

    /**
     * The four fields from here down have getters but are not compared in equals, hashed in
     * hashCode or printed by toString, so two objects that differ only in them are equal and print
     * the same.
     */
    @JsonKey("predicted_ts")
    private DateTime predictedTs = null;

    public DateTime getPredictedTs() {
        return predictedTs;
    }

    @JsonKey("exercise_uuid")
    private String exerciseUuid = null;

    public String getExerciseUuid() {
        return exerciseUuid;
    }

    /**
     * version and position are boxed Long values that start null, so unboxing one that was never
     * set throws NullPointerException.
     */
    @JsonKey("version")
    private Long version = null;

    public Long getVersion() {
        return version;
    }

    @JsonKey("position")
    private Long position = null;

    public Long getPosition() {
        return position;
    }
}
