/*
 * Adds three slots to the options' key mapping array once an Options object is built and puts the
 * timer's MENU, TOGGLE and STOP mappings in them, so the controls screen lists them after the
 * game's own.
 */
package dev.renvoria.client.mixin;

import dev.renvoria.client.Keys;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Registers the timer's key mappings with the game's options, so they can be bound in the controls. */
@Mixin(Options.class)
abstract class KeyMappingsMixin {
    @Shadow @Final @Mutable public KeyMapping[] keyMappings;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void renvoria$keys(CallbackInfo ci) {
        // copyOf keeps every existing mapping at its index and leaves the three new slots null
        // until the lines below fill them.
        KeyMapping[] mappings = Arrays.copyOf(keyMappings, keyMappings.length + 3);
        mappings[keyMappings.length] = Keys.MENU;
        mappings[keyMappings.length + 1] = Keys.TOGGLE;
        mappings[keyMappings.length + 2] = Keys.STOP;
        keyMappings = mappings;
    }
}
