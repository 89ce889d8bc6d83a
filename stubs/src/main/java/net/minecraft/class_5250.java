// Stand-in for Minecraft's MutableComponent (intermediary class_5250): a text with its formatting.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String text;
    private final List<class_124> style = new ArrayList<>();

    class_5250(String text) {
        this.text = text;
    }

    /** withStyle */
    public class_5250 method_27692(class_124 formatting) {
        style.add(formatting);
        return this;
    }

    /** Stand-in's own: the formatting applied, in order. */
    public List<class_124> style() {
        return style;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
