// Stand-in for the game (Minecraft, the host, not rebuilt): a mob, with a main hand and a navigation.
package net.minecraft;

public class class_1308 extends class_1297 {
    private final class_1408 navigation = new class_1408(this);
    private class_1799 mainHand = class_1799.field_8037;

    public class_1308(class_1937 world, double x, double y, double z) {
        super(world, x, y, z);
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) mainHand = stack;
    }

    public class_1408 method_5942() {
        return navigation;
    }

    /** No sound device here: the sound is only printed. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        System.out.println("  (sound " + sound + " at " + method_24515() + ")");
    }
}
