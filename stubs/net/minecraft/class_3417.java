// Stand-in for the game (Minecraft, the host, not rebuilt): the sound events.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_15197 = new class_3414("field_15197");
}
