/*
 * Each test builds a server Host with no config file and a player at (0.5, 64, 0.5), and places
 * 27-slot containers along x. The player picks a kind with the prefer command, and a golem holding
 * copper is added at the player's spot. The test then ticks the server and reads single slots or
 * the containers' stack listings.
 */
package com.example.coppergolemshulker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;

import net.fabricmc.api.EnvType;
import net.minecraft.class_11573;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2281;
import net.minecraft.class_2621;
import net.minecraft.class_3222;
import net.minecraft.class_3708;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 10: golems at work, through the END_SERVER_TICK listener that onInitialize registers. */
class GolemWorkTest {
    final class_1792 copper = new class_1792("copper_ingot");
    Host host;
    class_3222 player;

    @BeforeEach
    void start() throws Exception {
        host = SettingsTest.start(EnvType.SERVER, null);
        player = SettingsTest.player(host);
    }

    class_11573 golemPreferring(String kind, int count) {
        // A null kind skips prefer, so the golem works in vanilla mode.
        if (kind != null) host.run(new class_2168(player, 0), "coppergolem prefer " + kind);
        return host.golem(0.5, 64, 0.5, new class_1799(copper, count));
    }

    @Test
    void golemDepositsAllIntoAContainerOfThePreferredKind() {
        class_2621 chest = host.container(new class_2281("block.minecraft.chest"), 2, 64, 0);
        class_2621 barrel = host.container(new class_3708("block.minecraft.barrel"), 6, 64, 0);
        class_11573 golem = golemPreferring("barrel", 16);
        host.tick(60);
        assertTrue(golem.method_6047().method_7960());
        // The chest is four blocks nearer than the barrel but is not the preferred kind, so it
        // stays empty.
        assertEquals("[16 copper_ingot]", barrel.toString());
        assertEquals("[]", chest.toString());
    }

    @Test
    void containerHoldingTheItemIsChosenBeforeANearerEmptyOneAndStackedOntoFirst() {
        class_2621 near = host.container(new class_2281("block.minecraft.chest"), 2, 64, 0);
        class_2621 holding = host.container(new class_2281("block.minecraft.chest"), -8, 64, 0);
        holding.method_5447(5, new class_1799(copper, 10));
        golemPreferring("chest", 16);
        host.tick(60);
        // The 10 already in slot 5 plus the golem's 16 make 26; slot 0, the first empty one, stays
        // empty, and so does the nearer chest.
        assertEquals(26, holding.method_5438(5).method_7947());
        assertTrue(holding.method_5438(0).method_7960());
        assertEquals("[]", near.toString());
    }

    @Test
    void aNamedStackKeepsItsNameAndIsNotMergedIntoAPlainStack() {
        class_2621 chest = host.container(new class_2281("block.minecraft.chest"), 2, 64, 0);
        chest.method_5447(5, new class_1799(copper, 10));
        host.run(new class_2168(player, 0), "coppergolem prefer chest");
        host.golem(0.5, 64, 0.5, new class_1799(copper, 16, "\"Lucky\""));
        host.tick(60);
        // The named 16 stay a stack of their own beside the plain 10 rather than joining them.
        assertEquals("[16 copper_ingot \"Lucky\", 10 copper_ingot]", chest.toString());
    }

    @Test
    void whenTheChosenContainerFillsTheRestGoesToAnother() {
        class_2621 first = host.container(new class_3708("block.minecraft.barrel"), 3, 64, 0);
        for (int i = 1; i < 27; i++) first.method_5447(i, new class_1799(new class_1792("stone"), 64));
        // Slot 0 holds 60 copper and every other slot holds full stone, so this barrel has room
        // for exactly 4 more.
        first.method_5447(0, new class_1799(copper, 60));
        class_2621 second = host.container(new class_3708("block.minecraft.barrel"), -5, 64, 0);
        class_11573 golem = golemPreferring("barrel", 20);
        host.tick(80);
        assertEquals(64, first.method_5438(0).method_7947());
        // Of the golem's 20 copper, 4 top slot 0 up to 64 and the other 16 go to the second barrel
        // at x -5.
        assertEquals("[16 copper_ingot]", second.toString());
        assertTrue(golem.method_6047().method_7960());
    }

    @Test
    void aCopperChestIsNeverChosen() {
        // Built from the same block class as the chest at x 9 but with the copper_chest id, it is
        // nearer yet must stay empty.
        class_2621 copperChest = host.container(new class_2281("block.minecraft.copper_chest"), 2, 64, 0);
        class_2621 chest = host.container(new class_2281("block.minecraft.chest"), 9, 64, 0);
        golemPreferring("chest", 16);
        host.tick(60);
        assertEquals("[]", copperChest.toString());
        assertEquals("[16 copper_ingot]", chest.toString());
    }

    @Test
    void inVanillaModeTheGolemKeepsItsItems() {
        class_2621 barrel = host.container(new class_3708("block.minecraft.barrel"), 2, 64, 0);
        class_11573 golem = golemPreferring(null, 16);
        host.tick(60);
        // Without a preference the golem still holds all 16, and the nearby barrel gets nothing.
        assertEquals("16 copper_ingot", golem.method_6047().toString());
        assertEquals("[]", barrel.toString());
    }

    @Test
    void aContainerAboveTheDepositHeightButWithinTheSearchHeightIsFound() {
        // Five blocks above the golem: beyond the default deposit height of ±2 but within the
        // default search height of ±8.
        class_2621 barrel = host.container(new class_3708("block.minecraft.barrel"), 2, 69, 0);
        golemPreferring("barrel", 16);
        host.tick(60);
        assertEquals("[16 copper_ingot]", barrel.toString());
    }
}
