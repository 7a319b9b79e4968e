// A stand-in for Minecraft's ServerPlayer: a player on the server, with position, health, effects and game mode.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundGameModePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * Health starts at 20 and position at 0, 64, 0; each change the client must see is sent through
 * connection, which must be set first.
 */
public class ServerPlayer {
    public ServerGamePacketListenerImpl connection;
    public int permissionLevel;
    private final GameProfile profile;
    private final ClientInformation information;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private ServerLevel level;
    private Vec3 position = new Vec3(0, 64, 0);
    private GameType gameMode = GameType.SURVIVAL;
    private float health = 20;

    public ServerPlayer(ServerLevel level, GameProfile profile, ClientInformation information) {
        this.level = level;
        this.profile = profile;
        this.information = information;
    }

    public UUID getUUID() {
        return profile.id();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public ClientInformation clientInformation() {
        return information;
    }

    public PermissionSet permissions() {
        return permission -> permissionLevel >= permission.level();
    }

    public ServerLevel level() {
        return level;
    }

    public void setLevel(ServerLevel level) {
        this.level = level;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    /** Moves the player as its own client does. */
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** Puts the player somewhere and tells its client. */
    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        connection.send(new ClientboundPlayerPositionPacket(x, y, z));
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.stream().anyMatch(instance -> instance.getEffect().value().equals(effect.value()));
    }

    /**
     * Always appends and reports true; Minecraft's merges with an existing effect of the same kind
     * and can refuse it.
     */
    public boolean addEffect(MobEffectInstance effect) {
        effects.add(effect);
        connection.send(new ClientboundUpdateMobEffectPacket(effect.getEffect().value()));
        return true;
    }

    public void sendSystemMessage(Component message) {
        connection.send(new ClientboundSystemChatPacket(message, false));
    }

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        connection.send(new ClientboundGameModePacket(mode));
        return true;
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    public float getHealth() {
        return health;
    }

    /** Damages the player; false when no damage was taken. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Takes the full amount off, with no armour or invulnerability time as in Minecraft, so 20
        // health and 7.5 damage leave 12.5.
        if (isDeadOrDying() || gameMode == GameType.SPECTATOR || gameMode == GameType.CREATIVE) return false;
        health = Math.max(0, health - amount);
        if (health <= 0) die(source);
        return true;
    }

    public void die(DamageSource source) {
        health = 0;
    }

    public void respawn() {
        health = 20;
    }

    public void tick() {
        effects.removeIf(effect -> !effect.tick());
    }
}
