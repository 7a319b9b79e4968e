/*
 * Looks up translated interface strings in JSON files bundled under the mod's lang resources and
 * caches each parsed file by language code. text picks the language from the mod settings, or from
 * the game's language when set to auto, then falls back to a regional default and finally to
 * English; component and languageName build on it.
 */
package dev.renvoria.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class I18n {

    /**
     * Filled lazily by load; a missing or unreadable file is cached as an empty map, so it is
     * never read again.
     */
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();
    public static final List<String> CODES = List.of("auto", "de_de", "en_us", "fr_fr", "es_es");

    private I18n() {
    }

    private static Map<String, String> load(String code) {
        return LANGUAGES.computeIfAbsent(code, key -> {
            InputStream stream = I18n.class.getResourceAsStream("/assets/renvoria/lang/" + key + ".json");
            if (stream == null) return Map.of();
            try (var reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
            } catch (IOException exception) {
                return Map.of();
            }
        });
    }

    public static String text(String key) {
        String selected = RenvoRiaClient.get().settings.language;
        if (selected.equals("auto")) selected = Minecraft.getInstance().options.languageCode;
        var language = load(selected);
        // Only an empty result with a region suffix is remapped: "de_at" becomes "de_de", and
        // "ja_jp" becomes "en_us".
        if (language.isEmpty() && selected.contains("_")) selected = switch (selected.substring(0, selected.indexOf('_'))) {
            case "de" -> "de_de"; case "fr" -> "fr_fr"; case "es" -> "es_es"; default -> "en_us";
        };
        language = load(selected);
        // A key absent from both the chosen language and English is returned unchanged.
        return language.getOrDefault(key, load("en_us").getOrDefault(key, key));
    }

    public static Component component(String key) {
        return Component.literal(text(key));
    }

    public static String languageName(String code) {
        return switch (code) {
            case "de_de" -> "Deutsch";
            case "en_us" -> "English";
            case "fr_fr" -> "Français";
            case "es_es" -> "Español";
            // Any code other than the four listed, including "auto", shows the translated auto
            // label.
            default -> text("language.auto");
        };
    }
}
