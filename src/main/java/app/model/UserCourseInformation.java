/*
 * Describes a user's course: language pair, icons, visibility, registration and payment details,
 * interface languages, features, names, word count, plus a further group of course and language
 * fields declared at the end of the class. Access is read-only, with getters for most fields and
 * no setters. equals and hashCode cover all twenty-seven fields, while toString prints the sixteen
 * declared before it. Each nested value is printed through formatValue.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

import json.JsonKey;

public class UserCourseInformation {
  public UserCourseInformation() { }
  
  /**
   * There are two payment states. toString returns the lowercase string, so PAID prints as paid.
   */
  public enum PaymentStatus {
    @JsonKey(value = "trial")
    TRIAL("trial"),
    
	@JsonKey(value = "paid")
    PAID("paid");

    private String value;

    PaymentStatus(String value) {
      this.value = value;
    };
    
    @Override
    public String toString() {
      return String.valueOf(value);
    }
  }
  
	@JsonKey("uuid")
	private String uuid = null;

	@JsonKey("source_language")
	private String sourceLanguage = null;

	@JsonKey("target_language")
	private String targetLanguage = null;

	@JsonKey("source_icon_id")
	private String sourceIconId = null;
	
	@JsonKey("target_icon_id")
	private String targetIconId = null;

	/**
	 * hidden is a Boolean, so it can be null as well as true or false, and Objects.equals treats
	 * null as different from false.
	 */
	@JsonKey("hidden")
	private Boolean hidden = null;
	
	/**
	 * Joda DateTime fields compare by instant and chronology, so the same moment in two zones
	 * makes two objects unequal.
	 */
	@JsonKey("registered_ts")
	private DateTime registeredTs = null;
	
	@JsonKey("payment_uuid")
	private String paymentUuid = null;
	
	@JsonKey("payment_status")
	private PaymentStatus paymentStatus = null;
	
	@JsonKey("can_cancel_ts")
	private DateTime canCancelTs = null;
	
	/**
	 * interfaceLanguages starts as null while features starts as an empty list, so
	 * getInterfaceLanguages can return null and getFeatures can return a list with no entries.
	 */
	@JsonKey("interface_languages")
	private List<String> interfaceLanguages = null;
	
	@JsonKey("disclaimer")
	private String disclaimer = null;
	
	@JsonKey("features")
	private List<String> features = new ArrayList<String>();
	
	@JsonKey("name")
	private String name = null;
	
	@JsonKey("name_subtitle")
	private String nameSubtitle = null;
	
	@JsonKey("words")
	private Integer words = null;
	
	/**
	 * Returns the held list itself, not a copy, so adding to it changes this object's equals and
	 * hashCode.
	 */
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

	/**
	 * All twenty-seven fields are compared, including those without getters. A new field must be added
	 * here, in hashCode and in toString.
	 */
	@Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserCourseInformation userCourseInformation = (UserCourseInformation) o;
    // The && chain stops at the first mismatch, so a differing uuid skips the remaining twenty-six
    // comparisons.
    return Objects.equals(this.uuid, userCourseInformation.uuid) &&
        Objects.equals(this.sourceLanguage, userCourseInformation.sourceLanguage) &&
        Objects.equals(this.targetLanguage, userCourseInformation.targetLanguage) &&
        Objects.equals(this.sourceIconId, userCourseInformation.sourceIconId) &&
        Objects.equals(this.targetIconId, userCourseInformation.targetIconId) &&
        Objects.equals(this.hidden, userCourseInformation.hidden) &&
        Objects.equals(this.registeredTs, userCourseInformation.registeredTs) &&
        Objects.equals(this.paymentUuid, userCourseInformation.paymentUuid) &&
        Objects.equals(this.paymentStatus, userCourseInformation.paymentStatus) &&
        Objects.equals(this.canCancelTs, userCourseInformation.canCancelTs) &&
        Objects.equals(this.interfaceLanguages, userCourseInformation.interfaceLanguages) &&
        Objects.equals(this.disclaimer, userCourseInformation.disclaimer) &&
        Objects.equals(this.features, userCourseInformation.features) &&
        Objects.equals(this.name, userCourseInformation.name) &&
        Objects.equals(this.nameSubtitle, userCourseInformation.nameSubtitle) &&
        Objects.equals(this.words, userCourseInformation.words) &&
        Objects.equals(this.courseUuid, userCourseInformation.courseUuid) &&
        Objects.equals(this.title, userCourseInformation.title) &&
        Objects.equals(this.description, userCourseInformation.description) &&
        Objects.equals(this.rank, userCourseInformation.rank) &&
        Objects.equals(this.level, userCourseInformation.level) &&
        Objects.equals(this.sourceLang, userCourseInformation.sourceLang) &&
        Objects.equals(this.targetLang, userCourseInformation.targetLang) &&
        Objects.equals(this.sourceLangName, userCourseInformation.sourceLangName) &&
        Objects.equals(this.targetLangName, userCourseInformation.targetLangName) &&
        Objects.equals(this.startedTs, userCourseInformation.startedTs) &&
        Objects.equals(this.active, userCourseInformation.active);
  }

  public DateTime getRegisteredTs() {
		return registeredTs;
	}

	public String getSourceIconId() {
		return sourceIconId;
	}

	public String getSourceLanguage() {
		return sourceLanguage;
	}

	@Override
  public int hashCode() {
    // Uses the same twenty-seven fields as equals, so equal objects get equal hashes. Objects.hash
    // folds each field's hash in turn, with null counting as 0.
    return Objects.hash(uuid, sourceLanguage, targetLanguage, sourceIconId, 
    		targetIconId, hidden, registeredTs, paymentUuid, paymentStatus,
    		canCancelTs, interfaceLanguages, disclaimer, features, name, 
    		nameSubtitle, words, courseUuid, title, description, rank, level,
    		sourceLang, targetLang, sourceLangName, targetLangName, startedTs, active);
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
    sb.append("class UserCourseInformation {\n");
    
    // Lists the sixteen fields from uuid to words, one per line with a four-space indent. The
    // fields declared after formatValue appear in equals and hashCode but not here.
    sb.append("    uuid: ").append(formatValue(uuid)).append("\n");
    sb.append("    sourceLanguage: ").append(formatValue(sourceLanguage)).append("\n");
    sb.append("    targetLanguage: ").append(formatValue(targetLanguage)).append("\n");
    sb.append("    sourceIconId: ").append(formatValue(sourceIconId)).append("\n");
    sb.append("    targetIconId: ").append(formatValue(targetIconId)).append("\n");
    sb.append("    hidden: ").append(formatValue(hidden)).append("\n");
    sb.append("    registeredTs: ").append(formatValue(registeredTs)).append("\n");
    sb.append("    paymentUuid: ").append(formatValue(paymentUuid)).append("\n");
    sb.append("    paymentStatus: ").append(formatValue(paymentStatus)).append("\n");
    sb.append("    canCancelTs: ").append(formatValue(canCancelTs)).append("\n");
    sb.append("    interfaceLanguages: ").append(formatValue(interfaceLanguages)).append("\n");
    sb.append("    disclaimer: ").append(formatValue(disclaimer)).append("\n");
    sb.append("    features: ").append(formatValue(features)).append("\n");
    sb.append("    name: ").append(formatValue(name)).append("\n");
    sb.append("    nameSubtitle: ").append(formatValue(nameSubtitle)).append("\n");
    sb.append("    words: ").append(formatValue(words)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String formatValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Nested text gains four spaces after each newline. A list prints through its own toString,
    // for example [a, b] on one line.
    return o.toString().replace("\n", "\n    ");
  }

    /**
     * courseUuid and the fields below are declared after the helper methods, but they take part in
     * equals and hashCode like the ones above.
     */
    @JsonKey("course_uuid")
    private String courseUuid = null;

    public String getCourseUuid() {
        return courseUuid;
    }

    @JsonKey("title")
    private String title = null;

    public String getTitle() {
        return title;
    }

    @JsonKey("description")
    private String description = null;

    public String getDescription() {
        return description;
    }

    /**
     * rank and level are nullable Integer values compared by value, with null distinct from 0.
     */
    @JsonKey("rank")
    private Integer rank = null;

    public Integer getRank() {
        return rank;
    }

    @JsonKey("level")
    private Integer level = null;

    public Integer getLevel() {
        return level;
    }

    /**
     * sourceLang and targetLang are separate fields from sourceLanguage and targetLanguage, with
     * their own JsonKey names, and each of the four is compared on its own.
     */
    @JsonKey("source_lang")
    private String sourceLang = null;

    public String getSourceLang() {
        return sourceLang;
    }

    @JsonKey("target_lang")
    private String targetLang = null;

    public String getTargetLang() {
        return targetLang;
    }

    @JsonKey("source_lang_name")
    private String sourceLangName = null;

    public String getSourceLangName() {
        return sourceLangName;
    }

    @JsonKey("target_lang_name")
    private String targetLangName = null;

    public String getTargetLangName() {
        return targetLangName;
    }

    /**
     * startedTs is a Joda DateTime like registeredTs and canCancelTs, so a zone difference also
     * makes it compare unequal.
     */
    @JsonKey("started_ts")
    private DateTime startedTs = null;

    public DateTime getStartedTs() {
        return startedTs;
    }

    /**
     * active is a nullable Boolean. getActive can return null, and unboxing that straight to
     * boolean throws NullPointerException.
     */
    @JsonKey("active")
    private Boolean active = null;

    public Boolean getActive() {
        return active;
    }
}
