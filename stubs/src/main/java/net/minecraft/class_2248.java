// Stand-in for Minecraft's Block (intermediary class_2248): builds its StateDefinition in the constructor (calling the
// overridable createBlockStateDefinition, as the game does) and keeps a default state.
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 properties) {
        super(properties);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        this.field_10647 = builder.build(class_2680::new);
        method_9590(field_10647.method_11664());
    }

    /** createBlockStateDefinition */
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    /** registerDefaultState */
    protected final void method_9590(class_2680 state) {
        this.defaultState = state;
    }

    /** defaultBlockState */
    public final class_2680 method_9564() {
        return defaultState;
    }

    /** asItem: the block item made for this block, none without one */
    @Override
    public class_1792 method_8389() {
        return class_1747.BY_BLOCK.get(this);
    }

    /** getStateForPlacement */
    @org.jetbrains.annotations.Nullable
    public class_2680 method_9605(class_1750 context) {
        return method_9564();
    }

    /** getSoundType */
    public class_2498 method_9573(class_2680 state) {
        return field_23155.soundType;
    }

    /** updateFromNeighbourShapes: the stand-in has no neighbour-dependent shapes, so the state stays */
    public static class_2680 method_9510(class_2680 state, class_1936 level, class_2338 pos) {
        return state;
    }

    /** isShapeFullBlock: the boxes fill exactly the unit cube */
    public static boolean method_9614(class_265 shape) {
        java.util.List<class_238> boxes = shape.method_1090();
        for (class_238 b : boxes) {
            if (b.field_1323 < 0 || b.field_1322 < 0 || b.field_1321 < 0 || b.field_1320 > 1 || b.field_1325 > 1 || b.field_1324 > 1) {
                return false;
            }
        }
        double[] xs = cuts(boxes, 0), ys = cuts(boxes, 1), zs = cuts(boxes, 2);
        for (int i = 0; i + 1 < xs.length; i++) {
            for (int j = 0; j + 1 < ys.length; j++) {
                for (int k = 0; k + 1 < zs.length; k++) {
                    double x = (xs[i] + xs[i + 1]) / 2, y = (ys[j] + ys[j + 1]) / 2, z = (zs[k] + zs[k + 1]) / 2;
                    if (boxes.stream().noneMatch(b -> b.field_1323 <= x && x <= b.field_1320 && b.field_1322 <= y && y <= b.field_1325
                            && b.field_1321 <= z && z <= b.field_1324)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Stand-in's own: 0, 1 and every box side along one axis (0 x, 1 y, 2 z), sorted. */
    static double[] cuts(java.util.List<class_238> boxes, int axis) {
        java.util.TreeSet<Double> cuts = new java.util.TreeSet<>(java.util.List.of(0.0, 1.0));
        for (class_238 b : boxes) {
            cuts.add(Math.min(1, Math.max(0, axis == 0 ? b.field_1323 : axis == 1 ? b.field_1322 : b.field_1321)));
            cuts.add(Math.min(1, Math.max(0, axis == 0 ? b.field_1320 : axis == 1 ? b.field_1325 : b.field_1324)));
        }
        return cuts.stream().mapToDouble(Double::doubleValue).toArray();
    }

    /** popResource: a server level records the dropped stack */
    public static void method_9577(class_1937 level, class_2338 pos, class_1799 stack) {
        if (!level.field_9236 && !stack.method_7960()) {
            level.dropped(pos, stack);
        }
    }

    /** getStateDefinition */
    public class_2689<class_2248, class_2680> method_9595() {
        return field_10647;
    }

    /** box(x1, y1, z1, x2, y2, z2) in sixteenths of a block */
    public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
        return class_259.method_1081(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** getName: the translation key, as shown without a language loaded */
    public class_5250 method_9518() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return class_2561.method_43470("block." + id.method_12836() + "." + id.method_12832());
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
