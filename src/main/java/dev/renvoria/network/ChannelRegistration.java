/*
 * Empty record payload that carries no fields, with its type bound to the minecraft:register
 * identifier.
 */
package dev.renvoria.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Marker payload for announcing the timer channel on minecraft:register. */
public record ChannelRegistration() implements CustomPacketPayload {
	/**
	 * Created once and shared by every instance; the parse gives namespace minecraft and path
	 * register.
	 */
	public static final CustomPacketPayload.Type<ChannelRegistration> TYPE =
			new CustomPacketPayload.Type<>(Identifier.parse("minecraft:register"));

	@Override
	public CustomPacketPayload.Type<ChannelRegistration> type() {
		return TYPE;
	}
}
