// A stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console) and where its answers go.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Replies go to the player, else to standard output; sendSuccess ignores broadcastToOps, which in
 * Minecraft can also tell operators.
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        tell(message.get());
    }

    public void sendFailure(Component message) {
        tell(message.copy().withStyle(ChatFormatting.RED));
    }

    private void tell(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else System.out.println("[console] " + message.getString());
    }
}
