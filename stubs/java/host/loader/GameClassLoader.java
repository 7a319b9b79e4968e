// A stand-in for Fabric Loader's Knot class loader: defines the game's and the mods' classes itself, passed through the Mixin transformer.
package host.loader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Classes under the OWN prefixes are read from this loader's class path, transformed and defined
 * here instead of by the parent, so the transformer must be set before the first of them loads.
 */
final class GameClassLoader extends URLClassLoader {
    private static final String[] OWN = {"net.minecraft.", "com.mojang.", "com.terraformersmc.", "dev.renvoria.", "host.game."};
    IMixinTransformer transformer;

    static {
        registerAsParallelCapable();
    }

    GameClassLoader(URL[] classPath, ClassLoader parent) {
        super(classPath, parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!own(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                URL url = findResource(name.replace('.', '/') + ".class");
                if (url == null) throw new ClassNotFoundException(name);
                byte[] bytes;
                try (InputStream in = url.openStream()) {
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                type = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(type);
            return type;
        }
    }

    private static boolean own(String name) {
        for (String prefix : OWN) if (name.startsWith(prefix)) return true;
        return false;
    }
}
