// Stand-in for the game (Minecraft, the host, not rebuilt): a chest block; a copper chest is one whose name key holds "copper".
package net.minecraft;

public class class_2281 extends class_2248 {
    public class_2281(String nameKey) {
        super(nameKey, false);
    }
}
