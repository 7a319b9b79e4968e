// A stand-in for Minecraft's ClientboundGameModePacket: a player's new game mode.
package net.minecraft.network.protocol.game;

import net.minecraft.world.level.GameType;
import net.minecraft.network.protocol.Packet;

public record ClientboundGameModePacket(GameType mode) implements Packet<Object> {
}
