// Stand-in for the game (Minecraft, the host, not rebuilt): a hand.
package net.minecraft;

public enum class_1268 {
    field_5808
}
