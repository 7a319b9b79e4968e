// A stand-in for Minecraft's ResourceKey: the id of a dimension.
package net.minecraft.resources;

/**
 * Holds no registry name, unlike Minecraft's ResourceKey, which pairs a registry with a location.
 */
public record ResourceKey(Identifier identifier) {
}
