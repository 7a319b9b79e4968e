// A stand-in for Minecraft's ClientAdvancements: the advancement progress the server has told the client.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;

public class ClientAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public void update(AdvancementHolder advancement, AdvancementProgress value) {
        progress.put(advancement, value);
    }
}
