// A stand-in for Minecraft's ClientboundBossEventPacket: a boss bar shown (name, progress, colour) or removed (name null).
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;
import net.minecraft.network.protocol.Packet;

public record ClientboundBossEventPacket(UUID id, Component name, float progress, BossEvent.BossBarColor color) implements Packet<Object> {
}
