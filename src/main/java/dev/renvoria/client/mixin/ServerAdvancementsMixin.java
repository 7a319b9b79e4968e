/*
 * Runs after PlayerAdvancements.award returns. Three vanilla advancement ids map to the event
 * names "nether", "end" and "dragon", which are passed to the server timer together with the
 * owning player.
 */
package dev.renvoria.client.mixin;

import dev.renvoria.server.VanillaTimerServer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Forwards completed milestone advancements to the server timer as events. */
@Mixin(PlayerAdvancements.class)
abstract class ServerAdvancementsMixin {
  @Shadow private ServerPlayer player;

  @Inject(method = "award", at = @At("RETURN"))
  private void renvoria$milestone(
      AdvancementHolder advancement, String criterion, CallbackInfoReturnable<Boolean> cir) {
    // A false return means this call granted nothing. The isDone check skips grants that leave
    // criteria still open, so an event is sent only when a criterion completes the whole
    // advancement.
    if (!cir.getReturnValue()
        || !player
            .getAdvancements()
            .getOrStartProgress(advancement)
            .isDone()) return;
    String event =
        switch (advancement.id().toString()) {
          case "minecraft:story/enter_the_nether" -> "nether";
          case "minecraft:story/enter_the_end" -> "end";
          case "minecraft:end/kill_dragon" -> "dragon";
          default -> null;
        };
    if (event != null)
      VanillaTimerServer.get(player.level().getServer()).event(player, event);
  }
}
