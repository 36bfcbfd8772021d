// Stand-in for the game (Minecraft, the host, not rebuilt): a stack of one item, with its custom data (such as a name) as text.
package net.minecraft;

import java.util.Objects;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(new class_1792("air"), 0);
    private final class_1792 item;
    private int count;
    private final String components;

    public class_1799(class_1792 item, int count) {
        this(item, count, null);
    }

    public class_1799(class_1792 item, int count, String components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    /** Same item and same custom data. */
    public static boolean method_31577(class_1799 stack1, class_1799 stack2) {
        return stack1.item == stack2.item && Objects.equals(stack1.components, stack2.components);
    }

    public boolean method_7960() {
        return this == field_8037 || count <= 0;
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return count;
    }

    /** Every item in this stand-in stacks to 64. */
    public int method_7914() {
        return 64;
    }

    public void method_7933(int amount) {
        count += amount;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public class_1799 method_7972() {
        return new class_1799(item, count, components);
    }

    @Override
    public String toString() {
        return method_7960() ? "empty" : count + " " + item + (components == null ? "" : " " + components);
    }
}
