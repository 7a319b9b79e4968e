// A stand-in for Fabric Loader: boots Mixin, adds the mods' mixin configs, starts the game through the transforming class loader and serves entrypoints.
package host.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Loader {
    static GameClassLoader game;
    private static final List<JsonObject> MODS = new ArrayList<>();

    private Loader() {}

    public static void main(String[] args) throws Throwable {
        boot();
        Thread.currentThread().setContextClassLoader(game);
        try {
            game.loadClass("host.game.ConsoleGame").getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public static <T> List<T> entrypoints(String key, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (JsonObject mod : MODS) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints != null && entrypoints.has(key)) for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                try {
                    // Each call builds fresh instances with the no-argument constructor; Fabric
                    // Loader also accepts field and method references and language adapters, which
                    // this stub does not read.
                    found.add(type.cast(Class.forName(name(entry, "value"), true, game).getConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + entry, e);
                }
            }
        }
        return found;
    }

    private static synchronized void boot() throws Exception {
        if (game != null) return;
        List<URL> classPath = new ArrayList<>();
        if (Thread.currentThread().getContextClassLoader() instanceof URLClassLoader project) Collections.addAll(classPath, project.getURLs());
        else for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) classPath.add(Path.of(entry).toUri().toURL());
        game = new GameClassLoader(classPath.toArray(URL[]::new), Loader.class.getClassLoader());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (URL url : Collections.list(game.getParent().getResources("fabric.mod.json"))) {
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                MODS.add(mod);
                // The object form's environment field is ignored, so every listed config is added;
                // Fabric Loader skips configs meant for the other side.
                if (mod.has("mixins")) for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(name(config, "config"));
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        game.transformer = MixinService.transformer();
    }

    /** An entry of fabric.mod.json is either a plain string or an object holding it under {@code field}. */
    private static String name(JsonElement entry, String field) {
        return entry.isJsonObject() ? entry.getAsJsonObject().get(field).getAsString() : entry.getAsString();
    }
}
