/*
 * Supplies the Gson used for the app's JSON. getGson builds one shared instance on first use under
 * the class lock, while create returns a fresh one on every call. Both are configured the same
 * way: Joda DateTime and LocalDateTime go through their adapters, fields are named by their
 * JsonKey when present, and the enum factory below maps constants to keys. Enums without any
 * JsonKey fall through to Gson's default enum handling.
 */
package app.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import io.selvotra.android.business.network.DateTimeAdapter;
import io.selvotra.android.business.network.LocalDateTimeAdapter;

import json.JsonKey;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The one Gson the app reads and writes its JSON with: Joda date-times as ISO-8601 text, and a
 * field's or an enum constant's JsonKey as its name.
 */
public class GsonProvider {
    public static final GsonProvider INSTANCE = new GsonProvider();

    /**
     * Set once by getGson and read only inside that synchronized method.
     */
    private static Gson gson;

    private static final FieldNamingStrategy JSON_KEYS = field -> {
        JsonKey key = field.getAnnotation(JsonKey.class);
        return key != null ? key.value() : field.getName();
    };

    /** Enums whose constants carry a JsonKey are written and read by that key. */
    private static final TypeAdapterFactory ENUM_KEYS = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<?> raw = type.getRawType();
            // Non-enum types and Enum itself get null, which tells Gson to try its other
            // factories.
            if (!Enum.class.isAssignableFrom(raw) || raw == Enum.class) {
                return null;
            }
            // A constant with its own body has an anonymous subclass as its class, which is not an
            // enum. Its superclass is the declaring enum whose constants and fields are read.
            Class<?> enumType = raw.isEnum() ? raw : raw.getSuperclass();
            Map<String, Object> byKey = new HashMap<>();
            Map<Object, String> keys = new HashMap<>();
            boolean annotated = false;
            for (Object constant : enumType.getEnumConstants()) {
                String name = ((Enum) constant).name();
                JsonKey key;
                try {
                    // Enum constants are public static fields named after the constant, so this
                    // lookup finds the constant's own annotations.
                    key = enumType.getField(name).getAnnotation(JsonKey.class);
                } catch (NoSuchFieldException e) {
                    throw new IllegalStateException(e);
                }
                annotated |= key != null;
                // Unannotated constants use name(). If two constants share a key, the later one
                // wins when reading, while writing still gives each its own key.
                byKey.put(key != null ? key.value() : name, constant);
                keys.put(constant, key != null ? key.value() : name);
            }
            // With no JsonKey on any constant, the default enum adapter is kept.
            if (!annotated) {
                return null;
            }
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    // A constant is written as its key, and a null value as JSON null.
                    out.value(value == null ? null : keys.get(value));
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    // A string that matches no key reads as null rather than throwing.
                    return (T) byKey.get(in.nextString());
                }
            };
        }
    };

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls build only one.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = create();
        }
        return gson;
    }

    /**
     * Each call builds a new, independent Gson, not the cached one.
     */
    public static Gson create() {
        return new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter())
                .setFieldNamingStrategy(JSON_KEYS)
                .registerTypeAdapterFactory(ENUM_KEYS)
                .create();
    }
}
