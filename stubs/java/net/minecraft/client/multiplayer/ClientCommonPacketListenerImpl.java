// A stand-in for Minecraft's ClientCommonPacketListenerImpl: the client's end of its connection.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;

public abstract class ClientCommonPacketListenerImpl {
    protected final Connection connection;

    protected ClientCommonPacketListenerImpl(Connection connection) {
        this.connection = connection;
    }

    /** The game itself knows no custom channel: it drops them. */
    public void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
    }
}
