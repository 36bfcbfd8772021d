// Stand-in for the game (Minecraft, the host, not rebuilt): a shulker box block.
package net.minecraft;

public class class_2480 extends class_2248 {
    public class_2480(String nameKey) {
        super(nameKey, false);
    }
}
