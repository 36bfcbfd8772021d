// Small working replacement for EchoLib: one field of a config screen. It shows the getter's value
// until edited, and an edit reaches the setter when the screen is saved.
package com.twentyeightisme.echolib.api;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class EchoLibEntry<T> {
    private final String name;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private String description = "";
    private T edited;

    EchoLibEntry(String name, Supplier<T> getter, Consumer<T> setter) {
        this.name = name;
        this.getter = getter;
        this.setter = setter;
    }

    public EchoLibEntry<T> setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public T getValue() {
        return edited != null ? edited : getter.get();
    }

    public void setValue(T value) {
        this.edited = value;
    }

    void save() {
        if (edited != null) setter.accept(edited);
        edited = null;
    }
}
