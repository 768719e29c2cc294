/*
 * Holds one request's client details: an identifier, a Joda timestamp, a decimal correction, a
 * list of experiment names and a nested SupportedTypes value, each tagged with a JsonKey name.
 * Values enter only through the setters, and the class has no getters. equals, hashCode and
 * toString all read the same five fields, and toString passes each one through formatValue so that
 * nested multi-line text stays indented.
 */
package app.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

import json.JsonKey;

public class ClientInfo {
	@JsonKey("uuid")
	private String uuid = null;

	@JsonKey("request_ts")
	private DateTime requestTs = null;

	@JsonKey("time_correction")
	private BigDecimal timeCorrection = null;

	/**
	 * Starts as an empty list rather than null, so a fresh instance and one given
	 * setSupportedExperiments(null) are not equal.
	 */
	@JsonKey("supported_experiments")
	private List<String> supportedExperiments = new ArrayList<String>();

	@JsonKey("supported_types")
	private SupportedTypes supportedTypes = null;

	public void setRequestTs(DateTime requestTs) {
		this.requestTs = requestTs;
	}

	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to that list
	 * show up in equals, hashCode and toString.
	 */
	public void setSupportedExperiments(List<String> supportedExperiments) {
		this.supportedExperiments = supportedExperiments;
	}

	public void setSupportedTypes(SupportedTypes supportedTypes) {
		this.supportedTypes = supportedTypes;
	}

	public void setTimeCorrection(BigDecimal timeCorrection) {
		this.timeCorrection = timeCorrection;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	  public boolean equals(java.lang.Object o) {
	    if (this == o) {
	      return true;
	    }
	    if (o == null || getClass() != o.getClass()) {
	      return false;
	    }
	    ClientInfo self = (ClientInfo) o;
	    // Joda DateTime equality also compares chronology, so the same instant in two zones is
	    // unequal. BigDecimal equality counts scale, so 1.0 and 1.00 differ.
	    return Objects.equals(this.uuid, self.uuid) &&
	        Objects.equals(this.requestTs, self.requestTs) &&
	        Objects.equals(this.timeCorrection, self.timeCorrection) &&
	        Objects.equals(this.supportedExperiments, self.supportedExperiments) &&
	        Objects.equals(this.supportedTypes, self.supportedTypes);
	  }

	  @Override
	  public int hashCode() {
	    return Objects.hash(uuid, requestTs, timeCorrection, supportedExperiments, supportedTypes);
	  }

	  @Override
	  public String toString()  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("class ClientInfo1 {\n");
	    
	    sb.append("    uuid: ").append(formatValue(uuid)).append("\n");
	    sb.append("    requestTs: ").append(formatValue(requestTs)).append("\n");
	    sb.append("    timeCorrection: ").append(formatValue(timeCorrection)).append("\n");
	    sb.append("    supportedExperiments: ").append(formatValue(supportedExperiments)).append("\n");
	    sb.append("    supportedTypes: ").append(formatValue(supportedTypes)).append("\n");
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
