// A stand-in for Minecraft's ClientboundPlayerPositionPacket: the position the server puts a player at.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundPlayerPositionPacket(double x, double y, double z) implements Packet<Object> {
}
