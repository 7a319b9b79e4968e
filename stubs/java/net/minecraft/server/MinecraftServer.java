// A stand-in for Minecraft's MinecraftServer: the levels, players and commands of one world, ticked by the game.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Holds the three vanilla levels from the start; a tick runs queued tasks, sets each level's clock
 * from getOverworldClockTime plus one and ticks players.
 */
public class MinecraftServer {
    private final Path worldDirectory;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();

    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
        for (String dimension : new String[] {"minecraft:overworld", "minecraft:the_nether", "minecraft:the_end"}) {
            levels.put(dimension, new ServerLevel(this, Identifier.parse(dimension)));
        }
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.resolve(resource.id());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerLevel getLevel(Identifier dimension) {
        return levels.get(dimension.toString());
    }

    public ServerLevel overworld() {
        return levels.get("minecraft:overworld");
    }

    public boolean isPaused() {
        return false;
    }

    public boolean isSingleplayerOwner(NameAndId player) {
        return false;
    }

    /** Runs the task now on the server's thread, else on its next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /**
     * hasTimeLeft is ignored.
     */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        for (Runnable task; (task = tasks.poll()) != null;) task.run();
        levels.values().forEach(level -> level.setClockTime(level.getOverworldClockTime() + 1));
        playerList.getPlayers().forEach(player -> player.tick());
    }

    /**
     * Empty here; Minecraft's saves the worlds and disconnects players.
     */
    public void stopServer() {
    }
}
