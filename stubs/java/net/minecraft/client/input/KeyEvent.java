// A stand-in for Minecraft's KeyEvent: a key press with its SDL3 scancode (B 5, Escape 41, F1 58, Right/Left/Down/Up 79-82).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
