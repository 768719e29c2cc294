/*
 * Describes one parameter as a key, a value held as a String, and a tag from a five-constant
 * ParameterType enum. The fields have getters only. equals and hashCode use all three fields, and
 * toString prints them through formatValue.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class ResponseParameter {
  public enum ParameterType {
    @JsonKey(value = "string")
    STRING("string"),
    
    @JsonKey(value = "integer")
    INTEGER("integer"),
    
    @JsonKey(value = "number")
    NUMBER("number"),
    
    @JsonKey(value = "boolean")
    BOOLEAN("boolean"),
    
    @JsonKey(value = "datetime")
    DATETIME("datetime");

    private String value;

    ParameterType(String value) {
      this.value = value;
    };
    
    /**
     * Yields the lowercase string given to the constructor, matching the constant's JsonKey. For
     * example, DATETIME gives datetime.
     */
    @Override
    public String toString() {
      return String.valueOf(value);
    }
  }
  
	@JsonKey("key")
	private String key = null;
	
	@JsonKey("type")
	private ParameterType type = null;
	
	/**
	 * Kept as text whatever the type constant says, because no conversion happens in this class.
	 */
	@JsonKey("value")
	private String value = null;

	public String getKey() {
		return key;
	}

	public ParameterType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	@Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // The same key and value with different type constants are unequal. For example, value 1
    // tagged INTEGER does not equal value 1 tagged NUMBER.
    ResponseParameter self = (ResponseParameter) o;
    return Objects.equals(this.key, self.key) && 
        Objects.equals(this.type, self.type) &&
        Objects.equals(this.value, self.value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(key, type, value);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GetParametersResponseParameters {\n");
    
    sb.append("    key: ").append(formatValue(key)).append("\n");
    sb.append("    type: ").append(formatValue(type)).append("\n");
    sb.append("    value: ").append(formatValue(value)).append("\n");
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
