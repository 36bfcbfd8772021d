/*
 * Builds a client-only settings screen over a CopperGolemConfig, with seven entries in deposit,
 * search and behavior categories. Each entry reads and writes the config through its getter and
 * setter method references, so the screen keeps no copy of the values. The caller's saveAction is
 * attached as the screen's save action.
 */
package com.example.coppergolemshulker.config;

import com.twentyeightisme.echolib.api.EchoLibAPI;
import com.twentyeightisme.echolib.api.EchoLibCategory;
import com.twentyeightisme.echolib.api.EchoLibScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class CopperGolemConfigScreen {

    public static class_437 create(class_437 parent, CopperGolemConfig config, Runnable saveAction) {
        EchoLibScreen screen = EchoLibAPI.createScreen(parent, "Copper Golem Extension Config")
            .setSaveAction(saveAction);

        // Deposit Range Settings
        EchoLibCategory depositCategory = screen.addCategory("Deposit Settings");

        // Values pass through setDefaultDepositRange, which clamps them to 1-16, so 20 is stored
        // as 16 and 0 as 1. The default of 3 matches the field's initial value.
        depositCategory.addIntEntry("Deposit Distance",
            config::getDefaultDepositRange,
            config::setDefaultDepositRange,
            3
        ).setDescription("How far golems can deposit items horizontally (1-16 blocks)");

        depositCategory.addIntEntry("Deposit Height",
            config::getDefaultDepositHeight,
            config::setDefaultDepositHeight,
            2
        ).setDescription("How far golems can deposit items vertically up/down (1-16 blocks)");

        // Search Range Settings
        EchoLibCategory searchCategory = screen.addCategory("Container Search Settings");

        // This setter clamps to 1-32, wider than the other ranges, so 40 is stored as 32.
        searchCategory.addIntEntry("Search Distance",
            config::getDefaultSearchRange,
            config::setDefaultSearchRange,
            16
        ).setDescription("How far golems search for containers horizontally (1-32 blocks)");

        searchCategory.addIntEntry("Search Height",
            config::getDefaultVerticalRange,
            config::setDefaultVerticalRange,
            8
        ).setDescription("How far golems search for containers vertically up/down (1-16 blocks)");

        // Behavior Settings
        EchoLibCategory behaviorCategory = screen.addCategory("Behavior Settings");

        behaviorCategory.addBooleanEntry("Enable Sounds",
            config::isEnableSounds,
            config::setEnableSounds,
            true
        ).setDescription("Play sounds when golems deposit items");

        // The setter stores the text as given. In matchesPreference, a value other than any,
        // shulker, barrel or chest matches no container.
        behaviorCategory.addStringEntry("Container Preference",
            config::getDefaultPreference,
            config::setDefaultPreference,
            "any"
        ).setDescription("Default container type: any, shulker, barrel, chest");

        behaviorCategory.addBooleanEntry("Extended Logging",
            config::isEnableExtendedLogging,
            config::setEnableExtendedLogging,
            false
        ).setDescription("Enable detailed logging for debugging");

        // The EchoLibScreen is returned as a class_437, the same type as the parent.
        return screen;
    }
}
