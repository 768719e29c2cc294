/*
 * Represents one lesson card, a word entry with its form, grammar, context sentence and
 * translations, bound to JSON keys through Gson's @SerializedName. Most text fields have a setter,
 * and each editable text field has a matching Boolean edited flag that the setters leave for the
 * caller to maintain. equals and hashCode cover all 15 fields, so any setter call changes both.
 * toString prints every field through formatValue.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class LessonCard {
    /**
     * The JSON key id fills cardId. toString prints it as id, and equals and hashCode treat it
     * like any other field, so two cards with the same id but different text are unequal.
     */
    @SerializedName("id")
    private Integer cardId = null;
    /**
     * One of complete, incomplete or invalid, or null when the key was absent.
     */
    @SerializedName("completeness")
    private CardCompleteness completeness = null;
    @SerializedName("known")
    private Boolean known = null;
    /**
     * The only field among cardId, completeness, known and priority that this class offers a
     * setter for; the other three change only through deserialization.
     */
    @SerializedName("priority")
    private Integer priority = null;
    @SerializedName("lemma")
    private String lemma = null;
    @SerializedName("grammar")
    private String grammar = null;
    @SerializedName("form")
    private String form = null;
    /**
     * This and the Boolean edited flags below have three states; null means the key was absent and
     * is not equal to false.
     */
    @SerializedName("form_manual")
    private Boolean formManual = null;
    @SerializedName("form_translation")
    private String formTranslation = null;
    @SerializedName("form_translation_comment")
    private String formTranslationComment = null;
    @SerializedName("form_translation_edited")
    private Boolean formTranslationEdited = null;
    @SerializedName("context")
    private String context = null;
    @SerializedName("context_edited")
    private Boolean contextEdited = null;
    @SerializedName("context_translation")
    private String contextTranslation = null;
    @SerializedName("context_translation_edited")
    private Boolean contextTranslationEdited = null;

    /**
     * toString returns the wire string, such as incomplete, while Enum.valueOf still needs the
     * constant name, such as INCOMPLETE.
     */
    public enum CardCompleteness {
        @SerializedName("complete")
        COMPLETE("complete"),
        @SerializedName("incomplete")
        INCOMPLETE("incomplete"),
        @SerializedName("invalid")
        INVALID("invalid");
        private String value;

        CardCompleteness(String v) {
            value = v;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LessonCard lessonCard = (LessonCard) o;
    // Compared in declaration order with short-circuit &&; the Strings are compared exactly, case
    // and whitespace included, so "Haus" and "haus " make cards unequal.
    return Objects.equals(this.cardId, lessonCard.cardId) &&
        Objects.equals(this.completeness, lessonCard.completeness) &&
        Objects.equals(this.known, lessonCard.known) &&
        Objects.equals(this.priority, lessonCard.priority) &&
        Objects.equals(this.lemma, lessonCard.lemma) &&
        Objects.equals(this.grammar, lessonCard.grammar) &&
        Objects.equals(this.form, lessonCard.form) &&
        Objects.equals(this.formManual, lessonCard.formManual) &&
        Objects.equals(this.formTranslation, lessonCard.formTranslation) &&
        Objects.equals(this.formTranslationComment, lessonCard.formTranslationComment) &&
        Objects.equals(this.formTranslationEdited, lessonCard.formTranslationEdited) &&
        Objects.equals(this.context, lessonCard.context) &&
        Objects.equals(this.contextEdited, lessonCard.contextEdited) &&
        Objects.equals(this.contextTranslation, lessonCard.contextTranslation) &&
        Objects.equals(this.contextTranslationEdited, lessonCard.contextTranslationEdited);
  }

  @Override
  public int hashCode() {
    // Uses the same 15 fields as equals, so a card keeps its hash only as long as no setter runs
    // on it.
    return Objects.hash(cardId, completeness, known, priority, lemma, grammar, form, formManual, formTranslation, formTranslationComment, formTranslationEdited, context, contextEdited, contextTranslation, contextTranslationEdited);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    // The printed label is a literal reading LessonCardV2; it does not follow the class name.
    sb.append("class LessonCardV2 {\n");
    
    // Printed under the JSON key id, although every other line uses the Java field name.
    sb.append("    id: ").append(formatValue(cardId)).append("\n");
    sb.append("    completeness: ").append(formatValue(completeness)).append("\n");
    sb.append("    known: ").append(formatValue(known)).append("\n");
    sb.append("    priority: ").append(formatValue(priority)).append("\n");
    sb.append("    lemma: ").append(formatValue(lemma)).append("\n");
    sb.append("    grammar: ").append(formatValue(grammar)).append("\n");
    sb.append("    form: ").append(formatValue(form)).append("\n");
    sb.append("    formManual: ").append(formatValue(formManual)).append("\n");
    sb.append("    formTranslation: ").append(formatValue(formTranslation)).append("\n");
    sb.append("    formTranslationComment: ").append(formatValue(formTranslationComment)).append("\n");
    sb.append("    formTranslationEdited: ").append(formatValue(formTranslationEdited)).append("\n");
    sb.append("    context: ").append(formatValue(context)).append("\n");
    sb.append("    contextEdited: ").append(formatValue(contextEdited)).append("\n");
    sb.append("    contextTranslation: ").append(formatValue(contextTranslation)).append("\n");
    sb.append("    contextTranslationEdited: ").append(formatValue(contextTranslationEdited)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Indents continuation lines so nested values line up in toString().
  private String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

    /**
     * Stores the value as given, null included, with no range check. Changing it changes equals
     * and hashCode, so change a card before adding it to a hash-based collection, not after.
     */
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public CardCompleteness getCompleteness() {
        return completeness;
    }

    public String getContext() {
        return context;
    }

    public Boolean getContextEdited() {
        return contextEdited;
    }

    public String getContextTranslation() {
        return contextTranslation;
    }

    public Boolean getContextTranslationEdited() {
        return contextTranslationEdited;
    }

    public String getForm() {
        return form;
    }

    public Boolean getFormManual() {
        return formManual;
    }

    public String getFormTranslation() {
        return formTranslation;
    }

    public String getFormTranslationComment() {
        return formTranslationComment;
    }

    public Boolean getFormTranslationEdited() {
        return formTranslationEdited;
    }

    public String getGrammar() {
        return grammar;
    }

    /**
     * Null when the JSON carried no id; unboxing it into an int then throws NullPointerException.
     */
    public Integer getCardId() {
        return cardId;
    }

    public Boolean getKnown() {
        return known;
    }

    public String getLemma() {
        return lemma;
    }

    public Integer getPriority() {
        return priority;
    }

    /**
     * Does not touch contextEdited; callers that track edits must call setContextEdited
     * themselves.
     */
    public void setContext(String value) {
        this.context = value;
    }

    public void setContextEdited(Boolean value) {
        this.contextEdited = value;
    }

    public void setContextTranslation(String value) {
        this.contextTranslation = value;
    }

    public void setContextTranslationEdited(Boolean value) {
        this.contextTranslationEdited = value;
    }

    /**
     * Leaves formManual as it was; the two are set independently.
     */
    public void setForm(String value) {
        this.form = value;
    }

    public void setFormManual(Boolean value) {
        this.formManual = value;
    }

    /**
     * Does not set formTranslationEdited or formTranslationComment; each needs its own setter
     * call.
     */
    public void setFormTranslation(String value) {
        this.formTranslation = value;
    }

    public void setFormTranslationComment(String value) {
        this.formTranslationComment = value;
    }

    public void setFormTranslationEdited(Boolean value) {
        this.formTranslationEdited = value;
    }

    public void setGrammar(String value) {
        this.grammar = value;
    }

    public void setLemma(String value) {
        this.lemma = value;
    }
}
