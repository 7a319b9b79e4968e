// A stand-in for Minecraft's SimpleSoundInstance: a sound with its pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Keeps only the id and pitch, unlike Minecraft's sound instances, which also carry volume and
 * category.
 */
public record SimpleSoundInstance(Identifier getIdentifier, float pitch) implements SoundInstance {
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.location(), pitch);
    }
}
