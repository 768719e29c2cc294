/*
 * Request body describing a file for a lesson: content type, file size, image dimensions and the
 * lesson id, all set through setters and each tagged with a JsonKey name. Nothing is checked or
 * given a default, so any field left unset stays null. equals, hashCode and toString cover all
 * five fields, and toString prints the content type as its MIME string.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class PostLessonFilesRequest {

    @JsonKey("content_type")
    private FileContentType contentType = null;

    /**
     * Integer caps the size at 2,147,483,647; a larger long value would overflow if narrowed to
     * fit this field.
     */
    @JsonKey("file_size")
    private Integer fileSize = null;

    /**
     * Width and height are independent and unchecked; for a PDF they can simply stay null.
     */
    @JsonKey("image_width")
    private Integer imageWidth = null;

    @JsonKey("image_height")
    private Integer imageHeight = null;

    @JsonKey("lesson_uuid")
    private String lessonUuid = null;

    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }

    public void setContentType(FileContentType contentType) {
        this.contentType = contentType;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public void setImageWidth(Integer imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(Integer imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setLessonUuid(String lessonUuid) {
        this.lessonUuid = lessonUuid;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PostLessonFilesRequest postLessonFilesRequest = (PostLessonFilesRequest) o;
        return Objects.equals(this.contentType, postLessonFilesRequest.contentType) &&
                Objects.equals(this.fileSize, postLessonFilesRequest.fileSize) &&
                Objects.equals(this.imageWidth, postLessonFilesRequest.imageWidth) &&
                Objects.equals(this.imageHeight, postLessonFilesRequest.imageHeight) &&
                Objects.equals(this.lessonUuid, postLessonFilesRequest.lessonUuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contentType, fileSize, imageWidth, imageHeight, lessonUuid);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PostLessonFilesRequestV2 {\n");

        sb.append("    contentType: ").append(toIndentedString(contentType)).append("\n");
        sb.append("    fileSize: ").append(toIndentedString(fileSize)).append("\n");
        sb.append("    imageWidth: ").append(toIndentedString(imageWidth)).append("\n");
        sb.append("    imageHeight: ").append(toIndentedString(imageHeight)).append("\n");
        sb.append("    lessonUuid: ").append(toIndentedString(lessonUuid)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Three MIME types only. Each value string equals its JsonKey name, so toString of IMAGE_JPEG
     * gives image/jpeg.
     */
    public enum FileContentType {
        @JsonKey("image/png")
        IMAGE_PNG("image/png"),

        @JsonKey("image/jpeg")
        IMAGE_JPEG("image/jpeg"),

        @JsonKey("application/pdf")
        APPLICATION_PDF("application/pdf");

        private String value;

        FileContentType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
