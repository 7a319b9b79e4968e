// A stand-in for Minecraft's InputConstants: key codes (SDL3 scancodes, as Minecraft 26.3 has them); -1 is no key.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public record Key(int value) {
        public int getValue() {
            return value;
        }
    }

    public static final Key UNKNOWN = new Key(-1);

    private InputConstants() {
    }
}
