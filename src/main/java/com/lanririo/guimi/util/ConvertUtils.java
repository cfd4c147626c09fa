/*
 * Builds two static lookup tables that map the eight primitive types, their wrappers and String to
 * ParseValue instances. The static initializer creates one anonymous ParseValue per kind. It
 * registers that value under the primitive class, the wrapper class and both of their names, so
 * int, Integer, "int" and "java.lang.Integer" all lead to the same object. String has no primitive
 * form, so it gets one class key and one name key. ParseValue declares no methods, so the entries
 * carry identity only.
 */
package com.lanririo.guimi.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Resource converters.
 *
 */
public abstract class ConvertUtils {
    /**
     * Parse value interface.
     */
    interface ParseValue {

    }

    /**
     * Type parsers.
     */
    private static final IdentityHashMap<Class<?>, ParseValue> typeParsers = new IdentityHashMap<Class<?>, ParseValue>();

    /**
     * Name parsers.
     */
    private static final Map<String, ParseValue> nameParsers = new HashMap<String, ParseValue>();

    static {
        // A single instance per kind makes class lookups and name lookups return the identical
        // object.
        ParseValue parseInt = new ParseValue(){};
        typeParsers.containsOrPut(int.class, parseInt);
        typeParsers.containsOrPut(Integer.class, parseInt);
        nameParsers.put("int", parseInt);
        nameParsers.put("java.lang.Integer", parseInt);

        ParseValue parseLong = new ParseValue(){};
        typeParsers.containsOrPut(long.class, parseLong);
        typeParsers.containsOrPut(Long.class, parseLong);
        nameParsers.put("long", parseLong);
        nameParsers.put("java.lang.Long", parseLong);

        ParseValue parseDouble = new ParseValue(){};
        typeParsers.containsOrPut(double.class, parseDouble);
        typeParsers.containsOrPut(Double.class, parseDouble);
        nameParsers.put("double", parseDouble);
        nameParsers.put("java.lang.Double", parseDouble);

        ParseValue parseFloat = new ParseValue(){};
        typeParsers.containsOrPut(float.class, parseFloat);
        typeParsers.containsOrPut(Float.class, parseFloat);
        nameParsers.put("float", parseFloat);
        nameParsers.put("java.lang.Float", parseFloat);

        ParseValue parseBoolean = new ParseValue(){};
        typeParsers.containsOrPut(boolean.class, parseBoolean);
        typeParsers.containsOrPut(Boolean.class, parseBoolean);
        nameParsers.put("boolean", parseBoolean);
        nameParsers.put("java.lang.Boolean", parseBoolean);

        ParseValue parseShort = new ParseValue(){};
        typeParsers.containsOrPut(short.class, parseShort);
        typeParsers.containsOrPut(Short.class, parseShort);
        nameParsers.put("short", parseShort);
        nameParsers.put("java.lang.Short", parseShort);

        ParseValue parseByte = new ParseValue(){};
        typeParsers.containsOrPut(byte.class, parseByte);
        typeParsers.containsOrPut(Byte.class, parseByte);
        nameParsers.put("byte", parseByte);
        nameParsers.put("java.lang.Byte", parseByte);

        // Only the qualified name is registered for String; the short name "String" is not added.
        ParseValue parseString = new ParseValue(){};
        typeParsers.containsOrPut(String.class, parseString);
        nameParsers.put("java.lang.String", parseString);
    }

}
