/*
 * Wraps one OCR status drawn from a three-constant enum. Each constant carries a JsonKey name and
 * stores the same lowercase string. equals, hashCode and toString all depend on that single field.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class OcrStatusResponse {
  public OcrStatusResponse() { }

  public enum OcrStatus {
    @JsonKey(value = "completed")
    COMPLETED("completed"),
    
    @JsonKey(value = "in_progress")
    IN_PROGRESS("in_progress"),
    
    @JsonKey(value = "failed")
    FAILED("failed");

    private String value;

    OcrStatus(String value) {
      this.value = value;
    };
    
    /**
     * Returns the stored string, so IN_PROGRESS prints as in_progress rather than as its constant
     * name.
     */
    @Override
    public String toString() {
      return String.valueOf(value);
    }
  }
  
	@JsonKey("ocr_status")
	private OcrStatus ocrStatus = null;

	public OcrStatus getOcrStatus() {
		return ocrStatus;
	}

	@Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Enum constants are singletons, so Objects.equals here amounts to an identity check, with two
    // nulls counting as equal.
    OcrStatusResponse getLessonFileOCRStatusResponseV2 = (OcrStatusResponse) o;
    return Objects.equals(this.ocrStatus, getLessonFileOCRStatusResponseV2.ocrStatus);
  }

  @Override
  public int hashCode() {
    return Objects.hash(ocrStatus);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GetLessonFileOCRStatusResponseV2 {\n");
    
    sb.append("    ocrStatus: ").append(formatValue(ocrStatus)).append("\n");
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
