/*
 * Describes a lesson as nullable fields tagged with @JsonKey names, with a getter and a setter for
 * uuid, name, card count, description, author text and publishing status. The nested enum Intent2
 * gives the fixed set of intent values, each carrying the same lowercase text as its JSON key.
 * Three Boolean flags start false through a chain of field initializers. equals, hashCode and
 * toString all use the same twelve fields, and toString indents nested values through formatValue.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class LessonV2  {
  
      public static enum Intent2 {
          @JsonKey("automatic")
          AUTOMATIC("automatic"),
          @JsonKey("keywords")
          KEYWORDS("keywords"),
          @JsonKey("text")
          TEXT("text"),
          @JsonKey("vocabulary")
          VOCABULARY("vocabulary");

        private String value;

        Intent2(String value) {
            this.value = value;
        }
        
        @Override
        public String toString() {
            return String.valueOf(value);
        }
  }

  @JsonKey("uuid")
  private String uuid = null;
  @JsonKey("name")
  private String name = null;
  @JsonKey("card_count")
  private Integer cardCount = null;
  @JsonKey("course_uuid")
  private String courseUuid = null;
  @JsonKey("publishing_status")
  private LessonPublishingStatus publishingStatus = null;
  @JsonKey("listing_allowed")
  private Boolean listingAllowed = null;
  @JsonKey("description")
  private String description = null;
  @JsonKey("about_author")
  private String aboutAuthor = null;
  /**
   * includeKnown starts false; includeIncomplete then takes includeKnown's value and temporary
   * takes includeIncomplete's, so all three start false. The copy happens once at construction, so
   * a later change to one flag leaves the others as they were.
   */
  @JsonKey("include_known")
  private Boolean includeKnown = false;
  /**
   * Field initializers run in declaration order, so these three must keep this order; putting
   * temporary above includeIncomplete would be an illegal forward reference and would not compile.
   */
  @JsonKey("include_incomplete")
  private Boolean includeIncomplete = includeKnown;
  @JsonKey("temporary")
  private Boolean temporary = includeIncomplete;
  @JsonKey("intent")
  private Intent2 intent = null;

  /**
   * Necessary for formatting sub objects nicely
   */
  private String formatValue(Object value) {
    // Null prints as the word null, and any other value has four spaces added after each newline,
    // so a multi-line nested value stays indented one level under its label.
    if (value == null) return "null";
    return value.toString().replace("\n", "\n    ");
  }
  
  public String getAboutAuthor() {
    return aboutAuthor;
  }

  public Integer getCardCount() {
    return cardCount;
  }

  public String getDescription() {
    return description;
  }

  public String getName() {
    return name;
  }

  public LessonPublishingStatus getPublishingStatus() {
    return publishingStatus;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Checking getClass instead of instanceof means a subclass instance never equals a plain
    // LessonV2, keeping equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LessonV2 lesson = (LessonV2) o;
    // Fields compare null-safely through Objects.equals: a field null on both sides counts as
    // equal, while null on one side only does not. The enum intent compares by identity, since
    // enum constants are singletons.
    return Objects.equals(this.uuid, lesson.uuid) &&
        Objects.equals(this.name, lesson.name) &&
        Objects.equals(this.cardCount, lesson.cardCount) &&
        Objects.equals(this.courseUuid, lesson.courseUuid) &&
        Objects.equals(this.publishingStatus, lesson.publishingStatus) &&
        Objects.equals(this.listingAllowed, lesson.listingAllowed) &&
        Objects.equals(this.description, lesson.description) &&
        Objects.equals(this.aboutAuthor, lesson.aboutAuthor) &&
        Objects.equals(this.includeKnown, lesson.includeKnown) &&
        Objects.equals(this.includeIncomplete, lesson.includeIncomplete) &&
        Objects.equals(this.temporary, lesson.temporary) &&
        Objects.equals(this.intent, lesson.intent);
  }

  public String getUuid() {
    return uuid;
  }

  public void setAboutAuthor(String aboutAuthor) {
    this.aboutAuthor = aboutAuthor;
  }

  public void setCardCount(Integer cardCount) {
    this.cardCount = cardCount;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPublishingStatus(LessonPublishingStatus publishingStatus) {
    this.publishingStatus = publishingStatus;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public int hashCode() {
    // Hashes the same twelve fields that equals compares, so equal lessons always produce the same
    // hash code.
    return Objects.hash(uuid, name, cardCount, courseUuid, publishingStatus, listingAllowed, description, aboutAuthor, includeKnown, includeIncomplete, temporary, intent);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LessonV2 {\n");
    
    sb.append("    uuid: ").append(formatValue(uuid)).append("\n");
    sb.append("    name: ").append(formatValue(name)).append("\n");
    sb.append("    cardCount: ").append(formatValue(cardCount)).append("\n");
    sb.append("    courseUuid: ").append(formatValue(courseUuid)).append("\n");
    sb.append("    publishingStatus: ").append(formatValue(publishingStatus)).append("\n");
    sb.append("    listingAllowed: ").append(formatValue(listingAllowed)).append("\n");
    sb.append("    description: ").append(formatValue(description)).append("\n");
    sb.append("    aboutAuthor: ").append(formatValue(aboutAuthor)).append("\n");
    sb.append("    includeKnown: ").append(formatValue(includeKnown)).append("\n");
    sb.append("    includeIncomplete: ").append(formatValue(includeIncomplete)).append("\n");
    sb.append("    temporary: ").append(formatValue(temporary)).append("\n");
    // intent prints through Intent2.toString, so it shows its lowercase value, for example
    // vocabulary, rather than the constant name.
    sb.append("    intent: ").append(formatValue(intent)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
