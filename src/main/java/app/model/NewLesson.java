/*
 * Carries the fields of a lesson to be created, each tagged with a @JsonKey name, including seed
 * text and seed file strings. Only the course UUID and the temporary flag have setters. temporary,
 * includeKnown and includeIncomplete start false, and every other field starts null. equals,
 * hashCode and toString cover the same ten fields, with formatValue keeping nested values indented
 * in toString.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class NewLesson  {
  
  @JsonKey("name")
  private String name = null;
  @JsonKey("course_uuid")
  private String courseUuid = null;
  @JsonKey("temporary")
  private Boolean temporary = false;
  @JsonKey("listing_allowed")
  private Boolean listingAllowed = null;
  @JsonKey("description")
  private String description = null;
  @JsonKey("about_author")
  private String aboutAuthor = null;
  /**
   * includeIncomplete copies includeKnown's value once at construction, so it also starts false;
   * this compiles only because includeKnown is declared first.
   */
  @JsonKey("include_known")
  private Boolean includeKnown = false;
  @JsonKey("include_incomplete")
  private Boolean includeIncomplete = includeKnown;
  @JsonKey("seed_text")
  private String seedText = null;
  @JsonKey("seed_file")
  private String seedFile = null;

  /**
   * Necessary for formatting sub objects nicely
   */
  private String formatValue(Object value) {
    // Null prints as the word null; other values get four spaces after each newline so nested text
    // lines up under its field.
    if (value == null) return "null";
    return value.toString().replace("\n", "\n    ");
  }
  
  public void setCourseUuid(String courseUuid) {
    this.courseUuid = courseUuid;
  }

  /**
   * Accepts null, which replaces the false default; equals and hashCode still work because they
   * use the null-safe Objects helpers.
   */
  public void setTemporary(Boolean temporary) {
    this.temporary = temporary;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NewLesson newLesson = (NewLesson) o;
    // Comparison is null-safe, but null and false are different values, so a lesson with temporary
    // set to null is not equal to one left at its false default.
    return Objects.equals(this.name, newLesson.name) &&
        Objects.equals(this.courseUuid, newLesson.courseUuid) &&
        Objects.equals(this.temporary, newLesson.temporary) &&
        Objects.equals(this.listingAllowed, newLesson.listingAllowed) &&
        Objects.equals(this.description, newLesson.description) &&
        Objects.equals(this.aboutAuthor, newLesson.aboutAuthor) &&
        Objects.equals(this.includeKnown, newLesson.includeKnown) &&
        Objects.equals(this.includeIncomplete, newLesson.includeIncomplete) &&
        Objects.equals(this.seedText, newLesson.seedText) &&
        Objects.equals(this.seedFile, newLesson.seedFile);
  }

  @Override
  public int hashCode() {
    // Uses the same ten fields as equals, so equal NewLesson objects always share a hash code.
    return Objects.hash(name, courseUuid, temporary, listingAllowed, description, aboutAuthor, includeKnown, includeIncomplete, seedText, seedFile);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class NewLessonV2 {\n");
    
    sb.append("    name: ").append(formatValue(name)).append("\n");
    sb.append("    courseUuid: ").append(formatValue(courseUuid)).append("\n");
    sb.append("    temporary: ").append(formatValue(temporary)).append("\n");
    sb.append("    listingAllowed: ").append(formatValue(listingAllowed)).append("\n");
    sb.append("    description: ").append(formatValue(description)).append("\n");
    sb.append("    aboutAuthor: ").append(formatValue(aboutAuthor)).append("\n");
    sb.append("    includeKnown: ").append(formatValue(includeKnown)).append("\n");
    sb.append("    includeIncomplete: ").append(formatValue(includeIncomplete)).append("\n");
    sb.append("    seedText: ").append(formatValue(seedText)).append("\n");
    sb.append("    seedFile: ").append(formatValue(seedFile)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
