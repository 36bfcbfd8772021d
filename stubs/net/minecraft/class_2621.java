// Stand-in for the game (Minecraft, the host, not rebuilt): a container block entity. Its slots hand out their live stacks.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class class_2621 extends class_2586 {
    private final class_1799[] slots;

    public class_2621(int size) {
        slots = new class_1799[size];
        Arrays.fill(slots, class_1799.field_8037);
    }

    public int method_5439() {
        return slots.length;
    }

    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack;
    }

    /** Nothing is saved to disk here, so a change needs no mark. */
    public void method_5431() {
    }

    @Override
    public String toString() {
        List<String> stacks = new ArrayList<>();
        for (class_1799 stack : slots) {
            if (!stack.method_7960()) stacks.add(stack.toString());
        }
        return stacks.toString();
    }
}
