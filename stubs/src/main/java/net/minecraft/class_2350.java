// Stand-in for Minecraft's Direction (intermediary class_2350): the six directions with the game's 3D and 2D
// indices (3D: down 0, up 1, north 2, south 3, west 4, east 5; 2D: south 0, west 1, north 2, east 3).
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 implements class_3542 {
    field_11033(0, 1, -1, "down", 0, -1, 0),
    field_11036(1, 0, -1, "up", 0, 1, 0),
    field_11043(2, 3, 2, "north", 0, 0, -1),
    field_11035(3, 2, 0, "south", 0, 0, 1),
    field_11039(4, 5, 1, "west", -1, 0, 0),
    field_11034(5, 4, 3, "east", 1, 0, 0);

    private static final class_2350[] BY_2D = {field_11035, field_11039, field_11043, field_11034};
    private final int data3d;
    private final int opposite;
    private final int data2d;
    private final String name;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    class_2350(int data3d, int opposite, int data2d, String name, int stepX, int stepY, int stepZ) {
        this.data3d = data3d;
        this.opposite = opposite;
        this.data2d = data2d;
        this.name = name;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** get3DDataValue */
    public int method_10146() {
        return data3d;
    }

    /** get2DDataValue */
    public int method_10161() {
        return data2d;
    }

    /** from3DDataValue */
    public static class_2350 method_10143(int index) {
        return values()[Math.abs(index % 6)];
    }

    /** from2DDataValue */
    public static class_2350 method_10139(int index) {
        return BY_2D[Math.abs(index % 4)];
    }

    /** getOpposite */
    public class_2350 method_10153() {
        return values()[opposite];
    }

    /** getClockWise (around Y): north, east, south, west */
    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034;
            case field_11034 -> field_11035;
            case field_11035 -> field_11039;
            case field_11039 -> field_11043;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getCounterClockWise (around Y) */
    public class_2350 method_10160() {
        return switch (this) {
            case field_11043 -> field_11039;
            case field_11039 -> field_11035;
            case field_11035 -> field_11034;
            case field_11034 -> field_11043;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    /** getStepX */
    public int method_10148() {
        return stepX;
    }

    /** getStepY */
    public int method_10164() {
        return stepY;
    }

    /** getStepZ */
    public int method_10165() {
        return stepZ;
    }

    @Override
    public String method_15434() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Direction.Axis */
    public enum class_2351 implements class_3542 {
        field_11048("x"), field_11052("y"), field_11051("z");

        private final String name;

        class_2351(String name) {
            this.name = name;
        }

        @Override
        public String method_15434() {
            return name;
        }
    }

    /** Direction.Plane */
    public enum class_2353 implements Iterable<class_2350> {
        /**
         * Only the horizontal plane exists here; the game's Direction.Plane also has a VERTICAL
         * plane made of up and down.
         */
        field_11062(List.of(field_11043, field_11034, field_11035, field_11039));

        private final List<class_2350> faces;

        class_2353(List<class_2350> faces) {
            this.faces = faces;
        }

        @Override
        public Iterator<class_2350> iterator() {
            return faces.iterator();
        }
    }
}
