package io.selvotra.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * Gson model of one question in the course state. Any field whose key is missing stays null, so
 * callers must null-check each getter, especially the Boolean and Integer ones before unboxing.
 */
public class CourseStateQuestions {
  @SerializedName("lexical_unit_uuid")
  private String lexicalUnitUuid = null;

  @SerializedName("predicted_ts")
  private DateTime predictedTs = null;

  /**
   * BigDecimal keeps the decimal exactly as sent, but its equals is scale-sensitive: 1.0 and 1.00
   * are unequal, so two otherwise identical questions can differ here.
   */
  @SerializedName("predicted_interval")
  private BigDecimal predictedInterval = null;

  @SerializedName("new_unit_sn")
  private Integer newUnitSn = null;

  /**
   * Object-typed fields are read by Gson into generic maps, lists, strings, Double or Boolean and
   * must be cast to match the JSON received.
   */
  @SerializedName("simple_algorithm_state")
  private Object simpleAlgorithmState = null;

  @SerializedName("evaluation_criteria")
  private Object evaluationCriteria = null;

  @SerializedName("placement_test")
  private Boolean placementTest = null;

  @SerializedName("debug")
  private Boolean debug = null;

  @SerializedName("guess_params")
  private Object guessParams = null;

  @SerializedName("type")
  private TypeEnum type = null;

  @SerializedName("word")
  private LexicalUnit word = null;

  /**
   * The UUID of the source content (ex: LexicalUnit UUID).
   *
   * @return lexicalUnitUuid
   **/
  public String getLexicalUnitUuid() {
    return lexicalUnitUuid;
  }

  /**
   * The predicted timestamp.
   *
   * @return predictedTs
   **/
  public DateTime getPredictedTs() {
    return predictedTs;
  }

  /**
   * The predicted interval.
   *
   * @return predictedInterval
   **/
  public BigDecimal getPredictedInterval() {
    return predictedInterval;
  }

  /**
   * The new unit sequence number for the course
   *
   * @return newUnitSn
   **/
  public Integer getNewUnitSn() {
    return newUnitSn;
  }

  /**
   * The state of the simple algorithm.
   *
   * @return simpleAlgorithmState
   **/
  public Object getSimpleAlgorithmState() {
    return simpleAlgorithmState;
  }

  /**
   * The evaluation criteria to be used for this answer.
   *
   * @return evaluationCriteria
   **/
  public Object getEvaluationCriteria() {
    return evaluationCriteria;
  }

  /**
   * Set to true for fast tracking (placement test) questions.
   *
   * @return placementTest
   **/
  public Boolean getPlacementTest() {
    return placementTest;
  }

  /**
   * Set to true for questions that should have additional debug information.
   *
   * @return debug
   **/
  public Boolean getDebug() {
    return debug;
  }

  /**
   * Guessing parameters for this question
   *
   * @return guessParams
   **/
  public Object getGuessParams() {
    return guessParams;
  }

  /**
   * Get type
   *
   * @return type
   **/
  public TypeEnum getType() {
    return type;
  }

  /**
   * Word dto object
   *
   * @return word
   **/
  public LexicalUnit getWord() {
    return word;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CourseStateQuestions courseStateQuestions = (CourseStateQuestions) o;
    // All 11 fields take part in equals; a new field must also be added to hashCode and toString.
    return Objects.equals(this.lexicalUnitUuid, courseStateQuestions.lexicalUnitUuid) &&
        Objects.equals(this.predictedTs, courseStateQuestions.predictedTs) &&
        Objects.equals(this.predictedInterval, courseStateQuestions.predictedInterval) &&
        Objects.equals(this.newUnitSn, courseStateQuestions.newUnitSn) &&
        Objects.equals(this.simpleAlgorithmState, courseStateQuestions.simpleAlgorithmState) &&
        Objects.equals(this.evaluationCriteria, courseStateQuestions.evaluationCriteria) &&
        Objects.equals(this.placementTest, courseStateQuestions.placementTest) &&
        Objects.equals(this.debug, courseStateQuestions.debug) &&
        Objects.equals(this.guessParams, courseStateQuestions.guessParams) &&
        Objects.equals(this.type, courseStateQuestions.type) &&
        Objects.equals(this.word, courseStateQuestions.word);
  }

  @Override
  public int hashCode() {
    return Objects.hash(lexicalUnitUuid, predictedTs, predictedInterval, newUnitSn, simpleAlgorithmState, evaluationCriteria, placementTest, debug, guessParams, type, word);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CourseStateQuestions {\n");

    sb.append("    lexicalUnitUuid: ").append(formatValue(lexicalUnitUuid)).append("\n");
    sb.append("    predictedTs: ").append(formatValue(predictedTs)).append("\n");
    sb.append("    predictedInterval: ").append(formatValue(predictedInterval)).append("\n");
    sb.append("    newUnitSn: ").append(formatValue(newUnitSn)).append("\n");
    sb.append("    simpleAlgorithmState: ").append(formatValue(simpleAlgorithmState)).append("\n");
    sb.append("    evaluationCriteria: ").append(formatValue(evaluationCriteria)).append("\n");
    sb.append("    placementTest: ").append(formatValue(placementTest)).append("\n");
    sb.append("    debug: ").append(formatValue(debug)).append("\n");
    sb.append("    guessParams: ").append(formatValue(guessParams)).append("\n");
    sb.append("    type: ").append(formatValue(type)).append("\n");
    sb.append("    word: ").append(formatValue(word)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces, e.g. "x\ny" becomes "x\n    y"; null
    // becomes the text "null".
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Question type
   */
  public enum TypeEnum {
    /**
     * "word" is the only known type; any other JSON value gives a null type, so getType() may
     * return null.
     */
    @SerializedName("word")
    WORD("word");

    private String value;

    TypeEnum(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      // Returns the JSON value "word", not the constant name.
      return String.valueOf(value);
    }
  }
}
