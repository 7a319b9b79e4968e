// A stand-in for Minecraft's ServerboundChatPacket: a chat message.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatPacket(String message) implements Packet<Object> {
}
