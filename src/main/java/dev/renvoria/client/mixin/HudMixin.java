package dev.renvoria.client.mixin;

import dev.renvoria.client.RenvoRiaClient;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the timer, the warning notice and the expired banner with the HUD each frame. */
@Mixin(Gui.class)
abstract class HudMixin {
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void renvoria$hud(GuiGraphicsExtractor graphics, float partialTick, CallbackInfo ci) {
        RenvoRiaClient.get().renderHud(graphics);
    }
}
