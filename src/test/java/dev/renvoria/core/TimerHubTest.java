/*
 * Exercises TimerHub directly with two random player ids. It covers scope selection (global,
 * personal, team), who may control or view each timer, team creation and deletion, and saving and
 * loading through TimerArchive. The boolean after the actor widens rights: passed as true, it lets
 * bob pause alice's personal timer, where false throws SecurityException.
 */
package dev.renvoria.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.renvoria.core.SyncProtocol.Kind;
import dev.renvoria.core.SyncProtocol.Message;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimerHubTest {
    private final TimerHub hub = new TimerHub();
    private final UUID alice = UUID.randomUUID();
    private final UUID bob = UUID.randomUUID();

    /**
     * Sends an ACTION as a player without that extra right; the scope and action are strings such
     * as personal:<uuid> and start.
     */
    private void act(UUID actor, String scope, String action) {
        hub.request(actor, false, new Message(Kind.ACTION, scope, action, 0, null, false, false, 0));
    }

    @Test
    void playersControlOnlyTheirOwnTimers() {
        // A new player has global selected but may not control it.
        assertEquals("global", hub.selected(alice));
        assertFalse(hub.canControl(alice, "global", false));
        assertThrows(SecurityException.class, () -> act(alice, "global", "start"));
        // Selecting personal leads to the scope personal:<uuid>.
        hub.request(alice, false, new Message(Kind.SELECT, "personal", "", 0, null, false, false, 0));
        act(alice, "personal:" + alice, "start");
        // An action can carry an argument after a colon; split:Nether records a split named
        // Nether.
        act(alice, "personal:" + alice, "split:Nether");
        var state = hub.state(alice, false, 7);
        assertEquals("personal:" + alice, state.scope());
        assertEquals(TimerEngine.State.RUNNING, state.timer().state());
        assertEquals("Nether", state.splits().get(0).name());
        assertTrue(state.canControl());
        assertThrows(SecurityException.class, () -> act(bob, "personal:" + alice, "pause"));
        hub.request(bob, true, new Message(Kind.ACTION, "personal:" + alice, "pause", 0, null, false, false, 0));
        assertEquals(TimerEngine.State.PAUSED, hub.state(alice, false, 8).timer().state());
        // A player without the extra right may not even select another player's personal timer.
        assertThrows(SecurityException.class, () -> hub.select(bob, "personal:" + alice, false));
        // An unknown action, or set with a non-numeric value, fails as a bad argument rather than
        // a permission error.
        assertThrows(IllegalArgumentException.class, () -> act(alice, "personal:" + alice, "jump"));
        assertThrows(IllegalArgumentException.class, () -> act(alice, "personal:" + alice, "set:soon"));
    }

    @Test
    void teamRules() {
        // A name containing a space is refused, and a team must exist before it can be selected.
        assertThrows(IllegalArgumentException.class, () -> hub.createTeam(alice, "Bad Name"));
        assertThrows(IllegalArgumentException.class, () -> hub.select(bob, "team:red", false));
        // Creating red selects it for alice and makes her its owner, so bob's second create of red
        // fails.
        hub.createTeam(alice, "red");
        assertEquals("team:red", hub.selected(alice));
        assertThrows(IllegalArgumentException.class, () -> hub.createTeam(bob, "red"));
        assertFalse(hub.canControl(bob, "team:red", false));
        // Selecting a team is enough to control it.
        hub.select(bob, "team:red", false);
        assertTrue(hub.canControl(bob, "team:red", false));
        // Deleting red returns its members to global and removes its session.
        hub.deleteTeam(alice, "red", false);
        assertEquals("global", hub.selected(bob));
        assertFalse(hub.sessions().containsKey("team:red"));
    }

    @Test
    void archiveRoundTrip(@TempDir Path directory) throws Exception {
        var file = directory.resolve("world/timers.dat");
        // Loading a file that does not exist leaves the hub empty instead of throwing.
        TimerArchive.load(file, hub);
        assertTrue(hub.sessions().isEmpty());
        hub.createTeam(alice, "blue");
        hub.session("team:blue").configure(TimerEngine.Mode.COUNTDOWN, 60_000);
        hub.session("team:blue").split("one");
        var rules = new TimerSession.Rules(true, true, false, false, true, false, false, true, false);
        hub.rules("team:blue", rules);
        TimerArchive.save(file, hub);
        var loaded = new TimerHub();
        TimerArchive.load(file, loaded);
        assertEquals("team:blue", loaded.selected(alice));
        assertEquals(rules, loaded.rules("team:blue"));
        // Sessions are compared by their save() forms.
        assertEquals(hub.session("team:blue").save(), loaded.session("team:blue").save());
        // Ownership survives the round trip: bob still may not delete alice's team.
        assertThrows(SecurityException.class, () -> loaded.deleteTeam(bob, "blue", false));
        // A global session without any fields makes load throw IOException.
        Files.writeString(file, "{\"sessions\":{\"global\":{}}}");
        assertThrows(IOException.class, () -> TimerArchive.load(file, new TimerHub()));
    }
}
