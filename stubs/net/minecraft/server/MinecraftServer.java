// Stand-in for the game (Minecraft, the host, not rebuilt): the server, which ticks its worlds and
// then calls the END_SERVER_TICK listeners.
package net.minecraft.server;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3218;

public class MinecraftServer {
    private final List<class_3218> worlds;
    private int ticks;

    public MinecraftServer(class_3218... worlds) {
        this.worlds = List.of(worlds);
    }

    public int method_3780() {
        return ticks;
    }

    public Iterable<class_3218> method_3738() {
        return worlds;
    }

    public void tick() {
        ticks++;
        for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }
}
