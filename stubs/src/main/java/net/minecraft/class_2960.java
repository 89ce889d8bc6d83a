// Stand-in for Minecraft's ResourceLocation (intermediary class_2960): a namespace:path id with value equality.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public final class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** fromNamespaceAndPath */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /** withDefaultNamespace */
    public static class_2960 method_60656(String path) {
        return new class_2960("minecraft", path);
    }

    /** parse: "ns:path", or "path" in the minecraft namespace */
    public static class_2960 method_60654(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? method_60656(text) : new class_2960(text.substring(0, colon), text.substring(colon + 1));
    }

    /** tryParse: like parse, but null when the namespace or path holds a character ids may not have */
    @Nullable
    public static class_2960 method_12829(String text) {
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = text.substring(colon + 1);
        return namespace.matches("[a-z0-9_.-]*") && path.matches("[a-z0-9_./-]*") ? new class_2960(namespace.isEmpty() ? "minecraft" : namespace, path) : null;
    }

    /** getPath */
    public String method_12832() {
        return path;
    }

    /** getNamespace */
    public String method_12836() {
        return namespace;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(class_2960 o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
