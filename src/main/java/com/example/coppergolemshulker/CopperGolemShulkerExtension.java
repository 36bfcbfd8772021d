/*
 * Steers mobs that are carrying an item toward a nearby block the code classes as shulker, barrel
 * or chest (copper chests excluded), and moves the carried stack into it. Per-player settings are
 * changed through a /coppergolem command tree. onInitialize loads the JSON config, registers the
 * commands and hooks an end-of-server-tick handler. That handler passes each entity whose simple
 * class name is class_11573 to enhanceGolemNavigation, which throttles per entity id, takes the
 * nearest player's settings, finds or re-checks a target via findBestAccessibleContainer and
 * isValidTargetContainer, then walks the mob there or deposits with trySmartDeposit. Shared state
 * lives in static maps: ranges keyed by player UUID, and targets and last-update ticks keyed by
 * entity id, with the container preference itself kept in CopperGolemChestSearchMixin.
 */
package com.example.coppergolemshulker;

import com.example.coppergolemshulker.config.CopperGolemConfig;
import com.example.coppergolemshulker.config.CopperGolemConfigScreen;
import com.example.coppergolemshulker.mixin.CopperGolemChestSearchMixin;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3708;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every field is static, so all state is shared by the one initializer instance and by any code
 * that calls the public static getters and setters. None of the per-player or per-entity maps is
 * written to disk: saveConfig serializes only the config object, so these settings last only as
 * long as the running process.
 */
public class CopperGolemShulkerExtension implements ModInitializer {
    public static final String MOD_ID = "copper_golem_shulker_extension";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Replaced wholesale by loadConfig, and read by every getter through getDefault... calls, so a
     * changed default affects only players without a stored value.
     */
    private static CopperGolemConfig config = new CopperGolemConfig();
    /**
     * A relative path, so it resolves against the process working directory, and saveConfig
     * creates the config folder when it is missing.
     */
    private static final File CONFIG_FILE = new File("config/copper_golem_extension.json");
    /**
     * Maps an entity id (method_5628) to the tick of its last handled update.
     * enhanceGolemNavigation skips an entity for 20 ticks after this value, and the tick handler
     * drops entries older than 1200 ticks so ids of removed entities do not pile up.
     */
    private static final Map<Integer, Integer> lastUpdate = new HashMap<>();
    /**
     * When false, the root command stays visible only to sources passing method_9259(4), and every
     * player-facing executor returns 0 without acting. The admin enable and disable subcommands
     * flip it.
     */
    private static boolean commandsEnabled = true;

    // Player-specific settings
    private static final Map<UUID, Integer> playerDepositRange = new HashMap<>();
    /**
     * Vertical half-height of the container scan, clamped to 1..16 by its setter. It is set by
     * "setchecking height" and defaults to the config's default vertical range.
     */
    private static final Map<UUID, Integer> playerVerticalRange = new HashMap<>();
    /**
     * Horizontal radius of the container scan, clamped to 1..32 by its setter, although the
     * command tree only offers 1..16.
     */
    private static final Map<UUID, Integer> playerSearchRange = new HashMap<>();
    /**
     * Vertical tolerance for depositing, checked against the mob's distance to the target block.
     * It is set by "setrange height" and clamped to 1..16.
     */
    private static final Map<UUID, Integer> playerDepositHeight = new HashMap<>();

    // Container cache
    private static final Set<class_2338> knownContainers = new HashSet<>();
    /**
     * Tick of the last cleanupInvalidContainers pass. Starting at 0, the first pass runs once the
     * server tick count exceeds 100.
     */
    private static int lastContainerScan = 0;

    // Cache für aktive Ziele pro Golem
    private static final Map<Integer, class_2338> golemTargets = new HashMap<>();


    /**
     * Loads the config from file or creates default config
     */
    public static void loadConfig() {
        // A missing file is replaced by defaults, which are written out at once. A present but
        // empty file makes Gson return null, which is caught below. A read or parse error falls
        // back to defaults without rewriting the file, so the bad file stays on disk.
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                Gson gson = new Gson();
                config = gson.fromJson(reader, CopperGolemConfig.class);
                if (config == null) {
                    config = new CopperGolemConfig();
                }
                LOGGER.info("Config loaded from file");
            } catch (Exception e) {
                LOGGER.error("Failed to load config, using defaults", e);
                config = new CopperGolemConfig();
            }
        } else {
            config = new CopperGolemConfig();
            saveConfig();
        }
    }

    /**
     * Order matters here: the config is loaded before the command and tick callbacks are
     * registered, so neither callback ever reads a config that has not been loaded.
     */
    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Copper Golem Container Extension");

        // Load config
        loadConfig();

        // Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {

            // Builds the /coppergolem literal tree. Admin, status, range, setrange, setchecking,
            // config, vanilla and prefer branches all hang off this one root, and the root is
            // registered with the dispatcher at the end.
            LiteralArgumentBuilder<class_2168> rootCommand = class_2170.method_9247("coppergolem")
                    .requires(source -> {
                        // Gate for the whole tree: while commands are enabled anyone may use it.
                        // Once they are disabled, only sources passing the level-4 check may, so
                        // an operator can still reach the admin subcommand to turn them back on.
                        if (commandsEnabled) return true;
                        return source.method_9259(4);
                    });

            // The admin branch repeats the level-4 requirement on its own node, so even while
            // commands are enabled only those sources can toggle or query the flag.
            LiteralArgumentBuilder<class_2168> adminCommand = class_2170.method_9247("admin")
                    .requires(source -> source.method_9259(4))
                    .then(class_2170.method_9247("enable")
                            .executes(context -> {
                                setCommandsEnabled(true);
                                // The second argument true on method_9226 is used for the enable
                                // and disable feedback, while the status query passes false.
                                context.getSource().method_9226(() -> class_2561.method_43470("\u00a7aCopperGolem commands enabled"), true);
                                return 1;
                            }))
                    .then(class_2170.method_9247("disable")
                            .executes(context -> {
                                setCommandsEnabled(false);
                                context.getSource().method_9226(() -> class_2561.method_43470("\u00a7cCopperGolem commands disabled"), true);
                                return 1;
                            }))
                    .then(class_2170.method_9247("status")
                            .executes(context -> {
                                context.getSource().method_9226(() -> class_2561.method_43470("\u00a76Commands: " + (commandsEnabled ? "\u00a7aENABLED" : "\u00a7cDISABLED")), false);
                                return 1;
                            }));

            rootCommand.then(adminCommand);

            // Shows the caller's effective values. Each getter falls back to the config default
            // when the player has no stored value, so a player who has changed nothing sees the
            // defaults.
            rootCommand.then(class_2170.method_9247("range")
                    .executes(context -> {
                        // Like every player-facing executor, this returns 0 and sends no message
                        // while commands are disabled, which only operators can reach at that
                        // point.
                        if (!commandsEnabled) return 0;
                        // method_9207 is asked for the player behind the source. The range and
                        // config handlers do not catch what it throws, unlike the set...Command
                        // helpers.
                        class_3222 player = context.getSource().method_9207();
                        int currentRange = getPlayerDepositRange(player.method_5667());
                        int searchRange = getPlayerSearchRange(player.method_5667());
                        int verticalRange = getPlayerVerticalRange(player.method_5667());
                        player.method_64398(class_2561.method_43470("\u00a76=== Range Status ==="));
                        player.method_64398(class_2561.method_43470("\u00a77Deposit Distance: \u00a7e" + currentRange + " blocks"));
                        player.method_64398(class_2561.method_43470("\u00a77Search Distance: \u00a7e" + searchRange + " blocks"));
                        player.method_64398(class_2561.method_43470("\u00a77Search Height: \u00a7e\u00b1" + verticalRange + " blocks"));
                        return 1;
                    }))

                    .then(class_2170.method_9247("setrange")
                            .then(class_2170.method_9247("distance")
                                    .then(class_2170.method_9247("small")
                                            .then(class_2170.method_9247("1").executes(context -> setRangeCommand(context, 1)))
                                            .then(class_2170.method_9247("2").executes(context -> setRangeCommand(context, 2)))
                                            .then(class_2170.method_9247("3").executes(context -> setRangeCommand(context, 3)))
                                            .then(class_2170.method_9247("4").executes(context -> setRangeCommand(context, 4))))
                                    .then(class_2170.method_9247("medium")
                                            .then(class_2170.method_9247("5").executes(context -> setRangeCommand(context, 5)))
                                            .then(class_2170.method_9247("6").executes(context -> setRangeCommand(context, 6)))
                                            .then(class_2170.method_9247("7").executes(context -> setRangeCommand(context, 7)))
                                            .then(class_2170.method_9247("8").executes(context -> setRangeCommand(context, 8))))
                                    .then(class_2170.method_9247("large")
                                            .then(class_2170.method_9247("9").executes(context -> setRangeCommand(context, 9)))
                                            .then(class_2170.method_9247("10").executes(context -> setRangeCommand(context, 10)))
                                            .then(class_2170.method_9247("11").executes(context -> setRangeCommand(context, 11)))
                                            .then(class_2170.method_9247("12").executes(context -> setRangeCommand(context, 12))))
                                    .then(class_2170.method_9247("huge")
                                            .then(class_2170.method_9247("13").executes(context -> setRangeCommand(context, 13)))
                                            .then(class_2170.method_9247("14").executes(context -> setRangeCommand(context, 14)))
                                            .then(class_2170.method_9247("15").executes(context -> setRangeCommand(context, 15)))
                                            .then(class_2170.method_9247("16").executes(context -> setRangeCommand(context, 16)))))
                            .then(class_2170.method_9247("height")
                                    .then(class_2170.method_9247("low")
                                            .then(class_2170.method_9247("1").executes(context -> setHeightCommand(context, 1)))
                                            .then(class_2170.method_9247("2").executes(context -> setHeightCommand(context, 2)))
                                            .then(class_2170.method_9247("3").executes(context -> setHeightCommand(context, 3)))
                                            .then(class_2170.method_9247("4").executes(context -> setHeightCommand(context, 4))))
                                    .then(class_2170.method_9247("normal")
                                            .then(class_2170.method_9247("5").executes(context -> setHeightCommand(context, 5)))
                                            .then(class_2170.method_9247("6").executes(context -> setHeightCommand(context, 6)))
                                            .then(class_2170.method_9247("7").executes(context -> setHeightCommand(context, 7)))
                                            .then(class_2170.method_9247("8").executes(context -> setHeightCommand(context, 8))))
                                    .then(class_2170.method_9247("high")
                                            .then(class_2170.method_9247("9").executes(context -> setHeightCommand(context, 9)))
                                            .then(class_2170.method_9247("10").executes(context -> setHeightCommand(context, 10)))
                                            .then(class_2170.method_9247("11").executes(context -> setHeightCommand(context, 11)))
                                            .then(class_2170.method_9247("12").executes(context -> setHeightCommand(context, 12))))
                                    .then(class_2170.method_9247("extreme")
                                            .then(class_2170.method_9247("13").executes(context -> setHeightCommand(context, 13)))
                                            .then(class_2170.method_9247("14").executes(context -> setHeightCommand(context, 14)))
                                            .then(class_2170.method_9247("15").executes(context -> setHeightCommand(context, 15)))
                                            .then(class_2170.method_9247("16").executes(context -> setHeightCommand(context, 16))))))

                    .then(class_2170.method_9247("setchecking")
                            .then(class_2170.method_9247("distance")
                                    .then(class_2170.method_9247("small")
                                            .then(class_2170.method_9247("1").executes(context -> setSearchDistanceCommand(context, 1)))
                                            .then(class_2170.method_9247("2").executes(context -> setSearchDistanceCommand(context, 2)))
                                            .then(class_2170.method_9247("3").executes(context -> setSearchDistanceCommand(context, 3)))
                                            .then(class_2170.method_9247("4").executes(context -> setSearchDistanceCommand(context, 4))))
                                    .then(class_2170.method_9247("medium")
                                            .then(class_2170.method_9247("5").executes(context -> setSearchDistanceCommand(context, 5)))
                                            .then(class_2170.method_9247("6").executes(context -> setSearchDistanceCommand(context, 6)))
                                            .then(class_2170.method_9247("7").executes(context -> setSearchDistanceCommand(context, 7)))
                                            .then(class_2170.method_9247("8").executes(context -> setSearchDistanceCommand(context, 8))))
                                    .then(class_2170.method_9247("large")
                                            .then(class_2170.method_9247("9").executes(context -> setSearchDistanceCommand(context, 9)))
                                            .then(class_2170.method_9247("10").executes(context -> setSearchDistanceCommand(context, 10)))
                                            .then(class_2170.method_9247("11").executes(context -> setSearchDistanceCommand(context, 11)))
                                            .then(class_2170.method_9247("12").executes(context -> setSearchDistanceCommand(context, 12))))
                                    .then(class_2170.method_9247("huge")
                                            .then(class_2170.method_9247("13").executes(context -> setSearchDistanceCommand(context, 13)))
                                            .then(class_2170.method_9247("14").executes(context -> setSearchDistanceCommand(context, 14)))
                                            .then(class_2170.method_9247("15").executes(context -> setSearchDistanceCommand(context, 15)))
                                            .then(class_2170.method_9247("16").executes(context -> setSearchDistanceCommand(context, 16)))))
                            .then(class_2170.method_9247("height")
                                    .then(class_2170.method_9247("low")
                                            .then(class_2170.method_9247("1").executes(context -> setSearchHeightCommand(context, 1)))
                                            .then(class_2170.method_9247("2").executes(context -> setSearchHeightCommand(context, 2)))
                                            .then(class_2170.method_9247("3").executes(context -> setSearchHeightCommand(context, 3)))
                                            .then(class_2170.method_9247("4").executes(context -> setSearchHeightCommand(context, 4))))
                                    .then(class_2170.method_9247("normal")
                                            .then(class_2170.method_9247("5").executes(context -> setSearchHeightCommand(context, 5)))
                                            .then(class_2170.method_9247("6").executes(context -> setSearchHeightCommand(context, 6)))
                                            .then(class_2170.method_9247("7").executes(context -> setSearchHeightCommand(context, 7)))
                                            .then(class_2170.method_9247("8").executes(context -> setSearchHeightCommand(context, 8))))
                                    .then(class_2170.method_9247("high")
                                            .then(class_2170.method_9247("9").executes(context -> setSearchHeightCommand(context, 9)))
                                            .then(class_2170.method_9247("10").executes(context -> setSearchHeightCommand(context, 10)))
                                            .then(class_2170.method_9247("11").executes(context -> setSearchHeightCommand(context, 11)))
                                            .then(class_2170.method_9247("12").executes(context -> setSearchHeightCommand(context, 12))))
                                    .then(class_2170.method_9247("extreme")
                                            .then(class_2170.method_9247("13").executes(context -> setSearchHeightCommand(context, 13)))
                                            .then(class_2170.method_9247("14").executes(context -> setSearchHeightCommand(context, 14)))
                                            .then(class_2170.method_9247("15").executes(context -> setSearchHeightCommand(context, 15)))
                                            .then(class_2170.method_9247("16").executes(context -> setSearchHeightCommand(context, 16))))))
                    .then(class_2170.method_9247("config")
                            .executes(context -> {
                                // Environment type decides the branch. On a dedicated server the
                                // caller gets an error message and 0; otherwise the GUI is
                                // scheduled through openConfigGui.
                                if (!commandsEnabled) return 0;

                                // In a client environment the command still runs with a
                                // server-side source, and openConfigGui only queues screen work on
                                // the client.
                                if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
                                    class_3222 player = context.getSource().method_9207();
                                    openConfigGui(player);
                                    return 1;
                                } else {
                                    context.getSource().method_9213(class_2561.method_43470("\u00a7cConfig GUI only available on client side"));
                                    return 0;
                                }
                            }))
                    .then(class_2170.method_9247("vanilla")
                            .executes(context -> {
                                // Clears the caller's personal preference and three of the
                                // per-player range maps. Later reads then fall back to config
                                // defaults, and with a default preference of "any"
                                // enhanceGolemNavigation stops steering for this player.
                                if (!commandsEnabled) return 0;
                                class_3222 player = context.getSource().method_9207();

                                CopperGolemChestSearchMixin.removePlayerPreference(player.method_5667());
                                // playerDepositHeight is not touched here, so a deposit height set
                                // through "setrange height" stays in effect after this command.
                                playerDepositRange.remove(player.method_5667());
                                playerSearchRange.remove(player.method_5667());
                                playerVerticalRange.remove(player.method_5667());

                                player.method_64398(class_2561.method_43470("\u00a76Restored to vanilla behavior!"));
                                return 1;
                            }))

                    .then(class_2170.method_9247("prefer")
                            .then(class_2170.method_9247("shulker")
                                    .executes(context -> {
                                        // Each prefer literal stores its fixed string in
                                        // CopperGolemChestSearchMixin. The matching switches in
                                        // findBestAccessibleContainer and isValidTargetContainer
                                        // recognise "shulker", "barrel", "chest" and "any".
                                        if (!commandsEnabled) return 0;
                                        class_3222 player = context.getSource().method_9207();
                                        CopperGolemChestSearchMixin.setPlayerPreference(player.method_5667(), "shulker");
                                        player.method_64398(class_2561.method_43470("\u00a76Now preferring Shulker Boxes!"));
                                        return 1;
                                    }))
                            .then(class_2170.method_9247("barrel")
                                    .executes(context -> {
                                        if (!commandsEnabled) return 0;
                                        class_3222 player = context.getSource().method_9207();
                                        CopperGolemChestSearchMixin.setPlayerPreference(player.method_5667(), "barrel");
                                        player.method_64398(class_2561.method_43470("\u00a76Now preferring Barrels!"));
                                        return 1;
                                    }))
                            .then(class_2170.method_9247("chest")
                                    .executes(context -> {
                                        if (!commandsEnabled) return 0;
                                        class_3222 player = context.getSource().method_9207();
                                        CopperGolemChestSearchMixin.setPlayerPreference(player.method_5667(), "chest");
                                        player.method_64398(class_2561.method_43470("\u00a76Now preferring Chests!"));
                                        return 1;
                                    }))
                            .then(class_2170.method_9247("any")
                                    .executes(context -> {
                                        if (!commandsEnabled) return 0;
                                        class_3222 player = context.getSource().method_9207();
                                        // Storing "any" explicitly differs from having no
                                        // preference. enhanceGolemNavigation still steers when a
                                        // personal "any" exists, and that steering uses smart
                                        // search instead of deferring to vanilla behaviour.
                                        CopperGolemChestSearchMixin.setPlayerPreference(player.method_5667(), "any");
                                        player.method_64398(class_2561.method_43470("\u00a76Now using smart search!"));
                                        return 1;
                                    }))
                            .then(class_2170.method_9247("status")
                                    .executes(context -> {
                                        if (!commandsEnabled) return 0;
                                        class_3222 player = context.getSource().method_9207();
                                        // Reports both the effective preference and its origin.
                                        // Example: no personal entry and a config default of
                                        // "barrel" prints "barrel (Config Default)", while no
                                        // entry and a default of "any" prints the vanilla mode
                                        // line.
                                        String preference = getEffectivePlayerPreference(player.method_5667());
                                        // The same vanilla test that enhanceGolemNavigation uses
                                        // to decide whether to stay out of the way.
                                        boolean isVanilla = !CopperGolemChestSearchMixin.hasPlayerPreference(player.method_5667()) &&
                                                config.getDefaultPreference().equals("any");

                                        if (isVanilla) {
                                            player.method_64398(class_2561.method_43470("\u00a76Mode: \u00a7eVanilla"));
                                        } else {
                                            String source = CopperGolemChestSearchMixin.hasPlayerPreference(player.method_5667()) ?
                                                    "Personal" : "Config Default";
                                            player.method_64398(class_2561.method_43470("\u00a76Preference: \u00a7e" + preference + " \u00a77(" + source + ")"));
                                        }
                                        return 1;
                                    })));

            // Registered once per callback invocation. The literal leaves above are fixed, so
            // "/coppergolem setrange distance large 10" resolves straight to setRangeCommand with
            // 10, and the group words carry no value.
            dispatcher.register(rootCommand);
        });

        // Register tick handler for golem behavior
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // method_3780 supplies the tick counter that all throttles in this class compare
            // against.
            int currentTick = server.method_3780();

            // Strict greater-than, so cleanup runs every 101 ticks. Example: a pass at tick 200 is
            // followed by the next one at tick 301.
            if (currentTick - lastContainerScan > 100) {
                cleanupInvalidContainers(server);
                lastContainerScan = currentTick;
            }

            // Visits every world's entities on every tick. The per-entity 20-tick throttle lives
            // inside enhanceGolemNavigation, so the class-name test here still runs for each
            // entity each tick.
            for (class_3218 world : server.method_3738()) {
                for (class_1297 entity : world.method_27909()) {
                    // Matches on the runtime simple class name, not on a type check, so only
                    // instances of exactly that class qualify and subclasses are skipped.
                    if (entity.getClass().getSimpleName().equals("class_11573")) {
                        enhanceGolemNavigation((class_1308) entity, world, currentTick);
                    }
                }
            }

            // Runs after the navigation pass. Example: an entry last stamped at tick 1000 survives
            // until tick 2200 and is removed at tick 2201.
            lastUpdate.entrySet().removeIf(entry -> currentTick - entry.getValue() > 1200);
        });
    }

    // Helper Methods
    private static int setRangeCommand(CommandContext<class_2168> context, int range) {
        // Shared shape of the four set...Command helpers: check the flag, read the old value,
        // store the new one (the setter clamps it), and echo old and new to the player. Any
        // exception, including one from method_9207, yields 0 with no message.
        if (!commandsEnabled) return 0;
        try {
            class_3222 player = context.getSource().method_9207();
            int oldRange = getPlayerDepositRange(player.method_5667());
            // Values arriving here are 1..16 from the literal tree, so the 1..16 clamp in
            // setPlayerDepositRange never changes them on this path.
            setPlayerDepositRange(player.method_5667(), range);
            player.method_64398(class_2561.method_43470("\u00a76Deposit Distance: \u00a7e" + oldRange + " \u00a76\u2020 \u00a7e" + range + " blocks"));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "setrange height" lands here and sets the deposit height, which is the vertical tolerance
     * for depositing, not the scan height.
     */
    private static int setHeightCommand(CommandContext<class_2168> context, int height) {
        if (!commandsEnabled) return 0;
        try {
            class_3222 player = context.getSource().method_9207();
            int oldHeight = getPlayerDepositHeight(player.method_5667());
            setPlayerDepositHeight(player.method_5667(), height);
            player.method_64398(class_2561.method_43470("\u00a76Deposit Height: \u00a7e\u00b1" + oldHeight + " \u00a76\u2020 \u00a7e\u00b1" + height + " blocks"));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "setchecking distance" lands here and sets the horizontal scan radius used by
     * findBestAccessibleContainer.
     */
    private static int setSearchDistanceCommand(CommandContext<class_2168> context, int range) {
        if (!commandsEnabled) return 0;
        try {
            class_3222 player = context.getSource().method_9207();
            int oldRange = getPlayerSearchRange(player.method_5667());
            setPlayerSearchRange(player.method_5667(), range);
            player.method_64398(class_2561.method_43470("\u00a76Search Distance: \u00a7e" + oldRange + " \u00a76\u2020 \u00a7e" + range + " blocks"));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "setchecking height" lands here and stores into playerVerticalRange, which is the vertical
     * extent of the container scan.
     */
    private static int setSearchHeightCommand(CommandContext<class_2168> context, int height) {
        if (!commandsEnabled) return 0;
        try {
            class_3222 player = context.getSource().method_9207();
            int oldHeight = getPlayerVerticalRange(player.method_5667());
            setPlayerVerticalRange(player.method_5667(), height);
            player.method_64398(class_2561.method_43470("\u00a76Search Height: \u00a7e\u00b1" + oldHeight + " \u00a76\u2020 \u00a7e\u00b1" + height + " blocks"));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Personal preference wins over the config default. The result is one of the stored strings,
     * and an unrecognised string makes both container switches match nothing.
     */
    public static String getEffectivePlayerPreference(UUID playerId) {
        if (CopperGolemChestSearchMixin.hasPlayerPreference(playerId)) {
            return CopperGolemChestSearchMixin.getPlayerPreference(playerId);
        }
        return config.getDefaultPreference();
    }

    /**
     * Called for the nearest player on every handled navigation update. It only logs about the
     * preference and never stores one.
     */
    public static void applyConfigDefaults(class_3222 player) {
        UUID playerId = player.method_5667();
        if (!CopperGolemChestSearchMixin.hasPlayerPreference(playerId) &&
                !config.getDefaultPreference().equals("any")) {
            LOGGER.info("Applied config default preference '{}' to player {}",
                    config.getDefaultPreference(), player.method_5477().getString());
        }
        // The first time a player is seen, the current config defaults are copied into the map.
        // Later config edits then no longer reach this player, whereas the getters' own fallback
        // would follow them.
        if (!playerDepositRange.containsKey(playerId)) {
            setPlayerDepositRange(playerId, config.getDefaultDepositRange());
        }
        if (!playerVerticalRange.containsKey(playerId)) {
            setPlayerVerticalRange(playerId, config.getDefaultVerticalRange());
        }
    }

    /**
     * Falls back to the config's default deposit height, and nothing here stores that default into
     * the map, so config edits keep applying until the player sets a value.
     */
    public static int getPlayerDepositHeight(UUID playerId) {
        return playerDepositHeight.getOrDefault(playerId, config.getDefaultDepositHeight());
    }

    public static void setPlayerDepositHeight(UUID playerId, int height) {
        // Clamp example: 0 becomes 1, 20 becomes 16, and 9 stays 9. The same pattern is used in
        // the other setters.
        playerDepositHeight.put(playerId, Math.min(Math.max(height, 1), 16));
    }

    public static int getPlayerDepositRange(UUID playerId) {
        return playerDepositRange.getOrDefault(playerId, config.getDefaultDepositRange());
    }

    public static void setPlayerDepositRange(UUID playerId, int range) {
        playerDepositRange.put(playerId, Math.min(Math.max(range, 1), 16));
    }

    /**
     * Clamped to 1..16, which bounds the vertical loop in findBestAccessibleContainer to at most
     * 33 layers.
     */
    public static void setPlayerVerticalRange(UUID playerId, int range) {
        playerVerticalRange.put(playerId, Math.min(Math.max(range, 1), 16));
    }

    public static int getPlayerVerticalRange(UUID playerId) {
        // The fallback is the config value, the same one applyConfigDefaults stores.
        return playerVerticalRange.getOrDefault(playerId, config.getDefaultVerticalRange());
    }

    /**
     * Has no applyConfigDefaults counterpart, so this always tracks the current config default
     * until the player sets a value.
     */
    public static int getPlayerSearchRange(UUID playerId) {
        return playerSearchRange.getOrDefault(playerId, config.getDefaultSearchRange());
    }

    public static void setPlayerSearchRange(UUID playerId, int range) {
        // Unlike the other setters, the upper bound here is 32. At 32 the scan grid is 65 by 65
        // columns per layer.
        playerSearchRange.put(playerId, Math.min(Math.max(range, 1), 32));
    }

    /**
     * Only the admin enable and disable executors call this in the shown code, and the flag is not
     * persisted, so it resets to true on restart.
     */
    public static void setCommandsEnabled(boolean enabled) {
        commandsEnabled = enabled;
    }

    /**
     * Removes a cached position if any server world lacks, at that position, a block entity of
     * class_2621 and any of the three recognised block classes. A position must therefore hold a
     * container in every world to survive a pass.
     */
    private void cleanupInvalidContainers(MinecraftServer server) {
        knownContainers.removeIf(pos -> {
            for (class_3218 world : server.method_3738()) {
                class_2680 state = world.method_8320(pos);
                class_2586 entity = world.method_8321(pos);
                if (!(entity instanceof class_2621) &&
                        !(state.method_26204() instanceof class_2281) &&
                        !(state.method_26204() instanceof class_2480) &&
                        !(state.method_26204() instanceof class_3708)) {
                    return true;
                }
            }
            return false;
        });
    }

    // Golem-Navigation - prüft permanent, ob das Ziel noch gültig ist
    private void enhanceGolemNavigation(class_1308 copperGolem, class_1937 world, int currentTick) {

        // Per-entity work for one tick. A mob with an empty held stack loses its cached target.
        // Work is skipped for 20 ticks after the last update, and control passes to the nearest
        // player's settings, a cached or fresh target, and then either movement or a deposit.
        int entityId = copperGolem.method_5628();

        class_1799 heldItem = copperGolem.method_6047();
        // Clearing the target when the hand is empty means the next item picked up starts with a
        // fresh search instead of a stale destination.
        if (heldItem.method_7960()) {
            golemTargets.remove(entityId);
            return;
        }

        // Throttle: with a stamp at tick 100, ticks 101 to 119 return here and tick 120 proceeds.
        // The empty-hand path above runs before this check, so it is never throttled.
        if (lastUpdate.containsKey(entityId) &&
                currentTick - lastUpdate.get(entityId) < 20) {
            return;
        }

        // The settings used are those of the closest qualifying player in this world. If no player
        // qualifies, nothing happens and no timestamp is written, so the check repeats next tick.
        class_3222 owner = findNearestPlayer(copperGolem, world);
        if (owner == null) return;

        // Runs before the preference is read so that the stored ranges exist for this player.
        applyConfigDefaults(owner);
        String preference = getEffectivePlayerPreference(owner.method_5667());

        // If vanilla behavior (no preference set and default is ANY), don't intervene
        if (preference.equals("any") &&
                !CopperGolemChestSearchMixin.hasPlayerPreference(owner.method_5667()) &&
                config.getDefaultPreference().equals("any")) {
            // Let vanilla handle it - don't interfere
            return;
        }

        // All four values are read once here and reused for every search and distance check below,
        // so a change made mid-update takes effect on the next update.
        int depositHeight = getPlayerDepositHeight(owner.method_5667());
        int depositRange = getPlayerDepositRange(owner.method_5667());
        int searchRange = getPlayerSearchRange(owner.method_5667());
        int verticalRange = getPlayerVerticalRange(owner.method_5667());

        // PERMANENT-PRÜFUNG: Cache-Ziel muss VOLLSTÄNDIG gültig bleiben
        class_2338 currentTarget = golemTargets.get(entityId);
        // Ends up as the cached target if it still passes isValidTargetContainer; otherwise it is
        // a freshly found one or null. Only a non-null result is cached.
        class_2338 target = null;

        if (currentTarget != null) {
            // KRITISCHE PRÜFUNG: Hat Container noch Plätze für DIESES Item?
            if (isValidTargetContainer(world, currentTarget, preference, heldItem)) {
                // The cached target is reused only after passing the full type and space check
                // against the current held stack, so a container that filled up or was broken
                // since the last update is never reused.
                target = currentTarget;
                LOGGER.debug("Reusing cached target at {}", currentTarget);
            } else {
                // Ziel ist nicht mehr gültig (Container voll oder zerstört oder hat keinen Platz für dieses Item mehr)
                LOGGER.info("Cached target at {} is NO LONGER VALID - searching new container", currentTarget);
                golemTargets.remove(entityId);
                // The search centres on method_24515 of the mob, and its result replaces the
                // dropped cache entry only when a container was found.
                target = findBestAccessibleContainer(copperGolem.method_24515(), world, preference,
                        depositRange, searchRange, verticalRange, heldItem, depositHeight);
                if (target != null) {
                    golemTargets.put(entityId, target);
                    LOGGER.info("Found new target at {} to replace invalid cached target", target);
                } else {
                    LOGGER.warn("NO container found after cached target became invalid!");
                }
            }
        } else {
            // Kein Ziel im Cache - neues suchen
            target = findBestAccessibleContainer(copperGolem.method_24515(), world, preference,
                    depositRange, searchRange, verticalRange, heldItem, depositHeight);
            if (target != null) {
                golemTargets.put(entityId, target);
            }
        }

        // Distances are measured from the mob to the centre of the target block horizontally (+0.5
        // on x and z) and to the block's y level vertically.
        if (target != null) {
            double horizontalDistance = Math.sqrt(
                    Math.pow(copperGolem.method_23317() - (target.method_10263() + 0.5), 2) +
                            Math.pow(copperGolem.method_23321() - (target.method_10260() + 0.5), 2)
            );
            double verticalDistance = Math.abs(copperGolem.method_23318() - target.method_10264());

            // Deposit zone test. Example: depositRange 3 and depositHeight 2, mob at x 10.5, z
            // 10.5, y 64 and target block at (13, 65, 10): horizontal distance is 3.0, which is at
            // most 3.5, and vertical distance is 1, which is at most 2, so the mob deposits from
            // where it stands.
            if (horizontalDistance <= depositRange + 0.5 && verticalDistance <= depositHeight) {
                // DOPPELT-PRÜFUNG direkt vor dem Deponieren
                if (!isValidTargetContainer(world, target, preference, heldItem)) {
                    // A second check right before moving items. If the target no longer qualifies,
                    // a replacement is cached and the method returns without stamping lastUpdate,
                    // so the next tick acts again.
                    LOGGER.warn("Container at {} became FULL/INVALID right before deposit attempt!", target);
                    golemTargets.remove(entityId);
                    class_2338 newTarget = findBestAccessibleContainer(copperGolem.method_24515(), world, preference,
                            depositRange, searchRange, verticalRange, heldItem, depositHeight);
                    if (newTarget != null) {
                        golemTargets.put(entityId, newTarget);
                        LOGGER.info("Found replacement container at {}", newTarget);
                    }
                    return;
                }

                // trySmartDeposit returns true only when the whole held stack has gone into the
                // container. A partial deposit or no deposit yields false.
                boolean allDeposited = trySmartDeposit(copperGolem, target, world, heldItem);
                if (allDeposited) {
                    LOGGER.info("\u2713 Deposited ALL items at {} (h: {}, v: {})",
                            target, String.format("%.2f", horizontalDistance), String.format("%.2f", verticalDistance));
                    // After a full deposit the target is dropped, so the next item triggers a new
                    // search.
                    golemTargets.remove(entityId);
                    lastUpdate.put(entityId, currentTick);
                } else {
                    // Container wurde FULL gemeldet oder konnte nicht alles deponieren
                    class_1799 remainingItems = copperGolem.method_6047();
                    if (!remainingItems.method_7960()) {
                        LOGGER.warn("\u26a0 Container at {} FULL! {} items remaining", target, remainingItems.method_7947());

                        // SUCHE SOFORT EINEN NEUEN CONTAINER!
                        golemTargets.remove(entityId); // Altes Ziel löschen

                        // The search uses the remaining stack, so space and match tests reflect
                        // what is still carried.
                        class_2338 newTarget = findBestAccessibleContainer(copperGolem.method_24515(), world,
                                preference, depositRange, searchRange, verticalRange, remainingItems, depositHeight);

                        // A result equal to the old target is treated as no alternative. In that
                        // case the mob keeps its items and stays stamped until its next update.
                        if (newTarget != null && !newTarget.equals(target)) {
                            golemTargets.put(entityId, newTarget);
                            LOGGER.info("\u2713 Found NEW container at {} for {} remaining items", newTarget, remainingItems.method_7947());

                            // SOFORT Richtung neues Ziel navigieren - NUR wenn wir dort hinkönnen!
                            if (canPathToContainer(copperGolem, newTarget)) {
                                // Computes the stop-short point just as the movement branch below
                                // does, aiming 0.5 blocks before the centre of the new container.
                                double targetX = newTarget.method_10263() + 0.5;
                                double targetY = newTarget.method_10264();
                                double targetZ = newTarget.method_10260() + 0.5;

                                // STOP AT 0.5 BLOCKS vor der Containermitte
                                double dx = targetX - copperGolem.method_23317();
                                double dz = targetZ - copperGolem.method_23321();
                                double dist = Math.sqrt(dx * dx + dz * dz);
                                if (dist > 0.75) {
                                    dx = dx / dist * (dist - 0.5);
                                    dz = dz / dist * (dist - 0.5);
                                    targetX = copperGolem.method_23317() + dx;
                                    targetZ = copperGolem.method_23321() + dz;
                                }
                                copperGolem.method_5942().method_6337(targetX, targetY, targetZ, 1.0);
                                LOGGER.info("\u2192 Started navigation to new container");
                            }
                            // Returns before any lastUpdate stamp, so the following tick processes
                            // this entity again instead of waiting 20 ticks.
                            return;
                        } else {
                            LOGGER.error("\u2717 NO other container available for {} remaining items!", remainingItems.method_7947());
                            // Keine andere Container gefunden - Golem behält Items
                        }
                    } else {
                        // Reached when the deposit reported false but the hand is now empty, so
                        // there is nothing left to route.
                        golemTargets.remove(entityId);
                    }

                    lastUpdate.put(entityId, currentTick);
                }
            } else {
                // Outside the deposit zone the mob is only moved when canPathToContainer succeeds.
                // Otherwise the target is dropped and a new search runs on the next handled
                // update.
                if (canPathToContainer(copperGolem, target)) {
                    // STOP AT 0.5 BLOCKS vor der Containermitte
                    double targetX = target.method_10263() + 0.5;
                    double targetY = target.method_10264();
                    double targetZ = target.method_10260() + 0.5;

                    // Stop-short example: the mob is 5.0 blocks from the centre horizontally, so
                    // (dx, dz) is rescaled to length 4.5 and the goal ends 0.5 blocks short. At
                    // 0.75 or closer the centre itself is used. The goal's y is the target block's
                    // y.
                    double dx = targetX - copperGolem.method_23317();
                    double dz = targetZ - copperGolem.method_23321();
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    if (dist > 0.75) {
                        dx = dx / dist * (dist - 0.5);
                        dz = dz / dist * (dist - 0.5);
                        targetX = copperGolem.method_23317() + dx;
                        targetZ = copperGolem.method_23321() + dz;
                    }
                    // Hands the adjusted point to the navigation from method_5942, with 1.0 as the
                    // last argument.
                    copperGolem.method_5942().method_6337(targetX, targetY, targetZ, 1.0);
                    LOGGER.debug("\u2192 Navigating to {} (h: {}, v: {})", target,
                            String.format("%.2f", horizontalDistance), String.format("%.2f", verticalDistance));
                } else {
                    LOGGER.warn("Cannot path to {}, removing target", target);
                    golemTargets.remove(entityId);
                }
            }
        } else {
            // No target exists and none is cached, so the search is repeated at the next handled
            // update, 20 ticks later.
            LOGGER.debug("No suitable {} container found for {}", preference, heldItem.method_7909().toString());
        }
        // Stamped on every path that reaches the end, which starts the 20-tick throttle window.
        lastUpdate.put(entityId, currentTick);
    }

    // SMARTE Suche - präferiert Container mit gleichen Items
    private class_2338 findBestAccessibleContainer(class_2338 golemPos, class_1937 world,
                                                 String preference, int depositRange, int searchRange,
                                                 int verticalRange, class_1799 heldItem, int depositHeight) {
        // Two winners are tracked separately. The nearest container that already holds this item
        // with room always beats any other container with room, however far apart they are,
        // because it is returned first.
        class_2338 bestMatchingContainer = null;
        double bestMatchingScore = Double.MAX_VALUE;

        class_2338 bestEmptyContainer = null;
        double bestEmptyScore = Double.MAX_VALUE;

        // Scans a box of (2*searchRange+1)^2 columns by (2*verticalRange+1) layers and cuts it to
        // a circle horizontally. With a search range of 16 and a search height of 8, that is
        // 33*33*17 = 18,513 block lookups per call. depositHeight only decides when the golem is
        // close enough to deposit.
        for (int x = -searchRange; x <= searchRange; x++) {
            // Loop order is x, then y, then z. Scores only win when strictly lower, so on a tie
            // the first position visited in this order is kept.
            for (int y = -verticalRange; y <= verticalRange; y++) {
                for (int z = -searchRange; z <= searchRange; z++) {
                    class_2338 pos = golemPos.method_10069(x, y, z);

                    // pos is golemPos plus the offset, so this equals sqrt(x*x + z*z). The test
                    // below cuts the square to a circle: with searchRange 3, the corner (3, 3) at
                    // 4.24 is skipped, while (2, 2) at 2.83 is kept.
                    double horizontalDistance = Math.sqrt(
                            Math.pow(pos.method_10263() - golemPos.method_10263(), 2) +
                                    Math.pow(pos.method_10260() - golemPos.method_10260(), 2)
                    );
                    if (horizontalDistance > searchRange) continue;

                    double verticalDistance = Math.abs(pos.method_10264() - golemPos.method_10264());
                    if (verticalDistance > verticalRange) continue;

                    // Each in-range position costs a block state read, and a block entity read as
                    // well for chests (through isCopperChest) and for every matching type.
                    class_2680 state = world.method_8320(pos);
                    boolean isTargetType = false;
                    double priorityMultiplier = 1.0;

                    // A preference string not listed here leaves isTargetType false, so the search
                    // returns null and the mob gets no target.
                    switch (preference) {
                        case "shulker":
                            isTargetType = state.method_26204() instanceof class_2480;
                            break;
                        case "barrel":
                            isTargetType = state.method_26204() instanceof class_3708;
                            break;
                        case "chest":
                            // Chest-class blocks count only when isCopperChest says no, which
                            // keeps copper chests out of every preference.
                            isTargetType = (state.method_26204() instanceof class_2281) &&
                                    !isCopperChest(state, world, pos);
                            break;
                        case "any":
                            if (state.method_26204() instanceof class_2480) {
                                isTargetType = true;
                                priorityMultiplier = 0.8;
                            } else if (state.method_26204() instanceof class_3708) {
                                isTargetType = true;
                                priorityMultiplier = 0.9;
                            } else if ((state.method_26204() instanceof class_2281) &&
                                    !isCopperChest(state, world, pos)) {
                                isTargetType = true;
                            }
                            break;
                    }

                    if (isTargetType) {
                        // Both checks read the container's slots, and only containers with room
                        // for this stack are considered at all.
                        boolean hasSpace = hasAvailableSpaceForItem(world, pos, heldItem);
                        boolean hasItemMatch = containerHasItemType(world, pos, heldItem);

                        if (hasSpace) {
                            if (hasItemMatch) {
                                // PRIORITY: Container MIT gleichem Item
                                double matchScore = horizontalDistance * 0.01;
                                int yDiff = pos.method_10264() - golemPos.method_10264();
                                matchScore += Math.abs(yDiff) * 0.001;

                                if (matchScore < bestMatchingScore) {
                                    bestMatchingContainer = pos;
                                    bestMatchingScore = matchScore;
                                    LOGGER.debug("New best MATCHING container at {} (h-dist: {}, v-dist: {}, score: {})",
                                            pos, horizontalDistance, Math.abs(yDiff), matchScore);
                                }
                            } else {
                                // FALLBACK: Container ohne dieses Item
                                double score = horizontalDistance * 10.0;
                                int yDiff = pos.method_10264() - golemPos.method_10264();
                                if (yDiff > 0) score += yDiff * 5.0;
                                else score += Math.abs(yDiff) * 8.0;

                                if (score < bestEmptyScore) {
                                    bestEmptyContainer = pos;
                                    bestEmptyScore = score;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Any matching container returns here, so a fallback scoring 20 loses to a matching one
        // scoring 0.16 or more; the two score scales are never compared.
        if (bestMatchingContainer != null) {
            LOGGER.info("Found MATCHING container at {} (score: {}) - PREFERRED over empty containers!",
                    bestMatchingContainer, bestMatchingScore);
            return bestMatchingContainer;
        }

        if (bestEmptyContainer != null) {
            LOGGER.info("Found EMPTY container at {} (score: {}) - no matching container available",
                    bestEmptyContainer, bestEmptyScore);
        }

        // Null when no candidate of the preferred type had room, which callers treat as "no
        // container found".
        return bestEmptyContainer;
    }

    // Prüft, ob der Container DIESES Item bereits enthält und noch Platz dafür hat
    private boolean containerHasItemType(class_1937 world, class_2338 pos, class_1799 heldItem) {
        // True only when the container holds at least one stack that merges with heldItem (as
        // canStackItemsDirect decides) and there is room, either in such a stack or in an empty
        // slot. A block entity of any other type gives false.
        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity instanceof class_2621 container) {
            boolean hasItemType = false;
            boolean hasEmptySlot = false;
            boolean hasStackableSlot = false;

            // Scans every slot without breaking early, because all three flags must be settled
            // before the verdict.
            for (int i = 0; i < container.method_5439(); i++) {
                class_1799 slotStack = container.method_5438(i);

                if (slotStack.method_7960()) {
                    hasEmptySlot = true;
                } else if (canStackItemsDirect(slotStack, heldItem)) {
                    hasItemType = true;
                    // Example: a matching stack at 60 with a limit of 64 leaves 4, which marks a
                    // stackable slot. At 64 of 64 it only proves the item type is present.
                    int spaceLeft = slotStack.method_7914() - slotStack.method_7947();
                    if (spaceLeft > 0) {
                        // Diese spezifische Stack hat Platz!
                        hasStackableSlot = true;
                    }
                }
            }

            // Gültig, wenn das Item vorhanden ist und entweder ein Stack davon nicht voll ist
            // oder ein leerer Slot für einen neuen Stack existiert
            boolean isMatching = hasItemType && (hasStackableSlot || hasEmptySlot);

            if (isMatching) {
                if (hasStackableSlot) {
                    LOGGER.debug("Container at {} is MATCHING: has stackable {} slots", pos, heldItem.method_7909().toString());
                } else {
                    LOGGER.debug("Container at {} is MATCHING: has full {} stacks but empty slots for new stacks", pos, heldItem.method_7909().toString());
                }
            } else if (hasItemType && !hasEmptySlot) {
                // Container hat DIESES Item, aber ist KOMPLETT voll
                LOGGER.debug("Container at {} has {} but is COMPLETELY FULL (no space at all)", pos, heldItem.method_7909().toString());
            }

            // Example: one full matching stack plus an empty slot counts as matching. An empty
            // container has no item type present and so counts only as a fallback in
            // findBestAccessibleContainer.
            return isMatching;
        }
        return false;
    }

    // PERMANENTE PRÜFUNG eines Containers
    private boolean isValidTargetContainer(class_1937 world, class_2338 pos, String preference, class_1799 heldItem) {
        // Same type rules as the search switch, followed by the same space test as
        // hasAvailableSpaceForItem. A target that changed block type, became a copper chest or
        // filled up therefore fails.
        class_2680 state = world.method_8320(pos);

        boolean isCorrectType = false;
        switch (preference) {
            case "shulker":
                isCorrectType = state.method_26204() instanceof class_2480;
                break;
            case "barrel":
                isCorrectType = state.method_26204() instanceof class_3708;
                break;
            case "chest":
                isCorrectType = (state.method_26204() instanceof class_2281) && !isCopperChest(state, world, pos);
                break;
            case "any":
                isCorrectType = (state.method_26204() instanceof class_2480) ||
                        (state.method_26204() instanceof class_3708) ||
                        ((state.method_26204() instanceof class_2281) && !isCopperChest(state, world, pos));
                break;
        }

        // Returning before the block entity read saves a lookup when the block itself no longer
        // fits the preference, for instance because it was broken.
        if (!isCorrectType) {
            return false;
        }

        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity instanceof class_2621 container) {
            // Gibt es IRGENDEINEN Platz für DIESES Item?
            for (int i = 0; i < container.method_5439(); i++) {
                class_1799 slotStack = container.method_5438(i);

                // Returns on the first empty slot, or on the first merging stack that still has
                // room. The slot order does not affect the answer.
                if (slotStack.method_7960()) {
                    // Leerer Slot = Platz vorhanden
                    return true;
                } else if (canStackItemsDirect(slotStack, heldItem)) {
                    // Gleicher Item Typ - Platz vorhanden wenn Stack nicht voll
                    int spaceLeft = slotStack.method_7914() - slotStack.method_7947();
                    if (spaceLeft > 0) {
                        return true;
                    }
                }
            }
            // Container ist VOLL für dieses spezifische Item
            return false;
        }
        // A position whose block entity is not of class_2621 never qualifies, even when the block
        // type matched.
        return false;
    }

    /**
     * Maps the three recognised block classes to the same strings the preferences use, and
     * anything else to "container". The shulker test comes first, so each block gets exactly one
     * name.
     */
    private String getContainerTypeName(class_2680 state) {
        if (state.method_26204() instanceof class_2480) {
            return "shulker";
        } else if (state.method_26204() instanceof class_3708) {
            return "barrel";
        } else if (state.method_26204() instanceof class_2281) {
            return "chest";
        }
        return "container";
    }

    /**
     * First tries the four neighbours from method_10095, method_10072, method_10078 and
     * method_10067. A neighbour counts if method_26215 is true or method_26234 is false there, and
     * the path to it must be non-null and pass method_21655. Failing that, any non-null path to
     * the block itself is accepted, and any exception means no path.
     */
    private boolean canPathToContainer(class_1308 copperGolem, class_2338 target) {
        try {
            class_1937 world = copperGolem.method_73183();
            class_2338[] adjacentPositions = {
                    target.method_10095(), target.method_10072(), target.method_10078(), target.method_10067()
            };

            for (class_2338 adjacentPos : adjacentPositions) {
                class_2680 state = world.method_8320(adjacentPos);
                if (state.method_26215() || !state.method_26234(world, adjacentPos)) {
                    class_11 path = copperGolem.method_5942().method_6348(adjacentPos, 0);
                    if (path != null && path.method_21655()) {
                        return true;
                    }
                }
            }

            // This fallback only requires a non-null path and does not check it with method_21655
            // the way the neighbour test does.
            class_11 path = copperGolem.method_5942().method_6348(target, 0);
            return path != null;

        } catch (Exception e) {
            return false;
        }
    }

    // Smart deponieren mit Stacking
    private boolean trySmartDeposit(class_1308 copperGolem, class_2338 containerPos, class_1937 world, class_1799 heldItem) {
        // Two passes: first top up existing stacks that merge with heldItem, then put everything
        // left into the first empty slot. It returns true only if the hand ends up empty, and a
        // container block entity that is not of class_2621 gives false without changes.
        class_2586 blockEntity = world.method_8321(containerPos);
        if (blockEntity instanceof class_2621 container) {
            // Kept so the partial-deposit warning can report how many items were moved from the
            // starting amount.
            int originalCount = heldItem.method_7947();
            boolean depositedSomething = false;

            // 1. PRIORITY: Auf gleiche Stacks stacken
            for (int i = 0; i < container.method_5439() && !heldItem.method_7960(); i++) {
                class_1799 slotStack = container.method_5438(i);

                if (!slotStack.method_7960() && canStackItemsDirect(slotStack, heldItem)) {
                    // Example: a slot at 50 of 64 while holding 20 adds 14 and leaves 6 in hand.
                    // The loop then moves on to further merging slots, and the second pass takes
                    // the 6.
                    int spaceLeft = slotStack.method_7914() - slotStack.method_7947();
                    if (spaceLeft > 0) {
                        int amountToAdd = Math.min(spaceLeft, heldItem.method_7947());
                        slotStack.method_7933(amountToAdd);
                        heldItem.method_7934(amountToAdd);
                        depositedSomething = true;

                        LOGGER.info("Stacked {} {} onto existing stack in slot {} at {}",
                                amountToAdd, heldItem.method_7909().toString(), i, containerPos);

                        // Once the hand stack reaches zero, the hand is set to
                        // class_1799.field_8037 and the container gets method_5431, and both
                        // happen before returning true.
                        if (heldItem.method_7960()) {
                            copperGolem.method_6122(class_1268.field_5808, class_1799.field_8037);
                            container.method_5431();
                            if (config.isEnableSounds()) {
                                copperGolem.method_5783(class_3417.field_15197, 0.8f, 1.0f);
                            }
                            return true;
                        }
                    }
                }
            }

            // 2. Neue Slots für übrige Items
            for (int i = 0; i < container.method_5439() && !heldItem.method_7960(); i++) {
                class_1799 slotStack = container.method_5438(i);

                if (slotStack.method_7960()) {
                    // The slot gets a copy made by method_7972, taken before the hand is cleared
                    // on the next line, so the slot holds the items and not the stack the hand is
                    // about to give up.
                    container.method_5447(i, heldItem.method_7972());
                    copperGolem.method_6122(class_1268.field_5808, class_1799.field_8037);
                    depositedSomething = true;

                    LOGGER.info("Deposited {} {} in EMPTY slot {} at {}",
                            heldItem.method_7947(), heldItem.method_7909().toString(), i, containerPos);

                    container.method_5431();
                    if (config.isEnableSounds()) {
                        copperGolem.method_5783(class_3417.field_15197, 0.8f, 1.0f);
                    }
                    return true;
                }
            }

            // Kein leerer Slot gefunden
            if (depositedSomething) {
                container.method_5431();
                if (config.isEnableSounds()) {
                    copperGolem.method_5783(class_3417.field_15197, 0.8f, 1.0f);
                }
                LOGGER.warn("Container at {} is full! Deposited {}/{} items, {} remaining",
                        containerPos, originalCount - heldItem.method_7947(), originalCount, heldItem.method_7947());
            }

            // False with nothing moved means the container had no room for this stack at all.
            return false;
        }
        return false;
    }

    /**
     * True as soon as any slot is empty or any stack that merges with heldItem is below its limit.
     * This is the space half of isValidTargetContainer without the type test.
     */
    private boolean hasAvailableSpaceForItem(class_1937 world, class_2338 pos, class_1799 heldItem) {
        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity instanceof class_2621 container) {
            for (int i = 0; i < container.method_5439(); i++) {
                class_1799 slotStack = container.method_5438(i);
                if (slotStack.method_7960()) {
                    return true;
                }
                if (canStackItemsDirect(slotStack, heldItem)) {
                    int spaceLeft = slotStack.method_7914() - slotStack.method_7947();
                    if (spaceLeft > 0) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Two independent tests: the block's method_63499 string containing both "copper" and "chest",
     * or the block entity's simple class name containing "copper". Both comparisons are
     * lower-cased, so case does not matter.
     */
    private boolean isCopperChest(class_2680 state, class_1937 world, class_2338 pos) {
        String blockName = state.method_26204().method_63499().toLowerCase();
        if (blockName.contains("copper") && blockName.contains("chest")) {
            return true;
        }

        class_2586 entity = world.method_8321(pos);
        if (entity != null) {
            String className = entity.getClass().getSimpleName().toLowerCase();
            if (className.contains("copper")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Used by every space check and by the deposit, so they all agree on what may share a slot.
     */
    private boolean canStackItemsDirect(class_1799 stack1, class_1799 stack2) {
        // The item and its data (a custom name and the like) must both match, so a stack never
        // loses its data to a merge in the deposit, and the space checks count the same way.
        return class_1799.method_31577(stack1, stack2);
    }

    /**
     * Casts the world to class_3218, which holds on the only shown call path because the tick
     * handler iterates server worlds. Players whose distance value is 4096.0 or more are ignored,
     * and on a tie the first player in iteration order is kept because the comparison is strict.
     */
    private class_3222 findNearestPlayer(class_1308 copperGolem, class_1937 world) {
        class_3222 nearestPlayer = null;
        double nearestDistance = Double.MAX_VALUE;

        for (class_3222 player : ((class_3218) world).method_18456()) {
            double distance = player.method_5858(copperGolem);
            if (distance < nearestDistance && distance < 4096.0) {
                nearestDistance = distance;
                nearestPlayer = player;
            }
        }

        return nearestPlayer;
    }

    /**
     * The executor queues work onto the client instance from class_310.method_1551(). The screen
     * receives the live config object, and its save callback writes the file and logs the player's
     * name.
     */
    @Environment(EnvType.CLIENT)
    private static void openConfigGui(class_3222 player) {
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
            class_310.method_1551().execute(() -> {
                class_437 currentScreen = class_310.method_1551().field_1755;
                // Edits made in the screen act on the same static config instance that every
                // getter reads, so they take effect in memory before saveConfig writes them.
                class_437 configScreen = CopperGolemConfigScreen.create(currentScreen, config, () -> {
                    saveConfig();
                    LOGGER.info("Config saved by player: " + player.method_5477().getString());
                });
                class_310.method_1551().method_1507(configScreen);
            });
        }
    }

    /**
     * Returns the live static instance, not a copy, so callers see later loadConfig replacements
     * only by calling again.
     */
    public static CopperGolemConfig getConfig() {
        return config;
    }

    /**
     * Called when the file is missing at load time and from the config screen's save callback. It
     * writes pretty-printed JSON of the config alone, and per-player maps and preferences are only
     * counted in the log.
     */
    private static void saveConfig() {
        try {
            // Creates the config folder if it is missing, so the writer below does not fail on a
            // fresh install.
            CONFIG_FILE.getParentFile().mkdirs();
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                gson.toJson(config, writer);
            }
            LOGGER.info("Config saved to file: " + CONFIG_FILE.getAbsolutePath());
            LOGGER.info("Config values: Range=" + config.getDefaultDepositRange() +
                    ", VerticalRange=" + config.getDefaultVerticalRange() +
                    ", Sounds=" + config.isEnableSounds() +
                    ", DefaultPreference=" + config.getDefaultPreference());
            Map<UUID, String> allPrefs = CopperGolemChestSearchMixin.getAllPreferences();
            LOGGER.info("Current player preferences: " + allPrefs.size() + " players have custom settings");
        } catch (Exception e) {
            LOGGER.error("Failed to save config", e);
        }
    }
}
