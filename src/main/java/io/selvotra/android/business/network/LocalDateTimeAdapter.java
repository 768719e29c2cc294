/*
 * Gson adapter pair for Joda LocalDateTime that writes each value as a single ISO-8601 string
 * without a zone and parses it back.
 */
package io.selvotra.android.business.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.LocalDateTime;

public class LocalDateTimeAdapter implements JsonDeserializer<LocalDateTime>, JsonSerializer<LocalDateTime> {

    @Override
    public LocalDateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Text that LocalDateTime.parse cannot read makes it throw, and the exception passes to
        // the Gson caller.
        return LocalDateTime.parse(json.getAsString());
    }

    @Override
    public JsonElement serialize(LocalDateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // toString gives the ISO form that parse accepts, so values round-trip.
        return new JsonPrimitive(src.toString());
    }
}
