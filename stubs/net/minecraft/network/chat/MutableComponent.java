// Stand-in for Minecraft's MutableComponent; translates with the en_us.json of the key's namespace.
package net.minecraft.network.chat;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();
    private static final Pattern ENTRY = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"([^\"]*)\"");
    private final String key;
    private final String text;
    private final Object[] args;
    MutableComponent(String key, String text, Object... args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }
    public MutableComponent m_130940_(ChatFormatting format) { return this; }
    public String getString() {
        if (key == null) return text;
        String[] parts = key.split("\\.");
        String namespace = parts.length > 1 ? parts[1] : "minecraft";
        String pattern = LANGUAGES.computeIfAbsent(namespace, MutableComponent::load).getOrDefault(key, key);
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        return String.format(pattern, values);
    }
    private static Map<String, String> load(String namespace) {
        Map<String, String> map = new HashMap<>();
        try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return map;
            Matcher m = ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) map.put(m.group(1), m.group(2));
        } catch (IOException ignored) {
            // A missing language leaves the key as the text.
        }
        return map;
    }
    public String toString() { return getString(); }
}
