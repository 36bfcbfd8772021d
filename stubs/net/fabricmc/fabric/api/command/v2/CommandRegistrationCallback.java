// Stand-in for Fabric API (the host, not rebuilt): fired once the server's command dispatcher exists.
// The registry access and the environment are not modelled; listeners get null for both.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>();

    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
