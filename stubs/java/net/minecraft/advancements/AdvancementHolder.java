// A stand-in for Minecraft's AdvancementHolder: an advancement by its id.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id) {
}
