// A stand-in for Minecraft's LocalPlayer: the client's own player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer {
    private Vec3 position;
    private boolean dead;

    public LocalPlayer(Vec3 position) {
        this.position = position;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    /**
     * This is a flag set only through setDead, where the game's player is dying once its health is
     * 0 or less.
     */
    public boolean isDeadOrDying() {
        return dead;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.hud.getChat().addMessage(message);
    }
}
