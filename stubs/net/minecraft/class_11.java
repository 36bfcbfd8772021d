// Stand-in for the game (Minecraft, the host, not rebuilt): a path found by a navigation.
package net.minecraft;

public class class_11 {
    private final boolean reachesTarget;

    public class_11(boolean reachesTarget) {
        this.reachesTarget = reachesTarget;
    }

    public boolean method_21655() {
        return reachesTarget;
    }
}
