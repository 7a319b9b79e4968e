// A stand-in for Minecraft's ServerGamePacketListenerImpl: handles what a player in the world sends.
package net.minecraft.server.network;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl extends ServerCommonPacketListenerImpl {
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        super(server, connection);
        this.player = player;
        player.connection = this;
    }

    /**
     * Any other packet kind is ignored here, and chat reaches every player as a plain system
     * message, unlike Minecraft, which broadcasts signed player chat.
     */
    public void handle(Packet<?> packet) {
        if (packet instanceof ServerboundCustomPayloadPacket payload) handleCustomPayload(payload);
        else if (packet instanceof ServerboundChatCommandPacket command)
            server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player), command.command());
        else if (packet instanceof ServerboundChatPacket chat)
            for (ServerPlayer other : server.getPlayerList().getPlayers())
                other.sendSystemMessage(Component.literal("<" + player.getGameProfile().name() + "> " + chat.message()));
    }
}
