// A stand-in for Minecraft's ServerboundCustomPayloadPacket: a custom payload from the client, with its wire codec.
package net.minecraft.network.protocol.common;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ServerboundCustomPayloadPacket(CustomPacketPayload payload) implements Packet<Object> {
    public static final StreamCodec<FriendlyByteBuf, ServerboundCustomPayloadPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> CustomPacketPayload.codec().encode(buffer, packet.payload()),
            buffer -> new ServerboundCustomPayloadPacket(CustomPacketPayload.codec().decode(buffer)));
}
