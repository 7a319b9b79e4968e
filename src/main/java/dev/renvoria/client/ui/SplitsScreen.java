/*
 * Lists the active session's splits seven per page, with each name on the left and its time on the
 * right, and offers paging, adding a split and a CSV export. The page field is clamped by the
 * arrow buttons and drives which slice of the list is drawn. Adding a split names it from the
 * current count, and a RuntimeException from the client shows its message on the inherited error
 * line.
 */
package dev.renvoria.client.ui;

import dev.renvoria.client.I18n;
import dev.renvoria.core.TimeFormat;
import dev.renvoria.core.TimerSession;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class SplitsScreen extends EnhancedScreen {
	private int page;

	public SplitsScreen(Screen parent) {
		super(parent, "splits");
	}

	@Override
	protected void init() {
		super.init();
		// Four equal cells with 4-pixel gaps; a 310-wide column gives cells of 74 at offsets 0,
		// 78, 156 and 234, and the last button takes the 76 left over.
		int cell = (this.contentWidth - 12) / 4;
		this.button("<", this.left, this.top + 188, cell, () -> this.page = Math.max(0, this.page - 1));
		this.button(">", this.left + cell + 4, this.top + 188, cell,
				() -> this.page = Math.min(Math.max(0, (this.client.activeSession().splits().size() - 1) / 7),
						this.page + 1));
		this.button(I18n.text("split"), this.left + (cell + 4) * 2, this.top + 188, cell, () -> {
			try {
				// Named from the count, so with 3 splits the new one is "Split 4".
				this.client.addSplit("Split " + (this.client.activeSession().splits().size() + 1));
			}
			catch (RuntimeException e) {
				this.error = e.getMessage();
			}
		});
		this.button("CSV", this.left + (cell + 4) * 3, this.top + 188,
				this.contentWidth - (cell + 4) * 3, this.client::exportSplits);
		this.button(I18n.text("done"), this.width / 2 - 50, Math.min(this.height - 24, this.top + 214),
				100, this::onClose);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		this.heading(graphics);
		List<TimerSession.Split> splits = this.client.activeSession().splits();
		// Page 1 draws entries 7 to 13, stopping early at the end of the list.
		for (int i = this.page * 7; i < Math.min(splits.size(), this.page * 7 + 7); i++) {
			TimerSession.Split split = splits.get(i);
			String label = split.name();
			// Names wider than half the column are cut to fit, leaving the right half for the
			// time.
			if (this.font.width(label) > this.contentWidth / 2) label = this.font.plainSubstrByWidth(label, this.contentWidth / 2);
			// Rows are 18 apart from top + 48, so the seventh row sits at top + 156, above the
			// error line at 178 and the buttons at 188.
			graphics.text(this.font, label, this.left, this.top + 48 + i % 7 * 18, 0xFFFFFFFF, true);
			String time = TimeFormat.PRECISE.format(split.elapsedMillis(), false);
			graphics.text(this.font, time, this.left + this.contentWidth - this.font.width(time),
					this.top + 48 + i % 7 * 18, 0xFFFFFF55, true);
		}
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}
}
