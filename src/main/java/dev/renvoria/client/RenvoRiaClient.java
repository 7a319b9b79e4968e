/*
 * Runs the client-side timer as a lazily created singleton that owns a local TimerSession, a
 * ClientSync and the settings. tick, called once per client tick, detects a change of world
 * through worldKey. On a change it saves under the old key, then loads that world's profile and
 * session. It then updates suspension, sync, gameplay events, warnings and key presses. Commands,
 * keys and screens go through action, configure, addSplit and setDisplay; these forward to the
 * server when usingServer is true, and otherwise change the local session and save. Per-world
 * files are named by a SHA-256 hash of the world key, while settings.json holds the global
 * defaults and language.
 */
package dev.renvoria.client;

import dev.renvoria.client.mixin.AdvancementsAccessor;
import dev.renvoria.client.ui.HudRenderer;
import dev.renvoria.client.ui.LayoutScreen;
import dev.renvoria.client.ui.TimerScreen;
import dev.renvoria.core.Durations;
import dev.renvoria.core.TimeFormat;
import dev.renvoria.core.TimerEngine;
import dev.renvoria.core.TimerSession;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

public final class RenvoRiaClient {

    /**
     * Created on first get; get has no locking.
     */
    private static RenvoRiaClient instance;

    public final TimerSession local = new TimerSession();
    public final TimerEngine timer = local.timer;
    public final ClientSync sync = new ClientSync();
    public Settings settings;
    /**
     * Defaults used outside a world and as the starting point for worlds that have no profile yet.
     */
    private Settings globalSettings;
    private String previousDimension;
    private Vec3 previousPosition;
    private boolean wasDead;
    private boolean advancementsSeeded;
    private final Set<String> knownAdvancements = new HashSet<>();
    private final Path directory = Minecraft.getInstance().gameDirectory
            .toPath().resolve("config/renvoria");
    /**
     * Null while not in a world; save and tick use it to choose between global and per-world
     * files.
     */
    private String scope;
    /**
     * True once the current finish has been signalled, so the alert plays once per finish.
     */
    private boolean announced;
    private int ticks;
    /**
     * Set by command and opened on the next tick.
     */
    private String pendingMenu;

    private RenvoRiaClient() {
        settings = JsonStore.read(directory.resolve("settings.json"), Settings.class, new Settings());
        settings.sanitize();
        // A separate copy, so later per-world edits to settings do not alter the defaults.
        globalSettings = JsonStore.copy(settings, Settings.class);
        timer.configure(settings.defaultMode, settings.durationMillis);
    }

    public static RenvoRiaClient get() {
        if (instance == null) instance = new RenvoRiaClient();
        return instance;
    }

    public boolean inWorld() {
        return Minecraft.getInstance().level != null;
    }

    /**
     * Key precedence: singleplayer world path, then lowercased server address, then raw remote
     * address; null without a level.
     */
    private String worldKey() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return null;
        if (minecraft.getSingleplayerServer() != null)
            return "world:" + minecraft.getSingleplayerServer().getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
        if (minecraft.getCurrentServer() != null) return "server:" + minecraft.getCurrentServer().ip.toLowerCase(Locale.ROOT);
        return "connection:" + minecraft.getConnection().getConnection().getRemoteAddress();
    }

    /**
     * A hex SHA-256 gives a fixed 64-character name, so the same key always maps to the same
     * session file and to the same profile name under profiles.
     */
    private Path sessionPath(String key) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return directory.resolve("sessions/" + HexFormat.of().formatHex(hash) + ".json");
        } catch (NoSuchAlgorithmException impossible) {
            throw new AssertionError(impossible);
        }
    }

    public void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        String next = worldKey();
        // Pausing and saving happen before scope is reassigned, because save writes to the paths
        // of the current scope.
        if (!Objects.equals(scope, next)) {
            timer.pause();
            save();
            scope = next;
            sync.reset();
            previousDimension = null; previousPosition = null; wasDead = false;
            knownAdvancements.clear(); advancementsSeeded = false;
            // A missing profile falls back to a copy of the global defaults, and the language
            // always comes from the global settings.
            settings = scope == null ? JsonStore.copy(globalSettings, Settings.class)
                    : JsonStore.read(profilePath(scope), Settings.class,
                            JsonStore.copy(globalSettings, Settings.class));
            settings.sanitize();
            settings.language = globalSettings.language;
            local.configure(settings.defaultMode, settings.durationMillis);
            local.forgetHistory();
            if (scope != null) {
                // The session file is read first as Saved; if loading throws, it is reread as a
                // Snapshot, and if restoring that also fails, the timer returns to the profile
                // defaults.
                var saved = JsonStore.read(sessionPath(scope), TimerSession.Saved.class, null);
                if (saved != null) try { local.load(saved); }
                catch (IllegalArgumentException | NullPointerException ignored) {
                    var legacy = JsonStore.read(sessionPath(scope), TimerEngine.Snapshot.class, null);
                    if (legacy != null) try { timer.restore(legacy); }
                    catch (RuntimeException invalid) {
                        System.getLogger("Enhanced Timer").log(System.Logger.Level.WARNING, "Invalid saved timer; resetting", invalid);
                        timer.configure(settings.defaultMode, settings.durationMillis);
                    }
                }
            }
            // A timer that was already finished when loaded counts as announced, so joining a
            // world does not replay the alert.
            announced = timer.state() == TimerEngine.State.FINISHED;
        }

        // The local timer is suspended outside a world, while the game is paused if pauseWithGame
        // is set, or while any screen is open if pauseInMenus is set.
        timer.suspend(next == null
                || (settings.pauseWithGame && minecraft.isPaused())
                || (settings.pauseInMenus && Platform.screen() != null));
        sync.tick(ticks);
        if (inWorld()) localEvents();
        TimerSession active = activeSession();
        TimerEngine activeTimer = active.timer;
        // Clearing announced whenever the active timer is not finished lets the next finish alert
        // again.
        if (activeTimer.state() != TimerEngine.State.FINISHED) announced = false;
        if (settings.warnings) {
            // When several warnings fire at once, the smallest remaining value is shown for
            // 2_000_000_000 ns, two seconds.
            var warnings = active.warnings(settings.warningMillis); if (!warnings.isEmpty()) {
                long value = warnings.stream().mapToLong(Long::longValue).min().orElse(0); HudRenderer.notice = I18n.text("warning.remaining").replace("{time}", TimeFormat.AUTO.format(value, true)); HudRenderer.noticeUntil = System.nanoTime() + 2_000_000_000L; if (settings.alertSound) playAlert();
            }
        }
        // Runs once per finish: a six-second banner, the optional sound and a save.
        if (activeTimer.state() == TimerEngine.State.FINISHED && !announced) {
            announced = true;
            HudRenderer.expiredUntil = System.nanoTime() + 6_000_000_000L;
            if (settings.alertSound) playAlert();
            save();
        }

        // Each loop drains all queued clicks; the menu is not reopened over an open TimerScreen,
        // and toggle and stop fire only in a world with no screen open.
        while (Keys.MENU.consumeClick()) {
            if (!(Platform.screen() instanceof TimerScreen)) Platform.screen(new TimerScreen(Platform.screen()));
        }
        while (Keys.TOGGLE.consumeClick()) if (inWorld() && Platform.screen() == null) action("toggle");
        while (Keys.STOP.consumeClick()) if (inWorld() && Platform.screen() == null) action("stop");
        if (pendingMenu != null) {
            String menu = pendingMenu;
            pendingMenu = null;
            Platform.screen(menu.equals("edit") ? new LayoutScreen(null) : new TimerScreen(null));
        }
        // Autosaves every 200 ticks while in a world.
        if (++ticks % 200 == 0 && scope != null) save();
    }

    public void configure(TimerEngine.Mode mode, long duration) {
        // In server mode only a request is sent; local settings and timer are left unchanged.
        if (usingServer()) sync.configure(mode, duration);
        else {
            settings.defaultMode = mode; settings.durationMillis = duration;
            local.configure(mode, duration); announced = false; HudRenderer.expiredUntil = 0; save();
        }
    }

    public void action(String action) {
        if (usingServer()) sync.action(action);
        else {
            local.action(action);
            // After undo, the settings take the restored mode and duration so the save below
            // stores them.
            if (action.equals("undo")) {
                settings.defaultMode = timer.mode();
                settings.durationMillis = timer.durationMillis();
            }
            if (timer.state() != TimerEngine.State.FINISHED) { announced = false; HudRenderer.expiredUntil = 0; }
            save();
        }
    }

    public void save() {
        // Outside a world, only the in-memory defaults are refreshed; in a world, the profile and
        // session are written and the language is carried back to the defaults. settings.json is
        // rewritten in both cases.
        if (scope == null) {
            globalSettings = JsonStore.copy(settings, Settings.class);
        } else {
            JsonStore.write(profilePath(scope), settings);
            globalSettings.language = settings.language;
            JsonStore.write(sessionPath(scope), local.save());
        }
        JsonStore.write(directory.resolve("settings.json"), globalSettings);
    }

    public void renderHud(GuiGraphicsExtractor graphics) {
        if (inWorld() && settings.visible && !Platform.hudHidden() && !(Platform.screen() instanceof LayoutScreen)) HudRenderer.draw(graphics, false);
        if (inWorld() && System.nanoTime() < HudRenderer.expiredUntil) HudRenderer.expired(graphics);
        if (inWorld() && System.nanoTime() < HudRenderer.noticeUntil) HudRenderer.notice(graphics);
    }

    public boolean command(String text) {
        // Returns false unless the first token is /et or /renvoria, and true for any matching
        // command, even invalid ones. With no subcommand it opens the menu. "set 0" skips duration
        // parsing, and split without a name uses the next number ("Split 3" after two splits).
        String[] args = text.strip().split("\\s+");
        if (!args[0].equals("/et") && !args[0].equals("/renvoria")) return false;
        String action = args.length > 1 ? args[1].toLowerCase(Locale.ROOT) : "menu";
        if (action.equals("menu") || action.equals("edit")) pendingMenu = action;
        else if (action.equals("countdown") && args.length == 3) try { configure(TimerEngine.Mode.COUNTDOWN, Durations.parse(args[2])); action("start"); } catch (IllegalArgumentException invalid) { feedback(I18n.text("error.duration")); }
        else if (action.equals("timer") && args.length == 2) { configure(TimerEngine.Mode.STOPWATCH, settings.durationMillis); action("start"); }
        else if (action.equals("undo") && args.length == 2) action("undo");
        else if (action.equals("set") && args.length == 3) try { setDisplay(args[2].equals("0") ? 0 : Durations.parse(args[2])); } catch (IllegalArgumentException invalid) { feedback(I18n.text("error.duration")); }
        else if (action.equals("split")) try { addSplit(args.length > 2 ? String.join(" ", Arrays.copyOfRange(args, 2, args.length)) : "Split " + (activeSession().splits().size() + 1)); } catch (RuntimeException invalid) { feedback(invalid.getMessage()); }
        else if (action.equals("splits")) for (var split : activeSession().splits()) feedback(split.name() + ": " + TimeFormat.PRECISE.format(split.elapsedMillis(), false));
        else if (action.equals("design") && args.length == 4) try { design(args[2], args[3]); } catch (RuntimeException invalid) { feedback(invalid.getMessage()); }
        else if (action.equals("source") && args.length == 3) { if (args[2].equals("server")) sync.select("global"); else if (args[2].equals("local")) sync.useLocal(); else feedback("/et source <local|server>"); }
        else if (Set.of("start", "pause", "stop", "reset").contains(action) && args.length == 2) { action(action); feedback(I18n.text("state." + activeTimer().state().name().toLowerCase(Locale.ROOT))); }
        else feedback(I18n.text("commands.help"));
        return true;
    }

    public boolean usingServer() {
        return settings.serverHud && sync.connected;
    }

    public TimerSession activeSession() {
        return usingServer() ? sync.session : local;
    }

    public TimerEngine activeTimer() {
        return activeSession().timer;
    }

    /**
     * The local timer is always controllable; the server one only when it granted control.
     */
    public boolean canControl() {
        return !usingServer() || sync.canControl;
    }

    public String profileName() {
        return scope == null ? I18n.text("profile.defaults") : I18n.text("profile.current");
    }

    private Path profilePath(String key) {
        // Profiles reuse the hashed session file name in their own folder.
        return directory.resolve("profiles").resolve(sessionPath(key).getFileName());
    }

    public void design(String action, String name) {
        // Names are limited to 1–40 letters, digits, underscores or hyphens, which keeps the path
        // inside the designs folder.
        if (!name.matches("[a-zA-Z0-9_-]{1,40}")) throw new IllegalArgumentException(I18n.text("error.name"));
        Path path = directory.resolve("designs/" + name + ".json");
        // Export writes only the design part into a fresh Settings; import applies a stored design
        // onto the current settings and saves; a missing file raises the error.
        if (action.equals("export")) { Settings design = new Settings(); design.applyDesign(settings); JsonStore.write(path, design); }
        else if (action.equals("import")) { Settings imported = JsonStore.read(path, Settings.class, null); if (imported == null) throw new IllegalArgumentException(I18n.text("error.file")); settings.applyDesign(imported); save(); }
        else throw new IllegalArgumentException("/et design <import|export> <name>");
        feedback(path.toString());
    }

    public void exportSplits() {
        // Names are quoted with inner quotes doubled, so a"b becomes "a""b".
        StringBuilder csv = new StringBuilder("name,elapsed_ms\n"); for (var split : activeSession().splits()) csv.append('"').append(split.name().replace("\"", "\"\"")).append("\",").append(split.elapsedMillis()).append('\n');
        // The current epoch milliseconds in the file name keep separate exports apart.
        try { Path target = directory.resolve("exports/splits-" + System.currentTimeMillis() + ".csv"); Files.createDirectories(target.getParent()); Files.writeString(target, csv); feedback(target.toString()); }
        catch (IOException failure) { feedback(failure.getMessage()); }
    }

    /**
     * In server mode the split name travels inside an action string prefixed with "split:".
     */
    public void addSplit(String name) { if (usingServer()) sync.action("split:" + name); else { local.split(name); save(); } }

    public void setDisplay(long millis) { if (usingServer()) sync.action("set:" + millis); else { local.setDisplay(millis); settings.durationMillis = timer.durationMillis(); save(); } }

    public void playAlert() {
        // Unknown tones fall back to the orb pickup sound; "NONE" also reaches the default branch
        // but is skipped before playing.
        SoundEvent event = switch (settings.alertTone) {
            case "BELL" -> SoundEvents.NOTE_BLOCK_BELL.value();
            case "LEVELUP" -> SoundEvents.PLAYER_LEVELUP;
            case "CHIME" -> SoundEvents.NOTE_BLOCK_CHIME.value();
            default -> SoundEvents.EXPERIENCE_ORB_PICKUP;
        };
        if (!settings.alertTone.equals("NONE")) Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(event, 1F));
    }

    private void localEvents() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) return;
        var position = minecraft.player.position();
        String dimension = minecraft.level.dimension().identifier().toString();
        // A squared distance above 0.0001 means a move of more than 0.01 blocks since the last
        // tick.
        if (previousPosition != null && previousPosition.distanceToSqr(position) > 0.0001) local.event("move", settings.rules());
        // previousDimension is null on the first tick after a world change, so arriving in a world
        // does not count as a dimension change.
        if (previousDimension != null && !previousDimension.equals(dimension)) {
            if (dimension.equals("minecraft:the_nether")) local.event("nether", settings.rules());
            if (dimension.equals("minecraft:the_end")) local.event("end", settings.rules());
        }
        boolean dead = minecraft.player.isDeadOrDying();
        // Fires only on the transition into death, not on every tick spent dead.
        if (dead && !wasDead) local.event("death", settings.rules());
        previousPosition = position; previousDimension = dimension; wasDead = dead;
        // Every 20th tick the completed advancements are scanned; the first scan only records
        // them, so the dragon event fires only for a kill completed later.
        if (ticks % 20 == 0 && minecraft.getConnection() != null) {
            for (var entry : ((AdvancementsAccessor) minecraft.getConnection().getAdvancements()).renvoria$progress().entrySet()) if (entry.getValue().isDone()) {
                String id = entry.getKey().id().toString(); if (!knownAdvancements.add(id)) continue;
                if (advancementsSeeded && id.equals("minecraft:end/kill_dragon")) local.event("dragon", settings.rules());
            }
            advancementsSeeded = true;
        }
    }

    /**
     * Messages are dropped when there is no player.
     */
    public static void feedback(String text) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) player.sendSystemMessage(Component.literal("[Enhanced Timer] " + text));
    }
}
