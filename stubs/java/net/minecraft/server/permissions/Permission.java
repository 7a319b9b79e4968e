// A stand-in for Minecraft's Permission: a right that needs an operator level.
package net.minecraft.server.permissions;

public record Permission(int level) {
}
