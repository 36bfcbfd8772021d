/*
 * Drives the mod's commands as typed lines through Host and checks both the return codes and the
 * replies the player gets. Host runs onInitialize, which registers the commands. The last test
 * calls the mixin's static search methods directly on a world of placed containers. Every test
 * calls start first, and run fails the test unless the command returns 1.
 */
package com.example.coppergolemshulker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.coppergolemshulker.mixin.CopperGolemChestSearchMixin;

import host.Host;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2480;
import net.minecraft.class_2621;
import net.minecraft.class_3222;
import net.minecraft.class_3708;

import org.junit.jupiter.api.Test;

/** Jobs 2, 4 to 8 through the dispatcher that onInitialize registers, and job 11's search. */
class CommandsTest {
    Host host;
    class_3222 player;

    void start(String configText) throws Exception {
        host = SettingsTest.start(EnvType.SERVER, configText);
        player = SettingsTest.player(host);
    }

    List<String> run(String line) {
        return SettingsTest.run(host, player, line);
    }

    @Test
    void adminDisablesAndEnablesAndOnlyLevelFourReachesIt() throws Exception {
        start(null);
        class_2168 playerSource = new class_2168(player, 0);
        class_2168 op = new class_2168(player, 4);
        assertEquals(0, host.run(playerSource, "coppergolem admin disable"));
        // The dispatcher reports a node whose requirement fails as an unknown command, so a
        // level-0 source gets the same error as for a missing word, and Host.run gives 0.
        assertTrue(playerSource.messages.get(0).startsWith("Error: Unknown command"));
        try {
            assertEquals(1, host.run(op, "coppergolem admin disable"));
            assertEquals(1, host.run(op, "coppergolem admin status"));
            // The disable reply is op message 0, so the status reply is message 1; the raw text
            // keeps the section-sign colour codes that run strips.
            assertEquals("\u00a76Commands: \u00a7cDISABLED", op.messages.get(1));
            assertEquals(0, host.run(playerSource, "coppergolem prefer barrel"));
            assertEquals(0, host.run(op, "coppergolem prefer barrel"));
            assertFalse(CopperGolemChestSearchMixin.hasPlayerPreference(player.method_5667()));
        } finally {
            // The finally runs enable even when an assertion above fails, so the disabled state is
            // undone before the test ends.
            host.run(op, "coppergolem admin enable");
        }
        assertEquals(List.of("Now preferring Barrels!"), run("coppergolem prefer barrel"));
    }

    @Test
    void setrangeAndSetcheckingReplyOldAndNewAndShowInRange() throws Exception {
        start(null);
        // Each reply gives the old value and then the new one: 3 and 16 are the default distances,
        // and ±2 and ±8 are the default heights.
        assertEquals(List.of("Deposit Distance: 3 \u2020 7 blocks"), run("coppergolem setrange distance medium 7"));
        assertEquals(List.of("Deposit Height: \u00b12 \u2020 \u00b110 blocks"), run("coppergolem setrange height high 10"));
        assertEquals(List.of("Search Distance: 16 \u2020 12 blocks"), run("coppergolem setchecking distance large 12"));
        assertEquals(List.of("Search Height: \u00b18 \u2020 \u00b13 blocks"), run("coppergolem setchecking height low 3"));
        // The listing shows deposit distance 7, search distance 12 and search height 3; the
        // deposit height of 10 set above has no line there.
        assertEquals(SettingsTest.range(7, 12, 3), run("coppergolem range"));
    }

    @Test
    void setrangeRefusesANumberOutsideItsTierAndASourceWithoutPlayer() throws Exception {
        start(null);
        class_2168 playerSource = new class_2168(player, 0);
        // Nodes here are literals only, so each accepted number is its own word; 5 under small
        // finds no node and gets the unknown-command error.
        assertEquals(0, host.run(playerSource, "coppergolem setrange distance small 5"));
        assertTrue(playerSource.messages.get(0).startsWith("Error: Unknown command"));
        assertEquals(0, host.run(new class_2168(null, 4), "coppergolem setrange distance small 2"));
    }

    @Test
    void preferSetsEachKindAndStatusTellsWhereItComesFrom() throws Exception {
        start(null);
        assertEquals(List.of("Mode: Vanilla"), run("coppergolem prefer status"));
        for (String kind : new String[] {"shulker", "barrel", "chest", "any"}) {
            run("coppergolem prefer " + kind);
            assertEquals(List.of("Preference: " + kind + " (Personal)"), run("coppergolem prefer status"));
        }
    }

    @Test
    void vanillaGoesBackToTheConfigDefaults() throws Exception {
        start("{\"defaultPreference\": \"chest\", \"defaultDepositRange\": 5}");
        run("coppergolem prefer barrel");
        run("coppergolem setrange distance large 9");
        assertEquals(List.of("Restored to vanilla behavior!"), run("coppergolem vanilla"));
        // After vanilla, the personal barrel and distance 9 are gone: status falls back to chest
        // from the config, and range shows 5 with the defaults 16 and 8.
        assertEquals(List.of("Preference: chest (Config Default)"), run("coppergolem prefer status"));
        assertEquals(SettingsTest.range(5, 16, 8), run("coppergolem range"));
    }

    @Test
    void publicSearchFindsTheBestContainerOfTheAskedKind() throws Exception {
        start(null);
        class_2338 golem = new class_2338(0, 64, 0);
        class_1792 copper = new class_1792("copper_ingot");
        class_2621 full = host.container(new class_3708("block.minecraft.barrel"), 1, 64, 0);
        for (int i = 0; i < 27; i++) full.method_5447(i, new class_1799(new class_1792("stone"), 64));
        host.container(new class_3708("block.minecraft.barrel"), 5, 64, 0);
        host.container(new class_2281("block.minecraft.chest"), 2, 64, 0);
        // The full barrel at distance 1 and the chest at distance 2 are passed over, so the empty
        // barrel at x 5 is the answer for barrel.
        assertEquals(new class_2338(5, 64, 0), CopperGolemChestSearchMixin.searchForContainer(golem, host.world, "barrel", 3));

        host.container(new class_3708("block.minecraft.barrel"), -9, 64, 0).method_5447(3, new class_1799(copper, 10));
        // Asked for plain copper, the barrel at x -9 that already holds copper wins over the
        // nearer empty barrel at x 5.
        assertEquals(new class_2338(-9, 64, 0), CopperGolemChestSearchMixin.searchForPreferredContainerWithItemMatching(
                golem, host.world, "barrel", 3, 8, new class_1799(copper, 5)));
        // The stack built with the name text does not match the plain copper at x -9, so the
        // search falls back to the empty barrel at x 5.
        assertEquals(new class_2338(5, 64, 0), CopperGolemChestSearchMixin.searchForPreferredContainerWithItemMatching(
                golem, host.world, "barrel", 3, 8, new class_1799(copper, 5, "\"Lucky\"")));

        host.container(new class_2480("block.minecraft.shulker_box"), 0, 70, 0);
        assertEquals(new class_2338(0, 70, 0), CopperGolemChestSearchMixin.searchForContainer(golem, host.world, "shulker", 3));
    }
}
