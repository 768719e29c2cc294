/*
 * Gson fills the private fields from the JSON keys named in each SerializedName, and the classes
 * expose getters only. An upsell nests one content block, which holds its texts and a list of
 * banners, each with an icon, button text, badge and url.
 */
package io.selvotra.android.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the "upsells" list (public config or course state): where it is placed and what
 * it shows.
 */
public class Upsell {
    /**
     * Any field whose key is absent from the JSON stays null.
     */
    @SerializedName("placement")
    private String placement;
    @SerializedName("content")
    private UpsellContent content;

    public String getPlacement() {
        return placement;
    }

    /**
     * This is null when the entry has no content key.
     */
    public UpsellContent getContent() {
        return content;
    }

    public static class UpsellContent {
        @SerializedName("heading")
        private String heading;
        @SerializedName("text_1")
        private String text1;
        @SerializedName("text_2")
        private String text2;
        @SerializedName("banners")
        private List<UpsellBanner> banners;

        public String getHeading() {
            return heading;
        }

        public String getText1() {
            return text1;
        }

        public String getText2() {
            return text2;
        }

        /**
         * A missing banners key gives an empty list, a new one on each call, so callers can loop
         * over it without a null check.
         */
        public List<UpsellBanner> getBanners() {
            return banners != null ? banners : new ArrayList<UpsellBanner>();
        }
    }

    public static class UpsellBanner {
        @SerializedName("icon")
        private String icon;
        @SerializedName("button_text")
        private String buttonText;
        @SerializedName("badge")
        private String badge;
        @SerializedName("url")
        private String url;

        public String getIcon() {
            return icon;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getBadge() {
            return badge;
        }

        public String getUrl() {
            return url;
        }
    }
}
