// Stand-in for Firebase's DataSnapshot: one node of the JSON tree, mapped to classes through Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    /** Walks a slash-separated path; a missing node gives a snapshot with no value. */
    public DataSnapshot child(String path) {
        DataSnapshot node = this;
        for (String name : path.split("/")) {
            if (name.isEmpty()) continue;
            JsonElement next = null;
            if (node.value instanceof JsonObject) {
                next = ((JsonObject) node.value).get(name);
            } else if (node.value instanceof JsonArray && name.matches("\\d+")
                    && Integer.parseInt(name) < ((JsonArray) node.value).size()) {
                next = ((JsonArray) node.value).get(Integer.parseInt(name));
            }
            node = new DataSnapshot(name, next);
        }
        return node;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JsonObject) {
            // Children come in the file's order here, while Firebase iterates a snapshot's
            // children sorted by key.
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        } else if (value instanceof JsonArray) {
            JsonArray array = (JsonArray) value;
            for (int i = 0; i < array.size(); i++) {
                children.add(new DataSnapshot(String.valueOf(i), array.get(i)));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        // Gson fills fields directly; Firebase maps through public fields or getters and setters.
        return new Gson().fromJson(value, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
