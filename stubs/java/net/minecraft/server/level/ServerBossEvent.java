// A stand-in for Minecraft's ServerBossEvent: a boss bar that the server shows to its players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.BossEvent;

/**
 * Each change is resent to every player as a full packet; addPlayer resends even to a player
 * already shown, which Minecraft skips.
 */
public class ServerBossEvent extends BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        show(player);
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) player.connection.send(new ClientboundBossEventPacket(id, null, 0, color));
    }

    public void setName(Component name) {
        this.name = name;
        players.forEach(this::show);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        players.forEach(this::show);
    }

    public void setColor(BossBarColor color) {
        this.color = color;
        players.forEach(this::show);
    }

    private void show(ServerPlayer player) {
        player.connection.send(new ClientboundBossEventPacket(id, name, progress, color));
    }
}
