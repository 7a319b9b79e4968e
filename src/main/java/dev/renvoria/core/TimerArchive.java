/*
 * Saves a TimerHub as one JSON object with Gson and reads it back. save turns each session into
 * its Saved form before writing, and load rebuilds each session from that form. load builds every
 * copy and session first and writes into the hub only at the end.
 */
package dev.renvoria.core;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/** Atomic JSON persistence of a {@link TimerHub}: sessions, rules, selections and team owners. */
public final class TimerArchive {
    private static final Gson JSON = new Gson();

    private record Archive(Map<String, TimerSession.Saved> sessions, Map<String, TimerSession.Rules> rules,
        Map<UUID, String> selections, Map<String, UUID> owners) {
    }

    private TimerArchive() {
    }

    /** Writes a temporary file beside the target, then moves it over the target. */
    public static void save(Path path, TimerHub hub) throws IOException {
        // A TreeMap writes sessions sorted by scope, so the same hub always gives the same file
        // text.
        var sessions = new TreeMap<String, TimerSession.Saved>();
        hub.sessions().forEach((scope, session) -> sessions.put(scope, session.save()));
        var json = JSON.toJson(new Archive(sessions, hub.scopeRules, hub.selections, hub.owners));
        Files.createDirectories(path.getParent());
        var temporary = Files.createTempFile(path.getParent(), "timers-", ".tmp");
        try {
            Files.writeString(temporary, json);
            // The move is atomic, so a reader sees either the whole old file or the whole new one.
            Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            // After a successful move the temporary file no longer exists and this does nothing;
            // after a failed write or move it removes the leftover.
            Files.deleteIfExists(temporary);
        }
    }

    /** Loads a saved hub; a missing file loads nothing, an invalid one changes nothing and throws. */
    public static void load(Path path, TimerHub hub) throws IOException {
        if (!Files.exists(path)) {
            return;
        }
        try {
            var archive = JSON.fromJson(Files.readString(path), Archive.class);
            // Map.copyOf throws on a null map or null entry, for example a file with no rules key
            // or an empty file, where fromJson gives null; the catch turns that into an
            // IOException.
            var rules = Map.copyOf(archive.rules());
            var selections = Map.copyOf(archive.selections());
            var owners = Map.copyOf(archive.owners());
            var sessions = new HashMap<String, TimerSession>();
            archive.sessions().forEach((scope, saved) -> {
                var session = new TimerSession();
                session.load(saved);
                sessions.put(scope, session);
            });
            // putAll merges into the hub: a saved scope replaces the entry with the same key, and
            // other entries stay.
            hub.sessions().putAll(sessions);
            hub.scopeRules.putAll(rules);
            hub.selections.putAll(selections);
            hub.owners.putAll(owners);
        } catch (RuntimeException exception) {
            throw new IOException("Invalid timer archive " + path, exception);
        }
    }
}
