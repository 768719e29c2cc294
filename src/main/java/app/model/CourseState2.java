/*
 * Mirrors one course's state as JSON carries it, with 43 fields bound to their keys through Gson's
 * @SerializedName. The class declares no setters, so nothing in it writes a field after
 * deserialization; only the lists and maps its getters return by reference can still change.
 * equals, hashCode and toString walk all 43 fields in declaration order, and toString passes each
 * value through formatValue to indent nested output. Three getters, getTotals, getVariations and
 * getWordList, repeat getLearningTotals, getVariationCategories and getLearnedWordsUrl.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * Every field starts as null and keeps that value when its key is absent from the JSON, so each
 * getter below may return null.
 */
public class CourseState2 {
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
     * A Boolean rather than a boolean, so it has three states: true, false, or null when the key
     * was not sent; null is not equal to false in equals.
     */
    @SerializedName("hidden")
    private Boolean hidden = null;
    @SerializedName("registered_ts")
    private DateTime registeredTs = null;
    @SerializedName("voices")
    private List<CourseStateVoices> voices = null;
    @SerializedName("voice_uuid")
    private String voiceUuid = null;
    @SerializedName("learning_totals")
    private LearningTotals learningTotals = null;
    @SerializedName("history")
    private List<HistoryDay> history = null;
    /**
     * Because the type is Object, Gson builds the plain JSON shape here: maps for objects, lists
     * for arrays, strings, booleans, and Double for every number, so a JSON 3 comes back as 3.0
     * and equals compares it as such.
     */
    @SerializedName("experiments")
    private Object experiments = null;
    @SerializedName("payment_uuid")
    private String paymentUuid = null;
    /**
     * Null means no payment status was sent, which is distinct from both TRIAL and PAID.
     */
    @SerializedName("payment_status")
    private PaymentStatus paymentStatus = null;
    @SerializedName("can_cancel_ts")
    private DateTime canCancelTs = null;
    @SerializedName("features")
    private List<String> features = null;
    @SerializedName("urls")
    private Object urls = null;
    @SerializedName("asset_paths")
    private Object assetPaths = null;
    @SerializedName("upsells")
    private Object upsells = null;
    @SerializedName("surveys")
    private Object surveys = null;
    @SerializedName("questions")
    private List<CourseStateQuestions> questions = null;
    @SerializedName("exercises")
    private List<CourseState3> exercises = null;
    /**
     * Null rather than 0 when absent; unboxing it into an int throws NullPointerException, so
     * check for null before doing arithmetic.
     */
    @SerializedName("repeats_waiting")
    private Integer repeatsWaiting = null;
    @SerializedName("learned_words_url")
    private String learnedWordsUrl = null;
    @SerializedName("variation_categories")
    private List<VariationCategory> variationCategories = null;
    @SerializedName("interface_languages")
    private List<String> interfaceLanguages = null;
    @SerializedName("disclaimer")
    private String disclaimer = null;
    @SerializedName("elastic_goal")
    private ElasticGoal elasticGoal = null;
    @SerializedName("name")
    private String name = null;
    @SerializedName("name_subtitle")
    private String nameSubtitle = null;
    @SerializedName("words")
    private Integer words = null;
    @SerializedName("fast_tracking")
    private FastTracking fastTracking = null;

    /**
     * toString yields trial or paid, the same strings Gson reads and writes, not the constant
     * names.
     */
    public enum PaymentStatus {
        @SerializedName("trial")
        TRIAL("trial"),
        @SerializedName("paid")
        PAID("paid");
        private String value;

        PaymentStatus(String v) {
            value = v;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

  /**
   * The getClass() check means a subclass never equals a CourseState2. All 43 fields must match,
   * including the Object-typed ones, and null equals only null.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CourseState2 courseState2 = (CourseState2) o;
    // Fields are compared in declaration order and && stops at the first mismatch. The List fields
    // compare element by element in order through List.equals. The Joda DateTime fields
    // registeredTs, canCancelTs and startedTs also compare chronology and zone, so one instant
    // stored in two time zones makes the objects unequal.
    return Objects.equals(this.uuid, courseState2.uuid) &&
        Objects.equals(this.sourceLanguage, courseState2.sourceLanguage) &&
        Objects.equals(this.targetLanguage, courseState2.targetLanguage) &&
        Objects.equals(this.sourceIconId, courseState2.sourceIconId) &&
        Objects.equals(this.targetIconId, courseState2.targetIconId) &&
        Objects.equals(this.hidden, courseState2.hidden) &&
        Objects.equals(this.registeredTs, courseState2.registeredTs) &&
        Objects.equals(this.voices, courseState2.voices) &&
        Objects.equals(this.voiceUuid, courseState2.voiceUuid) &&
        Objects.equals(this.learningTotals, courseState2.learningTotals) &&
        Objects.equals(this.history, courseState2.history) &&
        Objects.equals(this.experiments, courseState2.experiments) &&
        Objects.equals(this.paymentUuid, courseState2.paymentUuid) &&
        Objects.equals(this.paymentStatus, courseState2.paymentStatus) &&
        Objects.equals(this.canCancelTs, courseState2.canCancelTs) &&
        Objects.equals(this.features, courseState2.features) &&
        Objects.equals(this.urls, courseState2.urls) &&
        Objects.equals(this.assetPaths, courseState2.assetPaths) &&
        Objects.equals(this.upsells, courseState2.upsells) &&
        Objects.equals(this.surveys, courseState2.surveys) &&
        Objects.equals(this.questions, courseState2.questions) &&
        Objects.equals(this.exercises, courseState2.exercises) &&
        Objects.equals(this.repeatsWaiting, courseState2.repeatsWaiting) &&
        Objects.equals(this.learnedWordsUrl, courseState2.learnedWordsUrl) &&
        Objects.equals(this.variationCategories, courseState2.variationCategories) &&
        Objects.equals(this.interfaceLanguages, courseState2.interfaceLanguages) &&
        Objects.equals(this.disclaimer, courseState2.disclaimer) &&
        Objects.equals(this.elasticGoal, courseState2.elasticGoal) &&
        Objects.equals(this.name, courseState2.name) &&
        Objects.equals(this.nameSubtitle, courseState2.nameSubtitle) &&
        Objects.equals(this.words, courseState2.words) &&
        Objects.equals(this.fastTracking, courseState2.fastTracking) &&
        Objects.equals(this.title, courseState2.title) &&
        Objects.equals(this.description, courseState2.description) &&
        Objects.equals(this.rank, courseState2.rank) &&
        Objects.equals(this.level, courseState2.level) &&
        Objects.equals(this.sourceLang, courseState2.sourceLang) &&
        Objects.equals(this.targetLang, courseState2.targetLang) &&
        Objects.equals(this.sourceLangName, courseState2.sourceLangName) &&
        Objects.equals(this.targetLangName, courseState2.targetLangName) &&
        Objects.equals(this.startedTs, courseState2.startedTs) &&
        Objects.equals(this.active, courseState2.active) &&
        Objects.equals(this.settings, courseState2.settings);
  }

  /**
   * Because hashCode uses the same fields as equals, equal objects hash alike. Getters hand out
   * the lists and maps themselves, so editing one after this object is used as a hash key changes
   * its hash and can lose the entry.
   */
  @Override
  public int hashCode() {
    // Covers the same 43 fields as equals. Objects.hash builds a 43-element varargs array on every
    // call.
    return Objects.hash(uuid, sourceLanguage, targetLanguage, sourceIconId, targetIconId, hidden, registeredTs, voices, voiceUuid, learningTotals, history, experiments, paymentUuid, paymentStatus, canCancelTs, features, urls, assetPaths, upsells, surveys, questions, exercises, repeatsWaiting, learnedWordsUrl, variationCategories, interfaceLanguages, disclaimer, elasticGoal, name, nameSubtitle, words, fastTracking, title, description, rank, level, sourceLang, targetLang, sourceLangName, targetLangName, startedTs, active, settings);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    // The label is a literal reading CourseState, so renaming the class leaves the printed header
    // unchanged.
    sb.append("class CourseState {\n");
    
    // Each line uses the Java field name, not the JSON key, for example sourceLanguage rather than
    // source_language.
    sb.append("    uuid: ").append(formatValue(uuid)).append("\n");
    sb.append("    sourceLanguage: ").append(formatValue(sourceLanguage)).append("\n");
    sb.append("    targetLanguage: ").append(formatValue(targetLanguage)).append("\n");
    sb.append("    sourceIconId: ").append(formatValue(sourceIconId)).append("\n");
    sb.append("    targetIconId: ").append(formatValue(targetIconId)).append("\n");
    sb.append("    hidden: ").append(formatValue(hidden)).append("\n");
    sb.append("    registeredTs: ").append(formatValue(registeredTs)).append("\n");
    sb.append("    voices: ").append(formatValue(voices)).append("\n");
    sb.append("    voiceUuid: ").append(formatValue(voiceUuid)).append("\n");
    sb.append("    learningTotals: ").append(formatValue(learningTotals)).append("\n");
    sb.append("    history: ").append(formatValue(history)).append("\n");
    // Object-typed values print through their own toString; a map Gson built from {"a":1} prints
    // as {a=1.0}.
    sb.append("    experiments: ").append(formatValue(experiments)).append("\n");
    sb.append("    paymentUuid: ").append(formatValue(paymentUuid)).append("\n");
    sb.append("    paymentStatus: ").append(formatValue(paymentStatus)).append("\n");
    sb.append("    canCancelTs: ").append(formatValue(canCancelTs)).append("\n");
    sb.append("    features: ").append(formatValue(features)).append("\n");
    sb.append("    urls: ").append(formatValue(urls)).append("\n");
    sb.append("    assetPaths: ").append(formatValue(assetPaths)).append("\n");
    sb.append("    upsells: ").append(formatValue(upsells)).append("\n");
    sb.append("    surveys: ").append(formatValue(surveys)).append("\n");
    sb.append("    questions: ").append(formatValue(questions)).append("\n");
    sb.append("    exercises: ").append(formatValue(exercises)).append("\n");
    sb.append("    repeatsWaiting: ").append(formatValue(repeatsWaiting)).append("\n");
    sb.append("    learnedWordsUrl: ").append(formatValue(learnedWordsUrl)).append("\n");
    sb.append("    variationCategories: ").append(formatValue(variationCategories)).append("\n");
    sb.append("    interfaceLanguages: ").append(formatValue(interfaceLanguages)).append("\n");
    sb.append("    disclaimer: ").append(formatValue(disclaimer)).append("\n");
    sb.append("    elasticGoal: ").append(formatValue(elasticGoal)).append("\n");
    sb.append("    name: ").append(formatValue(name)).append("\n");
    sb.append("    nameSubtitle: ").append(formatValue(nameSubtitle)).append("\n");
    sb.append("    words: ").append(formatValue(words)).append("\n");
    sb.append("    fastTracking: ").append(formatValue(fastTracking)).append("\n");
    sb.append("    title: ").append(formatValue(title)).append("\n");
    sb.append("    description: ").append(formatValue(description)).append("\n");
    sb.append("    rank: ").append(formatValue(rank)).append("\n");
    sb.append("    level: ").append(formatValue(level)).append("\n");
    sb.append("    sourceLang: ").append(formatValue(sourceLang)).append("\n");
    sb.append("    targetLang: ").append(formatValue(targetLang)).append("\n");
    sb.append("    sourceLangName: ").append(formatValue(sourceLangName)).append("\n");
    sb.append("    targetLangName: ").append(formatValue(targetLangName)).append("\n");
    sb.append("    startedTs: ").append(formatValue(startedTs)).append("\n");
    sb.append("    active: ").append(formatValue(active)).append("\n");
    sb.append("    settings: ").append(formatValue(settings)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Indents continuation lines so nested values line up in toString().
  private String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    // Worked example: a nested value printing "class X {\n    a: 1\n}" becomes "class X {\n
    // a: 1\n    }", so its lines sit one level deeper than the parent's own field lines.
    return o.toString().replace("\n", "\n    ");
  }

    public Object getAssetPaths() {
        return assetPaths;
    }

    /**
     * Returns the stored list itself, as every getter here does; nothing is copied, so a caller
     * changing it changes this instance and its equals and hashCode.
     */
    public List<CourseState3> getExercises() {
        return exercises;
    }

    public Object getExperiments() {
        return experiments;
    }

    public FastTracking getFastTracking() {
        return fastTracking;
    }

    public List<String> getFeatures() {
        return features;
    }

    /**
     * May return null; using the result directly in a boolean condition unboxes it and throws
     * NullPointerException.
     */
    public Boolean getHidden() {
        return hidden;
    }

    public List<HistoryDay> getHistory() {
        return history;
    }

    public List<String> getInterfaceLanguages() {
        return interfaceLanguages;
    }

    public String getLearnedWordsUrl() {
        return learnedWordsUrl;
    }

    public LearningTotals getLearningTotals() {
        return learningTotals;
    }

    public String getName() {
        return name;
    }

    public String getNameSubtitle() {
        return nameSubtitle;
    }

    public List<CourseStateQuestions> getQuestions() {
        return questions;
    }

    public DateTime getRegisteredTs() {
        return registeredTs;
    }

    public Integer getRepeatsWaiting() {
        return repeatsWaiting;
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

    public Object getUrls() {
        return urls;
    }

    public List<VariationCategory> getVariationCategories() {
        return variationCategories;
    }

    public String getVoiceUuid() {
        return voiceUuid;
    }

    public List<CourseStateVoices> getVoices() {
        return voices;
    }

    /**
     * Null when the key was absent, not 0, like repeatsWaiting.
     */
    public Integer getWords() {
        return words;
    }

    /**
     * Although declared among the getters, this field and those after it take part in equals,
     * hashCode and toString just like the fields above, and all start as null.
     */
    @SerializedName("title")
    private String title = null;

    public String getTitle() {
        return title;
    }

    @SerializedName("description")
    private String description = null;

    public String getDescription() {
        return description;
    }

    @SerializedName("rank")
    private Integer rank = null;

    public Integer getRank() {
        return rank;
    }

    @SerializedName("level")
    private Integer level = null;

    public Integer getLevel() {
        return level;
    }

    /**
     * Kept apart from sourceLanguage: the keys source_lang and source_language fill separate
     * fields, and neither getter falls back to the other when its own field is null.
     */
    @SerializedName("source_lang")
    private String sourceLang = null;

    public String getSourceLang() {
        return sourceLang;
    }

    @SerializedName("target_lang")
    private String targetLang = null;

    public String getTargetLang() {
        return targetLang;
    }

    /**
     * Likewise independent of sourceLang; no code here derives one from the other.
     */
    @SerializedName("source_lang_name")
    private String sourceLangName = null;

    public String getSourceLangName() {
        return sourceLangName;
    }

    @SerializedName("target_lang_name")
    private String targetLangName = null;

    public String getTargetLangName() {
        return targetLangName;
    }

    @SerializedName("started_ts")
    private DateTime startedTs = null;

    public DateTime getStartedTs() {
        return startedTs;
    }

    /**
     * Three-state like hidden: null when the key is missing, and null is not equal to false.
     */
    @SerializedName("active")
    private Boolean active = null;

    public Boolean getActive() {
        return active;
    }

    /**
     * Typed as Object like experiments, so it holds whatever shape Gson builds from the JSON, with
     * numbers as Double.
     */
    @SerializedName("settings")
    private Object settings = null;

    public Object getSettings() {
        return settings;
    }

    /**
     * Alias of getLearningTotals; both return the same learningTotals reference.
     */
    public LearningTotals getTotals() {
        return learningTotals;
    }

    /**
     * Alias of getVariationCategories; both return the same list instance.
     */
    public List<VariationCategory> getVariations() {
        return variationCategories;
    }

    /**
     * Despite the name, returns the learned_words URL string, the same value as
     * getLearnedWordsUrl; no list is fetched or built here.
     */
    public String getWordList() {
        return learnedWordsUrl;
    }
}
