/*
 * Looks up feedback strings by key for one of four languages, reading each language's properties
 * file from the classpath the first time it is needed and caching it. Unsupported or null
 * languages fall back to English, and a key with no translation is returned unchanged.
 */
package dev.renvoria.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Small dedicated-server-safe translations for command and HUD feedback. */
public final class ServerLanguage {
    private static final Map<String, Properties> LANGUAGES = new ConcurrentHashMap<>();

    private ServerLanguage() {
    }

    public static String scope(String language, String id) {
        if (id.startsWith("personal:")) {
            return text(language, "personal");
        }
        if (id.startsWith("team:")) {
            // substring(5) removes the "team:" prefix, so team:red shows as the translated team
            // label followed by ": red".
            return text(language, "team") + ": " + id.substring(5);
        }
        return text(language, "shared");
    }

    public static String text(String language, String key) {
        // Keeps only the language part of a locale, so de_DE and de-AT both become de, while pt-BR
        // becomes pt and falls back to en.
        var code = language == null ? "en" : language.toLowerCase(Locale.ROOT).split("[_-]")[0];
        if (!Set.of("en", "de", "fr", "es").contains(code)) {
            code = "en";
        }
        return LANGUAGES.computeIfAbsent(code, ServerLanguage::load).getProperty(key, key);
    }

    private static Properties load(String code) {
        var properties = new Properties();
        try (InputStream input = ServerLanguage.class.getResourceAsStream("/server-lang/" + code + ".properties")) {
            // A missing resource leaves the Properties empty; that empty set is cached, so every
            // key for the language echoes back.
            if (input != null) {
                properties.load(new InputStreamReader(input, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
