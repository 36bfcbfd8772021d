// Stand-in for the game (Minecraft, the host, not rebuilt): the source of a command: a player or none, and a permission level.
// Feedback and errors are kept in order, errors marked as such.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_2168 {
    public final List<String> messages = new ArrayList<>();
    private final class_3222 player;
    private final int permissionLevel;

    public class_2168(class_3222 player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        messages.add(feedback.get().getString());
    }

    public void method_9213(class_2561 message) {
        messages.add("Error: " + message.getString());
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
}
