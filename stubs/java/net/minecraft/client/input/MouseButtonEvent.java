// A stand-in for Minecraft's MouseButtonEvent: a mouse position and button, numbered as SDL does (1 left, 3 right).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
