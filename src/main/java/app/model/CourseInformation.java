/*
 * Describes one course as Gson reads it from JSON. It holds an id, source and target languages
 * with their icon ids, a hidden flag, lists of interface languages and features, a display name
 * with a subtitle, and a word count. Only getters are offered, so callers cannot reassign any
 * field after deserialization. equals, hashCode and toString all take the same eleven fields in
 * the same order.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CourseInformation {
  @SerializedName("uuid")
  private String uuid = null;
  @SerializedName("source_language")
  private String sourceLanguage = null;
  @SerializedName("target_language")
  private String targetLanguage = null;
  @SerializedName("source_icon_id")
  private String sourceIconId = null;
  @SerializedName("target_icon_id")
  private String targetIconId = null;
  /**
   * A boxed Boolean rather than boolean, so a course whose JSON omits the key reads as null, which
   * is distinct from false. Callers that unbox it must check for null first.
   */
  @SerializedName("hidden")
  private Boolean hidden = null;
  /**
   * Defaults to null, unlike features, so a missing key here gives null rather than an empty list.
   */
  @SerializedName("interface_languages")
  private List<String> interfaceLanguages = null;
  /**
   * Starts empty, so a missing key yields a list that can be iterated without a null check.
   */
  @SerializedName("features")
  private List<String> features = new ArrayList<String>();
  @SerializedName("name")
  private String name = null;
  @SerializedName("name_subtitle")
  private String nameSubtitle = null;
  /**
   * Boxed, so an absent count stays null instead of reading as zero.
   */
  @SerializedName("words")
  private Integer words = null;

  /**
   * Returns the text null for a null field. For any other value, it indents every line after the
   * first by four spaces, so nested output stays under its label.
   */
  private String indentValue(Object object) {
    if (object == null) {
      return "null";
    }
    return object.toString().replace("\n", "\n    ");
  }

  public List<String> getFeatures() {
    return features;
  }

  public Boolean getHidden() {
    return hidden;
  }

  public List<String> getInterfaceLanguages() {
    return interfaceLanguages;
  }

  public String getName() {
    return name;
  }

  public String getNameSubtitle() {
    return nameSubtitle;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CourseInformation _courseInformation = (CourseInformation)o;
        
    // Compares field by field, and a field that is null on both sides counts as equal. The two
    // lists must match element by element in order.
    return Objects.equals(uuid, _courseInformation.uuid) &&
      Objects.equals(sourceLanguage, _courseInformation.sourceLanguage) &&
      Objects.equals(targetLanguage, _courseInformation.targetLanguage) &&
      Objects.equals(sourceIconId, _courseInformation.sourceIconId) &&
      Objects.equals(targetIconId, _courseInformation.targetIconId) &&
      Objects.equals(hidden, _courseInformation.hidden) &&
      Objects.equals(interfaceLanguages, _courseInformation.interfaceLanguages) &&
      Objects.equals(features, _courseInformation.features) &&
      Objects.equals(name, _courseInformation.name) &&
      Objects.equals(nameSubtitle, _courseInformation.nameSubtitle) &&
      Objects.equals(words, _courseInformation.words);
  }
  @Override
  public int hashCode() {
    // Uses the same fields as equals, which keeps the two methods consistent.
    return Objects.hash(uuid, sourceLanguage, targetLanguage, sourceIconId, targetIconId, hidden, interfaceLanguages, features, name, nameSubtitle, words);
  }

  public String getSourceIconId() {
    return sourceIconId;
  }

  public String getSourceLanguage() {
    return sourceLanguage;
  }

  public String getTargetIconId() {
    return targetIconId;
  }

  public String getTargetLanguage() {
    return targetLanguage;
  }

  public String getUuid() {
    return uuid;
  }

  public Integer getWords() {
    return words;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CourseInformation {\n");
    sb.append("    uuid: ").append(indentValue(uuid)).append("\n");
    sb.append("    sourceLanguage: ").append(indentValue(sourceLanguage)).append("\n");
    sb.append("    targetLanguage: ").append(indentValue(targetLanguage)).append("\n");
    sb.append("    sourceIconId: ").append(indentValue(sourceIconId)).append("\n");
    sb.append("    targetIconId: ").append(indentValue(targetIconId)).append("\n");
    sb.append("    hidden: ").append(indentValue(hidden)).append("\n");
    sb.append("    interfaceLanguages: ").append(indentValue(interfaceLanguages)).append("\n");
    sb.append("    features: ").append(indentValue(features)).append("\n");
    sb.append("    name: ").append(indentValue(name)).append("\n");
    sb.append("    nameSubtitle: ").append(indentValue(nameSubtitle)).append("\n");
    sb.append("    words: ").append(indentValue(words)).append("\n");
    sb.append("}");
    return sb.toString();
  }
  
}
