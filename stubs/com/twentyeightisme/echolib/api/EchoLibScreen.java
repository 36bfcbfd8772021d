// Small working replacement for EchoLib: a config screen of categories. Saving writes every
// changed entry through its setter, then runs the save action.
package com.twentyeightisme.echolib.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_437;

public class EchoLibScreen extends class_437 {
    private final class_437 parent;
    private final String title;
    private final List<EchoLibCategory> categories = new ArrayList<>();
    private Runnable saveAction = () -> { };

    EchoLibScreen(class_437 parent, String title) {
        this.parent = parent;
        this.title = title;
    }

    public EchoLibScreen setSaveAction(Runnable saveAction) {
        this.saveAction = saveAction;
        return this;
    }

    public EchoLibCategory addCategory(String name) {
        EchoLibCategory category = new EchoLibCategory(name);
        categories.add(category);
        return category;
    }

    @SuppressWarnings("unchecked")
    public <T> EchoLibEntry<T> getEntry(String name) {
        for (EchoLibCategory category : categories) {
            for (EchoLibEntry<?> entry : category.getEntries()) {
                if (entry.getName().equals(name)) return (EchoLibEntry<T>) entry;
            }
        }
        return null;
    }

    /** The save button: writes the entries, runs the save action and goes back to the parent. */
    public class_437 save() {
        for (EchoLibCategory category : categories) {
            category.getEntries().forEach(EchoLibEntry::save);
        }
        saveAction.run();
        return parent;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[" + title + "]");
        for (EchoLibCategory category : categories) {
            text.append("\n  ").append(category.getName());
            for (EchoLibEntry<?> entry : category.getEntries()) {
                text.append("\n    ").append(entry.getName()).append(": ").append(entry.getValue())
                    .append("  (").append(entry.getDescription()).append(")");
            }
        }
        return text.toString();
    }
}
