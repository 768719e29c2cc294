/*
 * Collects registration parameters: identity, a register mode, credentials, a role, an interface
 * language, a marketing flag, tracking data, experiment overrides and accepted version strings,
 * each tagged with a JsonKey name. Most fields are filled through setters, and every field starts
 * as null. equals, hashCode and toString each cover all thirteen fields in declaration order.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class UserRegisterParameters {
  public UserRegisterParameters() { }
  
  /**
   * There are three modes. Each constant's stored string matches its JsonKey, and toString returns
   * it, so ANONYMOUS prints as anonymous.
   */
  public enum RegisterMode {
    @JsonKey(value = "token")
    TOKEN("token"),
    
	@JsonKey(value = "password")
    PASSWORD("password"),
	
	@JsonKey(value = "anonymous")
	ANONYMOUS("anonymous");

    private String value;

    RegisterMode(String value) {
      this.value = value;
    }
    
    @Override
    public String toString() {
      return String.valueOf(value);
    }
  }

  /**
   * The two roles are held as separate constants, and HOMEWORK_EDUCATOR is not treated as a kind
   * of EDUCATOR anywhere in this class.
   */
  public enum UserRole {
	@JsonKey(value = "educator")
	EDUCATOR("educator"),
	
	@JsonKey(value = "homework_educator")
	HOMEWORK_EDUCATOR("homework_educator");
	
	private String value;
	
	UserRole(String value) {
	  this.value = value;
	}
	
	@Override
	public String toString() {
	  return String.valueOf(value);
	}
  }
  
	@JsonKey("user_uuid")
	private String userUuid = null;

	@JsonKey("name")
	private String name = null;

	@JsonKey("mode")
	private RegisterMode mode = null;

	@JsonKey("email")
	private String email = null;

	/**
	 * passwordHash is an opaque String here. No hashing or format check happens in this class, so
	 * the caller supplies the final value.
	 */
	@JsonKey("password_hash")
	private String passwordHash = null;

	@JsonKey("token")
	private String token = null;

	@JsonKey("role")
	private UserRole role = null;
	
	@JsonKey("interface_language")
	private String interfaceLanguage = null;
	
	/**
	 * As a Boolean wrapper, null is a third state distinct from false and compares unequal to it.
	 */
	@JsonKey("marketing_opt_in")
	private Boolean marketingOptIn = null;

	@JsonKey("tracking_parameters")
	private TrackingParameters trackingParameters = null;

	/**
	 * Typed as plain Object, so equals and hashCode defer to whatever runtime type it holds. If it
	 * holds a Map, for example, it compares entry by entry.
	 */
	@JsonKey("experiment_overrides")
	private java.lang.Object experimentOverrides = null;

	/**
	 * Accepted version strings are compared as text, so 1.0 and 1.00 are different values.
	 */
	@JsonKey("accepted_tos_version")
	private String acceptedTosVersion = null;

	@JsonKey("accepted_pp_version")
	private String acceptedPpVersion = null;

	public void setAcceptedPpVersion(String acceptedPpVersion) {
		this.acceptedPpVersion = acceptedPpVersion;
	}

	public void setAcceptedTosVersion(String acceptedTosVersion) {
		this.acceptedTosVersion = acceptedTosVersion;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setInterfaceLanguage(String interfaceLanguage) {
		this.interfaceLanguage = interfaceLanguage;
	}

	public void setMarketingOptIn(Boolean marketingOptIn) {
		this.marketingOptIn = marketingOptIn;
	}

	@Override
	  public boolean equals(java.lang.Object o) {
	    if (this == o) {
	      return true;
	    }
	    if (o == null || getClass() != o.getClass()) {
	      return false;
	    }
	    UserRegisterParameters self = (UserRegisterParameters) o;
	    // Each of the thirteen fields goes through Objects.equals, and && stops at the first
	    // mismatch. Two unset fields count as equal.
	    return Objects.equals(this.userUuid, self.userUuid) &&
	        Objects.equals(this.name, self.name) &&
	        Objects.equals(this.mode, self.mode) &&
	        Objects.equals(this.email, self.email) &&
	        Objects.equals(this.passwordHash, self.passwordHash) &&
	        Objects.equals(this.token, self.token) &&
	        Objects.equals(this.role, self.role) &&
	        Objects.equals(this.interfaceLanguage, self.interfaceLanguage) &&
	        Objects.equals(this.marketingOptIn, self.marketingOptIn) &&
	        Objects.equals(this.trackingParameters, self.trackingParameters) &&
	        Objects.equals(this.experimentOverrides, self.experimentOverrides) &&
	        Objects.equals(this.acceptedTosVersion, self.acceptedTosVersion) &&
	        Objects.equals(this.acceptedPpVersion, self.acceptedPpVersion);
	  }

  public void setMode(RegisterMode mode) {
		this.mode = mode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	@Override
	  public int hashCode() {
	    // Hashes the same thirteen fields as equals, so equal objects share a hash. A null field
	    // contributes 0 to Objects.hash.
	    return Objects.hash(userUuid, name, mode, email, passwordHash, 
	    		token, role, interfaceLanguage, marketingOptIn,
	    		trackingParameters, experimentOverrides, acceptedTosVersion, 
	    		acceptedPpVersion);
	  }

	  @Override
	  public String toString()  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("class UserRegisterParameters {\n");
	    
	    sb.append("    userUuid: ").append(formatValue(userUuid)).append("\n");
	    sb.append("    name: ").append(formatValue(name)).append("\n");
	    sb.append("    mode: ").append(formatValue(mode)).append("\n");
	    sb.append("    email: ").append(formatValue(email)).append("\n");
	    sb.append("    passwordHash: ").append(formatValue(passwordHash)).append("\n");
	    sb.append("    token: ").append(formatValue(token)).append("\n");
	    sb.append("    role: ").append(formatValue(role)).append("\n");
	    sb.append("    interfaceLanguage: ").append(formatValue(interfaceLanguage)).append("\n");
	    sb.append("    marketingOptIn: ").append(formatValue(marketingOptIn)).append("\n");
	    sb.append("    trackingParameters: ").append(formatValue(trackingParameters)).append("\n");
	    // experimentOverrides prints through its runtime type's toString, and any newlines in that
	    // text gain an extra indent through formatValue.
	    sb.append("    experimentOverrides: ").append(formatValue(experimentOverrides)).append("\n");
	    sb.append("    acceptedTosVersion: ").append(formatValue(acceptedTosVersion)).append("\n");
	    sb.append("    acceptedPpVersion: ").append(formatValue(acceptedPpVersion)).append("\n");
	    sb.append("}");
	    return sb.toString();
	  }

	  /**
	   * Example: text "x\ny" comes back as "x\n    y". Only \n is matched, so a lone \r is left as
	   * it is.
	   */
	  private String formatValue(java.lang.Object o) {
	    if (o == null) {
	      return "null";
	    }
	    return o.toString().replace("\n", "\n    ");
	  }
}
