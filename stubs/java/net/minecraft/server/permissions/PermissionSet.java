// A stand-in for Minecraft's PermissionSet: the rights a command source has.
package net.minecraft.server.permissions;

@FunctionalInterface
public interface PermissionSet {
    boolean hasPermission(Permission permission);
}
