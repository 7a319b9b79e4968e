// A stand-in for Mod Menu's API: a mod hands Mod Menu the factory of its config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
