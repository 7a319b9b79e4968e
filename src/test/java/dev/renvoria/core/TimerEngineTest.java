/*
 * Drives TimerEngine with a fake clock: the lambda returns now[0] as the current time and advance
 * moves it forward, so each test sets time exactly and asserts the state and millisecond readings
 * after each step.
 */
package dev.renvoria.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.renvoria.core.TimerEngine.Mode;
import dev.renvoria.core.TimerEngine.Snapshot;
import dev.renvoria.core.TimerEngine.State;
import org.junit.jupiter.api.Test;

class TimerEngineTest {
    private final long[] now = {0};
    private final TimerEngine timer = new TimerEngine(() -> now[0]);

    private void advance(long millis) {
        // The clock counts nanoseconds, so advance(1500) adds 1,500,000,000.
        now[0] += millis * 1_000_000;
    }

    @Test
    void stopwatchStates() {
        timer.configure(Mode.STOPWATCH, 60_000);
        timer.start();
        advance(1500);
        // Toggling a running stopwatch pauses it at 1500, and the following second does not count.
        timer.toggle();
        advance(1000);
        assertEquals(new Snapshot(Mode.STOPWATCH, State.PAUSED, 1500, 60_000), timer.snapshot());
        timer.start();
        advance(500);
        // Stopping freezes the reading at 1500 + 500 = 2000, unchanged a second later.
        timer.stop();
        advance(1000);
        assertEquals(State.STOPPED, timer.state());
        assertEquals(2000, timer.displayMillis());
        // Starting from STOPPED begins again at zero elapsed.
        timer.start();
        assertEquals(0, timer.elapsedMillis());
        timer.reset();
        assertEquals(new Snapshot(Mode.STOPWATCH, State.READY, 0, 60_000), timer.snapshot());
    }

    @Test
    void countdownEndsAtZero() {
        timer.configure(Mode.COUNTDOWN, 10_000);
        timer.start();
        advance(4000);
        assertEquals(6000, timer.displayMillis());
        // After 4000 + 7000 = 11000 ms, the 10000 ms countdown is FINISHED with elapsed capped at
        // 10000.
        advance(7000);
        assertEquals(State.FINISHED, timer.state());
        assertEquals(10_000, timer.elapsedMillis());
        // Toggling the finished countdown sets it RUNNING again, showing the full 10000.
        timer.toggle();
        assertEquals(State.RUNNING, timer.state());
        assertEquals(10_000, timer.displayMillis());
    }

    @Test
    void suspendedTimerStaysRunningWithoutAdvancing() {
        timer.configure(Mode.COUNTDOWN, 10_000);
        timer.start();
        advance(1000);
        // While suspended, 60 seconds pass without moving the reading from 9000; after resuming,
        // one second brings it to 8000.
        timer.suspend(true);
        advance(60_000);
        assertEquals(State.RUNNING, timer.state());
        assertEquals(9000, timer.displayMillis());
        timer.suspend(false);
        advance(1000);
        assertEquals(8000, timer.displayMillis());
        // With true as the second argument, the adopted running snapshot still reads 5000 elapsed
        // a second later.
        timer.synchronize(new Snapshot(Mode.STOPWATCH, State.RUNNING, 5000, 10_000), true);
        advance(1000);
        assertEquals(5000, timer.elapsedMillis());
    }

    @Test
    void restoreRejectsOutOfRange() {
        // A year of 365 days in milliseconds is the limit. The cases are a null snapshot, null
        // mode, null state, negative elapsed, elapsed over a year, zero length, length over a
        // year, and elapsed above a countdown's length.
        var year = 365L * 24 * 60 * 60 * 1000;
        for (var bad : new Snapshot[] {null, new Snapshot(null, State.READY, 0, 1000),
            new Snapshot(Mode.STOPWATCH, null, 0, 1000), new Snapshot(Mode.STOPWATCH, State.READY, -1, 1000),
            new Snapshot(Mode.STOPWATCH, State.READY, year + 1, 1000), new Snapshot(Mode.STOPWATCH, State.READY, 0, 0),
            new Snapshot(Mode.STOPWATCH, State.READY, 0, year + 1), new Snapshot(Mode.COUNTDOWN, State.PAUSED, 1001, 1000)}) {
            assertThrows(IllegalArgumentException.class, () -> timer.restore(bad));
        }
        // A running countdown whose elapsed time equals its length is accepted and restored as
        // FINISHED.
        timer.restore(new Snapshot(Mode.COUNTDOWN, State.RUNNING, 1000, 1000));
        assertEquals(State.FINISHED, timer.state());
    }
}
