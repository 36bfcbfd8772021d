// Stand-in for the host (Fabric Loader and the game, not rebuilt): the start. It loads the main
// entrypoint named in fabric.mod.json, fires command registration, runs the lines a player types
// and ticks the server. Arguments: [client|server] [permission level].
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.twentyeightisme.echolib.api.EchoLibScreen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11573;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3708;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

public class Host {
    public final class_3218 world = new class_3218();
    public final MinecraftServer server = new MinecraftServer(world);
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public Host(EnvType side) throws Exception {
        new FabricLoader(side);
        if (side == EnvType.CLIENT) new class_310();
        // Fabric Loader runs onInitialize once per game, but each Host runs it again in the same
        // JVM. Emptying the static listener lists first stops an earlier Host's listeners from
        // firing.
        CommandRegistrationCallback.EVENT.listeners().clear();
        ServerTickEvents.END_SERVER_TICK.listeners().clear();

        JsonObject modJson;
        try (Reader reader = new InputStreamReader(Host.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            modJson = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Only the first main entrypoint of this one mod's fabric.mod.json is created and run,
        // whereas Fabric Loader runs every main entrypoint of every loaded mod.
        String main = modJson.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
        ((ModInitializer) Class.forName(main).getDeclaredConstructor().newInstance()).onInitialize();

        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            callback.register(dispatcher, null, null);
        }
    }

    /** Runs a typed line. A line that cannot run is an error to the source and gives 0. */
    public int run(class_2168 source, String line) {
        try {
            return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }

    public void tick(int ticks) {
        // Ticks run back to back at once, not at the server's steady pace of twenty per second.
        for (int i = 0; i < ticks; i++) server.tick();
    }

    public class_2621 container(class_2248 block, int x, int y, int z) {
        class_2621 container = new class_2621(27);
        world.setBlock(new class_2338(x, y, z), new class_2680(block), container);
        return container;
    }

    public class_11573 golem(double x, double y, double z, class_1799 held) {
        class_11573 golem = world.addEntity(new class_11573(world, x, y, z));
        golem.method_6122(class_1268.field_5808, held);
        return golem;
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(args.length > 0 && args[0].equals("client") ? EnvType.CLIENT : EnvType.SERVER);
        int level = args.length > 1 ? Integer.parseInt(args[1]) : 0;

        class_1792 copper = new class_1792("copper_ingot");
        class_1792 iron = new class_1792("iron_ingot");
        class_3222 player = host.world.addEntity(new class_3222(host.world, "Player", 0.5, 64, 0.5));
        class_2168 source = new class_2168(player, level);
        Map<String, class_11573> golems = new TreeMap<>();
        golems.put("golem A", host.golem(2.5, 64, 0.5, new class_1799(copper, 16)));
        golems.put("golem B", host.golem(-1.5, 64, 0.5, new class_1799(iron, 8)));
        Map<String, class_2621> containers = new TreeMap<>();
        containers.put("chest (0, 64, 5)", host.container(new class_2281("block.minecraft.chest"), 0, 64, 5));
        class_2621 holding = host.container(new class_2281("block.minecraft.chest"), 0, 64, -6);
        holding.method_5447(0, new class_1799(copper, 20));
        containers.put("chest (0, 64, -6)", holding);
        containers.put("barrel (6, 64, 0)", host.container(new class_3708("block.minecraft.barrel"), 6, 64, 0));
        class_2621 full = host.container(new class_2480("block.minecraft.shulker_box"), -6, 64, 0);
        for (int i = 0; i < 27; i++) full.method_5447(i, new class_1799(new class_1792("cobblestone"), 64));
        containers.put("shulker box (-6, 64, 0)", full);
        containers.put("copper chest (1, 64, 2)", host.container(new class_2281("block.minecraft.copper_chest"), 1, 64, 2));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        class_310 client = class_310.method_1551();
        class_437 shown = null;
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            int result = host.run(source, line.trim());
            player.messages.forEach(message -> System.out.println("[to player] " + message));
            source.messages.forEach(message -> System.out.println("[to source] " + message));
            System.out.println("(returned " + result + ")");
            player.messages.clear();
            source.messages.clear();
            if (client != null && client.field_1755 != shown) {
                shown = client.field_1755;
                System.out.println("[screen opened] " + shown);
            }
            host.tick(100);
        }

        if (client != null && client.field_1755 instanceof EchoLibScreen screen) {
            client.method_1507(screen.save());
            System.out.println("[screen closed with its save button]");
        }
        golems.forEach((name, golem) -> System.out.println(name + " holds " + golem.method_6047()));
        containers.forEach((name, container) -> System.out.println(name + ": " + container));
    }
}
