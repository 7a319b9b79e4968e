// A stand-in for Minecraft's Options: the client's language and its key mappings.
package net.minecraft.client;

public class Options {
    public String languageCode = "en_us";
    public final KeyMapping[] keyMappings;

    public Options() {
        keyMappings = new KeyMapping[0];
    }
}
