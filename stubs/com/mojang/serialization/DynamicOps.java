// Replacement for DataFixerUpper's DynamicOps: builds and reads one kind of serialized tree.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T createBoolean(boolean value);
    T createInt(int value);
    T createLong(long value);
    T createFloat(float value);
    T createDouble(double value);
    T createString(String value);
    T createList(Stream<T> values);
    T createMap(Map<String, T> entries);

    DataResult<Boolean> getBooleanValue(T input);
    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Map<String, T>> getMap(T input);

    /** Rebuilds a value of this kind with another ops. */
    <U> U convertTo(DynamicOps<U> out, T input);
}
