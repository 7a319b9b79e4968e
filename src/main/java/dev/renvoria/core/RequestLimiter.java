package dev.renvoria.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.LongSupplier;

/** Token bucket limiting for requests per player. */
public final class RequestLimiter {
    private record Bucket(double tokens, long at) {
    }

    private final Map<UUID, Bucket> buckets = new HashMap<>();
    private final LongSupplier clock;
    public RequestLimiter() {
        this(System::nanoTime);
    }

    RequestLimiter(LongSupplier clock) {
        this.clock = clock;
    }

    /** Spends one token; the bucket holds ten tokens and refills at twenty per second. */
    public synchronized boolean allow(UUID id) {
        var now = clock.getAsLong();
        var before = buckets.getOrDefault(id, new Bucket(10, now));
        var available = Math.min(10, before.tokens() + Math.max(0, now - before.at()) / 50_000_000.0);
        var allowed = available >= 1;
        buckets.put(id, new Bucket(allowed ? available - 1 : available, now));
        return allowed;
    }

    /** Removes buckets for disconnected players. */
    public synchronized void retain(Set<UUID> online) {
        buckets.keySet().retainAll(online);
    }
}
