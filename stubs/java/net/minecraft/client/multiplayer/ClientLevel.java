// A stand-in for Minecraft's ClientLevel: the dimension the client shows.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey dimension) {
        super(dimension);
    }
}
