// Stand-in for Minecraft's BlockState (intermediary class_2680): one state of a block; shape questions go to the block.
package net.minecraft;

import java.util.Map;

public class class_2680 extends class_2688<class_2248, class_2680> {
    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        super(block, values);
    }

    /** getBlock */
    public class_2248 method_26204() {
        return field_24739;
    }

    /** is(block) */
    public boolean method_27852(class_2248 block) {
        return field_24739 == block;
    }

    /** is(tag) */
    public boolean method_26164(class_6862<class_2248> tag) {
        return tag.contains(field_24739);
    }

    /** isAir */
    public boolean method_26215() {
        return field_24739 instanceof class_2189;
    }

    /** getFluidState: asks the block */
    public class_3610 method_26227() {
        return field_24739.method_9545(this);
    }

    /** liquid: a liquid block's state */
    public boolean method_51176() {
        return field_24739 instanceof class_2404;
    }

    /** getCollisionShape(level, pos, context): asks the block */
    public class_265 method_26194(class_1922 level, class_2338 pos, class_3726 context) {
        return field_24739.method_9549(this, level, pos, context);
    }

    /** getCollisionShape(level, pos) */
    public class_265 method_26220(class_1922 level, class_2338 pos) {
        return method_26194(level, pos, class_3726.method_16194());
    }

    /** isSolidRender: an occluding block whose occlusion shape is a full cube */
    public boolean method_26216(class_1922 level, class_2338 pos) {
        return field_24739.field_23155.canOcclude && class_2248.method_9614(field_24739.method_9571(this, level, pos));
    }

    /** propagatesSkylightDown */
    public boolean method_26167(class_1922 level, class_2338 pos) {
        return field_24739.method_9579(this, level, pos);
    }

    /** getLightBlock: 15 through a solid block, 0 where skylight passes down, else 1 */
    public int method_26193(class_1922 level, class_2338 pos) {
        return method_26216(level, pos) ? 15 : method_26167(level, pos) ? 0 : 1;
    }

    /** getLightEmission: from the block's properties */
    public int method_26213() {
        return field_24739.field_23155.lightEmission.applyAsInt(this);
    }

    /** getRenderShape */
    public class_2464 method_26217() {
        return field_24739.method_9604(this);
    }

    /** getSoundType */
    public class_2498 method_26231() {
        return field_24739.method_9573(this);
    }

    /** rotate */
    public class_2680 method_26186(class_2470 rotation) {
        return field_24739.method_9598(this, rotation);
    }

    /** isFaceSturdy(level, pos, side): the collision boxes touching that side cover the whole face */
    public boolean method_26206(class_1922 level, class_2338 pos, class_2350 side) {
        int axis = side.method_10148() != 0 ? 0 : side.method_10164() != 0 ? 1 : 2;
        boolean positive = side.method_10148() + side.method_10164() + side.method_10165() > 0;
        java.util.List<class_238> touching = method_26220(level, pos).method_1090().stream()
                .filter(b -> positive ? max(b, axis) >= 1 - 1.0E-7 : min(b, axis) <= 1.0E-7).toList();
        int a = axis == 0 ? 1 : 0, c = axis == 2 ? 1 : 2;
        double[] as = class_2248.cuts(touching, a), cs = class_2248.cuts(touching, c);
        for (int i = 0; i + 1 < as.length; i++) {
            for (int k = 0; k + 1 < cs.length; k++) {
                double u = (as[i] + as[i + 1]) / 2, v = (cs[k] + cs[k + 1]) / 2;
                if (touching.stream().noneMatch(b -> min(b, a) <= u && u <= max(b, a) && min(b, c) <= v && v <= max(b, c))) {
                    return false;
                }
            }
        }
        return !touching.isEmpty();
    }

    private static double min(class_238 b, int axis) {
        return axis == 0 ? b.field_1323 : axis == 1 ? b.field_1322 : b.field_1321;
    }

    private static double max(class_238 b, int axis) {
        return axis == 0 ? b.field_1320 : axis == 1 ? b.field_1325 : b.field_1324;
    }

    /** getShape(level, pos) */
    public class_265 method_26218(class_1922 level, class_2338 pos) {
        return field_24739.method_9530(this, level, pos, class_3726.method_16194());
    }
}
