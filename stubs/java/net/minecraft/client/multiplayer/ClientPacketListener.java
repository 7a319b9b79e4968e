// A stand-in for Minecraft's ClientPacketListener: sends to the server, and holds the client's command tree and advancements.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    private final CommandDispatcher<ClientSuggestionProvider> commands = new CommandDispatcher<>();
    private final ClientAdvancements advancements = new ClientAdvancements();

    public ClientPacketListener(Connection connection) {
        super(connection);
    }

    public Connection getConnection() {
        return connection;
    }

    public CommandDispatcher<ClientSuggestionProvider> getCommands() {
        return commands;
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    /**
     * Always sends a plain command packet, where the game sends a signed command packet when the
     * command has signable arguments.
     */
    public void sendCommand(String command) {
        send(new ServerboundChatCommandPacket(command));
    }

    public void sendChat(String message) {
        send(new ServerboundChatPacket(message));
    }
}
