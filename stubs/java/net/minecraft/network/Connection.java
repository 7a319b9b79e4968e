// A stand-in for Minecraft's Connection: one side of a link; what is sent goes to the handler of the other side.
package net.minecraft.network;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;

public class Connection {
    private final Consumer<Packet<?>> receiver;

    public Connection(Consumer<Packet<?>> receiver) {
        this.receiver = receiver;
    }

    public void send(Packet<?> packet) {
        receiver.accept(packet);
    }

    public SocketAddress getRemoteAddress() {
        return InetSocketAddress.createUnresolved("local", 0);
    }
}
