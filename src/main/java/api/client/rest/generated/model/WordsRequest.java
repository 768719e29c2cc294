package api.client.rest.generated.model;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the backend for more words in the course: how many.
 */
public class WordsRequest {
    @SerializedName("count")
    private Integer count;

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCount() {
        return count;
    }
}
