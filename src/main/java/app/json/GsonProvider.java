package app.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.selvotra.android.business.network.DateTimeAdapter;
import io.selvotra.android.business.network.LocalDateTimeAdapter;

import json.JsonKey;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

/**
 * The one Gson the app reads and writes its JSON with: Joda date-times as ISO-8601 text, and a
 * field's JsonKey as its name.
 */
public class GsonProvider {
    public static final GsonProvider INSTANCE = new GsonProvider();

    private static Gson gson;

    private static final FieldNamingStrategy JSON_KEYS = field -> {
        JsonKey key = field.getAnnotation(JsonKey.class);
        return key != null ? key.value() : field.getName();
    };

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = create();
        }
        return gson;
    }

    public static Gson create() {
        return new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter())
                .setFieldNamingStrategy(JSON_KEYS)
                .create();
    }
}
