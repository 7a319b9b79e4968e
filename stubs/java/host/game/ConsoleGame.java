// A stand-in for the host game: Minecraft's client with its integrated server and any unmodded players, played by typed lines.
// It does the host's part only (joining, ticking, the network between client and server, input and drawing) and prints what
// each player would see: `[chat]`, `[hud]`, `[screen]`, `[sound]` … for the modded client, `[chat NAME]` … for unmodded players.
package host.game;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import com.terraformersmc.modmenu.api.ModMenuApi;

import host.loader.Loader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundGameModePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.Vec3;

/**
 * Reads commands from standard input one line at a time, echoes each and hands its first word to
 * run, which drives the stub client and server. A RuntimeException from one line is printed and
 * the loop goes on, while quit or the end of input leaves the world and closes the client. play
 * wires a fresh integrated server, its ServerPlayer and a ClientPacketListener together through
 * two Connections, whose lambdas carry serverbound packets to the player's listener and
 * clientbound ones to toClient; join adds server-only players whose packets go straight to show.
 * play sets server, self and client, and leave clears server and self, so commands that need a
 * world go through server() or self(), which throw until play has run. show prints only the listed
 * packet kinds and skips a boss bar or action bar text equal to the last one printed under the
 * same tag.
 */
public final class ConsoleGame {
    private static final GameProfile PLAYER = profile("Player");

    private final Minecraft minecraft;
    private final Map<String, String> lastShown = new HashMap<>();
    private IntegratedServer server;
    private ServerPlayer self;
    private ClientPacketListener client;
    private String world;

    private ConsoleGame(File gameDirectory) {
        minecraft = new Minecraft(gameDirectory);
    }

    public static void main(String[] args) throws Exception {
        String directory = "run";
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--gameDir")) directory = args[i + 1];
        ConsoleGame game = new ConsoleGame(new File(directory));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null;) {
            line = line.stripLeading().replace("\r", "");
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] words = line.strip().split("\\s+", 2);
            if (words[0].equals("quit")) break;
            try {
                game.run(words[0], words.length > 1 ? line.substring(line.indexOf(' ') + 1) : "");
            } catch (RuntimeException failure) {
                System.out.println("[game] error: " + failure);
                failure.printStackTrace();
            }
        }
        game.leave();
        game.minecraft.tick();
        game.minecraft.close();
        System.out.flush();
    }

    private void run(String command, String rest) throws Exception {
        String argument = rest.strip();
        String[] args = argument.isEmpty() ? new String[0] : argument.split("\\s+");
        Screen screen = minecraft.gui.screen();
        switch (command) {
            case "play" -> {
                play(argument.isEmpty() ? "world" : argument);
                tick(1);
            }
            case "leave" -> leave();
            case "tick" -> tick(args.length > 0 ? Integer.parseInt(args[0]) : 1);
            case "render" -> render();
            case "chat" -> chat(argument);
            case "suggest" -> suggest(rest.startsWith("/") ? rest.substring(1) : rest);
            case "press" -> press(argument);
            case "bind" -> mapping(args[0]).setKey(new InputConstants.Key(Integer.parseInt(args[1])));
            case "key" -> key(Integer.parseInt(argument));
            case "close" -> key(41);
            case "menu" -> minecraft.gui.setScreen(new PauseScreen());
            case "modmenu" -> {
                for (ModMenuApi api : Loader.entrypoints("modmenu", ModMenuApi.class))
                    minecraft.gui.setScreen(api.getModConfigScreenFactory().create(screen));
            }
            case "click" -> click(argument);
            case "type" -> {
                String[] typed = rest.stripLeading().split(" ", 2);
                List<AbstractWidget> fields = widgets().stream().filter(EditBox.class::isInstance).toList();
                EditBox field = (EditBox) fields.get(Integer.parseInt(typed[0]) - 1);
                if (field.active) field.setValue(typed.length > 1 ? typed[1] : "");
                else System.out.println("[screen] field " + args[0] + " is inactive");
            }
            case "drag" -> {
                double[] at = Arrays.stream(args).mapToDouble(Double::parseDouble).toArray();
                screen.mouseClicked(new MouseButtonEvent(at[0], at[1], 1), false);
                screen.mouseDragged(new MouseButtonEvent(at[2], at[3], 1), at[2] - at[0], at[3] - at[1]);
                screen.mouseReleased(new MouseButtonEvent(at[2], at[3], 1));
            }
            case "move" -> {
                self().setPos(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                minecraft.player.setPos(self.position());
            }
            case "die" -> {
                self().die(new DamageSource("generic"));
                minecraft.player.setDead(true);
                System.out.println("[game] Player died");
            }
            case "respawn" -> {
                self().respawn();
                minecraft.player.setDead(false);
            }
            case "hurt" -> {
                boolean hurt = self().hurtServer(self.level(), new DamageSource("generic"), 1);
                minecraft.player.setDead(self.isDeadOrDying());
                System.out.println("[game] Player " + (hurt ? "took damage, health " + self.getHealth() : "took no damage"));
            }
            case "dimension" -> dimension(argument);
            case "advancement" -> award(argument);
            case "join" -> join(argument);
            case "as" -> {
                ServerPlayer player = server().getPlayerList().getPlayerByName(args[0]);
                String text = argument.substring(args[0].length()).strip();
                player.connection.handle(text.startsWith("/") ? new ServerboundChatCommandPacket(text.substring(1)) : new ServerboundChatPacket(text));
            }
            // This sets the level on the player object only, whereas in Minecraft opping a player
            // adds them to the server's operator list.
            case "op" -> server().getPlayerList().getPlayerByName(argument).permissionLevel = 4;
            case "console" -> server().getCommands().performPrefixedCommand(new CommandSourceStack(server, null), argument);
            default -> System.out.println("[game] unknown command: " + command);
        }
    }

    private void play(String name) {
        leave();
        world = name;
        server = new IntegratedServer(minecraft.gameDirectory.toPath().resolve("saves").resolve(name), minecraft, PLAYER);
        self = new ServerPlayer(server.overworld(), PLAYER, new ClientInformation(minecraft.options.languageCode));
        ClientPacketListener listener = new ClientPacketListener(new Connection(packet -> self.connection.handle(toServer(packet))));
        new ServerGamePacketListenerImpl(server, new Connection(packet -> toClient(listener, packet)), self);
        server.getPlayerList().add(self);
        client = listener;
        minecraft.setLevel(new ClientLevel(self.level().dimension()), new LocalPlayer(self.position()), listener, server);
        System.out.println("[game] joined world " + name);
    }

    private void leave() {
        if (server == null) return;
        minecraft.gui.setScreen(null);
        server.stopServer();
        minecraft.setLevel(null, null, null, null);
        server = null;
        self = null;
        lastShown.clear();
        System.out.println("[game] left world " + world);
    }

    private void join(String name) {
        ServerPlayer player = new ServerPlayer(server().overworld(), profile(name), new ClientInformation("en_us"));
        new ServerGamePacketListenerImpl(server, new Connection(packet -> show(name, packet)), player);
        server.getPlayerList().add(player);
        System.out.println("[game] " + name + " joined (unmodded)");
    }

    private void tick(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            long start = System.nanoTime();
            // Client and server tick one after the other on this one thread, whereas Minecraft
            // runs its integrated server on a thread of its own.
            minecraft.tick();
            if (server != null) {
                server.tickServer(() -> true);
                minecraft.level.setClockTime(server.overworld().getOverworldClockTime());
            }
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
    }

    private void dimension(String id) {
        ServerLevel level = server().getLevel(Identifier.parse(id));
        self.setLevel(level);
        minecraft.setLevel(new ClientLevel(level.dimension()), minecraft.player, client, server);
        minecraft.level.setClockTime(level.getOverworldClockTime());
        // The advancement is granted directly here, whereas in Minecraft it comes from the
        // server's changed-dimension criterion when the player enters that dimension.
        if (id.endsWith("the_nether")) award("minecraft:story/enter_the_nether");
        if (id.endsWith("the_end")) award("minecraft:story/enter_the_end");
    }

    /** Grants an advancement on the server and tells the client, as the advancement packet does. */
    private void award(String id) {
        AdvancementHolder advancement = new AdvancementHolder(Identifier.parse(id));
        self().getAdvancements().award(advancement, "done");
        client.getAdvancements().update(advancement, self.getAdvancements().getOrStartProgress(advancement));
        System.out.println("[game] Player has made the advancement " + id);
    }

    private void chat(String text) {
        if (client == null) {
            System.out.println("[game] join a world first");
            return;
        }
        ChatScreen chat = new ChatScreen("");
        minecraft.gui.setScreen(chat);
        chat.handleChatInput(text, true);
        if (minecraft.gui.screen() == chat) minecraft.gui.setScreen(null);
    }

    private void suggest(String text) {
        CommandDispatcher<ClientSuggestionProvider> commands = client.getCommands();
        List<Suggestion> found = commands.getCompletionSuggestions(commands.parse(text, new ClientSuggestionProvider())).join().getList();
        System.out.println("[suggest] " + (found.isEmpty() ? "(none)" : found.stream().map(Suggestion::getText).collect(Collectors.joining(", "))));
    }

    private KeyMapping mapping(String name) {
        return Arrays.stream(minecraft.options.keyMappings).filter(mapping -> mapping.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no key mapping " + name + " in the controls"));
    }

    private void press(String name) {
        KeyMapping mapping = mapping(name);
        if (mapping.getKey().getValue() == InputConstants.UNKNOWN.getValue()) System.out.println("[game] " + name + " is not bound");
        else mapping.click();
    }

    /** A key goes to the open screen, else to the key mappings bound to it; F1 (58) hides and shows the HUD. */
    private void key(int code) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.keyPressed(new KeyEvent(code, 0, 0));
        else if (code == 58) minecraft.gui.hud.hidden = !minecraft.gui.hud.hidden;
        else for (KeyMapping mapping : minecraft.options.keyMappings) if (mapping.getKey().getValue() == code) mapping.click();
    }

    private void click(String label) {
        AbstractWidget widget = widgets().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst()
                .or(() -> widgets().stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst())
                .or(() -> widgets().stream().filter(w -> w.getMessage().getString().contains(label)).findFirst()).orElse(null);
        if (widget == null) System.out.println("[screen] no widget \"" + label + "\"");
        else if (!widget.active) System.out.println("[screen] \"" + widget.getMessage().getString() + "\" is inactive");
        else {
            MouseButtonEvent event = new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 1);
            Screen screen = minecraft.gui.screen();
            screen.mouseClicked(event, false);
            screen.mouseReleased(event);
        }
    }

    private List<AbstractWidget> widgets() {
        Screen screen = minecraft.gui.screen();
        return screen == null ? List.of() : screen.children();
    }

    private void render() {
        GuiGraphicsExtractor hud = new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT);
        minecraft.gui.extractRenderState(hud, 1);
        print("hud", hud, true);
        Screen screen = minecraft.gui.screen();
        if (screen == null) return;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT);
        screen.extractBackground(graphics, 0, 0, 1);
        screen.extractRenderState(graphics, 0, 0, 1);
        System.out.println("[screen] " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        print("screen", graphics, false);
        int field = 0;
        for (AbstractWidget widget : screen.children()) {
            String state = widget.active ? "" : " (inactive)";
            if (widget instanceof EditBox box)
                System.out.println("[screen] field " + ++field + " \"" + widget.getMessage().getString() + "\" = \"" + box.getValue() + "\"" + state);
            else System.out.println("[screen] button \"" + widget.getMessage().getString() + "\"" + state);
        }
    }

    private static void print(String layer, GuiGraphicsExtractor graphics, boolean fills) {
        for (Object drawn : graphics.drawn) {
            if (drawn instanceof GuiGraphicsExtractor.Text text) {
                List<String> colors = text.colors().stream().distinct().map(c -> String.format(Locale.ROOT, "#%06X", c)).toList();
                System.out.println("[" + layer + "] " + text.text() + " at " + text.x() + "," + text.y() + " "
                        + String.join(",", colors.subList(0, Math.min(4, colors.size()))) + (colors.size() > 4 ? ",…" : "")
                        + (text.scale() == 1 ? "" : String.format(Locale.ROOT, " x%.2f", text.scale())));
            } else if (fills && drawn instanceof GuiGraphicsExtractor.Fill fill) {
                System.out.println(String.format(Locale.ROOT, "[%s] box %d,%d to %d,%d #%08X", layer, fill.x1(), fill.y1(), fill.x2(), fill.y2(), fill.color()));
            }
        }
    }

    /** Sends a packet over the "network": custom payloads are written to bytes and read back through the packet's codec. */
    private static <P> P travel(StreamCodec<FriendlyByteBuf, P> codec, P packet) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        codec.encode(buffer, packet);
        return codec.decode(new FriendlyByteBuf(buffer.toByteArray()));
    }

    private static Packet<?> toServer(Packet<?> packet) {
        return packet instanceof ServerboundCustomPayloadPacket payload ? travel(ServerboundCustomPayloadPacket.STREAM_CODEC, payload) : packet;
    }

    private void toClient(ClientPacketListener listener, Packet<?> packet) {
        if (packet instanceof ClientboundCustomPayloadPacket payload) listener.handleCustomPayload(travel(ClientboundCustomPayloadPacket.STREAM_CODEC, payload));
        else {
            if (packet instanceof ClientboundPlayerPositionPacket position && minecraft.player != null)
                minecraft.player.setPos(new Vec3(position.x(), position.y(), position.z()));
            show(null, packet);
        }
    }

    /** Shows what a player sees of a packet: the modded client's own (name null) or an unmodded player's. Unknown payloads are dropped. */
    private void show(String name, Packet<?> packet) {
        String text;
        if (packet instanceof ClientboundSystemChatPacket chat) {
            if (name == null) {
                minecraft.gui.hud.getChat().addMessage(chat.content());
                return;
            }
            text = "chat|" + ChatComponent.describe(chat.content());
        } else if (packet instanceof ClientboundBossEventPacket bar)
            text = "bossbar|" + (bar.name() == null ? "(removed)" : bar.name().getString() + " [" + bar.color().name().toLowerCase(Locale.ROOT) + "]");
        else if (packet instanceof ClientboundSetActionBarTextPacket bar) text = "actionbar|" + bar.text().getString();
        else if (packet instanceof ClientboundSetTitleTextPacket title) text = "title|" + title.text().getString();
        else if (packet instanceof ClientboundSoundPacket sound) text = "sound|" + sound.sound().value().location();
        else if (packet instanceof ClientboundGameModePacket mode) text = "gamemode|" + mode.mode().name().toLowerCase(Locale.ROOT);
        else if (packet instanceof ClientboundPlayerPositionPacket position) text = "position|" + position.x() + " " + position.y() + " " + position.z();
        else if (packet instanceof ClientboundUpdateMobEffectPacket effect) text = "effect|" + effect.effect().name();
        else return;
        String[] parts = text.split("\\|", 2);
        String tag = parts[0] + (name == null ? "" : " " + name);
        boolean repeated = (parts[0].equals("bossbar") || parts[0].equals("actionbar")) && parts[1].equals(lastShown.put(tag, parts[1]));
        if (!repeated) System.out.println("[" + tag + "] " + parts[1]);
    }

    private ServerPlayer self() {
        server();
        return self;
    }

    private IntegratedServer server() {
        if (server == null) throw new IllegalStateException("join a world first (play WORLD)");
        return server;
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}
