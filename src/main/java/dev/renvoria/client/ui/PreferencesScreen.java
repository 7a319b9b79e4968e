/*
 * Settings menu laid out as three pages held in the page field, with each control writing to the
 * shared Settings and then calling rebuildWidgets. Rebuilding reruns init, which reads the
 * settings again and so refreshes the on/off labels, and shows whichever page is current. The
 * first page toggles display options and cycles the language, the second holds timer pause options
 * and actions, and the third opens the sub-screens, each given this screen as its parent so
 * closing them returns here.
 */
package dev.renvoria.client.ui;

import dev.renvoria.client.I18n;
import dev.renvoria.client.Platform;
import dev.renvoria.client.Settings;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class PreferencesScreen extends EnhancedScreen {
	/**
	 * Kept as a field so it survives rebuildWidgets; only values 0 to 2 are reached.
	 */
	private int page;

	public PreferencesScreen(Screen parent) {
		super(parent, "settings");
	}

	@Override
	protected void init() {
		super.init();
		Settings s = this.client.settings;
		if (this.page == 0) {
			this.row("language", I18n.languageName(s.language), 48, () -> {
				// Steps to the next language code and wraps; a code not in the list gives indexOf
				// -1, so it becomes (−1 + 1) % size = 0, the first code.
				s.language = I18n.CODES.get((I18n.CODES.indexOf(s.language) + 1) % I18n.CODES.size());
				this.rebuildWidgets();
			});
			this.row("visible", this.onOff(s.visible), 74, () -> {
				s.visible = !s.visible;
				this.rebuildWidgets();
			});
			this.row("show_label", this.onOff(s.showLabel), 100, () -> {
				s.showLabel = !s.showLabel;
				this.rebuildWidgets();
			});
			this.row("shadow", this.onOff(s.shadow), 126, () -> {
				s.shadow = !s.shadow;
				this.rebuildWidgets();
			});
			this.row("sound", this.onOff(s.alertSound), 152, () -> {
				s.alertSound = !s.alertSound;
				this.rebuildWidgets();
			});
		} else if (this.page == 1) {
			this.row("pause_game", this.onOff(s.pauseWithGame), 48, () -> {
				s.pauseWithGame = !s.pauseWithGame;
				this.rebuildWidgets();
			});
			this.row("pause_menus", this.onOff(s.pauseInMenus), 74, () -> {
				s.pauseInMenus = !s.pauseInMenus;
				this.rebuildWidgets();
			});
			// Only enabled while in a world with control rights, reckoned when the page is built.
			this.button(I18n.text("set_time"), this.left, this.top + 100, this.contentWidth,
					() -> Platform.screen(new SetTimeScreen(this))).active =
					this.client.inWorld() && this.client.canControl();
			this.button(I18n.text("reset"), this.left, this.top + 126, this.contentWidth,
					() -> this.client.action("reset"));
			this.button(I18n.text("reset_layout"), this.left, this.top + 152, this.contentWidth,
					() -> {
						s.resetAppearance();
					});
		} else {
			this.button(I18n.text("advanced"), this.left, this.top + 48, this.contentWidth,
					() -> Platform.screen(new AdvancedScreen(this)));
			this.button(I18n.text("source"), this.left, this.top + 74, this.contentWidth,
					() -> Platform.screen(new SourceScreen(this)));
			this.button(I18n.text("splits"), this.left, this.top + 100, this.contentWidth,
					() -> Platform.screen(new SplitsScreen(this)));
			this.button(I18n.text("designs"), this.left, this.top + 126, this.contentWidth,
					() -> Platform.screen(new DesignScreen(this)));
			this.button(I18n.text("undo"), this.left, this.top + 152, this.contentWidth,
					() -> this.client.action("undo"));
		}
		// The label shows the page as 1-based, e.g. page 2 reads "(3/3)", and pressing it wraps
		// back to the first page.
		this.button(I18n.text("next") + " (" + (this.page + 1) + "/3)", this.left, this.top + 188,
				this.contentWidth, () -> {
					this.page = (this.page + 1) % 3;
					this.rebuildWidgets();
				});
		// Capped at 24 above the bottom so it stays visible in short windows.
		this.button(I18n.text("done"), this.width / 2 - 50, Math.min(this.height - 24, this.top + 214),
				100, this::onClose);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		this.heading(graphics);
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}
}
