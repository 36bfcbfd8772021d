// Stand-in for the game (Minecraft, the host, not rebuilt): an immutable block position.
package net.minecraft;

/**
 * Prints as "(x, y, z)", unlike the game, whose positions print their fields by name.
 */
public record class_2338(int x, int y, int z) {
    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(x + dx, y + dy, z + dz);
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    public class_2338 method_10095() {
        return method_10069(0, 0, -1);
    }

    public class_2338 method_10072() {
        return method_10069(0, 0, 1);
    }

    public class_2338 method_10078() {
        return method_10069(1, 0, 0);
    }

    public class_2338 method_10067() {
        return method_10069(-1, 0, 0);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
