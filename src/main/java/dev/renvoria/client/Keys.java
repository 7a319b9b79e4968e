/*
 * Registers a "renvoria:controls" key category and three key mappings in it. MENU gets a default
 * key code; TOGGLE and STOP use InputConstants.UNKNOWN, so they have no key until the player binds
 * one.
 */
package dev.renvoria.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

/** Key bindings; toggle and stop start unbound. */
public final class Keys {
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("renvoria", "controls"));

    public static final KeyMapping MENU = new KeyMapping(
            "key.renvoria.menu", 5, CATEGORY);

    public static final KeyMapping TOGGLE =
            new KeyMapping("key.renvoria.toggle", InputConstants.UNKNOWN.getValue(), CATEGORY);

    public static final KeyMapping STOP =
            new KeyMapping("key.renvoria.stop", InputConstants.UNKNOWN.getValue(), CATEGORY);

    private Keys() {}
}
