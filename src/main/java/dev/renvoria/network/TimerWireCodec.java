/*
 * Wraps an existing packet codec so two custom payloads bypass it. On encode, a packet whose
 * payload is a TimerPayload or ChannelRegistration is written under that payload's identifier;
 * every other packet goes to the original codec. On decode, only TimerPayload.ID is intercepted.
 */
package dev.renvoria.network;

import dev.renvoria.core.SyncProtocol;

import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Wraps a packet codec so timer payloads and channel registration are written and read under their own identifiers. */
public final class TimerWireCodec {
	private TimerWireCodec() {}

	public static <B extends FriendlyByteBuf, P> StreamCodec<B, P> wrap(
			StreamCodec<B, P> original,Function<P,CustomPacketPayload> payload,Function<TimerPayload,P> packet){
		// The reader index is saved before reading the identifier and restored on a mismatch, so
		// the original codec reads from the start. A ChannelRegistration identifier also falls
		// through to it. Registration is written as the channel name in UTF-8, with no length
		// prefix.
		return StreamCodec.of((b,p)->{var value=payload.apply(p);if(value instanceof TimerPayload pl){b.writeIdentifier(TimerPayload.ID);TimerPayload.codec().encode(b,pl);}else if(value instanceof ChannelRegistration){b.writeIdentifier(ChannelRegistration.TYPE.id());b.writeBytes(SyncProtocol.CHANNEL.getBytes(StandardCharsets.UTF_8));}else original.encode(b,p);},b->{int start=b.readerIndex();Identifier id=b.readIdentifier();if(id.equals(TimerPayload.ID))return packet.apply(TimerPayload.codec().decode(b));b.readerIndex(start);return original.decode(b);});
	}
}
