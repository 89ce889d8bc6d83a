// Stand-in for Minecraft's VoxelShape (intermediary class_265): a shape held as a list of boxes in block units.
package net.minecraft;

import java.util.List;

public class class_265 {
    private final List<class_238> boxes;

    public class_265(List<class_238> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty */
    public boolean method_1110() {
        return boxes.isEmpty();
    }

    /** toAabbs */
    public List<class_238> method_1090() {
        return boxes;
    }

    /** max(axis) */
    public double method_1105(class_2350.class_2351 axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (class_238 b : boxes) {
            max = Math.max(max, switch (axis) {
                case field_11048 -> b.field_1320;
                case field_11052 -> b.field_1325;
                case field_11051 -> b.field_1324;
            });
        }
        return max;
    }

    /** move(dx, dy, dz) */
    public class_265 method_1096(double dx, double dy, double dz) {
        return new class_265(boxes.stream().map(b -> b.method_989(dx, dy, dz)).toList());
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
