// Stand-in for the game (Minecraft, the host, not rebuilt): an entity with a position in a world.
package net.minecraft;

/**
 * Built from a world and a position, unlike the game's entities, which take a type and a world.
 */
public class class_1297 {
    private static int nextId = 1;
    private final int id = nextId++;
    private final class_1937 world;
    private double x;
    private double y;
    private double z;

    public class_1297(class_1937 world, double x, double y, double z) {
        this.world = world;
        setPos(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_5628() {
        return id;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public class_1937 method_73183() {
        return world;
    }
}
