/*
 * Chooses where the HUD's timer comes from: the player's own local timer, or a server channel
 * (global, personal or a named team) through the sync object. Each choice sets settings.serverHud
 * to match and saves at once. Server options are enabled only while sync reports a connection, and
 * tick rebuilds the widgets when that flag changes so their enabled state stays current.
 */
package dev.renvoria.client.ui;

import dev.renvoria.client.I18n;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

public final class SourceScreen extends EnhancedScreen {
	/**
	 * Connection state seen at the last init, compared each tick to spot a change.
	 */
	private boolean connected;

	public SourceScreen(Screen parent) {
		super(parent, "source");
	}

	@Override
	protected void init() {
		super.init();
		this.connected = this.client.sync.connected;
		this.button(I18n.text("source.personal"), this.left, this.top + 48, this.contentWidth, () -> {
			this.client.settings.serverHud = false;
			this.client.sync.useLocal();
			this.client.save();
		});
		this.button(I18n.text("source.server"), this.left, this.top + 74, this.contentWidth, () -> {
			this.client.settings.serverHud = true;
			this.client.sync.select("global");
			this.client.save();
		}).active = this.client.sync.connected;
		this.button(I18n.text("source.server_personal"), this.left, this.top + 100, this.contentWidth, () -> {
			this.client.settings.serverHud = true;
			this.client.sync.select("personal");
			this.client.save();
		}).active = this.client.sync.connected;
		EditBox team = this.addRenderableWidget(new EditBox(this.font, this.left, this.top + 130,
				this.contentWidth - 84, 20, I18n.component("team")));
		team.setMaxLength(24);
		team.setHint(I18n.component("team"));
		this.button(I18n.text("join"), this.left + this.contentWidth - 80, this.top + 130, 80, () -> {
			// Names must be 1 to 24 characters of lowercase letters, digits, underscore or hyphen;
			// anything else is ignored with no message, and a valid name selects "team:" plus the
			// name.
			if (team.getValue().matches("[a-z0-9_-]{1,24}")) {
				this.client.settings.serverHud = true;
				this.client.sync.select("team:" + team.getValue());
				this.client.save();
			}
		}).active = this.client.sync.connected;
		this.button(I18n.text("done"), this.width / 2 - 50, Math.min(this.height - 24, this.top + 214),
				100, this::onClose);
	}

	/**
	 * A rebuild reruns init, which also stores the new state, so it happens once per change; it
	 * also clears the team text box.
	 */
	@Override
	public void tick() {
		if (this.connected != this.client.sync.connected) this.rebuildWidgets();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		this.heading(graphics);
		String status = I18n.text(this.client.sync.connected ? "server.connected" : "server.unavailable");
		graphics.text(this.font, status, this.left, this.top + 168, 0xFFAAAAAA, true);
		graphics.text(this.font, this.client.profileName(), this.left, this.top + 186, 0xFFAAAAAA, true);
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}
}
