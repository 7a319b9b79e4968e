/*
 * Runs at the start of every integrated server tick. While the server reports itself paused, it
 * calls suspend(true) on the timer of each session in that server's timer hub.
 */
package dev.renvoria.client.mixin;

import dev.renvoria.core.TimerSession;
import dev.renvoria.server.VanillaTimerServer;

import net.minecraft.client.server.IntegratedServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(IntegratedServer.class)
abstract class IntegratedPauseMixin {
    @Inject(method = "tickServer", at = @At("HEAD"))
    private void renvoria$pause(CallbackInfo ci) {
        IntegratedServer server = (IntegratedServer) (Object) this;
        // Unpaused ticks return here, so this hook only ever suspends timers and never resumes
        // them.
        if (!server.isPaused()) return;
        for (TimerSession session : VanillaTimerServer.get(server).hub.sessions().values()) {
            session.timer.suspend(true);
        }
    }
}
