/*
 * Checks FacadeGeometry's faces and collision boxes for every FacadeShape, in four facings and
 * every half. The first test treats the faces of each pose as a closed solid: normals must be unit
 * length, quads counter-clockwise with positive area, coordinates inside the unit cube,
 * half-height shapes kept in one half, and the summed signed volume must equal the VOLUME entry.
 * Every collision box must then lie inside the faces by a ray-parity test and cover at least 85
 * percent of that volume. The other two tests probe points to fix orientation and pin the sloped
 * face and outline edge counts, using the shared vector helpers at the end.
 */
package com.oblazo.api.common.block.v1.facade;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import com.oblazo.api.common.block.v1.facade.FacadeGeometry.FacadeFace;

import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2760;

import org.junit.jupiter.api.Test;

/** The posed geometry of every facade shape: closed, outward-wound faces around collision boxes in the right corner. */
class FacadeGeometryTest {
	/**
	 * Expected volume of each shape in a unit block. Every FacadeShape needs an entry, since a
	 * missing one makes VOLUME.get return null and the unboxing in the volume checks throw.
	 */
	private static final Map<FacadeShape, Double> VOLUME = Map.ofEntries(
		Map.entry(FacadeShape.BLOCK, 1.0), Map.entry(FacadeShape.SLAB, 0.5), Map.entry(FacadeShape.STAIRS, 0.75),
		Map.entry(FacadeShape.SLOPE, 0.5), Map.entry(FacadeShape.HALF_SLOPE, 0.25),
		Map.entry(FacadeShape.OUTSIDE_CORNER, 1 / 3.0), Map.entry(FacadeShape.HALF_OUTSIDE_CORNER, 1 / 6.0),
		Map.entry(FacadeShape.INSIDE_CORNER, 2 / 3.0), Map.entry(FacadeShape.HALF_INSIDE_CORNER, 1 / 3.0),
		Map.entry(FacadeShape.TRIANGLE, 0.5), Map.entry(FacadeShape.SLAB_TRIANGLE, 0.25),
		Map.entry(FacadeShape.VERTICAL_SLAB, 0.5), Map.entry(FacadeShape.VERTICAL_OUTSIDE_CORNER, 0.25),
		Map.entry(FacadeShape.VERTICAL_INSIDE_CORNER, 0.75));
	/**
	 * The four facings every shape is posed in. Each one multiplies the number of poses checked.
	 */
	private static final List<class_2350> FACINGS = List.of(class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039);

	@Test
	void facesCloseEveryPoseAroundItsCollisionBoxes() {
		for (FacadeShape shape : FacadeShape.values()) {
			for (class_2350 facing : FACINGS) {
				for (class_2760 half : class_2760.values()) {
					String pose = shape + " " + facing + " " + half;
					List<FacadeFace> faces = FacadeGeometry.faces(shape, facing, half);
					double volume = 0;
					for (FacadeFace face : faces) {
						float[] q = face.xyz(), n = face.normal();
						// The normal must be unit length to within 1e-5, whichever way it points.
						assertEquals(1.0, Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]), 1.0E-5, pose);
						double[] area = new double[3];
						for (int i = 0; i < 4; i++) {
							// Walks the quad as four consecutive corner triples, wrapping with %
							// 4, so every corner is checked as a turning point.
							double[] a = corner(q, i), b = corner(q, (i + 1) % 4), c = corner(q, (i + 2) % 4);
							double[] turn = cross(sub(b, a), sub(c, b));
							// Counter-clockwise seen from outside: every turn is to the left around the normal.
							assertTrue(dot(turn, n) > -1.0E-6, pose + " winding");
							// Half the cross products of consecutive corners, summed, give the
							// quad's vector area. Its direction must agree with the normal.
							double[] fan = cross(a, b);
							for (int k = 0; k < 3; k++) area[k] += fan[k] / 2;
						}
						// A positive projection on the normal rules out degenerate quads and faces
						// whose normal disagrees with their winding.
						assertTrue(dot(area, n) > 1.0E-4, pose + " face area");
						// Adds the cone from the origin: one third of a corner dotted with the
						// vector area. For a full block, the three faces at coordinate 1 each add
						// 1/3 and the three through the origin add 0, for a total of 1.
						volume += dot(corner(q, 0), area) / 3;
						for (float v : q) assertTrue(v >= 0 && v <= 1, pose);
						if (shape.isHalfHeight()) {
							// Half-height shapes keep every corner's second (y) coordinate at or
							// below 0.5 for field_12617, and at or above it for the other half.
							for (int i = 0; i < 4; i++) assertTrue(half == class_2760.field_12617 ? q[i * 3 + 1] <= 0.5F : q[i * 3 + 1] >= 0.5F, pose);
						}
					}
					// Divergence theorem: closed faces around the shape's volume.
					assertEquals(VOLUME.get(shape), volume, 1.0E-5, pose);
					double boxes = 0;
					for (class_238 box : FacadeGeometry.collision(shape, facing, half).method_1090()) {
						// Product of the box's three extents, taken from the same bound pairs used
						// for the corners below.
						boxes += (box.field_1320 - box.field_1323) * (box.field_1325 - box.field_1322) * (box.field_1324 - box.field_1321);
						// Each bit of c picks the low or high bound on one axis, giving all eight
						// corners. Each is pulled 0.001 inward so a corner lying on a face does
						// not make the ray count ambiguous.
						for (int c = 0; c < 8; c++) {
							double[] p = {
								(c & 1) == 0 ? box.field_1323 + 1.0E-3 : box.field_1320 - 1.0E-3,
								(c & 2) == 0 ? box.field_1322 + 1.0E-3 : box.field_1325 - 1.0E-3,
								(c & 4) == 0 ? box.field_1321 + 1.0E-3 : box.field_1324 - 1.0E-3};
							assertTrue(inside(faces, p), pose + " box corner outside the faces");
						}
					}
					// The boxes follow the surface closely.
					assertTrue(boxes > VOLUME.get(shape) * 0.85, pose + " collision volume " + boxes);
				}
			}
		}
	}

	/**
	 * BLOCK's collision must pass class_2248.method_9614. Cornered shapes must hold a point 0.45
	 * out toward the facing plus its method_10170 turn, but not the mirrored point. SLOPE, STAIRS
	 * and VERTICAL_SLAB must hold a high point toward the facing.
	 */
	@Test
	void cornersFullBlockAndHalves() {
		for (class_2350 facing : FACINGS) {
			for (class_2760 half : class_2760.values()) {
				assertTrue(class_2248.method_9614(FacadeGeometry.collision(FacadeShape.BLOCK, facing, half)));
				// Cornered shapes fill the corner of the facing and the facing turned clockwise, not the opposite one.
				class_2350 cw = facing.method_10170();
				for (FacadeShape shape : List.of(FacadeShape.OUTSIDE_CORNER, FacadeShape.TRIANGLE, FacadeShape.SLAB_TRIANGLE,
					FacadeShape.VERTICAL_OUTSIDE_CORNER, FacadeShape.HALF_OUTSIDE_CORNER, FacadeShape.INSIDE_CORNER,
					FacadeShape.HALF_INSIDE_CORNER, FacadeShape.VERTICAL_INSIDE_CORNER)) {
					// The probe sits 0.4 from the floor or ceiling, or 0.2 for half-height shapes,
					// so it stays within the half the shape fills.
					double height = (shape.isHalfHeight() ? 0.2 : 0.4);
					// For example, offsets (0, -1) for the facing and (1, 0) for the turn put the
					// probe at x 0.95, z 0.05.
					double[] corner = {0.5 + 0.45 * (facing.method_10148() + cw.method_10148()), half == class_2760.field_12617 ? height : 1 - height,
						0.5 + 0.45 * (facing.method_10165() + cw.method_10165())};
					// Mirrored through the block's vertical centre line at the same height.
					double[] opposite = {1 - corner[0], corner[1], 1 - corner[2]};
					List<FacadeFace> faces = FacadeGeometry.faces(shape, facing, half);
					assertTrue(inside(faces, corner), shape + " " + facing + " " + half);
					assertFalse(inside(faces, opposite), shape + " " + facing + " " + half);
				}
				// Slopes and stairs are high toward the facing.
				double high = half == class_2760.field_12617 ? 0.8 : 0.2;
				// 0.45 toward the facing at the high level. The front point sits the same distance
				// the opposite way, where these shapes must leave it outside.
				double[] back = {0.5 + 0.45 * facing.method_10148(), high, 0.5 + 0.45 * facing.method_10165()};
				double[] front = {0.5 - 0.45 * facing.method_10148(), high, 0.5 - 0.45 * facing.method_10165()};
				for (FacadeShape shape : List.of(FacadeShape.SLOPE, FacadeShape.STAIRS, FacadeShape.VERTICAL_SLAB)) {
					assertTrue(inside(FacadeGeometry.faces(shape, facing, half), back), shape + " " + facing);
					assertFalse(inside(FacadeGeometry.faces(shape, facing, half), front), shape + " " + facing);
				}
			}
		}
	}

	@Test
	void slopeFacesAndOutlines() {
		// Pins one pose exactly: the single sloped quad rises from the y 0 edge at z 1 to the y 1
		// edge at z 0.
		List<FacadeFace> faces = FacadeGeometry.faces(FacadeShape.SLOPE, class_2350.field_11043, class_2760.field_12617);
		FacadeFace top = faces.stream().filter(FacadeFace::sloped).findFirst().orElseThrow();
		assertArrayEquals(new float[] {0, 0, 1, 1, 0, 1, 1, 1, 0, 0, 1, 0}, top.xyz());
		assertArrayEquals(new float[] {0, 0.70710677F, 0.70710677F}, top.normal(), 1.0E-6F);
		// The sloped face lies on no block side, so it has no cull side. Shading and texture both
		// use field_11036.
		assertEquals(List.of(class_2350.field_11036, class_2350.field_11036), List.of(top.shade(), top.textureSide()));
		assertNull(top.cull());
		assertEquals(1, faces.stream().filter(FacadeFace::sloped).count());
		// The sides are triangles flush on the west and east faces, the back is flush on the north face.
		assertEquals(List.of(class_2350.field_11033, class_2350.field_11043, class_2350.field_11039, class_2350.field_11034),
			faces.stream().filter(f -> !f.sloped()).map(FacadeFace::cull).toList());
		// outlineEdges returns six floats per edge, two endpoints of three coordinates each.
		// BLOCK's 12 edges therefore give 72 floats.
		Map<FacadeShape, Integer> edges = Map.of(FacadeShape.BLOCK, 12, FacadeShape.STAIRS, 18, FacadeShape.SLOPE, 9,
			FacadeShape.OUTSIDE_CORNER, 8, FacadeShape.INSIDE_CORNER, 12, FacadeShape.VERTICAL_INSIDE_CORNER, 18);
		edges.forEach((shape, count) -> {
			float[] lines = FacadeGeometry.outlineEdges(shape, class_2350.field_11039, class_2760.field_12619);
			assertEquals(count * 6, lines.length, shape.toString());
		});
	}

	/**
	 * Point-in-solid by ray parity. It casts a ray from p along d, intersects it with both
	 * triangles of each quad, and counts the hits ahead of p. An odd count means inside.
	 */
	private static boolean inside(List<FacadeFace> faces, double[] p) {
		// A direction along no axis or 45-degree diagonal, so the ray is unlikely to pass exactly
		// through the block-aligned edges and corners of the faces.
		double[] d = {0.3127, 0.8102, 0.4951};
		int crossings = 0;
		for (FacadeFace face : faces) {
			float[] q = face.xyz();
			for (int[] tri : new int[][] {{0, 1, 2}, {0, 2, 3}}) {
				double[] a = corner(q, tri[0]), e1 = sub(corner(q, tri[1]), a), e2 = sub(corner(q, tri[2]), a);
				double[] h = cross(d, e2);
				double det = dot(e1, h);
				// The ray runs parallel to the triangle's plane, so there is no single crossing to
				// count.
				if (Math.abs(det) < 1.0E-12) continue;
				double[] s = sub(p, a);
				double u = dot(s, h) / det;
				double[] qq = cross(s, e1);
				double v = dot(d, qq) / det;
				double t = dot(e2, qq) / det;
				// u and v are barycentric coordinates within the triangle, and t is the distance
				// along d. Only hits ahead of p (t > 0) count.
				if (u >= 0 && v >= 0 && u + v <= 1 && t > 0) crossings++;
			}
		}
		return crossings % 2 == 1;
	}

	/**
	 * Corner i of a quad is floats 3i to 3i+2.
	 */
	private static double[] corner(float[] q, int i) {
		return new double[] {q[i * 3], q[i * 3 + 1], q[i * 3 + 2]};
	}

	private static double[] sub(double[] a, double[] b) {
		return new double[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
	}

	private static double[] cross(double[] a, double[] b) {
		return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	/**
	 * Overload for the float normals returned by FacadeFace.
	 */
	private static double dot(double[] a, float[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}
}
