// A stand-in for Minecraft's SoundManager: shows each sound played on the console as `[sound] id`.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
        System.out.println("[sound] " + sound.getIdentifier());
    }
}
