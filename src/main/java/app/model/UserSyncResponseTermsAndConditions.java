/*
 * Reports whether the terms of service and the privacy policy need a fresh acceptance, as Gson
 * reads it from JSON. It also gives the current version string of each, a link to the changes, and
 * required and updated flags. Only getters are offered. equals and hashCode take all seven fields,
 * while toString prints only the first five.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class UserSyncResponseTermsAndConditions {
  /**
   * Boxed, so a missing key reads as null rather than false; the same holds for ppNeedsUpdate.
   */
  @SerializedName("tos_needs_update")
  private Boolean tosNeedsUpdate = null;
  @SerializedName("current_tos_version")
  private String currentTosVersion = null;
  @SerializedName("pp_needs_update")
  private Boolean ppNeedsUpdate = null;
  @SerializedName("current_pp_version")
  private String currentPpVersion = null;
  @SerializedName("changes_url")
  private String changesUrl = null;

  private String indentValue(Object object) {
    if (object == null) {
      return "null";
    }
    return object.toString().replace("\n", "\n    ");
  }

  public String getChangesUrl() {
    return changesUrl;
  }

  public String getCurrentPpVersion() {
    return currentPpVersion;
  }

  public String getCurrentTosVersion() {
    return currentTosVersion;
  }

  public Boolean getPpNeedsUpdate() {
    return ppNeedsUpdate;
  }

  public Boolean getTosNeedsUpdate() {
    return tosNeedsUpdate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserSyncResponseTermsAndConditions _userSyncResponseTermsAndConditions = (UserSyncResponseTermsAndConditions)o;
        
    // The boxed fields go through Objects.equals, while the two primitive flags are compared with
    // ==.
    return Objects.equals(tosNeedsUpdate, _userSyncResponseTermsAndConditions.tosNeedsUpdate) &&
      Objects.equals(currentTosVersion, _userSyncResponseTermsAndConditions.currentTosVersion) &&
      Objects.equals(ppNeedsUpdate, _userSyncResponseTermsAndConditions.ppNeedsUpdate) &&
      Objects.equals(currentPpVersion, _userSyncResponseTermsAndConditions.currentPpVersion) &&
      Objects.equals(changesUrl, _userSyncResponseTermsAndConditions.changesUrl) &&
      required == _userSyncResponseTermsAndConditions.required &&
      updated == _userSyncResponseTermsAndConditions.updated;
  }
  @Override
  public int hashCode() {
    // Objects.hash boxes required and updated, so they count in the hash just as they do in
    // equals.
    return Objects.hash(tosNeedsUpdate, currentTosVersion, ppNeedsUpdate, currentPpVersion, changesUrl, required, updated);
  }

  @Override
  public String toString()  {
    // required and updated do not appear in this output, even though equals compares them.
    StringBuilder sb = new StringBuilder();
    sb.append("class UserSyncResponseTermsAndConditions {\n");
    sb.append("    tosNeedsUpdate: ").append(indentValue(tosNeedsUpdate)).append("\n");
    sb.append("    currentTosVersion: ").append(indentValue(currentTosVersion)).append("\n");
    sb.append("    ppNeedsUpdate: ").append(indentValue(ppNeedsUpdate)).append("\n");
    sb.append("    currentPpVersion: ").append(indentValue(currentPpVersion)).append("\n");
    sb.append("    changesUrl: ").append(indentValue(changesUrl)).append("\n");
    sb.append("}");
    return sb.toString();
  }

    /**
     * A primitive boolean, so a missing key or a JSON null leaves it false; the same holds for
     * updated.
     */
    @SerializedName("required")
    private boolean required;

    public boolean isRequired() {
        return required;
    }

    @SerializedName("updated")
    private boolean updated;

    public boolean isUpdated() {
        return updated;
    }
}
