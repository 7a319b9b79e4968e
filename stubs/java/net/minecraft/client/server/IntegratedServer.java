// A stand-in for Minecraft's IntegratedServer: the singleplayer server, which does not tick while the client is paused.
package net.minecraft.client.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.NameAndId;

public class IntegratedServer extends MinecraftServer {
    private final Minecraft minecraft;
    private final GameProfile owner;
    private boolean paused;

    public IntegratedServer(Path worldDirectory, Minecraft minecraft, GameProfile owner) {
        super(worldDirectory);
        this.minecraft = minecraft;
        this.owner = owner;
    }

    @Override
    public void tickServer(BooleanSupplier hasTimeLeft) {
        paused = minecraft.isPaused();
        if (!paused) super.tickServer(hasTimeLeft);
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isSingleplayerOwner(NameAndId player) {
        return player.id().equals(owner.id());
    }
}
