// Stand-in for the game (Minecraft, the host, not rebuilt): a copper golem.
package net.minecraft;

public class class_11573 extends class_1308 {
    public class_11573(class_1937 world, double x, double y, double z) {
        super(world, x, y, z);
    }
}
