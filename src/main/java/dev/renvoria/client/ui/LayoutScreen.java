/*
 * Lets the player move the HUD by dragging it with mouse button 1 or nudging it with keys, writing
 * the position straight into the shared Settings so the live HUD preview follows. The anchor and
 * coordinates present on opening are stored so that closing without saving can restore them. The
 * save button writes and leaves without calling onClose, while onClose (used by cancel) puts the
 * originals back before saving. Every move switches the anchor to CUSTOM and stores x and y
 * through HudPosition.normalize.
 */
package dev.renvoria.client.ui;

import dev.renvoria.client.RenvoRiaClient;
import dev.renvoria.client.I18n;
import dev.renvoria.client.Platform;
import dev.renvoria.client.Settings;
import dev.renvoria.core.HudPosition;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public final class LayoutScreen extends Screen {
	private final Screen parent;
	private final Settings settings = RenvoRiaClient.get().settings;
	/**
	 * Snapshot taken at construction, restored by onClose.
	 */
	private final HudPosition.Anchor originalAnchor;
	private final double originalX;
	private final double originalY;
	/**
	 * True only between a button-1 press on the HUD and its release.
	 */
	private boolean dragging;
	/**
	 * Offsets hold where inside the HUD the grab happened, so the box does not jump its top-left
	 * corner to the cursor.
	 */
	private double offsetX;
	private double offsetY;

	public LayoutScreen(Screen parent) {
		super(I18n.component("editor"));
		this.parent = parent;
		this.originalAnchor = this.settings.anchor;
		this.originalX = this.settings.x;
		this.originalY = this.settings.y;
	}

	@Override
	protected void init() {
		// Each button is at most 120 wide and half the width minus margins, placed 3 pixels either
		// side of the centre line.
		int w = Math.min(120, (this.width - 24) / 2);
		this.addRenderableWidget(Button.builder(I18n.component("save"), b -> {
			RenvoRiaClient.get().save();
			Platform.screen(this.parent);
		}).bounds(this.width / 2 - w - 3, this.height - 28, w, 20).build());
		this.addRenderableWidget(Button.builder(I18n.component("cancel"), b -> this.onClose())
				.bounds(this.width / 2 + 3, this.height - 28, w, 20).build());
	}

	/**
	 * Left empty so the world stays visible behind the HUD while editing.
	 */
	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// A light dim plus one-pixel centre cross lines help line the HUD up against the screen
		// middle.
		graphics.fill(0, 0, this.width, this.height, 0x40000000);
		graphics.fill(this.width / 2, 0, this.width / 2 + 1, this.height, 0x40FFFFFF);
		graphics.fill(0, this.height / 2, this.width, this.height / 2 + 1, 0x40FFFFFF);
		// The HUD is drawn from the current settings each frame, so drags show immediately.
		HudRenderer.draw(graphics, true);
		String hint = I18n.text("editor.hint");
		graphics.text(this.font, hint, this.width / 2 - this.font.width(hint) / 2, this.height - 44, 0xFFFFFFFF, true);
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Widgets get the click first, so pressing a button over the HUD never starts a drag.
		if (super.mouseClicked(event, doubleClick)) return true;
		HudRenderer.Bounds bounds = HudRenderer.bounds(this.width, this.height);
		if (event.button() == 1 && bounds.contains(event.x(), event.y())) {
			this.dragging = true;
			// Clicking at (50, 30) on a HUD whose top-left is (40, 20) stores an offset of (10,
			// 10).
			this.offsetX = event.x() - bounds.x();
			this.offsetY = event.y() - bounds.y();
			return true;
		}
		return false;
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
		if (!this.dragging) return super.mouseDragged(event, dx, dy);
		this.moveTo(event);
		return true;
	}

	/**
	 * Subtracts the grab offset to get the new top-left, then normalizes against screen and HUD
	 * size; with offset (10, 10), a drag to (100, 80) places the top-left at (90, 70).
	 */
	private void moveTo(MouseButtonEvent event) {
		HudRenderer.Bounds bounds = HudRenderer.bounds(this.width, this.height);
		this.settings.anchor = HudPosition.Anchor.CUSTOM;
		this.settings.x = HudPosition.normalize(event.x() - this.offsetX, this.width, bounds.width());
		this.settings.y = HudPosition.normalize(event.y() - this.offsetY, this.height, bounds.height());
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		// The final position is applied on release too, so the last movement is not lost if no
		// drag event followed it.
		if (this.dragging && event.button() == 1) {
			this.moveTo(event);
			this.dragging = false;
			return true;
		}
		return super.mouseReleased(event);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Key codes 80 and 79 step x by -1 and +1, 82 and 81 step y by -1 and +1; any other key
		// falls through to the default handling.
		int dx = event.key() == 80 ? -1 : event.key() == 79 ? 1 : 0;
		int dy = event.key() == 82 ? -1 : event.key() == 81 ? 1 : 0;
		if (dx == 0 && dy == 0) return super.keyPressed(event);
		// Steps from the HUD's current drawn position by one pixel, so it works whatever anchor
		// was set before.
		HudRenderer.Bounds b = HudRenderer.bounds(this.width, this.height);
		this.settings.anchor = HudPosition.Anchor.CUSTOM;
		this.settings.x = HudPosition.normalize(b.x() + dx, this.width, b.width());
		this.settings.y = HudPosition.normalize(b.y() + dy, this.height, b.height());
		return true;
	}

	@Override
	public boolean isPauseScreen() {
		return true;
	}

	/**
	 * Any close path that reaches here discards edits made since the screen opened, then saves the
	 * restored values.
	 */
	@Override
	public void onClose() {
		this.settings.anchor = this.originalAnchor;
		this.settings.x = this.originalX;
		this.settings.y = this.originalY;
		RenvoRiaClient.get().save();
		Platform.screen(this.parent);
	}
}
