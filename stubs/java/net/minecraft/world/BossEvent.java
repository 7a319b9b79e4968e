// A stand-in for Minecraft's BossEvent: a boss bar's name, progress and colour; the overlay is taken and not kept.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { RED, GREEN }

    public enum BossBarOverlay { PROGRESS }

    protected final UUID id;
    protected Component name;
    protected float progress = 1;
    protected BossBarColor color;

    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
    }
}
