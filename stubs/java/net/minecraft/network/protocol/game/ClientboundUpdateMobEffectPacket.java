// A stand-in for Minecraft's ClientboundUpdateMobEffectPacket: an effect given to a player.
package net.minecraft.network.protocol.game;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.network.protocol.Packet;

public record ClientboundUpdateMobEffectPacket(MobEffect effect) implements Packet<Object> {
}
