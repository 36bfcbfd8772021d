package com.example.coppergolemshulker.mixin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_11573;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2480;
import net.minecraft.class_2586;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3708;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Adds static helpers for container search and per-player preferences.
 */
@Mixin(class_11573.class)
public class CopperGolemChestSearchMixin {

    private static final Logger LOGGER = LoggerFactory.getLogger("CopperGolemMixin");

    // Store player preferences (player UUID -> preference)
    private static final Map<UUID, String> playerPreferences = new HashMap<>();

    public static void setPlayerPreference(UUID playerId, String preference) {
        // One entry per player UUID, and setting again replaces the old value. Entries stay until
        // removePlayerPreference.
        playerPreferences.put(playerId, preference);
        LOGGER.info("Set preference for player {}: {}", playerId, preference);
    }

    public static String getPlayerPreference(UUID playerId) {
        // Players without an entry get "any".
        return playerPreferences.getOrDefault(playerId, "any");
    }

    /**
     * Get a copy of all player preferences
     */
    public static Map<UUID, String> getAllPreferences() {
        // Returns a copy, so changes by the caller don't reach the stored map.
        return new HashMap<>(playerPreferences);
    }

    /**
     * Remove preference for a specific player
     */
    public static void removePlayerPreference(UUID playerId) {
        // oldPref is null when no entry existed, and is logged as null.
        String oldPref = playerPreferences.remove(playerId);
        LOGGER.info("Removed preference for player {} (was: {})", playerId, oldPref);
    }

    /**
     * Check if a player has a custom preference set
     */
    public static boolean hasPlayerPreference(UUID playerId) {
        return playerPreferences.containsKey(playerId);
    }


    /**
     * Search for a preferred container and check if it has matching items or empty space
     */
    public static class_2338 searchForPreferredContainerWithItemMatching(class_2338 golemPos, class_1937 world, String preference, int depositRange, int verticalRange, class_1799 heldItem) {
        // Track best matching container and best empty container separately
        class_2338 bestMatchingContainer = null;
        // MAX_VALUE means nothing found yet, so any real score is lower.
        double bestMatchingScore = Double.MAX_VALUE;

        class_2338 bestEmptyContainer = null;
        double bestEmptyScore = Double.MAX_VALUE;

        // Always at least 16. A depositRange of 3 gives 16, and 10 gives 20.
        int searchRange = Math.max(depositRange * 2, 16); // Search wider than deposit range

        // Search in 3D area around the golem
        for (int x = -searchRange; x <= searchRange; x++) {
            // The loop covers verticalRange. With searchRange 16 and verticalRange 8, up to
            // 33*33*17 = 18,513 block states are read per call.
            for (int y = -verticalRange; y <= verticalRange; y++) {
                for (int z = -searchRange; z <= searchRange; z++) {
                    // Corners of the square fall outside the circle of radius searchRange. For
                    // example, offset (16, 16) gives about 22.6 and is skipped.
                    class_2338 pos = golemPos.method_10069(x, y, z);

                    // Calculate horizontal distance from golem
                    double horizontalDist = Math.sqrt(
                        Math.pow(pos.method_10263() - golemPos.method_10263(), 2) +
                        Math.pow(pos.method_10260() - golemPos.method_10260(), 2)
                    );

                    // Skip if too far horizontally
                    if (horizontalDist > searchRange) continue;

                    // Calculate vertical distance from golem
                    double verticalDist = Math.abs(pos.method_10264() - golemPos.method_10264());

                    // Skip if too far vertically
                    if (verticalDist > verticalRange) continue;

                    class_2680 state = world.method_8320(pos);

                    // Check if this container matches preference
                    if (matchesPreference(state, world, pos, preference)) {
                        // Check if container has space for the held item type
                        boolean hasSpace = hasAvailableSpaceForItem(world, pos, heldItem);
                        // A slot that makes hasItemMatch true also makes hasSpace true, so
                        // matching containers always pass the space check. Each check scans the
                        // slots separately.
                        boolean hasItemMatch = containerHasItemType(world, pos, heldItem);

                        if (hasSpace) {
                            // Any matching container beats every empty one, whatever its distance.
                            // The two score scales are never compared. Example: h 5, v 2 scores
                            // 0.052 here but 60 in the empty branch.
                            if (hasItemMatch) {
                                // This container has matching items - highest priority
                                double matchScore = horizontalDist * 0.01;
                                matchScore += verticalDist * 0.001; // Much lower vertical weight for matching items

                                // Strict comparison means that on a tie, the first position in x,
                                // y, z loop order wins.
                                if (matchScore < bestMatchingScore) {
                                    bestMatchingScore = matchScore;
                                    bestMatchingContainer = pos;
                                    LOGGER.debug("New best MATCHING at {} (h: {}, v: {}, score: {})",
                                        pos, horizontalDist, verticalDist, matchScore);
                                }
                            } else {
                                // This container has space but no matching items
                                double emptyScore = horizontalDist * 10.0; // Weight horizontal distance heavily
                                // Vertical weighs half of horizontal here, but only a tenth in the
                                // matching branch. So h 3, v 3 (45) loses to h 4, v 0 (40).
                                emptyScore += verticalDist * 5.0; // Still penalize vertical but less

                                if (emptyScore < bestEmptyScore) {
                                    bestEmptyScore = emptyScore;
                                    bestEmptyContainer = pos;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Prefer containers with matching items, but fall back to empty containers
        if (bestMatchingContainer != null) {
            LOGGER.info("Selected MATCHING container at {} (score: {})", bestMatchingContainer, bestMatchingScore);
            return bestMatchingContainer;
        } else if (bestEmptyContainer != null) {
            LOGGER.info("Selected EMPTY container at {} (score: {})", bestEmptyContainer, bestEmptyScore);
            return bestEmptyContainer;
        }

        // Returned when no container of the preferred kind has room.
        return null;
    }

    /**
     * Search for a preferred container (wrapper with default height)
     */
    public static class_2338 searchForContainer(class_2338 golemPos, class_1937 world, String preference, int range) {
        // Vertical range is fixed at 8, whatever the range. The held item is the empty stack.
        return searchForPreferredContainerWithItemMatching(golemPos, world, preference, range, 8, class_1799.field_8037);
    }

    /**
     * Check if a block state matches the preference
     */
    private static boolean matchesPreference(class_2680 state, class_1937 world, class_2338 pos, String preference) {
        // A null preference throws NullPointerException here. Matching is case sensitive, and any
        // other string matches nothing, so the search returns null.
        switch (preference) {
            case "shulker":
                return state.method_26204() instanceof class_2480;
            case "barrel":
                return state.method_26204() instanceof class_3708;
            case "chest":
                // Copper chests are excluded from both "chest" and "any".
                return state.method_26204() instanceof class_2281 && !isCopperChest(state, world, pos);
            case "any":
                return state.method_26204() instanceof class_2480 ||
                       state.method_26204() instanceof class_3708 ||
                       (state.method_26204() instanceof class_2281 && !isCopperChest(state, world, pos));
            default:
                return false;
        }
    }

    /**
     * Check if a container has any slots containing the specified item type
     */
    private static boolean containerHasItemType(class_1937 world, class_2338 pos, class_1799 heldItem) {
        class_2586 blockEntity = world.method_8321(pos);
        // Only class_2621 block entities are inspected. Any other block counts as having no match.
        if (!(blockEntity instanceof class_2621 container)) return false;

        // Check if this container has any slots with the same item type and room to add more
        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 slotStack = container.method_5438(i);
            // Requires the same item with the same data and a count below that stack's maximum.
            if (!slotStack.method_7960() &&
                class_1799.method_31577(slotStack, heldItem) &&
                slotStack.method_7947() < slotStack.method_7914()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if a container has available space for items (empty slot, or slot with matching items)
     */
    private static boolean hasAvailableSpaceForItem(class_1937 world, class_2338 pos, class_1799 heldItem) {
        class_2586 blockEntity = world.method_8321(pos);
        if (!(blockEntity instanceof class_2621 container)) return false;

        // Check if container has any empty slots or slots with matching items that have room
        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 slotStack = container.method_5438(i);
            // An empty slot accepts any item type.
            if (slotStack.method_7960()) {
                // Empty slot - golem can place items here
                return true;
            }
            if (class_1799.method_31577(slotStack, heldItem) &&
                slotStack.method_7947() < slotStack.method_7914()) {
                // Matching item slot with room - golem can add to existing stack
                return true;
            }
        }

        return false;
    }

    /**
     * Find the nearest player to a golem
     */
    private static class_3222 findNearestPlayer(class_1308 copperGolem, class_1937 world) {
        // No players are looked up on the client side.
        if (world.method_8608()) return null; // Client-side

        // If a non-client world is not a class_3218, this cast throws ClassCastException.
        class_3218 serverWorld = (class_3218) world;

        class_3222 nearestPlayer = null;
        double nearestDistance = Double.MAX_VALUE;

        for (class_3222 player : serverWorld.method_18456()) {
            double distance = player.method_5858(copperGolem);
            // method_5858 returns squared distance, and 4096 = 64*64. Players 64 or more blocks
            // away are ignored, and if none is closer the result is null.
            if (distance < nearestDistance && distance < 4096.0) { // Within 64 blocks
                nearestDistance = distance;
                nearestPlayer = player;
            }
        }

        return nearestPlayer;
    }


    /**
     * Check if a block state or its block entity is a copper chest
     */
    private static boolean isCopperChest(class_2680 state, class_1937 world, class_2338 pos) {
        try {
            // Lowercased, so the name checks ignore case.
            String blockName = state.method_26204().method_63499().toLowerCase();

            // Check directly if block name contains copper-related terms
            if (blockName.contains("copper") && blockName.contains("chest")) {
                return true;
            }

            // Check the block entity for additional context
            class_2586 blockEntity = world.method_8321(pos);
            if (blockEntity == null) return false;

            String entityClassName = blockEntity.getClass().getSimpleName().toLowerCase();

            // Look for copper-related indicators in block entity class name
            if (entityClassName.contains("copper")) {
                return true;
            }

        } catch (Exception e) {

            // Any failure counts as not copper, so the block is then treated as an ordinary chest.
            return false;
        }

        return false;
    }
}
