/*
 * Base class for the mod's settings-style screens, centring a content column and giving subclasses
 * shared helpers for buttons, labelled rows, on/off text and a heading with an optional error
 * line. init fixes left, top and contentWidth, and the helpers place widgets relative to them, so
 * subclasses must call super.init() before adding anything. Closing or removing the screen saves
 * the client, and closing returns to the screen that opened it.
 */
package dev.renvoria.client.ui;

import dev.renvoria.client.RenvoRiaClient;
import dev.renvoria.client.I18n;
import dev.renvoria.client.Platform;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

abstract class EnhancedScreen extends Screen {
	protected final Screen parent;
	protected final RenvoRiaClient client = RenvoRiaClient.get();
	private final String titleKey;
	protected int left;
	protected int top;
	protected int contentWidth;
	/**
	 * Message drawn by heading() under the content; an empty string means nothing is drawn.
	 */
	protected String error = "";

	EnhancedScreen(Screen parent, String titleKey) {
		super(I18n.component(titleKey));
		this.parent = parent;
		this.titleKey = titleKey;
	}

	/**
	 * The title is resolved from its key on every call rather than once in the constructor, so a
	 * language change shows at once.
	 */
	@Override
	public Component getTitle() {
		return I18n.component(this.titleKey);
	}

	@Override
	protected void init() {
		// The column is at most 310 wide and keeps 12 pixels of margin per side; a 200-wide window
		// gives contentWidth 176 and left 12.
		this.contentWidth = Math.min(310, this.width - 24);
		this.left = (this.width - this.contentWidth) / 2;
		// Centres a 240-high block but never starts above y 6, so a height of 300 gives top 30 and
		// anything up to 252 gives 6.
		this.top = Math.max(6, (this.height - 240) / 2);
	}

	/**
	 * Labels are taken literally, so callers pass text that is already translated; every button is
	 * 20 high.
	 */
	protected Button button(String label, int x, int y, int w, Runnable action) {
		return this.addRenderableWidget(Button.builder(Component.literal(label), b -> action.run())
				.bounds(x, y, w, 20).build());
	}

	protected Button row(String key, String value, int y, Runnable action) {
		return this.button(I18n.text(key) + ": " + value, this.left, this.top + y, this.contentWidth, action);
	}

	protected String onOff(boolean value) {
		return I18n.text(value ? "on" : "off");
	}

	protected void heading(GuiGraphicsExtractor graphics) {
		Component heading = this.getTitle();
		graphics.text(this.font, heading, this.width / 2 - this.font.width(heading) / 2, this.top + 16,
				0xFFFFFFFF, true);
		if (!this.error.isEmpty()) {
			graphics.text(this.font, this.error, this.left, this.top + this.errorOffset(), 0xFFFF5555, true);
		}
	}

	/**
	 * Subclasses may override this to move the error line; by default it sits at top + 178.
	 */
	protected int errorOffset() {
		return 178;
	}

	@Override
	public boolean isPauseScreen() {
		return true;
	}

	@Override
	public void onClose() {
		this.client.save();
		Platform.screen(this.parent);
	}

	/**
	 * Saves on every exit from the screen, including ones that do not pass through onClose.
	 */
	@Override
	public void removed() {
		this.client.save();
	}
}
