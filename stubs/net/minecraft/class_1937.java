// Stand-in for the game (Minecraft, the host, not rebuilt): a world of block states and block entities.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1937 {
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    /** Puts a block, with its block entity or null, at a position. */
    public void setBlock(class_2338 pos, class_2680 state, class_2586 blockEntity) {
        states.put(pos, state);
        blockEntities.put(pos, blockEntity);
    }

    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, class_2680.AIR);
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** Only server worlds exist in this stand-in. */
    public boolean method_8608() {
        return false;
    }
}
