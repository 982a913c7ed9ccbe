package com.lorronor.alidodoepos;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start with the host's part played: it starts the launcher MainActivity and sends the
 * Dart calls of the file named by the system property "calls", one a line: channel, method and
 * JSON arguments, split by spaces. A string "file:PATH" stands for the bytes of that file.
 */
@RunWith(RobolectricTestRunner.class)
public class DartCallsExample {
    @Test
    public void run() throws Exception {
        DartSide dart = new DartSide();
        dart.activity.getFlutterEngine().getDartExecutor().setDartReceiver((channel, call) ->
                System.out.println("  to Dart on " + channel + ": " + call.method + " " + call.arguments));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] parts = line.trim().split("\\s+", 3);
            Object arguments = parts.length > 2 ? toDart(JsonParser.parseString(parts[2])) : null;
            System.out.println(parts[0] + " " + parts[1] + " " + (parts.length > 2 ? parts[2] : ""));
            System.out.println("  reply: " + dart.call(parts[0], parts[1], arguments));
        }
    }

    /** The value as Flutter's standard codec hands it to Java. */
    private static Object toDart(JsonElement json) throws Exception {
        if (json.isJsonNull()) return null;
        if (json.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) map.put(e.getKey(), toDart(e.getValue()));
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : (JsonArray) json) list.add(toDart(e));
            return list;
        }
        if (json.getAsJsonPrimitive().isBoolean()) return json.getAsBoolean();
        if (json.getAsJsonPrimitive().isNumber()) {
            String n = json.getAsString();
            if (n.contains(".") || n.contains("e") || n.contains("E")) return Double.parseDouble(n);
            long value = Long.parseLong(n);
            return value == (int) value ? (Object) (int) value : (Object) value;
        }
        String s = json.getAsString();
        return s.startsWith("file:") ? Files.readAllBytes(Paths.get(s.substring(5))) : s;
    }
}
