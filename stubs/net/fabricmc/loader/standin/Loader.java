// Stand-in for Fabric Loader: boots the real Mixin library with the mixin configs that each
// fabric.mod.json on the class path names, then creates and calls each main entrypoint. As a class
// loader it defines the game's, the mods' and the tests' classes itself, through the Mixin transformer.
package net.fabricmc.loader.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Loader extends ClassLoader {
    /** The main entrypoints that boot created and called. */
    public static final List<ModInitializer> ENTRYPOINTS = new ArrayList<>();

    static final ClassLoader CLASS_PATH = Loader.class.getClassLoader();
    private static final Pattern PARENT_FIRST = Pattern.compile(
            "(java|javax|jdk|sun|com\\.google|org\\.objectweb|org\\.spongepowered|org\\.junit|org\\.opentest4j|org\\.apiguardian|net\\.fabricmc)\\.");
    private static Loader booted;

    private final IMixinTransformer transformer;

    private Loader(IMixinTransformer transformer) {
        super(CLASS_PATH);
        this.transformer = transformer;
    }

    /** Boots once, whoever calls first, and returns the class loader that the mixins apply in. */
    public static synchronized ClassLoader boot() throws Exception {
        if (booted != null) return booted;
        MixinBootstrap.init();
        List<String> mains = new ArrayList<>();
        for (URL url : Collections.list(CLASS_PATH.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = new JsonParser().parse(reader).getAsJsonObject();
                // Both keys are required here, and each entry is read as a string. Fabric Loader
                // makes them optional and also accepts object entries (a mixin config with an
                // environment, an entrypoint with an adapter), which throw here.
                for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
                for (JsonElement main : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) mains.add(main.getAsString());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        booted = new Loader(MixinService.transformerFactory.createTransformer());
        // Only main entrypoints are created and called; Fabric Loader also calls client or server
        // entrypoints, depending on the side.
        for (String main : mains) {
            ModInitializer entrypoint = (ModInitializer) booted.loadClass(main).getDeclaredConstructor().newInstance();
            ENTRYPOINTS.add(entrypoint);
            entrypoint.onInitialize();
        }
        return booted;
    }

    /** The start: boots, then plays the example through the booted class loader. */
    public static void main(String[] args) throws Exception {
        ((Runnable) boot().loadClass("net.minecraft.Example").getDeclaredConstructor().newInstance()).run();
    }

    static byte[] classBytes(String name) throws IOException {
        try (InputStream in = CLASS_PATH.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (PARENT_FIRST.matcher(name).lookingAt()) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes;
                try {
                    bytes = classBytes(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) return super.loadClass(name, resolve);
                bytes = transformer.transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }
}
