// Stand-in for the game (Minecraft, the host, not rebuilt): a block, known by its name key.
package net.minecraft;

public class class_2248 {
    private final String nameKey;
    private final boolean fullCube;

    public class_2248(String nameKey, boolean fullCube) {
        this.nameKey = nameKey;
        this.fullCube = fullCube;
    }

    public String method_63499() {
        return nameKey;
    }

    public boolean isFullCube() {
        return fullCube;
    }
}
