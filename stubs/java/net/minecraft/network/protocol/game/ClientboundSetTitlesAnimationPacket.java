// A stand-in for Minecraft's ClientboundSetTitlesAnimationPacket: the title's fade and stay times.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<Object> {
}
