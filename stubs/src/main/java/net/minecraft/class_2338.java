// Stand-in for Minecraft's BlockPos (intermediary class_2338): an integer block position.
package net.minecraft;

public class class_2338 extends class_2382 {
    /** ZERO */
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    /** containing(x, y, z): the block holding the point */
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338(class_3532.method_15357(x), class_3532.method_15357(y), class_3532.method_15357(z));
    }

    /** containing(position) */
    public static class_2338 method_49638(class_2374 pos) {
        return method_49637(pos.method_10216(), pos.method_10214(), pos.method_10215());
    }

    /** offset(dx, dy, dz) */
    public class_2338 method_10069(int dx, int dy, int dz) {
        // Always a new position, even for a zero offset, where the game's BlockPos returns this
        // itself; the result is equal either way.
        return new class_2338(x + dx, y + dy, z + dz);
    }

    /** below */
    public class_2338 method_10074() {
        return method_10069(0, -1, 0);
    }

    /** relative(direction) */
    public class_2338 method_10093(class_2350 direction) {
        return method_10069(direction.method_10148(), direction.method_10164(), direction.method_10165());
    }

    /** immutable */
    public class_2338 method_10062() {
        return this;
    }

    /** MutableBlockPos */
    public static class class_2339 extends class_2338 {
        public class_2339() {
            super(0, 0, 0);
        }

        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        /** set(x, y, z) */
        public class_2339 method_10103(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public class_2338 method_10062() {
            return new class_2338(x, y, z);
        }
    }
}
