// Stand-in for the game (Minecraft, the host, not rebuilt): a mob's navigation. The mob arrives at its goal at once, and a path
// reaches any block that a mob can stand in: air, or anything not a full cube.
package net.minecraft;

public class class_1408 {
    private final class_1308 mob;

    public class_1408(class_1308 mob) {
        this.mob = mob;
    }

    public boolean method_6337(double x, double y, double z, double speed) {
        mob.setPos(x, y, z);
        return true;
    }

    public class_11 method_6348(class_2338 pos, int distance) {
        class_1937 world = mob.method_73183();
        class_2680 state = world.method_8320(pos);
        return state.method_26215() || !state.method_26234(world, pos) ? new class_11(true) : null;
    }
}
