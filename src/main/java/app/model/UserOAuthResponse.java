/*
 * Holds an OAuth response: a new-or-existing status, a nested User, a nested UserAuthentication,
 * an email-required flag and a token, with getters for all but user. equals, hashCode and toString
 * hand user and authentication to those objects' own methods, so their comparison and printing
 * rules apply inside this one.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class UserOAuthResponse {
  public UserOAuthResponse() { }

  public enum UserStatus {
    @JsonKey(value = "new")
    NEW("new"),
    
    @JsonKey(value = "existing")
    EXISTING("existing");

    private String value;

    UserStatus(String value) {
      this.value = value;
    };
    
    /**
     * Returns new or existing, the same string as the JsonKey.
     */
    @Override
    public String toString() {
      return String.valueOf(value);
    }
  }
  
	@JsonKey("user_status")
	private UserStatus userStatus = null;
	
	@JsonKey("user")
	private User user = null;

	/**
	 * UserAuthentication carries its own token field, separate from the token on this class, and
	 * the two are compared independently.
	 */
	@JsonKey("authentication")
	private UserAuthentication authentication = null;

	@JsonKey("email_required")
	private Boolean emailRequired = null;

	@JsonKey("token")
	private String token = null;

	public UserAuthentication getAuthentication() {
		return authentication;
	}

	/**
	 * As a Boolean wrapper it has three distinct states (null, true and false), and unboxing a
	 * null throws NullPointerException.
	 */
	public Boolean getEmailRequired() {
		return emailRequired;
	}

	public String getToken() {
		return token;
	}

	public UserStatus getUserStatus() {
		return userStatus;
	}

	@Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserOAuthResponse userOAuthResponse = (UserOAuthResponse) o;
    return Objects.equals(this.userStatus, userOAuthResponse.userStatus) &&
        Objects.equals(this.user, userOAuthResponse.user) &&
        Objects.equals(this.authentication, userOAuthResponse.authentication) &&
        Objects.equals(this.emailRequired, userOAuthResponse.emailRequired) &&
        Objects.equals(this.token, userOAuthResponse.token);
  }

  @Override
  public int hashCode() {
    return Objects.hash(userStatus, user, authentication, emailRequired, token);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserOAuthResponse {\n");
    
    sb.append("    userStatus: ").append(formatValue(userStatus)).append("\n");
    sb.append("    user: ").append(formatValue(user)).append("\n");
    // A nested UserAuthentication prints its own multi-line block, which formatValue indents by
    // four more spaces on each later line.
    sb.append("    authentication: ").append(formatValue(authentication)).append("\n");
    sb.append("    emailRequired: ").append(formatValue(emailRequired)).append("\n");
    sb.append("    token: ").append(formatValue(token)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String formatValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
