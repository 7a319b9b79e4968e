// A stand-in for Minecraft's Packet: a message between the client and the server.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
