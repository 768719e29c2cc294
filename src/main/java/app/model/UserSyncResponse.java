/*
 * Carries the full result of a user sync as Gson reads it from JSON. It has meta data, the user,
 * profile and authentication objects, terms-and-conditions status, a feature list, the
 * subscription and a list of response parameters. Each section except features is reached through
 * its own getter. features appears only in equals, hashCode and toString. Every field defaults to
 * null, so a section missing from the response reads as null and callers must check before use.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class UserSyncResponse {
  @SerializedName("meta")
  private UserMeta meta = null;
  @SerializedName("user")
  private User user = null;
  @SerializedName("profile")
  private UserProfile profile = null;
  @SerializedName("authentication")
  private UserAuthentication authentication = null;
  @SerializedName("terms_and_conditions")
  private UserSyncResponseTermsAndConditions termsAndConditions = null;
  /**
   * Defaults to null, so a missing key gives null rather than an empty list.
   */
  @SerializedName("features")
  private List<String> features = null;
  @SerializedName("subscription")
  private UserSubscription subscription = null;
  @SerializedName("parameters")
  private List<ResponseParameter> parameters = null;

  /**
   * Indents the nested model printouts by four spaces. The subscription's own block, for example,
   * then sits under its label instead of at the left margin.
   */
  private String indentValue(Object object) {
    if (object == null) {
      return "null";
    }
    return object.toString().replace("\n", "\n    ");
  }

  public UserAuthentication getAuthentication() {
    return authentication;
  }

  public UserMeta getMeta() {
    return meta;
  }

  public List<ResponseParameter> getParameters() {
    return parameters;
  }

  public UserProfile getProfile() {
    return profile;
  }

  public UserSubscription getSubscription() {
    return subscription;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserSyncResponse _userSyncResponse = (UserSyncResponse)o;
        
    // Delegates to each nested type's equals. Two responses match only when every section does,
    // with null matching null.
    return Objects.equals(meta, _userSyncResponse.meta) &&
      Objects.equals(user, _userSyncResponse.user) &&
      Objects.equals(profile, _userSyncResponse.profile) &&
      Objects.equals(authentication, _userSyncResponse.authentication) &&
      Objects.equals(termsAndConditions, _userSyncResponse.termsAndConditions) &&
      Objects.equals(features, _userSyncResponse.features) &&
      Objects.equals(subscription, _userSyncResponse.subscription) &&
      Objects.equals(parameters, _userSyncResponse.parameters);
  }

  public UserSyncResponseTermsAndConditions getTermsAndConditions() {
    return termsAndConditions;
  }

  public User getUser() {
    return user;
  }

  @Override
  public int hashCode() {
    // Hashes the same eight sections that equals compares, so equal responses give equal hash
    // codes.
    return Objects.hash(meta, user, profile, authentication, termsAndConditions, features, subscription, parameters);
  }

  @Override
  public String toString()  {
    // Prints each section through indentValue, so a null section shows as the text null.
    StringBuilder sb = new StringBuilder();
    sb.append("class UserSyncResponse {\n");
    sb.append("    meta: ").append(indentValue(meta)).append("\n");
    sb.append("    user: ").append(indentValue(user)).append("\n");
    sb.append("    profile: ").append(indentValue(profile)).append("\n");
    sb.append("    authentication: ").append(indentValue(authentication)).append("\n");
    sb.append("    termsAndConditions: ").append(indentValue(termsAndConditions)).append("\n");
    sb.append("    features: ").append(indentValue(features)).append("\n");
    sb.append("    subscription: ").append(indentValue(subscription)).append("\n");
    sb.append("    parameters: ").append(indentValue(parameters)).append("\n");
    sb.append("}");
    return sb.toString();
  }
  
}
