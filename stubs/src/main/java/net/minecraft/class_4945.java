// Stand-in for Minecraft's TextureSlot (intermediary class_4945): a named texture key of a model.
package net.minecraft;

public final class class_4945 {
    /** EDGE */
    public static final class_4945 field_23032 = method_27043("edge");
    /** PARTICLE */
    public static final class_4945 field_23012 = method_27043("particle");

    final String id;

    private class_4945(String id) {
        this.id = id;
    }

    /** create(name) */
    public static class_4945 method_27043(String id) {
        return new class_4945(id);
    }

    @Override
    public String toString() {
        return "#" + this.id;
    }
}
