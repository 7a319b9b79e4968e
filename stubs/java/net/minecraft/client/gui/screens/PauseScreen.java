// A stand-in for Minecraft's pause menu.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Only a Back to Game button, unlike Minecraft's menu.
 */
public class PauseScreen extends Screen {
    public PauseScreen() {
        super(Component.literal("Game Menu"));
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Back to Game"), button -> onClose())
                .bounds(width / 2 - 102, height / 4 + 24, 204, 20).build());
    }
}
