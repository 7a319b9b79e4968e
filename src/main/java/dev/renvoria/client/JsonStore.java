/*
 * Saves and loads objects as pretty-printed JSON through one shared Gson instance. read returns
 * the caller's fallback whenever the file is missing, larger than the limit, unparsable or empty,
 * and first copies an unreadable file aside. write serializes into a temporary file beside the
 * target and then moves it over the target, trying an atomic move first. copy makes a deep copy by
 * round-tripping a value through JSON. I/O failures are logged and never rethrown.
 */
package dev.renvoria.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Atomic and tolerant JSON persistence. */
public final class JsonStore {
    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    private static final System.Logger LOG = System.getLogger("Enhanced Timer");

    private JsonStore() {}

    /**
     * Serializes then deserializes, so the result shares no objects with the input, but it keeps
     * only the fields Gson writes; for example, transient fields come back at their defaults.
     */
    public static <T> T copy(T value, Class<T> type) {
        return JSON.fromJson(JSON.toJson(value), type);
    }

    public static <T> T read(Path path, Class<T> type, T fallback) {
        if (!Files.exists(path)) return fallback;
        try {
            // The limit is 256 * 1024 = 262144 bytes; a larger file goes down the same path as a
            // parse error, so it is backed up and the fallback is returned.
            if (Files.size(path) > 256 * 1024) throw new IOException("RenvoRia JSON exceeds 256 KiB");
            T value = JSON.fromJson(Files.readString(path), type);
            // Gson yields null for a document that holds no value, such as an empty file, which is
            // treated like a missing file.
            return value == null ? fallback : value;
        } catch (IOException | RuntimeException e) {
            LOG.log(System.Logger.Level.WARNING, "Cannot read " + path + "; keeping a backup", e);
            try {
                // For a target named timer.json the copy is timer.json.broken-<epoch millis>; the
                // damaged original stays in place and is overwritten by the next write.
                Files.copy(path, path.resolveSibling(path.getFileName() + ".broken-" + System.currentTimeMillis()));
            } catch (IOException backupError) {
                LOG.log(System.Logger.Level.WARNING, "Backup failed", backupError);
            }
            return fallback;
        }
    }

    public static void write(Path path, Object value) {
        try {
            Files.createDirectories(path.getParent());
            // The temporary file is created in the target's own directory so that the move stays
            // on one file system, where an atomic replace is possible.
            Path temporary = Files.createTempFile(path.getParent(), "renvoria-", ".tmp");
            try {
                Files.writeString(temporary, JSON.toJson(value), StandardCharsets.UTF_8);
                try {
                    Files.move(
                            temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                } catch (AtomicMoveNotSupportedException e) {
                    Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
                }
            } finally {
                // After a successful move the temporary path no longer exists and this does
                // nothing; after a failed write or move it removes the leftover file.
                Files.deleteIfExists(temporary);
            }
        } catch (IOException e) {
            // Callers get no signal that the save failed, only this log entry.
            LOG.log(System.Logger.Level.ERROR, "Cannot save " + path, e);
        }
    }
}
