/*
 * Asks for a duration and sends it to the client as the displayed timer value, then closes. The
 * text is parsed with Durations.parse, except for the exact inputs "0" and "00:00:00", which are
 * sent as zero. A parse failure keeps the screen open and shows a message drawn by this class
 * itself.
 */
package dev.renvoria.client.ui;

import dev.renvoria.client.I18n;
import dev.renvoria.core.Durations;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

public final class SetTimeScreen extends EnhancedScreen {
	/**
	 * This field hides the inherited error, so the message is drawn by extractRenderState below,
	 * not by heading().
	 */
	private String error = "";

	public SetTimeScreen(Screen parent) {
		super(parent, "set_time");
	}

	@Override
	protected void init() {
		super.init();
		EditBox value = this.addRenderableWidget(new EditBox(this.font, this.left, this.top + 74,
				this.contentWidth, 20, I18n.component("duration")));
		value.setMaxLength(40);
		// Reset on every init, so any rebuild of the widgets clears what was typed.
		value.setValue("00:00:00");
		this.button(I18n.text("apply"), this.left, this.top + 108, this.contentWidth, () -> {
			try {
				this.client.setDisplay(value.getValue().equals("0") || value.getValue().equals("00:00:00")
						? 0L : Durations.parse(value.getValue()));
				this.onClose();
			}
			catch (IllegalArgumentException e) {
				this.error = I18n.text("error.duration");
			}
		});
		this.button(I18n.text("done"), this.width / 2 - 50, Math.min(this.height - 24, this.top + 214),
				100, this::onClose);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		this.heading(graphics);
		graphics.text(this.font, this.error, this.left, this.top + 146, 0xFFFF5555, true);
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}
}
