/*
 * Pairs a parameter key with a value held as a string and a ParameterType constant (string,
 * integer, number, boolean or datetime). Fields are written through setters, and equals, hashCode
 * and toString all use key, type and value.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class UserParameter  {
  
      public static enum ParameterType {
          @JsonKey("string")
          STRING("string"),
          @JsonKey("integer")
          INTEGER("integer"),
          @JsonKey("number")
          NUMBER("number"),
          @JsonKey("boolean")
          BOOLEAN("boolean"),
          @JsonKey("datetime")
          DATETIME("datetime");

        private String value;

        ParameterType(String value) {
            this.value = value;
        }
        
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
   * value stays a String whatever the type; nothing in this class checks that it parses as the
   * kind that type names.
   */
  @JsonKey("value")
  private String value = null;

  /**
   * Necessary for formatting sub objects nicely
   */
  private String formatValue(Object value) {
    // Null prints as the word null; other values get four spaces after each newline so nested text
    // stays indented.
    if (value == null) return "null";
    return value.toString().replace("\n", "\n    ");
  }
  
  public void setKey(String key) {
    this.key = key;
  }

  public void setType(ParameterType type) {
    this.type = type;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserParameter parameters = (UserParameter) o;
    // Objects.equals makes the comparison null-safe, and type compares by enum identity, so two
    // parameters are equal only when key, type and value all match, with null matching null.
    return Objects.equals(this.key, parameters.key) &&
        Objects.equals(this.type, parameters.type) &&
        Objects.equals(this.value, parameters.value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(key, type, value);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Model1MinoruserparametersParameters {\n");
    
    sb.append("    key: ").append(formatValue(key)).append("\n");
    sb.append("    type: ").append(formatValue(type)).append("\n");
    sb.append("    value: ").append(formatValue(value)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
