// A stand-in for Minecraft's client: the screen, the world it is in, its options and its task queue.
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static Minecraft instance;

    public final Gui gui = new Gui();
    public final Options options = new Options();
    public final Font font = new Font();
    public final File gameDirectory;
    public ClientLevel level;
    public LocalPlayer player;
    private ClientPacketListener connection;
    private IntegratedServer singleplayerServer;
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Joins a world (or leaves it, with nulls). */
    public void setLevel(ClientLevel level, LocalPlayer player, ClientPacketListener connection, IntegratedServer server) {
        this.level = level;
        this.player = player;
        this.connection = connection;
        this.singleplayerServer = server;
    }

    /** Runs the task now on the client's thread, else on its next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** A singleplayer game pauses while a screen that pauses is open. */
    public boolean isPaused() {
        return singleplayerServer != null && gui.screen() != null && gui.screen().isPauseScreen();
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return null;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null;) task.run();
        if (gui.screen() != null) gui.screen().tick();
    }

    public void close() {
    }
}
