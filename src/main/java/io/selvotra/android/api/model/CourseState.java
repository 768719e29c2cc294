/*
 * Holds one course's state as Gson decodes it from a JSON object, with each key named by the
 * annotation above its field. Every field starts null and stays null when its key is absent, so
 * callers must check each getter result, including the Boolean and Integer wrappers before
 * unboxing. equals, hashCode and toString each cover all 32 fields, so two instances are equal
 * only when every field matches. The two nested enums map the JSON strings of fast_tracking_status
 * and payment_status to constants, and print back those same strings.
 */
package io.selvotra.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * Gson creates instances and writes the private fields by reflection, matching JSON keys to the
 * annotation names; the class declares no setters.
 */
public class CourseState {
    /**
     * No getter returns uuid; equals, hashCode and toString are its only readers, and the same
     * holds for helpCenterUrl and surveys.
     */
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
     * A Boolean wrapper rather than boolean, so a missing key stays null instead of reading as
     * false; hidden and paid work the same way.
     */
    @SerializedName("beta")
    private Boolean beta = null;
    @SerializedName("hidden")
    private Boolean hidden = null;
    /**
     * Joda DateTime equality compares the chronology, including the time zone, as well as the
     * instant, so the same moment in two zones makes equals return false.
     */
    @SerializedName("registered_ts")
    private DateTime registeredTs = null;
    @SerializedName("expiration_ts")
    private DateTime expirationTs = null;
    @SerializedName("voices")
    private List<CourseStateResponseVoices> voices = null;
    /**
     * Typed as Object, so Gson fills it with its generic tree: a map for a JSON object, a list for
     * an array, a Double for a number or a String. The other Object fields here behave the same
     * way.
     */
    @SerializedName("statistics")
    private Object statistics = null;
    /**
     * A JSON string that matches none of the enum's annotation values leaves this null instead of
     * failing the parse.
     */
    @SerializedName("fast_tracking_status")
    private FastTrackingStatusEnum fastTrackingStatus = null;
    @SerializedName("experiments")
    private Object experiments = null;
    @SerializedName("help_center_url")
    private String helpCenterUrl = null;
    @SerializedName("paid")
    private Boolean paid = null;
    @SerializedName("payment_uuid")
    private String paymentUuid = null;
    @SerializedName("payment_status")
    private PaymentStatusEnum paymentStatus = null;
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
    @SerializedName("end_action")
    private CourseStateResponseEndAction endAction = null;
    @SerializedName("predicted_ts_override")
    private DateTime predictedTsOverride = null;
    @SerializedName("surveys")
    private Object surveys = null;
    @SerializedName("questions")
    private List<CourseStateQuestions> questions = null;
    @SerializedName("exercises")
    private List<CourseExercise> exercises = null;
    /**
     * Null when the key is absent, which differs from an explicit 0.
     */
    @SerializedName("repeats_waiting")
    private Integer repeatsWaiting = null;
    @SerializedName("learned_words_url")
    private String learnedWordsUrl = null;
    @SerializedName("limits")
    private CourseLimits limits = null;
    @SerializedName("variation_uuid")
    private String variationUuid = null;
    @SerializedName("variation_categories")
    private List<VariationCategory> variationCategories = null;

    /**
     * Course source (from) language
     *
     * @return sourceLanguage
     **/
    public String getSourceLanguage() {
        return sourceLanguage;
    }

    /**
     * Course target (to) language
     *
     * @return targetLanguage
     **/
    public String getTargetLanguage() {
        return targetLanguage;
    }

    /**
     * Source icon id
     *
     * @return sourceIconId
     **/
    public String getSourceIconId() {
        return sourceIconId;
    }

    /**
     * Target icon id
     *
     * @return targetIconId
     **/
    public String getTargetIconId() {
        return targetIconId;
    }

    /**
     * Is course in beta?
     *
     * @return beta
     **/
    public Boolean getBeta() {
        // Unboxing a null result, as in if (getBeta()), throws NullPointerException; the same care
        // applies to getHidden and getPaid.
        return beta;
    }

    /**
     * Is course hidden?
     *
     * @return hidden
     **/
    public Boolean getHidden() {
        return hidden;
    }

    /**
     * Get User&#x27;s registration timestamp
     *
     * @return registeredTs
     **/
    public DateTime getRegisteredTs() {
        return registeredTs;
    }

    /**
     * Expiration ts
     *
     * @return expirationTs
     **/
    public DateTime getExpirationTs() {
        return expirationTs;
    }

    /**
     * Available voices
     *
     * @return voices
     **/
    public List<CourseStateResponseVoices> getVoices() {
        // Returns the stored list itself, so changes a caller makes to it also change what equals,
        // hashCode and toString see.
        return voices;
    }

    /**
     * User&#x27;s statistics
     *
     * @return statistics
     **/
    public Object getStatistics() {
        // The runtime type follows the JSON, so a caller needs an instanceof check before casting,
        // for example to Map for a JSON object.
        return statistics;
    }

    /**
     * User&#x27;s fast tracking status
     *
     * @return fastTrackingStatus
     **/
    public FastTrackingStatusEnum getFastTrackingStatus() {
        return fastTrackingStatus;
    }

    /**
     * User&#x27;s experiments, if applicable
     *
     * @return experiments
     **/
    public Object getExperiments() {
        return experiments;
    }

    /**
     * Is app paid for?
     *
     * @return paid
     **/
    public Boolean getPaid() {
        return paid;
    }

    /**
     * Payment UUID
     *
     * @return paymentUuid
     **/
    public String getPaymentUuid() {
        return paymentUuid;
    }

    /**
     * Payment status
     *
     * @return paymentStatus
     **/
    public PaymentStatusEnum getPaymentStatus() {
        // Null both when payment_status is missing and when it holds a string other than trial or
        // paid.
        return paymentStatus;
    }

    /**
     * Can cancel payment ts
     *
     * @return canCancelTs
     **/
    public DateTime getCanCancelTs() {
        return canCancelTs;
    }

    /**
     * Course features - set of strings
     *
     * @return features
     **/
    public List<String> getFeatures() {
        return features;
    }

    /**
     * Course URLs
     *
     * @return urls
     **/
    public Object getUrls() {
        return urls;
    }

    /**
     * Asset paths
     *
     * @return assetPaths
     **/
    public Object getAssetPaths() {
        return assetPaths;
    }

    /**
     * Available upsells
     *
     * @return upsells
     **/
    public Object getUpsells() {
        return upsells;
    }

    /**
     * Get Endaction
     *
     * @return endAction
     **/
    public CourseStateResponseEndAction getEndAction() {
        return endAction;
    }

    /**
     * Predicted_ts overrides the predicted value
     *
     * @return predictedTsOverride
     **/
    public DateTime getPredictedTsOverride() {
        return predictedTsOverride;
    }

    /**
     * Array of questions to do
     *
     * @return questions
     **/
    public List<CourseStateQuestions> getQuestions() {
        return questions;
    }

    /**
     * Get Exercises
     *
     * @return exercises
     **/
    public List<CourseExercise> getExercises() {
        return exercises;
    }

    /**
     * Number of repeats waiting.
     *
     * @return repeatsWaiting
     **/
    public Integer getRepeatsWaiting() {
        // Unboxing to int throws NullPointerException when repeats_waiting was missing.
        return repeatsWaiting;
    }

    /**
     * URL for a list of unit ids that are considered \&quot;learned\&quot; for this course.
     *
     * @return learnedWordsUrl
     **/
    public String getLearnedWordsUrl() {
        return learnedWordsUrl;
    }

    /**
     * Limits
     *
     * @return limits
     **/
    public CourseLimits getLimits() {
        return limits;
    }

    /**
     * Variation UUID
     *
     * @return variationUuid
     **/
    public String getVariationUuid() {
        return variationUuid;
    }

    /**
     * Variation Categories
     *
     * @return variationCategories
     **/
    public List<VariationCategory> getVariationCategories() {
        return variationCategories;
    }


    /**
     * Because of the getClass check below, an instance of a subclass never equals a plain
     * CourseState, even with identical fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CourseState courseState = (CourseState) o;
        // Objects.equals treats two nulls as equal, so a key missing from both objects still
        // matches. Lists compare element by element in order, and the Object-typed fields compare
        // by the contents of Gson's maps and lists.
        return Objects.equals(this.uuid, courseState.uuid) &&
                Objects.equals(this.sourceLanguage, courseState.sourceLanguage) &&
                Objects.equals(this.targetLanguage, courseState.targetLanguage) &&
                Objects.equals(this.sourceIconId, courseState.sourceIconId) &&
                Objects.equals(this.targetIconId, courseState.targetIconId) &&
                Objects.equals(this.beta, courseState.beta) &&
                Objects.equals(this.hidden, courseState.hidden) &&
                Objects.equals(this.registeredTs, courseState.registeredTs) &&
                Objects.equals(this.expirationTs, courseState.expirationTs) &&
                Objects.equals(this.voices, courseState.voices) &&
                Objects.equals(this.statistics, courseState.statistics) &&
                Objects.equals(this.fastTrackingStatus, courseState.fastTrackingStatus) &&
                Objects.equals(this.experiments, courseState.experiments) &&
                Objects.equals(this.helpCenterUrl, courseState.helpCenterUrl) &&
                Objects.equals(this.paid, courseState.paid) &&
                Objects.equals(this.paymentUuid, courseState.paymentUuid) &&
                Objects.equals(this.paymentStatus, courseState.paymentStatus) &&
                Objects.equals(this.canCancelTs, courseState.canCancelTs) &&
                Objects.equals(this.features, courseState.features) &&
                Objects.equals(this.urls, courseState.urls) &&
                Objects.equals(this.assetPaths, courseState.assetPaths) &&
                Objects.equals(this.upsells, courseState.upsells) &&
                Objects.equals(this.endAction, courseState.endAction) &&
                Objects.equals(this.predictedTsOverride, courseState.predictedTsOverride) &&
                Objects.equals(this.surveys, courseState.surveys) &&
                Objects.equals(this.questions, courseState.questions) &&
                Objects.equals(this.exercises, courseState.exercises) &&
                Objects.equals(this.repeatsWaiting, courseState.repeatsWaiting) &&
                Objects.equals(this.learnedWordsUrl, courseState.learnedWordsUrl) &&
                Objects.equals(this.limits, courseState.limits) &&
                Objects.equals(this.variationUuid, courseState.variationUuid) &&
                Objects.equals(this.variationCategories, courseState.variationCategories);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal objects always get equal hashes;
     * inside Objects.hash a null field contributes 0.
     */
    @Override
    public int hashCode() {
        return Objects.hash(uuid, sourceLanguage, targetLanguage, sourceIconId, targetIconId, beta, hidden, registeredTs, expirationTs, voices, statistics, fastTrackingStatus, experiments, helpCenterUrl, paid, paymentUuid, paymentStatus, canCancelTs, features, urls, assetPaths, upsells, endAction, predictedTsOverride, surveys, questions, exercises, repeatsWaiting, learnedWordsUrl, limits, variationUuid, variationCategories);
    }


    /**
     * Prints one field per line inside braces, each indented four spaces, for example "class
     * CourseState {" then "    uuid: null" and so on, ending with "}".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CourseState {\n");

        sb.append("    uuid: ").append(formatValue(uuid)).append("\n");
        sb.append("    sourceLanguage: ").append(formatValue(sourceLanguage)).append("\n");
        sb.append("    targetLanguage: ").append(formatValue(targetLanguage)).append("\n");
        sb.append("    sourceIconId: ").append(formatValue(sourceIconId)).append("\n");
        sb.append("    targetIconId: ").append(formatValue(targetIconId)).append("\n");
        sb.append("    beta: ").append(formatValue(beta)).append("\n");
        sb.append("    hidden: ").append(formatValue(hidden)).append("\n");
        sb.append("    registeredTs: ").append(formatValue(registeredTs)).append("\n");
        sb.append("    expirationTs: ").append(formatValue(expirationTs)).append("\n");
        sb.append("    voices: ").append(formatValue(voices)).append("\n");
        sb.append("    statistics: ").append(formatValue(statistics)).append("\n");
        sb.append("    fastTrackingStatus: ").append(formatValue(fastTrackingStatus)).append("\n");
        sb.append("    experiments: ").append(formatValue(experiments)).append("\n");
        sb.append("    helpCenterUrl: ").append(formatValue(helpCenterUrl)).append("\n");
        sb.append("    paid: ").append(formatValue(paid)).append("\n");
        sb.append("    paymentUuid: ").append(formatValue(paymentUuid)).append("\n");
        sb.append("    paymentStatus: ").append(formatValue(paymentStatus)).append("\n");
        sb.append("    canCancelTs: ").append(formatValue(canCancelTs)).append("\n");
        sb.append("    features: ").append(formatValue(features)).append("\n");
        sb.append("    urls: ").append(formatValue(urls)).append("\n");
        sb.append("    assetPaths: ").append(formatValue(assetPaths)).append("\n");
        sb.append("    upsells: ").append(formatValue(upsells)).append("\n");
        sb.append("    endAction: ").append(formatValue(endAction)).append("\n");
        sb.append("    predictedTsOverride: ").append(formatValue(predictedTsOverride)).append("\n");
        sb.append("    surveys: ").append(formatValue(surveys)).append("\n");
        sb.append("    questions: ").append(formatValue(questions)).append("\n");
        // Each nested CourseExercise or CourseStateQuestions prints its own multi-line block,
        // which formatValue shifts right so it nests under this label.
        sb.append("    exercises: ").append(formatValue(exercises)).append("\n");
        sb.append("    repeatsWaiting: ").append(formatValue(repeatsWaiting)).append("\n");
        sb.append("    learnedWordsUrl: ").append(formatValue(learnedWordsUrl)).append("\n");
        sb.append("    limits: ").append(formatValue(limits)).append("\n");
        sb.append("    variationUuid: ").append(formatValue(variationUuid)).append("\n");
        sb.append("    variationCategories: ").append(formatValue(variationCategories)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatValue(Object o) {
        // A null value prints as the literal text null instead of throwing.
        if (o == null) {
            return "null";
        }
        // Adds four spaces after every newline. For example "a\nb" becomes "a\n    b", so the
        // first line stays beside the field label and the later lines move one level deeper.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * User&#x27;s fast tracking status
     */
    public enum FastTrackingStatusEnum {
        /**
         * Gson reads and writes the annotation string rather than the constant name, so JSON
         * "in_progress" decodes to IN_PROGRESS and back.
         */
        @SerializedName("initial")
        INITIAL("initial"),
        @SerializedName("evaluating")
        EVALUATING("evaluating"),
        @SerializedName("in_progress")
        IN_PROGRESS("in_progress"),
        @SerializedName("all_done")
        ALL_DONE("all_done"),
        @SerializedName("disabled")
        DISABLED("disabled");

        /**
         * Holds the same string as the annotation, set by each constant's constructor.
         */
        private String value;

        FastTrackingStatusEnum(String value) {
            this.value = value;
        }

        /**
         * Returns the wire value, so CourseState.toString shows in_progress rather than
         * IN_PROGRESS.
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Payment status
     */
    public enum PaymentStatusEnum {
        /**
         * Only these two values are mapped; any other payment_status string decodes to null.
         */
        @SerializedName("trial")
        TRIAL("trial"),
        @SerializedName("paid")
        PAID("paid");

        private String value;

        PaymentStatusEnum(String value) {
            this.value = value;
        }

        /**
         * Like FastTrackingStatusEnum, this prints the JSON string, for example trial, instead of
         * TRIAL.
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
