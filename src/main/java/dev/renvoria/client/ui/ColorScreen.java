/*
 * Lets the player pick the timer's color mode from a 4x4 grid of the first sixteen TimerColor
 * values, from rainbow and custom buttons, or by typing a hex color. Each choice writes to
 * client.settings, clears the error and rebuilds the widgets so the underline follows the current
 * mode. Rendering shows the chosen mode's name beside the current time drawn in that palette.
 */
package dev.renvoria.client.ui;

import dev.renvoria.client.I18n;
import dev.renvoria.client.Settings;
import dev.renvoria.core.TimerColor;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Select a timer color or a custom color. Pressing a color applies it immediately. */
public final class ColorScreen extends EnhancedScreen {

    public ColorScreen(Screen parent) { super(parent, "color"); }

    @Override protected void init() {
        super.init();
        Settings settings = client.settings;
        // Four columns share three 4-pixel gaps; a content width of 200 gives (200 - 12) / 4 = 47.
        int buttonWidth = (contentWidth - 12) / 4;
        // The first 16 colors form a 4x4 grid; rainbow and custom get their own buttons below.
        for (int i = 0; i < 16; i++) {
            TimerColor choice = TimerColor.values()[i];
            int column = i % 4;
            int x = left + column * (buttonWidth + 4);
            // The last column takes what is left, so the division remainder still reaches the
            // right edge: at width 201 it is 48 wide.
            int width = column == 3 ? left + contentWidth - x : buttonWidth;
            // Each row of four sits 24 pixels below the previous one.
            Button option = button("", x, top + 52 + i / 4 * 24, width, () -> {
                settings.colorMode = choice;
                error = "";
                // Rebuilding reruns init, which moves the underline to the new choice.
                rebuildWidgets();
            });
            // The swatch's color keeps only the low 24 bits of the argb value, without alpha.
            MutableComponent label = Component.literal("■ ")
                    .withStyle(style -> style.withColor(choice.argb(0, 0L, 0) & 0x00FFFFFF))
                    .append(Component.literal(I18n.text("color." + choice.name().toLowerCase(Locale.ROOT)))
                            .withStyle(ChatFormatting.WHITE));
            if (settings.colorMode == choice) label.withStyle(ChatFormatting.UNDERLINE);
            option.setMessage(label);
        }

        int halfWidth = (contentWidth - 4) / 2;
        button(I18n.text("color.rainbow"), left, top + 152, halfWidth, () -> {
            settings.colorMode = TimerColor.RAINBOW; error = ""; rebuildWidgets();
        });
        button(I18n.text("color.custom"), left + halfWidth + 4, top + 152, contentWidth - halfWidth - 4, () -> {
            settings.colorMode = TimerColor.CUSTOM; error = ""; rebuildWidgets();
        });

        EditBox hex = addRenderableWidget(new EditBox(font, left, top + 188, contentWidth - 84, 20,
                I18n.component("color.custom")));
        hex.setMaxLength(7);
        // Shows the stored color as '#' plus six uppercase hex digits, which the length limit of 7
        // fits.
        hex.setValue(String.format(Locale.ROOT, "#%06X", settings.color & 0x00FFFFFF));
        button(I18n.text("apply"), left + contentWidth - 80, top + 188, 80, () -> {
            // The '#' is optional, so "ff8800" and "#ff8800" are both accepted.
            String value = hex.getValue().replaceFirst("^#", "");
            if (value.matches("[0-9a-fA-F]{6}")) {
                // Forces full opacity: "FF8800" becomes 0xFFFF8800.
                settings.color = 0xFF000000 | Integer.parseInt(value, 16);
                settings.colorMode = TimerColor.CUSTOM;
                error = "";
                rebuildWidgets();
            } else {
                // The widgets are not rebuilt here, so the typed text stays for correction.
                error = I18n.text("error.color");
            }
        });

        // Keeps the button at least 24 pixels above the bottom on short screens.
        button(I18n.text("done"), this.width / 2 - 50, Math.min(height - 24, top + 214), 100, this::onClose);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int x, int y, float partialTick) {
        heading(g);
        String time = HudRenderer.time();
        String selection = I18n.text("color." + client.settings.colorMode.name().toLowerCase(Locale.ROOT));
        int total = font.width(selection) + 12 + TimerText.width(font, time);
        // The label, a 12-pixel gap and the timer are centered as one block.
        int start = width / 2 - total / 2;
        g.text(font, selection, start, top + 36, 0xFFAAAAAA, true);
        TimerText.drawPalette(g, font, time, start + font.width(selection) + 12, top + 36, client.settings.shadow);
        super.extractRenderState(g, x, y, partialTick);
    }
}
