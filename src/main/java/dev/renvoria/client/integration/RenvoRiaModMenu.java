package dev.renvoria.client.integration;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.renvoria.client.ui.TimerScreen;

/** Registers the Enhanced Timer screen inside Mod Menu. */
public final class RenvoRiaModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return TimerScreen::new;
    }
}
