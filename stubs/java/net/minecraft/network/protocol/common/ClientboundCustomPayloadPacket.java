// A stand-in for Minecraft's ClientboundCustomPayloadPacket: a custom payload from the server, with its wire codec.
package net.minecraft.network.protocol.common;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ClientboundCustomPayloadPacket(CustomPacketPayload payload) implements Packet<Object> {
    public static final StreamCodec<FriendlyByteBuf, ClientboundCustomPayloadPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> CustomPacketPayload.codec().encode(buffer, packet.payload()),
            buffer -> new ClientboundCustomPayloadPacket(CustomPacketPayload.codec().decode(buffer)));
}
