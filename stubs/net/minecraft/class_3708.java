// Stand-in for the game (Minecraft, the host, not rebuilt): a barrel block.
package net.minecraft;

public class class_3708 extends class_2248 {
    public class_3708(String nameKey) {
        super(nameKey, true);
    }
}
