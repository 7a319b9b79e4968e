package dev.renvoria.core;

import java.util.function.LongSupplier;

/** Stopwatch or countdown driven by a monotonic clock. */
public final class TimerEngine {
    public enum Mode {
        STOPWATCH,
        COUNTDOWN
    }

    public enum State {
        READY,
        RUNNING,
        PAUSED,
        STOPPED,
        FINISHED
    }

    /** A timer's state at one moment. */
    public record Snapshot(Mode mode, State state, long elapsedMillis, long durationMillis) {
    }

    /**
     * One year in milliseconds, 31,536,000,000; times 1,000,000 in settle it is about 3.15e16
     * nanoseconds, well inside a long.
     */
    public static final long MAX_MILLIS = 365L * 24 * 60 * 60 * 1000L;
    private final LongSupplier clock;
    private Mode mode = Mode.STOPWATCH;
    private State state = State.READY;
    private long durationMillis = 2 * 60 * 60 * 1000L;
    /**
     * Holds only the running time up to the clock reading in since; settle adds the rest.
     */
    private long elapsedNanos;
    private long since;
    private boolean suspended;

    public TimerEngine() {
        this(System::nanoTime);
    }

    TimerEngine(LongSupplier clock) {
        this.clock = clock;
    }

    /** Folds the running time into the elapsed time and ends a countdown that has run out. */
    private void settle() {
        var now = clock.getAsLong();
        if (state == State.RUNNING && !suspended) {
            // The stopwatch is capped at MAX_MILLIS and a countdown at its duration, e.g. 2 h
            // gives 7.2e12 ns.
            var limit = (mode == Mode.COUNTDOWN ? durationMillis : MAX_MILLIS) * 1_000_000;
            // A clock that reads earlier than since adds nothing rather than taking time off.
            elapsedNanos = Math.min(limit, elapsedNanos + Math.max(0, now - since));
            // Only a countdown finishes; a stopwatch at the cap stays running.
            if (mode == Mode.COUNTDOWN && elapsedNanos >= limit) {
                state = State.FINISHED;
            }
        }
        // Moved on in every state, so time spent paused, suspended or stopped is never counted
        // later.
        since = now;
    }

    /** Sets the mode and duration, leaving the timer ready with nothing elapsed. */
    public void configure(Mode mode, long durationMillis) {
        restore(new Snapshot(mode, State.READY, 0, durationMillis));
    }

    /** Resumes a paused timer; from any other state but running it starts again from zero. */
    public void start() {
        settle();
        if (state != State.RUNNING) {
            // Ready, stopped and finished timers all restart from zero.
            if (state != State.PAUSED) {
                elapsedNanos = 0;
            }
            state = State.RUNNING;
        }
    }

    public void pause() {
        settle();
        if (state == State.RUNNING) {
            state = State.PAUSED;
        }
    }

    /** Stops a running or paused timer, keeping its elapsed time. */
    public void stop() {
        settle();
        if (state == State.RUNNING || state == State.PAUSED) {
            state = State.STOPPED;
        }
    }

    /** Returns to ready with nothing elapsed, keeping mode and duration. */
    public void reset() {
        settle();
        state = State.READY;
        elapsedNanos = 0;
    }

    public void toggle() {
        // state() settles first, so a countdown that has just run out restarts instead of pausing.
        if (state() == State.RUNNING) {
            pause();
        } else {
            start();
        }
    }

    /** A suspended timer keeps its state but does not advance. */
    public void suspend(boolean suspended) {
        // Settles first so the time up to now is counted under the old suspension.
        settle();
        this.suspended = suspended;
    }

    public boolean suspended() {
        return suspended;
    }

    public Mode mode() {
        return mode;
    }

    public State state() {
        settle();
        return state;
    }

    public long elapsedMillis() {
        settle();
        return elapsedNanos / 1_000_000;
    }

    public long durationMillis() {
        return durationMillis;
    }

    /** Elapsed time for a stopwatch, remaining time for a countdown. */
    public long displayMillis() {
        var elapsed = elapsedMillis();
        // Never negative, because settle and restore keep a countdown's elapsed time at or below
        // its duration.
        return mode == Mode.COUNTDOWN ? durationMillis - elapsed : elapsed;
    }

    public Snapshot snapshot() {
        settle();
        return new Snapshot(mode, state, elapsedNanos / 1_000_000, durationMillis);
    }

    /** Adopts a snapshot; a running one goes on from its elapsed time now. Rejects snapshots out of range. */
    public void restore(Snapshot snapshot) {
        if (snapshot == null || snapshot.mode() == null || snapshot.state() == null
                || snapshot.elapsedMillis() < 0 || snapshot.elapsedMillis() > MAX_MILLIS
                || snapshot.durationMillis() <= 0 || snapshot.durationMillis() > MAX_MILLIS
                || snapshot.mode() == Mode.COUNTDOWN && snapshot.elapsedMillis() > snapshot.durationMillis()) {
            throw new IllegalArgumentException("Invalid timer state");
        }
        mode = snapshot.mode();
        state = snapshot.state();
        durationMillis = snapshot.durationMillis();
        elapsedNanos = snapshot.elapsedMillis() * 1_000_000;
        // since is set before settling, so the snapshot's elapsed time is not stretched by stale
        // time; a countdown restored at its full duration becomes finished here.
        since = clock.getAsLong();
        settle();
    }

    /** Adopts another timer's state and suspension. */
    public void synchronize(Snapshot snapshot, boolean suspended) {
        restore(snapshot);
        // Set after restore, whose settle has already moved since to now.
        this.suspended = suspended;
    }
}
