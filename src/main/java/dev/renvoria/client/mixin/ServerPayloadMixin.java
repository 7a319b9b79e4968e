/*
 * Intercepts custom payloads on the server at the start of vanilla handling. Payloads other than
 * TimerPayload continue to vanilla. A timer payload is always cancelled. It is decoded and handed
 * to VanillaTimerServer.receive with the sending player, but only when the listener is a game
 * connection.
 */
package dev.renvoria.client.mixin;

import dev.renvoria.core.SyncProtocol;
import dev.renvoria.network.TimerPayload;
import dev.renvoria.server.VanillaTimerServer;

import java.io.IOException;

import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Handles server-timer packets received on game connections. */
@Mixin(ServerCommonPacketListenerImpl.class)
abstract class ServerPayloadMixin {
  @Shadow @Final protected MinecraftServer server;

  @Inject(method = "handleCustomPayload", at = @At("HEAD"), cancellable = true)
  private void renvoria$payload(ServerboundCustomPayloadPacket packet, CallbackInfo ci) {
    if (!(packet.payload() instanceof TimerPayload payload)) return;
    ci.cancel();
    // Only the game listener has a player to attribute the message to; on any other listener this
    // class covers, the timer payload is cancelled and then dropped.
    if ((Object) this instanceof ServerGamePacketListenerImpl listener) {
      try {
        SyncProtocol.Message message = SyncProtocol.decode(payload.bytes());
        // The player is read from the listener, and receive is queued through server.execute, so
        // it runs on the server thread rather than on the thread that handled the packet.
        server.execute(() -> VanillaTimerServer.get(server).receive(listener.player, message));
      } catch (IOException ignored) {
      }
    }
  }
}
