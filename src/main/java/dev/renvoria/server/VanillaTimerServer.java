/*
 * Runs the timers for one Minecraft server, with one instance per server object that reads its
 * settings file and loads its saved timers when first built. Sync messages from clients and chat
 * commands both go through the shared hub, are answered with fresh state and are then saved. The
 * server calls tick, which runs on every second game tick: it drops data for players who left,
 * suspends timers nobody is watching, and spots warnings and timers that have just finished. For
 * each online player it then applies the pause rules and draws a boss bar or action bar. close
 * pauses every timer, saves, and removes the instance from the cache.
 */
package dev.renvoria.server;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.renvoria.client.JsonStore;
import dev.renvoria.core.RequestLimiter;
import dev.renvoria.core.ServerCommands;
import dev.renvoria.core.ServerLanguage;
import dev.renvoria.core.SyncProtocol;
import dev.renvoria.core.TimeFormat;
import dev.renvoria.core.TimerArchive;
import dev.renvoria.core.TimerEngine;
import dev.renvoria.core.TimerHub;
import dev.renvoria.core.TimerSession;
import dev.renvoria.network.ChannelRegistration;
import dev.renvoria.network.TimerPayload;
import dev.renvoria.text.RichText;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.server.players.NameAndId;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

public final class VanillaTimerServer {
    /**
     * Weak keys let a server object be collected even when close was never called; get and close
     * both lock this map before using it.
     */
    private static final Map<MinecraftServer, VanillaTimerServer> SERVERS = new WeakHashMap<>();

    /**
     * The first call for a server runs the constructor, which reads the settings and loads the
     * archive; later calls return that same instance.
     */
    public static synchronized VanillaTimerServer get(MinecraftServer server) { return SERVERS.computeIfAbsent(server, VanillaTimerServer::new); }

    public final TimerHub hub = new TimerHub();
    private final ServerCommands commands = new ServerCommands(hub);
    private final MinecraftServer server;
    private final Path data;
    private final ServerOptions options;
    /**
     * clients get state pushes; hidden used the hide command; hudClients have a client that draws
     * its own HUD, so they get no server chat warnings, titles or bars; advertised were already
     * sent the channel registration; actionbars currently show action bar text, so it can be
     * cleared exactly once.
     */
    private final Set<UUID> clients = new HashSet<>(), hidden = new HashSet<>(), hudClients = new HashSet<>(), advertised = new HashSet<>(), actionbars = new HashSet<>();
    private final Map<UUID, ServerBossEvent> bars = new HashMap<>();
    private final Map<UUID, Vec3> positions = new HashMap<>();
    /**
     * Holds the finished flag from the previous tick for each scope, so only the change into
     * FINISHED counts as an expiry.
     */
    private final Map<String, Boolean> expired = new HashMap<>();
    private final RequestLimiter requests = new RequestLimiter();
    private int ticks;
    private long sequence;

    private VanillaTimerServer(MinecraftServer server) {
        this.server = server;
        data = server.getWorldPath(LevelResource.ROOT).resolve("renvoria/timers.dat");
        Path settings = data.resolveSibling("server-settings.json");
        // Settings are read with defaults, sanitized, then written back, so the file always holds
        // the normalized values; if the archive cannot be read the hub keeps its empty state and
        // only a warning is logged.
        options = JsonStore.read(settings, ServerOptions.class, new ServerOptions());
        options.sanitize();
        JsonStore.write(settings, options);
        try { TimerArchive.load(data, hub); }
        catch (IOException e) { System.getLogger("Enhanced Timer").log(System.Logger.Level.WARNING, "Cannot read server timers", e); }
    }

    public boolean administrator(ServerPlayer player) {
        // A player counts as an administrator with the gamemaster permission or as the owner of a
        // singleplayer world.
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER) || server.isSingleplayerOwner(new NameAndId(player.getGameProfile()));
    }
    /**
     * Counts both an explicit pause and a suspension from an empty scope or a paused game.
     */
    public boolean paused(ServerPlayer player) { TimerEngine timer = hub.session(hub.selected(player.getUUID())).timer; return timer.state() == TimerEngine.State.PAUSED || timer.suspended(); }
    public TimerSession.Rules rules(ServerPlayer player) { return hub.rules(hub.selected(player.getUUID())); }

    public void receive(ServerPlayer player, SyncProtocol.Message message) {
        // Messages are ignored when this player object is not the one the player list holds for
        // that UUID, or when the rate limiter refuses them.
        if (server.getPlayerList().getPlayer(player.getUUID()) != player) return;
        if (!requests.allow(player.getUUID())) return;
        try {
            // If the request throws, the player is not added to clients, no state is sent and
            // nothing is saved.
            hub.request(player.getUUID(), administrator(player), message);
            clients.add(player.getUUID());
            // SELECT marks the player as drawing their own HUD; HELLO with action "local" clears
            // that mark.
            if (message.kind() == SyncProtocol.Kind.SELECT) hudClients.add(player.getUUID());
            if (message.kind() == SyncProtocol.Kind.HELLO && message.action().equals("local")) hudClients.remove(player.getUUID());
            send(player, hub.state(player.getUUID(), administrator(player), ++sequence));
            // HELLO changes no timers, so only the other kinds trigger a save.
            if (message.kind() != SyncProtocol.Kind.HELLO) save();
        } catch (RuntimeException e) {
            // The reason is cut to 160 characters: a 200-character reason sends only its first
            // 160.
            String reason = "RenvoRia: " + e.getMessage();
            send(player, new SyncProtocol.Message(SyncProtocol.Kind.ERROR, "", reason.substring(0, Math.min(reason.length(), 160)), 0, null, false, false, 0));
        }
    }

    private void send(ServerPlayer player, SyncProtocol.Message message) {
        // encodePackets can return several chunks, and each one goes out as its own payload
        // packet.
        for (byte[] bytes : SyncProtocol.encodePackets(message)) player.connection.send(new ClientboundCustomPayloadPacket(new TimerPayload(bytes)));
    }

    public int command(CommandSourceStack source, String raw) {
        ServerPlayer player = source.getPlayer();
        // The console gets a fixed actor id and always counts as an administrator.
        UUID actor = player == null ? ServerCommands.CONSOLE : player.getUUID();
        // hide and show only toggle this player's server bar: they print nothing, skip the command
        // parser and do not save.
        if (player != null && (raw.equals("hide") || raw.equals("show"))) {
            if (raw.equals("hide")) hidden.add(actor); else hidden.remove(actor);
            return 1;
        }
        try {
            String result = commands.execute(actor, player == null || administrator(player), raw.isBlank() ? new String[0] : raw.strip().split("\\s+"));
            source.sendSuccess(() -> Component.literal("[Enhanced Timer] " + result), false);
            // A bare command also shows clickable buttons, each running "/ets <action>", with
            // labels in the player's language.
            if (raw.isBlank() && player != null) {
                MutableComponent menu = Component.empty();
                for (String action : new String[]{"start", "pause", "stop", "undo", "reset"})
                    menu.append(Component.literal("[" + ServerLanguage.text(player.clientInformation().language(), action) + "] ").withStyle(style -> style.withColor(0xFFAA00).withClickEvent(new ClickEvent.RunCommand("/ets " + action))));
                player.sendSystemMessage(menu);
            }
            // Every successful command saves; a failure returns 0 and skips the save.
            save();
            return 1;
        }
        catch (RuntimeException e) { source.sendFailure(Component.literal("RenvoRia: " + e.getMessage())); return 0; }
    }

    public void event(ServerPlayer player, String event) {
        hub.event(player.getUUID(), event);
        // The hub sees the death before the player is switched to spectator mode.
        if (event.equals("death") && rules(player).spectatorOnDeath()) player.setGameMode(GameType.SPECTATOR);
    }

    public void tick() {
        // Runs only on even ticks, so the later checks ticks % 10 and ticks % 200 mean every 10
        // and every 200 game ticks.
        if (++ticks % 2 != 0) return;
        List<ServerPlayer> online = server.getPlayerList().getPlayers();
        HashSet<UUID> ids = new HashSet<>();
        for (ServerPlayer player : online) ids.add(player.getUUID());
        clients.retainAll(ids);
        hidden.retainAll(ids);
        hudClients.retainAll(ids);
        actionbars.retainAll(ids);
        advertised.retainAll(ids);
        positions.keySet().retainAll(ids);
        requests.retain(ids);
        bars.entrySet().removeIf(entry -> !ids.contains(entry.getKey()));
        HashMap<String, Long> warnings = new HashMap<>();
        HashSet<String> justExpired = new HashSet<>();
        for (Map.Entry<String, TimerSession> entry : hub.sessions().entrySet()) {
            TimerSession session = entry.getValue();
            boolean hasViewer = online.stream().anyMatch(p -> hub.selected(p.getUUID()).equals(entry.getKey()));
            // && binds tighter than ||: suspend when the empty-pause option is on and no online
            // player selected this scope, or when the game itself is paused.
            session.timer.suspend(options.pauseWhenEmpty && !hasViewer || server.isPaused());
            List<Long> thresholds = session.warnings(options.warningMillis);
            // Keeps the smallest crossed threshold: thresholds [60000, 10000] report 10000.
            if (!thresholds.isEmpty()) warnings.put(entry.getKey(), thresholds.stream().mapToLong(Long::longValue).min().orElse(0));
            boolean finished = session.timer.state() == TimerEngine.State.FINISHED;
            // A scope seen for the first time defaults to true, so a timer that is already
            // finished when loaded does not count as just expired.
            if (finished && !expired.getOrDefault(entry.getKey(), true)) justExpired.add(entry.getKey());
            expired.put(entry.getKey(), finished);
        }
        for (ServerPlayer player : online) {
            UUID id = player.getUUID();
            String scope = hub.selected(id);
            TimerSession session = hub.session(scope);
            TimerEngine timer = session.timer;
            // add returns true only once per session, so the registration packet is sent once
            // until the player leaves.
            if (advertised.add(id)) player.connection.send(new ClientboundCustomPayloadPacket(new ChannelRegistration()));
            Vec3 previous = positions.put(id, player.position());
            // Squared distance 0.0001 means any move over 0.01 blocks since the last run fires a
            // move event.
            if (previous != null && previous.distanceToSqr(player.position()) > 0.0001) session.event("move", hub.rules(scope));
            // Freezing needs a previous position, so the first run after a player joins never
            // teleports them; storing previous again keeps the next comparison anchored to the
            // frozen spot.
            if (paused(player) && rules(player).freezePaused() && previous != null) {
                player.teleportTo(previous.x, previous.y, previous.z);
                positions.put(id, previous);
            }
            // Blindness lasts 8 ticks and is only added again once the old effect is gone.
            if (paused(player) && rules(player).blindPaused() && !player.hasEffect(MobEffects.BLINDNESS))
                player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 8, 0, false, false));
            if (ticks % 10 == 0 && clients.contains(id)) {
                send(player, hub.state(id, administrator(player), ++sequence));
            }
            // Chat warnings and the warning sound go only to players without their own HUD.
            if (warnings.containsKey(scope) && !hudClients.contains(id)) {
                player.sendSystemMessage(Component.literal(ServerLanguage.text(player.clientInformation().language(), "warning.remaining").replace("{time}", TimeFormat.AUTO.format(warnings.get(scope), true)))
                    .withStyle(style -> style.withColor(0xFFFF55)));
                alert(player, 1);
            }
            if (justExpired.contains(scope)) {
                if (!hudClients.contains(id)) {
                    // Title timing in ticks: 10 fade in, 100 stay, 20 fade out.
                    player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 100, 20));
                    player.connection.send(new ClientboundSetTitleTextPacket(Component.literal(ServerLanguage.text(player.clientInformation().language(), "expired")).withStyle(style -> style.withColor(0xFF5555))));
                    alert(player, 0.65F);
                }
                // The spectator switch on expiry applies to HUD clients too.
                if (hub.rules(scope).spectatorOnExpiry()) player.setGameMode(GameType.SPECTATOR);
            }
            // No server display when bars are off, when a TIMER-clock timer has not started, or
            // when the player hid it or draws their own HUD; any boss bar is removed and a shown
            // action bar is blanked once.
            if (!options.bossbar || (timer.state() == TimerEngine.State.READY && options.clock.equals("TIMER")) || hidden.contains(id) || hudClients.contains(id)) {
                ServerBossEvent old = bars.remove(id);
                if (old != null) old.removePlayer(player);
                if (actionbars.remove(id)) player.connection.send(new ClientboundSetActionBarTextPacket(Component.empty()));
            } else if (options.display.equals("ACTIONBAR")) {
                ServerBossEvent old = bars.remove(id);
                if (old != null) old.removePlayer(player);
                player.connection.send(new ClientboundSetActionBarTextPacket(serverText(player, scope, timer)));
                actionbars.add(id);
            } else {
                // Each player gets their own bar, built with a random id and added to that player
                // only when first created.
                ServerBossEvent bar = bars.computeIfAbsent(id, key -> {
                    ServerBossEvent created = new ServerBossEvent(UUID.randomUUID(), Component.literal("Enhanced Timer"), BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.PROGRESS);
                    created.addPlayer(player);
                    return created;
                });
                bar.setName(serverText(player, scope, timer));
                // Countdown progress is displayed over duration, clamped: 30000 of 120000 gives
                // 0.25; other modes stay full.
                bar.setProgress(timer.mode() == TimerEngine.Mode.COUNTDOWN ? Math.clamp((float) timer.displayMillis() / timer.durationMillis(), 0, 1) : 1);
                bar.setColor(timer.state() == TimerEngine.State.FINISHED ? BossEvent.BossBarColor.RED : BossEvent.BossBarColor.GREEN);
            }
        }
        // Saves every 200 ticks, and at once on the tick any timer expires.
        if (ticks % 200 == 0 || !justExpired.isEmpty()) save();
    }

    private Component serverText(ServerPlayer player, String scope, TimerEngine timer) {
        // Pattern priority is finished, then paused, then the normal format.
        String pattern = timer.state() == TimerEngine.State.FINISHED ? options.finishedFormat : paused(player) ? options.pausedFormat : options.format;
        String text = TimeFormat.TEMPLATE.format(timer.displayMillis(), timer.mode() == TimerEngine.Mode.COUNTDOWN, pattern);
        // Both clock modes overwrite the timer text; in GAME mode tick 18000 gives floorMod(24000,
        // 24000) = 0, so 00:00.
        if (options.clock.equals("REAL")) text = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        // Day time in ticks, shifted so tick 0 is 06:00; one tick is 3.6 seconds of clock time
        if (options.clock.equals("GAME")) text = TimeFormat.CLOCK.format(Math.floorMod(player.level().getOverworldClockTime() + 6000, 24000) * 3600, false);
        Component component = Component.literal(text);
        // Text with "<" is read as markup: it is animated with the current time, turned into JSON
        // and decoded by the component codec, and a failed decode keeps the literal text.
        if (text.contains("<")) {
            try {
                component = ComponentSerialization.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(RichText.json(RichText.animate(text, System.nanoTime())))).result().orElse(component);
            } catch (RuntimeException ignored) {
                // Keep the plain text when the rich text cannot be parsed
            }
        }
        // Red when finished, gray when paused, otherwise the configured color with its alpha byte
        // masked off.
        int color = timer.state() == TimerEngine.State.FINISHED ? 0xFF5555 : paused(player) ? 0xAAAAAA : options.color.argb(options.customColor, System.nanoTime(), 0) & 0xFFFFFF;
        // The color only fills in where the markup set none, and the scope name in gray is
        // appended after it.
        return component.copy().withStyle(style -> style.getColor() == null ? style.withColor(color) : style)
            .append(Component.literal(" · " + ServerLanguage.scope(player.clientInformation().language(), scope)).withStyle(style -> style.withColor(0xAAAAAA)));
    }

    private void alert(ServerPlayer player, float pitch) {
        // Plays the pickup sound at the player only when sound is enabled; pitch is 1 for warnings
        // and 0.65 for expiry.
        if (options.sound) player.connection.send(new ClientboundSoundPacket(Holder.direct(SoundEvents.EXPERIENCE_ORB_PICKUP), SoundSource.MASTER, player.getX(), player.getY(), player.getZ(), .8F, pitch, 0));
    }

    public void save() {
        // Save errors are logged and not thrown, so ticks and commands carry on.
        try { TimerArchive.save(data, hub); }
        catch (IOException e) { System.getLogger("Enhanced Timer").log(System.Logger.Level.ERROR, "Cannot save server timers", e); }
    }
    /**
     * Every timer is paused before saving, so the archive holds paused timers; the cache entry is
     * dropped so a later get builds a new instance.
     */
    public void close() { for (TimerSession session : hub.sessions().values()) session.timer.pause(); save(); synchronized (SERVERS) { SERVERS.remove(server); } }
}
