/*
 * Holds OAuth parameters: a user uuid, a provider constant, a code, an access token and a redirect
 * URI. Each is set one by one through setters, and the class has no getters. equals, hashCode and
 * toString use all five fields, and the provider prints as its lowercase string rather than its
 * constant name.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class UserOAuthParameters {
  public UserOAuthParameters() { }

  /**
   * There are twelve provider constants, each with a JsonKey name equal to its stored string.
   * Several share a stem with a suffix such as _sdk, and each of those is a distinct constant that
   * never equals its stem.
   */
  public enum OAuthProvider {
    @JsonKey(value = "google")
    GOOGLE("google"),
    
    @JsonKey(value = "google_sdk")
    GOOGLE_SDK("google_sdk"),
    
    @JsonKey(value = "gia") 
    GIA("gia"),
    
    @JsonKey(value = "facebook")
    FACEBOOK("facebook"),
    
    @JsonKey(value = "facebook_sdk")
    FACEBOOK_SDK("facebook_sdk"),
    
    @JsonKey(value = "fbia")
    FBIA("fbia"),
    
    @JsonKey(value = "apple")
    APPLE("apple"),
    
    @JsonKey(value = "apple_ios")
    APPLE_IOS("apple_ios"),
    
    @JsonKey(value = "rakuten")
    RAKUTEN("rakuten"),
    
    @JsonKey(value = "weibo")
    WEIBO("weibo"),
    
    @JsonKey(value = "feide")
    FEIDE("feide"),
    
    @JsonKey(value = "fb_limited")
    FB_LIMITED("fb_limited");

    private String value;

    OAuthProvider(String value) {
      this.value = value;
    };
    
    /**
     * Returns the stored string, so the outer toString shows provider: gia rather than GIA.
     */
    @Override
    public String toString() {
      return String.valueOf(value);
    }
  }
  
	@JsonKey("user_uuid")
	private String userUuid = null;

	@JsonKey("provider")
	private OAuthProvider provider = null;

	@JsonKey("code")
	private String code = null;

	@JsonKey("access_token")
	private String accessToken = null;

	@JsonKey("redirect_uri")
	private String redirectUri = null;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Stores the constant as given. null is accepted, leaves the provider unset and prints as
	 * null.
	 */
	public void setProvider(OAuthProvider provider) {
		this.provider = provider;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	@Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserOAuthParameters self = (UserOAuthParameters) o;
    // All five fields must match. A differing redirectUri alone, such as one with a trailing
    // slash, makes two instances unequal.
    return Objects.equals(this.userUuid, self.userUuid) &&
        Objects.equals(this.provider, self.provider) &&
        Objects.equals(this.code, self.code) &&
        Objects.equals(this.accessToken, self.accessToken) &&
        Objects.equals(this.redirectUri, self.redirectUri);
  }

  @Override
  public int hashCode() {
    // Built from the same five fields as equals, so instances that are equal by equals hash alike.
    return Objects.hash(userUuid, provider, code, accessToken, redirectUri);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserOAuthParameters {\n");
    
    sb.append("    userUuid: ").append(formatValue(userUuid)).append("\n");
    sb.append("    provider: ").append(formatValue(provider)).append("\n");
    sb.append("    code: ").append(formatValue(code)).append("\n");
    sb.append("    accessToken: ").append(formatValue(accessToken)).append("\n");
    sb.append("    redirectUri: ").append(formatValue(redirectUri)).append("\n");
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
