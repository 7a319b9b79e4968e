// A stand-in for Minecraft's Identifier: a namespaced id such as minecraft:register.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    /**
     * Unlike the game, which throws for invalid characters, this checks nothing; ":x" gives
     * namespace "" here but "minecraft" in the game.
     */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
