/*
 * Drives the per-server timer from the server loop. It ticks once at the end of every server tick,
 * and it is closed at the start of shutdown, before the rest of stopServer runs.
 */
package dev.renvoria.client.mixin;

import dev.renvoria.server.VanillaTimerServer;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
abstract class ServerTickMixin {
    @Inject(method = "tickServer", at = @At("TAIL"))
    private void renvoria$tick(CallbackInfo ci) {
        // TAIL placement runs the timer after that tick's vanilla work.
        VanillaTimerServer.get((MinecraftServer) (Object) this).tick();
    }
    @Inject(method = "stopServer", at = @At("HEAD"))
    private void renvoria$stop(CallbackInfo ci) {
        // HEAD placement closes the timer before the vanilla shutdown steps.
        VanillaTimerServer.get((MinecraftServer) (Object) this).close();
    }
}
