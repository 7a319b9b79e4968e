// A stand-in for Minecraft's ClientSuggestionProvider: the source of client-side command suggestions.
package net.minecraft.client.multiplayer;

public class ClientSuggestionProvider {
}
