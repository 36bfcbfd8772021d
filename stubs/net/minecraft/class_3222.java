// Stand-in for the game (Minecraft, the host, not rebuilt): a player on the server. Messages to the player are kept in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3222 extends class_1297 {
    public final List<String> messages = new ArrayList<>();
    private final UUID uuid = UUID.randomUUID();
    private final class_2561 name;

    public class_3222(class_1937 world, String name, double x, double y, double z) {
        super(world, x, y, z);
        this.name = class_2561.method_43470(name);
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return name;
    }

    public void method_64398(class_2561 message) {
        messages.add(message.getString());
    }
}
