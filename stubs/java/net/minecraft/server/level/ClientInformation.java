// A stand-in for Minecraft's ClientInformation: what a player's client told the server about itself.
package net.minecraft.server.level;

public record ClientInformation(String language) {
}
