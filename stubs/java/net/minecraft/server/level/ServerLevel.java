// A stand-in for Minecraft's ServerLevel: one dimension of the server's world.
package net.minecraft.server.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, Identifier dimension) {
        super(new ResourceKey(dimension));
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
