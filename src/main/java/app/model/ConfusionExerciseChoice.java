/*
 * Holds one choice of a confusion exercise as Gson reads it from JSON. It carries a target form
 * with its translation, a list of distractor strings, a context sentence with its translation, and
 * a parsed form of that context. Callers get the fields through getters only, and equals, hashCode
 * and toString each cover all seven fields.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ConfusionExerciseChoice {
  @SerializedName("lexical_unit_uuid")
  private String lexicalUnitUuid = null;
  @SerializedName("form")
  private String form = null;
  @SerializedName("form_translation")
  private String formTranslation = null;
  /**
   * Starts as an empty list, so a choice whose JSON lacks the key still yields an iterable list.
   * An explicit JSON null would still be stored here as null.
   */
  @SerializedName("distractors")
  private List<String> distractors = new ArrayList<String>();
  @SerializedName("context")
  private String context = null;
  @SerializedName("context_translation")
  private String contextTranslation = null;
  @SerializedName("parsed_context")
  private List<ParsedContext> parsedContext = new ArrayList<ParsedContext>();

  /**
   * Renders one field for toString. A null value becomes the text null. In any other value's text,
   * each newline gets four spaces after it, so a multi-line nested printout lines up one level
   * under its field label.
   */
  private String indentValue(Object object) {
    if (object == null) {
      return "null";
    }
    return object.toString().replace("\n", "\n    ");
  }

  /**
   * The question's sentence, its translation and its id, as the exercise screens name them.
   */
  public String getText() {
    // Reads the same field as getContext, so the two getters always return the same value.
    return context;
  }

  public String getTranslation() {
    return contextTranslation;
  }

  /**
   * Reads the same field as getLexicalUnitUuid.
   */
  public String getId() {
    return lexicalUnitUuid;
  }

  public String getContext() {
    return context;
  }

  public String getContextTranslation() {
    return contextTranslation;
  }

  public List<String> getDistractors() {
    return distractors;
  }

  public String getForm() {
    return form;
  }

  public String getFormTranslation() {
    return formTranslation;
  }

  public String getLexicalUnitUuid() {
    return lexicalUnitUuid;
  }

  public List<ParsedContext> getParsedContext() {
    return parsedContext;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ConfusionExerciseChoice _confusionExerciseChoice = (ConfusionExerciseChoice)o;
        
    // Uses Objects.equals, which treats two nulls as equal. The two lists match only when they
    // hold equal elements in the same order.
    return Objects.equals(lexicalUnitUuid, _confusionExerciseChoice.lexicalUnitUuid) &&
      Objects.equals(form, _confusionExerciseChoice.form) &&
      Objects.equals(formTranslation, _confusionExerciseChoice.formTranslation) &&
      Objects.equals(distractors, _confusionExerciseChoice.distractors) &&
      Objects.equals(context, _confusionExerciseChoice.context) &&
      Objects.equals(contextTranslation, _confusionExerciseChoice.contextTranslation) &&
      Objects.equals(parsedContext, _confusionExerciseChoice.parsedContext);
  }
  @Override
  public int hashCode() {
    // Hashes the same seven fields that equals compares, so choices that are equal give equal hash
    // codes.
    return Objects.hash(lexicalUnitUuid, form, formTranslation, distractors, context, contextTranslation, parsedContext);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ConfusionExerciseChoice {\n");
    sb.append("    lexicalUnitUuid: ").append(indentValue(lexicalUnitUuid)).append("\n");
    sb.append("    form: ").append(indentValue(form)).append("\n");
    sb.append("    formTranslation: ").append(indentValue(formTranslation)).append("\n");
    sb.append("    distractors: ").append(indentValue(distractors)).append("\n");
    sb.append("    context: ").append(indentValue(context)).append("\n");
    sb.append("    contextTranslation: ").append(indentValue(contextTranslation)).append("\n");
    sb.append("    parsedContext: ").append(indentValue(parsedContext)).append("\n");
    sb.append("}");
    return sb.toString();
  }
  
}
