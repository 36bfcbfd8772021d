// Stand-in for the game (Minecraft, the host, not rebuilt): the state of one block in the world.
package net.minecraft;

public class class_2680 {
    public static final class_2680 AIR = new class_2680(new class_2248("block.minecraft.air", false));
    private final class_2248 block;

    public class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26215() {
        return this == AIR;
    }

    public boolean method_26234(class_1937 world, class_2338 pos) {
        return block.isFullCube();
    }
}
