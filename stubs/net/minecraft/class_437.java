// Stand-in for the game (Minecraft, the host, not rebuilt): a screen of the game client.
package net.minecraft;

public class class_437 {
}
