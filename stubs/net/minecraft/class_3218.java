// Stand-in for the game (Minecraft, the host, not rebuilt): a server world with its entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 extends class_1937 {
    private final List<class_1297> entities = new ArrayList<>();

    public <T extends class_1297> T addEntity(T entity) {
        entities.add(entity);
        return entity;
    }

    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_3222 player) players.add(player);
        }
        return players;
    }

    public Iterable<class_1297> method_27909() {
        return entities;
    }
}
