/*
 * Hooks the client's main loop: at the start of each Minecraft.tick the RenvoRia client ticks, and
 * at the start of Minecraft.close its state is saved.
 */
package dev.renvoria.client.mixin;

import dev.renvoria.client.RenvoRiaClient;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
abstract class MinecraftMixin {
  @Inject(method = "tick", at = @At("HEAD"))
  private void renvoria$tick(CallbackInfo ci) {
    RenvoRiaClient.get().tick();
  }

  @Inject(method = "close", at = @At("HEAD"))
  private void renvoria$close(CallbackInfo ci) {
    RenvoRiaClient.get().save();
  }
}
