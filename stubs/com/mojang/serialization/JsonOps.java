// Replacement for DataFixerUpper's JsonOps: DynamicOps over Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Converts between Gson trees and the stub's DynamicOps calls, failing with a message when an
 * element has the wrong shape.
 */
public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    @Override public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }
    @Override public JsonElement createInt(int value) { return new JsonPrimitive(value); }
    @Override public JsonElement createLong(long value) { return new JsonPrimitive(value); }
    @Override public JsonElement createFloat(float value) { return new JsonPrimitive(value); }
    @Override public JsonElement createDouble(double value) { return new JsonPrimitive(value); }
    @Override public JsonElement createString(String value) { return new JsonPrimitive(value); }

    @Override public JsonElement createList(Stream<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override public JsonElement createMap(Map<String, JsonElement> entries) {
        JsonObject object = new JsonObject();
        entries.forEach(object::add);
        return object;
    }

    @Override public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isBoolean()) return DataResult.success(p.getAsBoolean());
        if (input instanceof JsonPrimitive p && p.isNumber()) return DataResult.success(p.getAsNumber().intValue() != 0);
        return DataResult.error("Not a boolean: " + input);
    }

    @Override public DataResult<Number> getNumberValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p.getAsNumber()) : DataResult.error("Not a number: " + input);
    }

    @Override public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : DataResult.error("Not a string: " + input);
    }

    @Override public DataResult<Map<String, JsonElement>> getMap(JsonElement input) {
        if (!(input instanceof JsonObject object)) return DataResult.error("Not a map: " + input);
        Map<String, JsonElement> map = new LinkedHashMap<>();
        object.entrySet().forEach(e -> map.put(e.getKey(), e.getValue()));
        return DataResult.success(map);
    }

    @Override public <U> U convertTo(DynamicOps<U> out, JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isBoolean()) return out.createBoolean(p.getAsBoolean());
            if (p.isString()) return out.createString(p.getAsString());
            String s = p.getAsString();
            // Numbers become only int, long or double here, where DataFixerUpper narrows to the
            // smallest fitting byte, short, int, long, float or double: 12 gives int, 3000000000
            // gives long, and 2.5, 1e3 or any integer of 19 or more digits gives double.
            if (!s.matches("-?\\d{1,18}")) return out.createDouble(p.getAsDouble());
            long l = Long.parseLong(s);
            return l == (int) l ? out.createInt((int) l) : out.createLong(l);
        }
        if (input instanceof JsonArray array) {
            Stream.Builder<U> b = Stream.builder();
            array.forEach(e -> b.add(convertTo(out, e)));
            return out.createList(b.build());
        }
        Map<String, U> map = new LinkedHashMap<>();
        // JSON null becomes an empty map.
        if (input instanceof JsonObject object) object.entrySet().forEach(e -> map.put(e.getKey(), convertTo(out, e.getValue())));
        return out.createMap(map);
    }
}
