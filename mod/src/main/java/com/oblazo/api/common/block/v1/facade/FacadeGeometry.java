package com.oblazo.api.common.block.v1.facade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2350;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2760;

import org.jetbrains.annotations.Nullable;

/**
 * The geometry of every {@link FacadeShape} in every pose: its collision boxes, its visible faces
 * and its outline edges, all in block-local coordinates from 0 to 1.
 *
 * <p>Each shape is modelled facing north on the bottom half. Shapes with a high side raise it toward
 * the facing, as stairs do; cornered shapes sit in the corner between the facing and the facing
 * turned clockwise. Other facings turn that model about the block's vertical axis, and the top half
 * turns it upside down.
 */
public final class FacadeGeometry {
	/**
	 * Collision layers per shape height. Sloped surfaces are followed by boxes this thin, kept under
	 * the surface so the collision never reaches outside the faces.
	 */
	private static final int LAYERS = 16;
	private static final double EPSILON = 1.0E-6;
	/** Every shape in every horizontal facing and half, built on first use. */
	private static final Posed[] POSED = new Posed[FacadeShape.values().length * 8];

	private FacadeGeometry() {
	}

	/**
	 * One face of a posed shape.
	 *
	 * @param xyz         four corners (x, y, z), counter-clockwise seen from outside; a triangle
	 *                    repeats its last corner
	 * @param uv          the corners' texture coordinates as fractions of the sprite
	 * @param normal      unit outward normal
	 * @param shade       the direction nearest the normal
	 * @param cull        the block side the face lies flush on, or null for faces inside the block
	 * @param textureSide the side of a disguise whose texture the face takes
	 * @param sloped      whether the face is not aligned with an axis
	 */
	public record FacadeFace(
		float[] xyz,
		float[] uv,
		float[] normal,
		class_2350 shade,
		@Nullable class_2350 cull,
		class_2350 textureSide,
		boolean sloped
	) {
	}

	private record Posed(class_265 collision, List<FacadeFace> faces, float[] edges) {
	}

	/** The posed shape as boxes; used as collision, outline and occlusion shape. */
	public static class_265 collision(FacadeShape shape, class_2350 facing, class_2760 half) {
		return posed(shape, facing, half).collision();
	}

	/** All faces of the posed shape, which together close its volume. */
	public static List<FacadeFace> faces(FacadeShape shape, class_2350 facing, class_2760 half) {
		return posed(shape, facing, half).faces();
	}

	/** Every crease of the posed shape once, as segments (x1, y1, z1, x2, y2, z2). */
	public static float[] outlineEdges(FacadeShape shape, class_2350 facing, class_2760 half) {
		return posed(shape, facing, half).edges().clone();
	}

	private static Posed posed(FacadeShape shape, class_2350 facing, class_2760 half) {
		int turns = switch (facing) {
			case field_11034 -> 1;
			case field_11035 -> 2;
			case field_11039 -> 3;
			default -> 0;
		};
		boolean top = half == class_2760.field_12619;
		int index = shape.ordinal() * 8 + turns * 2 + (top ? 1 : 0);
		Posed posed = POSED[index];
		if (posed == null) {
			// Racing threads build equal values, so whichever lands last is as good as the first.
			posed = pose(model(shape), turns, top);
			POSED[index] = posed;
		}
		return posed;
	}

	// ----- the shapes, facing north on the bottom half -----

	private static Model model(FacadeShape shape) {
		Model m = new Model();
		switch (shape) {
			case BLOCK -> m.solidBox(0, 0, 0, 1, 1, 1);
			case SLAB -> m.solidBox(0, 0, 0, 1, 0.5, 1);
			case VERTICAL_SLAB -> m.solidBox(0, 0, 0, 1, 1, 0.5);
			case VERTICAL_OUTSIDE_CORNER -> m.solidBox(0.5, 0, 0, 1, 1, 0.5);
			case STAIRS -> {
				// Profile across z (north to south) and y: the high step at the north.
				m.extrudeX(new double[][] {{0, 0}, {1, 0}, {1, 0.5}, {0.5, 0.5}, {0.5, 1}, {0, 1}},
					new double[][] {{0, 0}, {1, 0}, {1, 0.5}, {0, 0.5}},
					new double[][] {{0, 0.5}, {0.5, 0.5}, {0.5, 1}, {0, 1}});
				m.box(0, 0, 0, 1, 0.5, 1);
				m.box(0, 0.5, 0, 1, 1, 0.5);
			}
			case VERTICAL_INSIDE_CORNER -> {
				// Profile across x and z: the north half and the east half.
				m.extrudeY(0, 1, new double[][] {{0, 0}, {1, 0}, {1, 1}, {0.5, 1}, {0.5, 0.5}, {0, 0.5}},
					new double[][] {{0, 0}, {1, 0}, {1, 0.5}, {0, 0.5}},
					new double[][] {{0.5, 0.5}, {1, 0.5}, {1, 1}, {0.5, 1}});
				m.box(0, 0, 0, 1, 1, 0.5);
				m.box(0.5, 0, 0.5, 1, 1, 1);
			}
			case SLOPE, HALF_SLOPE -> slope(m, shape.isHalfHeight() ? 0.5 : 1);
			case TRIANGLE, SLAB_TRIANGLE -> triangle(m, shape.isHalfHeight() ? 0.5 : 1);
			case OUTSIDE_CORNER, HALF_OUTSIDE_CORNER -> outsideCorner(m, shape.isHalfHeight() ? 0.5 : 1);
			case INSIDE_CORNER, HALF_INSIDE_CORNER -> insideCorner(m, shape.isHalfHeight() ? 0.5 : 1);
		}
		return m;
	}

	/** A wedge of height h at the north falling to nothing at the south. */
	private static void slope(Model m, double h) {
		double[][] profile = {{0, 0}, {1, 0}, {0, h}};
		m.extrudeX(profile, profile);
		// The surface is y = h(1 - z); each layer reaches as far south as the surface allows at its top.
		for (int j = 0; j < LAYERS; j++) {
			m.box(0, h * j / LAYERS, 0, 1, h * (j + 1) / LAYERS, 1 - (j + 1) / (double) LAYERS);
		}
	}

	/** A prism of height h on the triangle between the north side, the east side and the diagonal. */
	private static void triangle(Model m, double h) {
		double[][] profile = {{0, 0}, {1, 0}, {1, 1}};
		m.extrudeY(0, h, profile, profile);
		// The diagonal is x = z; each slice along z starts where the diagonal leaves it.
		for (int k = 0; k < LAYERS; k++) {
			double z1 = (k + 1) / (double) LAYERS;
			m.box(z1, 0, k / (double) LAYERS, 1, h, z1);
		}
	}

	/** The meeting of a north slope and an east slope: a pyramid peaking over the north-east corner. */
	private static void outsideCorner(Model m, double h) {
		double[] nw = {0, 0, 0}, ne = {1, 0, 0}, se = {1, 0, 1}, sw = {0, 0, 1}, peak = {1, h, 0};
		m.face(new double[] {0, -1, 0}, nw, ne, se, sw);
		m.face(new double[] {0, 0, -1}, nw, ne, peak);
		m.face(new double[] {1, 0, 0}, ne, se, peak);
		m.face(new double[] {-h, 1, 0}, nw, sw, peak);
		m.face(new double[] {0, 1, h}, sw, se, peak);
		// Height h * min(1 - z, x): at a layer's top s = y / h the solid spans x >= s, z <= 1 - s.
		for (int j = 0; j < LAYERS; j++) {
			double s = (j + 1) / (double) LAYERS;
			m.box(s, h * j / LAYERS, 0, 1, h * s, 1 - s);
		}
	}

	/** A north slope and an east slope joined: only the south-west corner falls to nothing. */
	private static void insideCorner(Model m, double h) {
		double[] nw = {0, 0, 0}, ne = {1, 0, 0}, se = {1, 0, 1}, sw = {0, 0, 1};
		double[] nwTop = {0, h, 0}, neTop = {1, h, 0}, seTop = {1, h, 1};
		m.face(new double[] {0, -1, 0}, nw, ne, se, sw);
		m.face(new double[] {0, 0, -1}, nw, ne, neTop, nwTop);
		m.face(new double[] {1, 0, 0}, ne, se, seTop, neTop);
		m.face(new double[] {-1, 0, 0}, nw, nwTop, sw);
		m.face(new double[] {0, 0, 1}, sw, se, seTop);
		m.face(new double[] {0, 1, h}, nwTop, neTop, sw);
		m.face(new double[] {-h, 1, 0}, neTop, seTop, sw);
		// Height h * max(1 - z, x): at a layer's top s = y / h the solid spans z <= 1 - s or x >= s.
		for (int j = 0; j < LAYERS; j++) {
			double s = (j + 1) / (double) LAYERS;
			m.box(0, h * j / LAYERS, 0, 1, h * s, 1 - s);
			m.box(s, h * j / LAYERS, 1 - s, 1, h * s, 1);
		}
	}

	/** Faces with a hint of their outward side, and collision boxes, before posing. */
	private static final class Model {
		final List<double[][]> faces = new ArrayList<>();
		final List<double[]> hints = new ArrayList<>();
		final List<double[]> boxes = new ArrayList<>();

		void face(double[] outward, double[]... points) {
			faces.add(points);
			hints.add(outward);
		}

		void box(double x0, double y0, double z0, double x1, double y1, double z1) {
			// Layers that the surface leaves no room for are skipped.
			if (x1 - x0 > EPSILON && y1 - y0 > EPSILON && z1 - z0 > EPSILON) {
				boxes.add(new double[] {x0, y0, z0, x1, y1, z1});
			}
		}

		void solidBox(double x0, double y0, double z0, double x1, double y1, double z1) {
			box(x0, y0, z0, x1, y1, z1);
			extrudeY(y0, y1, new double[][] {{x0, z0}, {x1, z0}, {x1, z1}, {x0, z1}},
				new double[][] {{x0, z0}, {x1, z0}, {x1, z1}, {x0, z1}});
		}

		/**
		 * A profile of (z, y) points swept from x = 0 to x = 1. The end caps are drawn as the given
		 * convex pieces of the profile.
		 */
		void extrudeX(double[][] profile, double[][]... caps) {
			double turn = Math.signum(area(profile));
			for (int i = 0; i < profile.length; i++) {
				double[] p = profile[i];
				double[] q = profile[(i + 1) % profile.length];
				double dz = q[0] - p[0];
				double dy = q[1] - p[1];
				face(new double[] {0, -dz * turn, dy * turn},
					new double[] {0, p[1], p[0]}, new double[] {1, p[1], p[0]},
					new double[] {1, q[1], q[0]}, new double[] {0, q[1], q[0]});
			}
			for (double[][] piece : caps) {
				face(new double[] {-1, 0, 0}, lift(piece, (a, b) -> new double[] {0, b, a}));
				face(new double[] {1, 0, 0}, lift(piece, (a, b) -> new double[] {1, b, a}));
			}
		}

		/**
		 * A profile of (x, z) points swept from y0 to y1. The bottom and top are drawn as the given
		 * convex pieces of the profile.
		 */
		void extrudeY(double y0, double y1, double[][] profile, double[][]... caps) {
			double turn = Math.signum(area(profile));
			for (int i = 0; i < profile.length; i++) {
				double[] p = profile[i];
				double[] q = profile[(i + 1) % profile.length];
				double dx = q[0] - p[0];
				double dz = q[1] - p[1];
				face(new double[] {dz * turn, 0, -dx * turn},
					new double[] {p[0], y0, p[1]}, new double[] {q[0], y0, q[1]},
					new double[] {q[0], y1, q[1]}, new double[] {p[0], y1, p[1]});
			}
			for (double[][] piece : caps) {
				face(new double[] {0, -1, 0}, lift(piece, (a, b) -> new double[] {a, y0, b}));
				face(new double[] {0, 1, 0}, lift(piece, (a, b) -> new double[] {a, y1, b}));
			}
		}

		/** Twice the signed area of a 2D polygon: positive when it runs counter-clockwise. */
		private static double area(double[][] polygon) {
			double sum = 0;
			for (int i = 0; i < polygon.length; i++) {
				double[] p = polygon[i];
				double[] q = polygon[(i + 1) % polygon.length];
				sum += p[0] * q[1] - q[0] * p[1];
			}
			return sum;
		}

		private static double[][] lift(double[][] piece, Lift lift) {
			double[][] points = new double[piece.length][];
			for (int i = 0; i < piece.length; i++) {
				points[i] = lift.apply(piece[i][0], piece[i][1]);
			}
			return points;
		}
	}

	private interface Lift {
		double[] apply(double a, double b);
	}

	// ----- posing -----

	/** Turns the model a quarter clockwise (seen from above) {@code turns} times, upside down for the top half. */
	private static Posed pose(Model model, int turns, boolean top) {
		List<FacadeFace> faces = new ArrayList<>();
		for (int i = 0; i < model.faces.size(); i++) {
			double[][] source = model.faces.get(i);
			double[][] points = new double[source.length][];
			for (int p = 0; p < source.length; p++) {
				points[p] = place(source[p], turns, top, false);
			}
			faces.add(face(points, place(model.hints.get(i), turns, top, true)));
		}
		// A single full box is the game's own full block, which it recognises as such.
		boolean full = model.boxes.size() == 1 && model.boxes.get(0)[4] - model.boxes.get(0)[1] > 1 - EPSILON
			&& model.boxes.get(0)[3] - model.boxes.get(0)[0] > 1 - EPSILON && model.boxes.get(0)[5] - model.boxes.get(0)[2] > 1 - EPSILON;
		class_265 shape = full ? class_259.method_1077() : class_259.method_1073();
		for (double[] box : full ? List.<double[]>of() : model.boxes) {
			double[] a = place(new double[] {box[0], box[1], box[2]}, turns, top, false);
			double[] b = place(new double[] {box[3], box[4], box[5]}, turns, top, false);
			shape = class_259.method_1084(shape, class_259.method_1081(
				Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.min(a[2], b[2]),
				Math.max(a[0], b[0]), Math.max(a[1], b[1]), Math.max(a[2], b[2])));
		}
		return new Posed(shape, List.copyOf(faces), edges(faces));
	}

	/**
	 * Places a model point (or, with {@code vector}, a direction): flipped top to bottom for the top
	 * half, then turned about the block's centre, north going to east.
	 */
	private static double[] place(double[] point, int turns, boolean top, boolean vector) {
		double x = point[0];
		double y = top ? (vector ? -point[1] : 1 - point[1]) : point[1];
		double z = point[2];
		for (int t = 0; t < turns; t++) {
			double turned = vector ? -z : 1 - z;
			z = x;
			x = turned;
		}
		return new double[] {x, y, z};
	}

	/** Winds the points counter-clockwise around the outward hint and fills in the face's data. */
	private static FacadeFace face(double[][] points, double[] outward) {
		// Newell's normal follows the winding; it is turned outward by reversing the points.
		double nx = 0, ny = 0, nz = 0;
		for (int i = 0; i < points.length; i++) {
			double[] p = points[i];
			double[] q = points[(i + 1) % points.length];
			nx += (p[1] - q[1]) * (p[2] + q[2]);
			ny += (p[2] - q[2]) * (p[0] + q[0]);
			nz += (p[0] - q[0]) * (p[1] + q[1]);
		}
		if (nx * outward[0] + ny * outward[1] + nz * outward[2] < 0) {
			for (int i = 0, j = points.length - 1; i < j; i++, j--) {
				double[] swap = points[i];
				points[i] = points[j];
				points[j] = swap;
			}
			nx = -nx;
			ny = -ny;
			nz = -nz;
		}
		double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
		float[] normal = {(float) (nx / length), (float) (ny / length), (float) (nz / length)};

		class_2350 shade = nearest(normal);
		boolean sloped = Math.abs(normal[0]) < 1 - EPSILON && Math.abs(normal[1]) < 1 - EPSILON
			&& Math.abs(normal[2]) < 1 - EPSILON;
		class_2350 cull = null;
		if (!sloped) {
			// Flush on the block's side when every corner lies in that side's plane.
			double side = (shade.method_10148() + shade.method_10164() + shade.method_10165()) > 0 ? 1 : 0;
			boolean flush = true;
			for (double[] p : points) {
				double c = p[0] * Math.abs(shade.method_10148()) + p[1] * Math.abs(shade.method_10164())
					+ p[2] * Math.abs(shade.method_10165());
				flush &= Math.abs(c - side) < EPSILON;
			}
			cull = flush ? shade : null;
		}
		// A slanted face takes the disguise's top (or bottom) unless it stands upright.
		class_2350 textureSide = !sloped || Math.abs(normal[1]) < EPSILON ? shade
			: normal[1] > 0 ? class_2350.field_11036 : class_2350.field_11033;

		float[] xyz = new float[12];
		float[] uv = new float[8];
		for (int i = 0; i < 4; i++) {
			// A triangle repeats its last corner.
			double[] p = points[Math.min(i, points.length - 1)];
			xyz[i * 3] = (float) p[0];
			xyz[i * 3 + 1] = (float) p[1];
			xyz[i * 3 + 2] = (float) p[2];
			float[] st = project(textureSide, p);
			uv[i * 2] = st[0];
			uv[i * 2 + 1] = st[1];
		}
		return new FacadeFace(xyz, uv, normal, shade, cull, textureSide, sloped);
	}

	/** The direction nearest a normal; on a tie the first in down, up, north, south, west, east order. */
	private static class_2350 nearest(float[] n) {
		class_2350 best = class_2350.field_11036;
		float bestDot = -Float.MAX_VALUE;
		for (class_2350 d : class_2350.values()) {
			float dot = n[0] * d.method_10148() + n[1] * d.method_10164() + n[2] * d.method_10165();
			if (dot > bestDot) {
				bestDot = dot;
				best = d;
			}
		}
		return best;
	}

	/** A point's texture coordinates on a side, as that side of a full block maps its texture. */
	private static float[] project(class_2350 side, double[] p) {
		double x = p[0], y = p[1], z = p[2];
		double[] st = switch (side) {
			case field_11033 -> new double[] {x, 1 - z};
			case field_11036 -> new double[] {x, z};
			case field_11043 -> new double[] {1 - x, 1 - y};
			case field_11035 -> new double[] {x, 1 - y};
			case field_11039 -> new double[] {z, 1 - y};
			case field_11034 -> new double[] {1 - z, 1 - y};
		};
		return new float[] {(float) st[0], (float) st[1]};
	}

	// ----- outline -----

	/**
	 * The creases between faces of different planes. Face edges are first split at every corner
	 * lying on them, so a long edge meets the shorter ones beside it piece by piece; pieces where
	 * only coplanar faces meet are dropped and the rest joined back into straight runs.
	 */
	private static float[] edges(List<FacadeFace> faces) {
		List<double[]> corners = new ArrayList<>();
		for (FacadeFace face : faces) {
			for (int i = 0; i < 4; i++) {
				corners.add(corner(face, i));
			}
		}
		Map<String, double[]> pieces = new HashMap<>();
		Map<String, List<float[]>> normals = new HashMap<>();
		for (FacadeFace face : faces) {
			for (int i = 0; i < 4; i++) {
				double[] a = corner(face, i);
				double[] b = corner(face, (i + 1) % 4);
				double[] d = {b[0] - a[0], b[1] - a[1], b[2] - a[2]};
				double lengthSq = d[0] * d[0] + d[1] * d[1] + d[2] * d[2];
				if (lengthSq < EPSILON) continue;
				List<Double> cuts = new ArrayList<>(List.of(0.0, 1.0));
				for (double[] c : corners) {
					double t = ((c[0] - a[0]) * d[0] + (c[1] - a[1]) * d[1] + (c[2] - a[2]) * d[2]) / lengthSq;
					if (t > EPSILON && t < 1 - EPSILON && distanceSq(c, at(a, d, t)) < EPSILON) cuts.add(t);
				}
				cuts.sort(null);
				for (int c = 0; c + 1 < cuts.size(); c++) {
					double[] from = at(a, d, cuts.get(c));
					double[] to = at(a, d, cuts.get(c + 1));
					if (distanceSq(from, to) < EPSILON) continue;
					String key = key(from, to);
					pieces.putIfAbsent(key, new double[] {from[0], from[1], from[2], to[0], to[1], to[2]});
					List<float[]> seen = normals.computeIfAbsent(key, k -> new ArrayList<>());
					if (seen.stream().noneMatch(n -> same(n, face.normal()))) seen.add(face.normal());
				}
			}
		}
		List<double[]> creases = new ArrayList<>();
		for (Map.Entry<String, double[]> piece : pieces.entrySet()) {
			if (normals.get(piece.getKey()).size() > 1) creases.add(piece.getValue());
		}
		creases.sort((p, q) -> key(p).compareTo(key(q)));
		joinRuns(creases);
		float[] out = new float[creases.size() * 6];
		for (int i = 0; i < creases.size(); i++) {
			for (int c = 0; c < 6; c++) {
				out[i * 6 + c] = (float) creases.get(i)[c];
			}
		}
		return out;
	}

	/** Joins segments that meet end to end in a straight line, until none do. */
	private static void joinRuns(List<double[]> segments) {
		boolean joined = true;
		while (joined) {
			joined = false;
			search:
			for (int i = 0; i < segments.size(); i++) {
				for (int j = i + 1; j < segments.size(); j++) {
					double[] run = join(segments.get(i), segments.get(j));
					if (run != null) {
						segments.set(i, run);
						segments.remove(j);
						joined = true;
						break search;
					}
				}
			}
		}
	}

	@Nullable
	private static double[] join(double[] s, double[] t) {
		for (int si = 0; si < 2; si++) {
			for (int ti = 0; ti < 2; ti++) {
				double[] shared = end(s, si);
				if (distanceSq(shared, end(t, ti)) > EPSILON) continue;
				double[] from = end(s, 1 - si);
				double[] to = end(t, 1 - ti);
				double[] u = {shared[0] - from[0], shared[1] - from[1], shared[2] - from[2]};
				double[] v = {to[0] - shared[0], to[1] - shared[1], to[2] - shared[2]};
				double[] cross = {u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]};
				boolean straight = cross[0] * cross[0] + cross[1] * cross[1] + cross[2] * cross[2] < EPSILON
					&& u[0] * v[0] + u[1] * v[1] + u[2] * v[2] > 0;
				if (straight) return new double[] {from[0], from[1], from[2], to[0], to[1], to[2]};
			}
		}
		return null;
	}

	private static double[] end(double[] segment, int which) {
		return new double[] {segment[which * 3], segment[which * 3 + 1], segment[which * 3 + 2]};
	}

	private static double[] corner(FacadeFace face, int i) {
		float[] xyz = face.xyz();
		return new double[] {xyz[i * 3], xyz[i * 3 + 1], xyz[i * 3 + 2]};
	}

	private static double[] at(double[] a, double[] d, double t) {
		return new double[] {a[0] + d[0] * t, a[1] + d[1] * t, a[2] + d[2] * t};
	}

	private static double distanceSq(double[] a, double[] b) {
		double dx = a[0] - b[0], dy = a[1] - b[1], dz = a[2] - b[2];
		return dx * dx + dy * dy + dz * dz;
	}

	private static boolean same(float[] n, float[] m) {
		return Math.abs(n[0] - m[0]) < 1.0E-4 && Math.abs(n[1] - m[1]) < 1.0E-4 && Math.abs(n[2] - m[2]) < 1.0E-4;
	}

	/** The same key for a segment whichever way round it is given. */
	private static String key(double[] a, double[] b) {
		String p = point(a), q = point(b);
		return p.compareTo(q) < 0 ? p + q : q + p;
	}

	private static String key(double[] segment) {
		return key(end(segment, 0), end(segment, 1));
	}

	private static String point(double[] p) {
		return Math.round(p[0] * 1.0E4) + "," + Math.round(p[1] * 1.0E4) + "," + Math.round(p[2] * 1.0E4) + ";";
	}
}
