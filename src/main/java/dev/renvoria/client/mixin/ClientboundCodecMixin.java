/*
 * Replaces the static codec of clientbound custom-payload packets with the one TimerWireCodec.wrap
 * builds from the game's codec, the packet's payload accessor and its constructor, so packets of
 * this type encoded or decoded after class setup go through the wrapper.
 */
package dev.renvoria.client.mixin;

import dev.renvoria.network.TimerWireCodec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Carries timer payloads from the server under their own identifier. */
@Mixin(ClientboundCustomPayloadPacket.class)
abstract class ClientboundCodecMixin {
    /**
     * Mutable lets the injected initialiser assign this final static field.
     */
    @Shadow @Final @Mutable public static StreamCodec<FriendlyByteBuf, ClientboundCustomPayloadPacket> STREAM_CODEC;

    /**
     * Runs at the end of the static initialiser, after the game has assigned its codec; any
     * earlier, the field would still hold null.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void renvoria$wrap(CallbackInfo ci) {
        STREAM_CODEC = TimerWireCodec.wrap(STREAM_CODEC, ClientboundCustomPayloadPacket::payload, ClientboundCustomPayloadPacket::new);
    }
}
