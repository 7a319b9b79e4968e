/*
 * Measures, places and draws the timer HUD. content() builds the time text and an optional label
 * and sizes them. bounds() scales that box by the configured scale, shrinks it to fit the screen
 * and places it by anchor. draw() renders inside a pushed pose matrix and adds a white outline
 * when editing. time() switches between the real clock, the game clock and the active timer, using
 * separate templates, prefixes and suffixes for finished and paused states. expired() and notice()
 * draw centred messages, and notice() shows the shared notice string.
 */
package dev.renvoria.client.ui;

import dev.renvoria.client.RenvoRiaClient;
import dev.renvoria.client.I18n;
import dev.renvoria.client.Settings;
import dev.renvoria.core.HudPosition;
import dev.renvoria.core.TimeFormat;
import dev.renvoria.core.TimerEngine;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** HUD geometry and rendering, shared by normal play and layout editing. */
public final class HudRenderer {
	public static long expiredUntil;
	public static long noticeUntil;
	public static String notice = "";

	public record Bounds(int x, int y, int width, int height) {
		/**
		 * Half-open test: the right and bottom edges are outside the box.
		 */
		public boolean contains(double px, double py) {
			return px >= this.x && py >= this.y && px < this.x + this.width && py < this.y + this.height;
		}
	}

	private HudRenderer() {}

	private record Content(String time, String label, int width, int height, int padding) {}

	private static Content content() {
		Settings s = RenvoRiaClient.get().settings;
		Font font = Minecraft.getInstance().font;
		String time = time();
		String label = s.showLabel ? label() : "";
		// Padding is added only when the background's alpha byte is nonzero. For example,
		// 0x80000000 >>> 24 is 0x80, which gives 2, while a fully transparent colour gives 0.
		int padding = (s.background >>> 24) == 0 ? 0 : 2;
		int width = Math.max(TimerText.width(font, time), font.width(label)) + padding * 2;
		// The time takes one line. The label adds a second line plus a 2-pixel gap.
		int height = font.lineHeight + (s.showLabel ? font.lineHeight + 2 : 0) + padding * 2;
		return new Content(time, label, width, height, padding);
	}

	public static Bounds bounds(int screenWidth, int screenHeight) {
		return bounds(screenWidth, screenHeight, content());
	}

	private static Bounds bounds(int screenWidth, int screenHeight, Content content) {
		Settings s = RenvoRiaClient.get().settings;
		int w = Math.max(1, (int) Math.ceil(content.width * s.scale));
		int h = Math.max(1, (int) Math.ceil(content.height * s.scale));
		// fit is at most 1, so the box only ever shrinks, keeping its aspect ratio. For example,
		// w=400 and h=30 on a 200-wide screen gives fit 0.5, so w becomes 200 and h becomes 15.
		double fit = Math.min(1.0, Math.min((double) screenWidth / Math.max(1, w), (double) screenHeight / Math.max(1, h)));
		w = (int) Math.floor(w * fit);
		h = (int) Math.floor(h * fit);
		boolean bottom = s.anchor == HudPosition.Anchor.BOTTOM_LEFT
				|| s.anchor == HudPosition.Anchor.BOTTOM_CENTER
				|| s.anchor == HudPosition.Anchor.BOTTOM_RIGHT;
		// Bottom anchors are placed against a height 52 pixels shorter than the screen, which
		// lifts the box. That height is never less than h.
		int anchorHeight = bottom ? Math.max(h, screenHeight - 52) : screenHeight;
		HudPosition.Point pos = HudPosition.place(s.anchor, s.x, s.y, screenWidth, anchorHeight, w, h);
		return new Bounds(pos.x(), pos.y(), w, h);
	}

	public static String time() {
		RenvoRiaClient c = RenvoRiaClient.get();
		TimerEngine timer = c.activeTimer();
		Settings s = c.settings;
		if (s.displayClock.equals("REAL")) return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
		if (s.displayClock.equals("GAME") && Minecraft.getInstance().level != null) {
			long ticks = Minecraft.getInstance().level.getOverworldClockTime();
			// floorMod keeps negative ticks inside one 24000-tick day. The factor 3600 makes a
			// full day span 86,400,000, the number of milliseconds in a day. The +6000 offset maps
			// tick 0 to 21,600,000, which is six hours.
			return TimeFormat.CLOCK.format(Math.floorMod(ticks + 6000, 24000) * 3600, false);
		}
		// A RUNNING timer that is suspended counts as paused here, matching the label's
		// state.paused key.
		boolean paused = timer.state() == TimerEngine.State.PAUSED || timer.state() == TimerEngine.State.STOPPED
				|| timer.state() == TimerEngine.State.RUNNING && timer.suspended();
		boolean finished = timer.state() == TimerEngine.State.FINISHED;
		// Finished takes priority over paused. The same chain also picks the prefix and suffix
		// below.
		String pattern = finished ? s.finishedTemplate : paused ? s.pausedTemplate : s.template;
		return (finished ? s.finishedPrefix : paused ? s.pausedPrefix : s.prefix) + s.format.format(timer.displayMillis(),
				timer.mode() == TimerEngine.Mode.COUNTDOWN, pattern) + (finished ? s.finishedSuffix : paused ? s.pausedSuffix : s.suffix);
	}

	private static String label() {
		TimerEngine timer = RenvoRiaClient.get().activeTimer();
		return I18n.text("mode." + timer.mode().name().toLowerCase(Locale.ROOT)) + " · "
				+ I18n.text(timer.suspended() && timer.state() == TimerEngine.State.RUNNING
						? "state.paused" : "state." + timer.state().name().toLowerCase(Locale.ROOT));
	}

	public static Bounds draw(GuiGraphicsExtractor graphics, boolean editing) {
		Settings s = RenvoRiaClient.get().settings;
		Font font = Minecraft.getInstance().font;
		Content content = content();
		Bounds b = bounds(graphics.guiWidth(), graphics.guiHeight(), content);
		// The configured scale is capped by the ratio the fitted bounds actually allow, so the
		// content never overflows b.
		float scale = Math.min(s.scale,
				Math.min((float) b.width / Math.max(1, content.width), (float) b.height / Math.max(1, content.height)));
		graphics.pose().pushMatrix();
		graphics.pose().translate(b.x, b.y);
		graphics.pose().scale(scale, scale);
		// These convert back to unscaled units so that the fill and outline, drawn under the
		// scale, cover exactly b.
		int width = Math.round(b.width / scale);
		int height = Math.round(b.height / scale);
		if ((s.background >>> 24) != 0) graphics.fill(0, 0, width, height, s.background);
		if (s.showLabel) graphics.text(font, content.label, content.padding, content.padding, 0xFFAAAAAA, s.shadow);
		TimerText.draw(graphics, font, content.time, content.padding,
				content.padding + (s.showLabel ? font.lineHeight + 2 : 0), s.shadow);
		if (editing) {
			// The four one-unit strips sit just outside the box in scaled space, so the outline
			// thickness grows with scale.
			graphics.fill(-1, -1, width + 1, 0, 0xFFFFFFFF);
			graphics.fill(-1, height, width + 1, height + 1, 0xFFFFFFFF);
			graphics.fill(-1, 0, 0, height, 0xFFFFFFFF);
			graphics.fill(width, 0, width + 1, height, 0xFFFFFFFF);
		}
		graphics.pose().popMatrix();
		return b;
	}

	public static void expired(GuiGraphicsExtractor graphics) {
		Font font = Minecraft.getInstance().font;
		String text = I18n.text("countdown.expired");
		// The text scales up to at most 3x, and less if needed to leave 10 pixels on each side.
		float scale = Math.min(3.0F, (graphics.guiWidth() - 20.0F) / Math.max(1, font.width(text)));
		graphics.pose().pushMatrix();
		graphics.pose().translate(graphics.guiWidth() / 2.0F, graphics.guiHeight() / 2.0F - 4.0F * scale);
		graphics.pose().scale(scale, scale);
		// Shifting x by half the text width centres the text on the translated midpoint.
		graphics.text(font, text, -font.width(text) / 2, 0, 0xFFFF5555, true);
		graphics.pose().popMatrix();
	}

	public static void notice(GuiGraphicsExtractor graphics) {
		Font font = Minecraft.getInstance().font;
		// The notice is centred horizontally, 24 pixels above the middle, and never above y=8.
		graphics.text(font, notice, graphics.guiWidth() / 2 - font.width(notice) / 2,
				Math.max(8, graphics.guiHeight() / 2 - 24), 0xFFFFFF55, true);
	}
}
