// A stand-in for Minecraft's CustomPacketPayload: the data of a custom payload packet, named by its type's id.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }

    Type<? extends CustomPacketPayload> type();

    /** The game's own payload codec: the id, then the bytes of a payload it knows; what it does not know is read as a discarded payload. */
    static <B extends FriendlyByteBuf> StreamCodec<B, CustomPacketPayload> codec() {
        return StreamCodec.of((buffer, payload) -> {
            buffer.writeIdentifier(payload.type().id());
            if (payload instanceof DiscardedPayload discarded) buffer.writeBytes(discarded.data());
        }, buffer -> {
            Identifier id = buffer.readIdentifier();
            byte[] data = new byte[buffer.readableBytes()];
            buffer.readBytes(data);
            return new DiscardedPayload(id, data);
        });
    }
}
