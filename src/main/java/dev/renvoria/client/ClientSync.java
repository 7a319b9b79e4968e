/*
 * Mirrors a server-owned timer on the client. tick sends up to three HELLO messages while
 * unconnected and drops the link after five seconds of silence. receive copies newer STATE
 * messages into session, and accepts HISTORY only when it matches the current state and scope. The
 * connected and canControl flags gate every outgoing SELECT, ACTION and CONFIGURE request. reset
 * must run whenever the world changes, so the sequence and hello count start over.
 */
package dev.renvoria.client;

import dev.renvoria.core.SyncProtocol;
import dev.renvoria.core.TimerEngine;
import dev.renvoria.core.TimerSession;
import dev.renvoria.network.ChannelRegistration;
import dev.renvoria.network.TimerPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;

/** Client-side state replication from the server timer. */
public final class ClientSync {

    public final TimerSession session = new TimerSession();
    public boolean connected;
    public boolean canControl;
    public String scope = "global";

    /**
     * Starts at -1, so after reset any STATE with sequence 0 or higher is accepted.
     */
    private long sequence = -1L;
    private long lastReceive;
    private int helloAttempts;
    private boolean registered;

    public void reset() {
        connected = false;
        canControl = false;
        registered = false;
        sequence = -1;
        lastReceive = 0;
        helloAttempts = 0;
        // Idle default is a stopwatch with 2 * 60 * 60_000 = 7,200,000 ms duration, replaced by
        // the first STATE received.
        session.configure(TimerEngine.Mode.STOPWATCH, 2 * 60 * 60_000L);
        session.forgetHistory();
    }

    public void tick(int tick) {
        if (Minecraft.getInstance().getConnection() == null) return;
        // Sends a HELLO on every 100th tick value and stops after three unanswered attempts until
        // reset clears helloAttempts.
        if (!connected && helloAttempts < 3 && tick % 100 == 0) {
            send(new SyncProtocol.Message(SyncProtocol.Kind.HELLO, "", "", 0, null, false, false, 0));
            helloAttempts++;
        }
        // During a singleplayer pause, refreshing lastReceive keeps the timeout below from
        // dropping the link while the game is paused.
        boolean localPause = Minecraft.getInstance().getSingleplayerServer() != null
                && Minecraft.getInstance().isPaused();
        if (connected && localPause) {
            session.timer.suspend(true);
            lastReceive = System.nanoTime();
        }
        // 5_000_000_000 ns is five seconds without a STATE; the mirrored timer is paused rather
        // than left running.
        if (connected && !localPause && System.nanoTime() - lastReceive > 5_000_000_000L) {
            connected = false;
            canControl = false;
            session.timer.pause();
        }
    }

    public void receive(SyncProtocol.Message message) {
        // Equal or lower sequences are stale or duplicates and are ignored.
        if (message.kind() == SyncProtocol.Kind.STATE && message.sequence() > sequence) {
            boolean first = !connected;
            // Split history is discarded when the mode changed, when elapsed time went back by
            // more than a second (local 4000 ms, incoming 2500 ms), or when the timer was reset to
            // READY.
            if (message.timer().mode() != session.timer.mode()
                    || message.timer().elapsedMillis() < session.timer.elapsedMillis() - 1000
                    || message.timer().state() == TimerEngine.State.READY) {
                session.forgetHistory();
            }
            sequence = message.sequence();
            lastReceive = System.nanoTime();
            connected = true;
            canControl = message.canControl();
            scope = message.scope();
            session.timer.synchronize(message.timer(), message.suspended());
            // Remote splits stay empty until a HISTORY message for this exact sequence arrives.
            session.remoteHistory(0, List.of());
            // Only on the first state after connecting, and only if the player prefers the server
            // HUD, the received scope is selected again.
            if (first && RenvoRiaClient.get().settings.serverHud) select(scope);
        } else if (message.kind() == SyncProtocol.Kind.HISTORY && message.sequence() == sequence
                && message.scope().equals(scope) && message.duration() >= 0 && message.duration() <= 256) {
            session.remoteHistory((int) message.duration(), message.splits());
        } else if (message.kind() == SyncProtocol.Kind.ERROR) {
            RenvoRiaClient.feedback(message.action());
        }
    }

    public void select(String scope) {
        if (!connected) return;
        RenvoRiaClient.get().settings.serverHud = true;
        RenvoRiaClient.get().save();
        send(new SyncProtocol.Message(SyncProtocol.Kind.SELECT, scope, "", 0, null, false, false, 0));
    }

    public void useLocal() {
        RenvoRiaClient.get().settings.serverHud = false;
        RenvoRiaClient.get().save();
        send(new SyncProtocol.Message(SyncProtocol.Kind.HELLO, "", "local", 0, null, false, false, 0));
    }

    public void action(String action) {
        if (!connected || !canControl) return;
        send(new SyncProtocol.Message(SyncProtocol.Kind.ACTION, scope, action, 0, null, false, false, 0));
    }

    public void configure(TimerEngine.Mode mode, long duration) {
        if (!connected || !canControl) return;
        send(new SyncProtocol.Message(SyncProtocol.Kind.CONFIGURE, scope, mode.name(), duration,
                null, false, false, 0));
    }

    private void send(SyncProtocol.Message message) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) return;
        // The channel registration goes out once before the first payload after each reset.
        if (!registered) {
            connection.send(new ServerboundCustomPayloadPacket(new ChannelRegistration()));
            registered = true;
        }
        try { connection.send(new ServerboundCustomPayloadPacket(new TimerPayload(SyncProtocol.encode(message)))); }
        catch (UnsupportedOperationException localSide) {
            // The connection cannot carry the payload; skip sending.
        }
    }
}
