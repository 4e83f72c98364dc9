// Stand-in for Minecraft's Component, translated with the en_us.json of the key's namespace.
package net.minecraft.network.chat;
import java.io.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;

public class Component {
  private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();
  private final String key;
  private final Object[] args;
  private Component(String key, Object... args) { this.key = key; this.args = args; }
  public static Component m_237115_(String key) { return new Component(key); }
  public static Component m_237110_(String key, Object... args) { return new Component(key, args); }
  /**
   * The format is dropped here, where Minecraft applies it to the component's style.
   */
  public Component m_130940_(net.minecraft.ChatFormatting format) { return this; }
  public String getString() {
    String[] parts = key.split("\\.");
    String text = LANGUAGES.computeIfAbsent(parts.length > 1 ? parts[1] : "", Component::load).getOrDefault(key, key);
    return String.format(text, Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray());
  }
  private static Map<String, String> load(String namespace) {
    Map<String, String> lang = new HashMap<>();
    try (InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
      Matcher m = Pattern.compile("\"([^\"]+)\": \"([^\"]*)\"").matcher(new String(in.readAllBytes(), "UTF-8"));
      while (m.find()) lang.put(m.group(1), m.group(2));
    } catch (IOException | NullPointerException e) {
      // No language file: keys stand as their text.
    }
    return lang;
  }
}
