/*
 * Holds the one optional choice made when registering for a course: a starting level, bound
 * through Gson's @SerializedName to the JSON key starting_level with the string beginner or
 * advanced. The nested enum maps those strings to constants. equals, hashCode and toString all
 * work from that single field, and toString passes it through formatValue.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CourseRegisterParameters {
    @SerializedName("starting_level")
    private StartingLevel startingLevel = null;

    public enum StartingLevel {
        @SerializedName("beginner")
        BEGINNER("beginner"),
        @SerializedName("advanced")
        ADVANCED("advanced");
        private String value;

        StartingLevel(String v) {
            value = v;
        }

        /**
         * Returns the wire string rather than name(), so BEGINNER prints as beginner in toString
         * output.
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CourseRegisterParameters courseRegisterParameters = (CourseRegisterParameters) o;
    return Objects.equals(this.startingLevel, courseRegisterParameters.startingLevel);
  }

  @Override
  public int hashCode() {
    return Objects.hash(startingLevel);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CourseRegisterParameters {\n");
    
    sb.append("    startingLevel: ").append(formatValue(startingLevel)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Indents continuation lines so nested values line up in toString().
  private String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
