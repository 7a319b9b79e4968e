/*
 * Carries an opaque byte array as a custom packet payload on the channel named by
 * SyncProtocol.CHANNEL. Its size is capped at SyncProtocol.MAX_BYTES both when built and when
 * decoded.
 */
package dev.renvoria.network;

import dev.renvoria.core.SyncProtocol;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record TimerPayload(byte[] bytes) implements CustomPacketPayload {
	public static final Identifier ID = Identifier.parse(SyncProtocol.CHANNEL);
	public static final CustomPacketPayload.Type<TimerPayload> TYPE=new CustomPacketPayload.Type<>(ID);
	/**
	 * Rejects oversized arrays, then clones, so later changes to the caller's array don't alter
	 * the payload.
	 */
	public TimerPayload{if(bytes.length>SyncProtocol.MAX_BYTES)throw new IllegalArgumentException("Oversized payload");bytes=bytes.clone();}
	public CustomPacketPayload.Type<TimerPayload> type(){return TYPE;}
	/**
	 * Bytes are written with no length prefix, so decoding takes every remaining readable byte;
	 * the size check runs before allocating.
	 */
	public static <B extends FriendlyByteBuf>StreamCodec<B,TimerPayload> codec(){return StreamCodec.of((b,p)->b.writeBytes(p.bytes()),b->{if(b.readableBytes()>SyncProtocol.MAX_BYTES)throw new IllegalArgumentException("Oversized payload");var data=new byte[b.readableBytes()];b.readBytes(data);return new TimerPayload(data);});}
}
