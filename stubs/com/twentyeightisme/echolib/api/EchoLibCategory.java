// Small working replacement for EchoLib: a titled group of entries on a config screen. The
// default of an entry feeds only a reset button, which this replacement does not have.
package com.twentyeightisme.echolib.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class EchoLibCategory {
    private final String name;
    private final List<EchoLibEntry<?>> entries = new ArrayList<>();

    EchoLibCategory(String name) {
        this.name = name;
    }

    public EchoLibEntry<Integer> addIntEntry(String name, Supplier<Integer> getter, Consumer<Integer> setter, int defaultValue) {
        return add(new EchoLibEntry<>(name, getter, setter));
    }

    public EchoLibEntry<Boolean> addBooleanEntry(String name, Supplier<Boolean> getter, Consumer<Boolean> setter, boolean defaultValue) {
        return add(new EchoLibEntry<>(name, getter, setter));
    }

    public EchoLibEntry<String> addStringEntry(String name, Supplier<String> getter, Consumer<String> setter, String defaultValue) {
        return add(new EchoLibEntry<>(name, getter, setter));
    }

    private <T> EchoLibEntry<T> add(EchoLibEntry<T> entry) {
        entries.add(entry);
        return entry;
    }

    public String getName() {
        return name;
    }

    public List<EchoLibEntry<?>> getEntries() {
        return entries;
    }
}
