/*
 * Keeps every DefaultEntry registered at startup in one static list, in call order, duplicates
 * included.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用启动时登记的入口（App.onCreate）
 */
public class Registry {

    private static final List<DefaultEntry> entries = new ArrayList<>();

    public static void register(DefaultEntry entry) {
        entries.add(entry);
    }
}
