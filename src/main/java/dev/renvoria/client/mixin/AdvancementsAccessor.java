/*
 * A Mixin accessor that exposes the private progress map of ClientAdvancements, keyed by
 * advancement holder, so client code can read advancement progress directly.
 */
package dev.renvoria.client.mixin;

import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.multiplayer.ClientAdvancements;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientAdvancements.class)
public interface AdvancementsAccessor {
    @Accessor("progress")
    Map<AdvancementHolder, AdvancementProgress> renvoria$progress();
}
