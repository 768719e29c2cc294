package io.selvotra.android.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the public config's "upsells" list: where it is placed (such as
 * "add-course-pre-courses") and what it shows.
 */
public class Upsell {
    @SerializedName("placement")
    private String placement;
    @SerializedName("content")
    private UpsellContent content;

    public String getPlacement() {
        return placement;
    }

    public UpsellContent getContent() {
        return content;
    }

    public static class UpsellContent {
        @SerializedName("heading")
        private String heading;
        @SerializedName("text_1")
        private String text1;
        @SerializedName("banners")
        private List<UpsellBanner> banners;

        public String getHeading() {
            return heading;
        }

        public String getText1() {
            return text1;
        }

        public List<UpsellBanner> getBanners() {
            return banners != null ? banners : new ArrayList<UpsellBanner>();
        }
    }

    public static class UpsellBanner {
        @SerializedName("button_text")
        private String buttonText;
        @SerializedName("url")
        private String url;

        public String getButtonText() {
            return buttonText;
        }

        public String getUrl() {
            return url;
        }
    }
}
