/*
 * Parses a JSON array text and converts each element to clazz with the Gson shared by UIUtils; an
 * empty array gives an empty list, and text that is not an array throws from getAsJsonArray.
 */
package com.talbetor.talbetor.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a JSON array into a list of beans.
 */
public class JsonUtils {

    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(UIUtils.getGson().fromJson(element, clazz));
        }
        return list;
    }
}
