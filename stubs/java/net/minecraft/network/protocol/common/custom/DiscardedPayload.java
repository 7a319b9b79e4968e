// A stand-in for Minecraft's DiscardedPayload: a custom payload of a channel the game does not know.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public record DiscardedPayload(Identifier id, byte[] data) implements CustomPacketPayload {
    @Override
    public Type<DiscardedPayload> type() {
        return new Type<>(id);
    }
}
