// Stand-in for the game (Minecraft, the host, not rebuilt): an item; items are compared by identity.
package net.minecraft;

public class class_1792 {
    private final String name;

    public class_1792(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
