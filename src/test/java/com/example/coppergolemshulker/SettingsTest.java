/*
 * Holds helpers the other test classes share. start writes or deletes the config file and only
 * then builds the Host, so onInitialize runs against that file. player adds a player at (0.5, 64,
 * 0.5), run sends one line at level 0 and returns its replies, and range builds the expected range
 * listing. Its own tests check the file written when none exists, the fallback on bad files, and
 * the config command on each side.
 */
package com.example.coppergolemshulker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.twentyeightisme.echolib.api.EchoLibScreen;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Jobs 1, 3 and 9: the config file, the defaults a player falls back on, and the config screen. */
class SettingsTest {
    /**
     * Resolved against the working directory and shared by every test, so each start must set the
     * file again.
     */
    static final Path CONFIG = Path.of("config/copper_golem_extension.json");

    /** Starts the mod as the host does, over the given config file text, or none when null. */
    static Host start(EnvType side, String configText) throws Exception {
        // Files.writeString fails when the folder is missing, so the folder is made first.
        Files.createDirectories(CONFIG.getParent());
        if (configText == null) Files.deleteIfExists(CONFIG);
        else Files.writeString(CONFIG, configText);
        return new Host(side);
    }

    static class_3222 player(Host host) {
        return host.world.addEntity(new class_3222(host.world, "Player", 0.5, 64, 0.5));
    }

    /** The player's messages from one command, without colour codes. */
    static List<String> run(Host host, class_3222 player, String line) {
        player.messages.clear();
        // Requires a return of 1, with the line as the failure message, so a failing command stops
        // the test here.
        assertEquals(1, host.run(new class_2168(player, 0), line), line);
        // Drops each section sign together with the character after it, which are Minecraft's
        // colour and format codes.
        return player.messages.stream().map(message -> message.replaceAll("\u00a7.", "")).toList();
    }

    /**
     * Deposit height has no line in the range listing, so it is not a parameter.
     */
    static List<String> range(int deposit, int search, int height) {
        return List.of("=== Range Status ===", "Deposit Distance: " + deposit + " blocks",
                "Search Distance: " + search + " blocks", "Search Height: \u00b1" + height + " blocks");
    }

    @Test
    void missingConfigFileIsWrittenWithDefaults() throws Exception {
        start(EnvType.SERVER, null);
        JsonObject json = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
        assertEquals(3, json.get("defaultDepositRange").getAsInt());
        assertEquals(2, json.get("defaultDepositHeight").getAsInt());
        assertEquals(16, json.get("defaultSearchRange").getAsInt());
        assertEquals(8, json.get("defaultVerticalRange").getAsInt());
        assertEquals("any", json.get("defaultPreference").getAsString());
    }

    @Test
    void emptyOrMalformedConfigFileGivesDefaults() throws Exception {
        // An empty file and broken JSON both fall back to 3, 16 and 8.
        for (String text : new String[] {"", "{ not json"}) {
            Host host = start(EnvType.SERVER, text);
            assertEquals(range(3, 16, 8), run(host, player(host), "coppergolem range"));
        }
    }

    @Test
    void rangeShowsTheConfigFileValuesBeforeAndAfterAGolemActs() throws Exception {
        Host host = start(EnvType.SERVER, "{\"defaultDepositRange\": 5, \"defaultDepositHeight\": 4,"
                + " \"defaultSearchRange\": 20, \"defaultVerticalRange\": 6}");
        class_3222 player = player(host);
        assertEquals(range(5, 20, 6), run(host, player, "coppergolem range"));
        host.golem(1.5, 64, 0.5, new class_1799(new class_1792("copper_ingot"), 16));
        host.tick(1);
        // The values still match the file after a tick with a golem present.
        assertEquals(range(5, 20, 6), run(host, player, "coppergolem range"));
        // The old height ±4 comes from the config file, not from the default ±2.
        assertEquals(List.of("Deposit Height: \u00b14 \u2020 \u00b11 blocks"), run(host, player, "coppergolem setrange height low 1"));
    }

    @Test
    void configCommandOnTheClientOpensTheScreenAndSavingWritesTheFile() throws Exception {
        Host host = start(EnvType.CLIENT, null);
        run(host, player(host), "coppergolem config");
        EchoLibScreen screen = (EchoLibScreen) class_310.method_1551().field_1755;
        // The entry keeps the edit until save, which passes 24 to the mod's setter and then runs
        // its save action.
        screen.<Integer>getEntry("Search Distance").setValue(24);
        screen.save();
        JsonObject json = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
        assertEquals(24, json.get("defaultSearchRange").getAsInt());
    }

    @Test
    void configCommandOnAServerIsAnError() throws Exception {
        Host host = start(EnvType.SERVER, null);
        class_2168 source = new class_2168(player(host), 0);
        assertEquals(0, host.run(source, "coppergolem config"));
        assertTrue(source.messages.get(0).contains("Config GUI only available on client side"));
    }
}
