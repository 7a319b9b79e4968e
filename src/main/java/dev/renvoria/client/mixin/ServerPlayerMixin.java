/*
 * Hooks the server player so the per-server timer learns of deaths and can shield paused players.
 * Once vanilla death handling finishes, the player is reported as a "death" event. At the start of
 * hurtServer, a paused player whose rules enable paused protection gets false back, and the
 * vanilla damage code is skipped.
 */
package dev.renvoria.client.mixin;

import dev.renvoria.server.VanillaTimerServer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
abstract class ServerPlayerMixin {

    @Inject(method = "die", at = @At("TAIL"))
    private void renvoria$death(DamageSource damageSource, CallbackInfo ci) {
        // Casting through Object is the mixin way to reach the target instance as its real type.
        ServerPlayer player = (ServerPlayer) (Object) this;
        VanillaTimerServer.get(player.level().getServer()).event(player, "death");
    }

    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void renvoria$protect(ServerLevel level, DamageSource damageSource, float amount, CallbackInfoReturnable<Boolean> cir) {
        ServerPlayer player = (ServerPlayer) (Object) this;
        VanillaTimerServer timer = VanillaTimerServer.get(level.getServer());
        // Setting the return value cancels hurtServer at its head. Both conditions must hold, or
        // damage goes on as usual.
        if (timer.paused(player) && timer.rules(player).protectPaused()) cir.setReturnValue(false);
    }
}
