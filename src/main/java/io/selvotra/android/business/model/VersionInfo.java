/*
 * Holds the required app version and a download link read from JSON;
 * getRequired().getVersionCode() reaches the required version code.
 */
package io.selvotra.android.business.model;

import json.JsonKey;

public class VersionInfo {

    @JsonKey("required")
    private RequiredVersion required;

    @JsonKey("latest_download_url")
    private String latestDownloadUrl;

    public String getLatestDownloadUrl() {
        return latestDownloadUrl;
    }

    public RequiredVersion getRequired() {
        return required;
    }

    public static class RequiredVersion {
        @JsonKey("version_name")
        private String versionName;

        /**
         * Boxed Integer, so a missing code stays null and unboxing it to int throws
         * NullPointerException.
         */
        @JsonKey("version_code")
        private Integer versionCode;

        public Integer getVersionCode() {
            return versionCode;
        }
    }
}
