/*
 * Encodes a STATE message that carries a paused countdown snapshot and one split, and checks that
 * decoding gives an equal message. It also checks that one extra trailing byte, or cutting the
 * data to ten bytes, makes decode throw IOException.
 */
package dev.renvoria.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.renvoria.core.SyncProtocol.Kind;
import dev.renvoria.core.SyncProtocol.Message;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SyncProtocolTest {
    @Test
    void roundTripAndRejection() throws IOException {
        var timer = new TimerEngine.Snapshot(TimerEngine.Mode.COUNTDOWN, TimerEngine.State.PAUSED, 500, 9000);
        var message = new Message(Kind.STATE, "team:red", "", 0, timer, true, true, 42,
                List.of(new TimerSession.Split("Nether", 300)));
        var bytes = SyncProtocol.encode(message);
        assertEquals(message, SyncProtocol.decode(bytes));
        assertThrows(IOException.class, () -> SyncProtocol.decode(Arrays.copyOf(bytes, bytes.length + 1)));
        assertThrows(IOException.class, () -> SyncProtocol.decode(Arrays.copyOf(bytes, 10)));
    }
}
