/*
 * Intercepts custom payloads on the client at the start of vanilla handling. Other payloads pass
 * through untouched. A TimerPayload is decoded with SyncProtocol, and the message is passed to the
 * client's sync component on the client thread.
 */
package dev.renvoria.client.mixin;

import dev.renvoria.client.RenvoRiaClient;
import dev.renvoria.core.SyncProtocol;
import dev.renvoria.network.TimerPayload;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientCommonPacketListenerImpl.class)
abstract class ClientPayloadMixin {
    @Inject(method = "handleCustomPayload(Lnet/minecraft/network/protocol/common/ClientboundCustomPayloadPacket;)V",
            at = @At("HEAD"), cancellable = true)
    private void renvoria$receive(ClientboundCustomPayloadPacket packet, CallbackInfo ci) {
        if (!(packet.payload() instanceof TimerPayload payload)) return;
        // The payload is cancelled before decoding, so a timer payload never reaches vanilla
        // handling, even when it cannot be decoded.
        ci.cancel();
        try {
            SyncProtocol.Message message = SyncProtocol.decode(payload.bytes());
            // The decoded message is queued through Minecraft.execute, so sync.receive runs on the
            // client thread rather than on the thread that handled the packet.
            Minecraft.getInstance().execute(() -> RenvoRiaClient.get().sync.receive(message));
        } catch (IOException ignored) {}
    }
}
