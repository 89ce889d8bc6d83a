// Stand-in for Minecraft's GameRules (intermediary class_1928): a level's boolean rules, each at the game's default
// until set.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1928 {
    /** MOB_GRIEFING */
    public static final class_4313<class_4310> field_19388 = new class_4313<>(true);

    private final Map<class_4313<class_4310>, class_4310> rules = new HashMap<>();

    /** getRule */
    public class_4310 method_20746(class_4313<class_4310> key) {
        return rules.computeIfAbsent(key, k -> new class_4310(k.defaultValue));
    }

    /** getBoolean */
    public boolean method_8355(class_4313<class_4310> key) {
        return method_20746(key).method_20753();
    }

    /** GameRules.Key */
    public static final class class_4313<T> {
        private final boolean defaultValue;

        class_4313(boolean defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    /** GameRules.BooleanValue */
    public static final class class_4310 {
        private boolean value;

        class_4310(boolean value) {
            this.value = value;
        }

        /** get */
        public boolean method_20753() {
            return value;
        }

        /** Stand-in's own: sets the value, as /gamerule does. */
        public void set(boolean value) {
            this.value = value;
        }
    }
}
