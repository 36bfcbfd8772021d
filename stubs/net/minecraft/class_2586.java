// Stand-in for the game (Minecraft, the host, not rebuilt): a block entity.
package net.minecraft;

public class class_2586 {
}
