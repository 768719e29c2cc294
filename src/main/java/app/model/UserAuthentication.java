/*
 * Holds an authentication result: a token, a list of AuthProvider constants, an email-verified
 * flag and a login string, all exposed through getters only. equals, hashCode and toString work
 * over token, providers and emailVerified, with providers compared and printed as a whole list.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import json.JsonKey;

public class UserAuthentication {
  public UserAuthentication() { }
  
  public enum AuthProvider {
    @JsonKey(value = "password")
    PASSWORD("password"),
    
    @JsonKey(value = "facebook")
    FACEBOOK("facebook"),
    
    @JsonKey(value = "google")
    GOOGLE("google"),
    
    @JsonKey(value = "rakuten")
    RAKUTEN("rakuten"),
    
    @JsonKey(value = "apple")
    APPLE("apple"),
    
    @JsonKey(value = "weibo")
    WEIBO("weibo");

    private String value;

    AuthProvider(String value) {
      this.value = value;
    };
    
    /**
     * Returns the lowercase string from the constructor, so a providers list holding PASSWORD
     * prints as [password] rather than with constant names.
     */
    @Override
    public String toString() {
      return String.valueOf(value);
    }
  }
  
	@JsonKey("token")
	private String token = null;
	
	/**
	 * Starts empty, not null. getProviders returns this same list object, so changes a caller
	 * makes to it alter equals and hashCode.
	 */
	@JsonKey("providers")
	private List<AuthProvider> providers = new ArrayList<AuthProvider>();
	
	@JsonKey("email_verified")
	private Boolean emailVerified = null;
	public Boolean getEmailVerified() {
		return emailVerified;
	}

	public List<AuthProvider> getProviders() {
		return providers;
	}

	public String getToken() {
		return token;
	}

	@Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserAuthentication userAuthentication = (UserAuthentication) o;
    // List equality is ordered, so two lists holding the same two providers in swapped order make
    // two instances unequal.
    return Objects.equals(this.token, userAuthentication.token) &&
        Objects.equals(this.providers, userAuthentication.providers) &&
        Objects.equals(this.emailVerified, userAuthentication.emailVerified);
  }

  @Override
  public int hashCode() {
    return Objects.hash(token, providers, emailVerified);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserAuthentication {\n");
    
    sb.append("    token: ").append(formatValue(token)).append("\n");
    sb.append("    providers: ").append(formatValue(providers)).append("\n");
    sb.append("    emailVerified: ").append(formatValue(emailVerified)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String formatValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

    /**
     * login is declared after the helper methods and is read only through getLogin.
     */
    @JsonKey("login")
    private String login = null;

    public String getLogin() {
        return login;
    }
}
