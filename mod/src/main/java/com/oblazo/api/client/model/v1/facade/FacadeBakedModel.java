package com.oblazo.api.client.model.v1.facade;

import com.oblazo.api.common.block.v1.facade.FacadeBlock;
import com.oblazo.api.common.block.v1.facade.FacadeGeometry;
import com.oblazo.api.common.block.v1.facade.FacadeShape;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2760;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_806;
import net.minecraft.class_809;

import org.jetbrains.annotations.Nullable;

/**
 * Baked model of a facade block. It bakes the facade geometry for each facing-and-half pose,
 * either with the original model's sprite or with the quads of a disguise block's model, and
 * caches the result per pose (and per disguise).
 */
public class FacadeBakedModel implements class_1087 {

    /**
     * Bucket index for quads without a cull side.
     */
    protected static final int UNCULLED = 6;
    /**
     * Fixed seed, so every query of a disguise model gets the same random source and the quads
     * baked into the per-pose cache do not vary between builds.
     */
    private static final long DISGUISE_SEED = 42L;

    private final class_1087 original;
    private final FacadeShape shape;
    private final class_1058 sprite;

    /**
     * Per facing-and-half pose: the facade's own quads with the original model's sprite,
     * bucketed by cull side. Built on first use.
     */
    private final List<class_777>[][] quads = new List[8][];
    /**
     * Per disguise state, the disguise quads per pose (see {@link #buildDisguise}).
     */
    private final Map<class_2680, List<class_777>[][]> disguiseQuads = new ConcurrentHashMap<>();

    /**
     * The sprite is read from the original model once, and framePose bakes it into the facade's
     * own quads for every pose.
     */
    public FacadeBakedModel(class_1087 original, FacadeShape shape) {
        this.original = original;
        this.shape = shape;
        this.sprite = original.method_4711();
    }

    /**
     * The random source is ignored. Quads depend only on the pose taken from the state and on the
     * cull side; a null side reads the UNCULLED bucket.
     */
    @Override
    public List<class_777> method_4707(@Nullable class_2680 state, @Nullable class_2350 side, class_5819 random) {
        int pose = pose(state);
        List<class_777>[] bySide = framePose(pose);
        return bySide[side == null ? UNCULLED : side.method_10146()];
    }

    /**
     * The disguise quads for the given facade state and disguise, for the given cull side
     * (null for unculled quads). Cached per disguise and pose.
     */
    public List<class_777> getDisguiseQuads(class_2680 state, class_2680 disguise, @Nullable class_2350 side) {
        int pose = pose(state);
        // One pose array per disguise state. Its slots stay null until that pose is first asked
        // for with that disguise.
        List<class_777>[][] byPose = disguiseQuads.computeIfAbsent(disguise, key -> newPoseArray());
        List<class_777>[] bySide = byPose[pose];
        if (bySide == null) {
            bySide = buildDisguise(pose, disguise);
            byPose[pose] = bySide;
        }
        return bySide[side == null ? UNCULLED : side.method_10146()];
    }

    public static class_1087 disguiseModel(class_2680 disguise) {
        return class_310.method_1551().method_1541().method_3349(disguise);
    }

    /**
     * Pose is the horizontal facing index ×2, plus 1 for the field_12619 half. Index 3 with that
     * half gives 7, and the 8 pose slots hold 0 to 7.
     */
    private static int pose(@Nullable class_2680 state) {
        if (state != null && state.method_26204() instanceof FacadeBlock) {
            return state.method_11654(FacadeBlock.FACING).method_10161() * 2
                    + (state.method_11654(FacadeBlock.HALF) == class_2760.field_12619 ? 1 : 0);
        }
        // A null or non-facade state uses field_11034 facing with half bit 0.
        return class_2350.field_11034.method_10161() * 2;
    }

    /**
     * Inverse of pose(): pose 7 gives horizontal index 3 here, and poseHalf gives field_12619.
     */
    private static class_2350 poseFacing(int pose) {
        return class_2350.method_10139(pose / 2);
    }

    private static class_2760 poseHalf(int pose) {
        return (pose & 1) == 1 ? class_2760.field_12619 : class_2760.field_12617;
    }

    @SuppressWarnings("unchecked")
    private List<class_777>[] framePose(int pose) {
        List<class_777>[] cached = quads[pose];
        if (cached != null) {
            return cached;
        }
        List<List<class_777>> lists = newSideLists();
        for (FacadeGeometry.FacadeFace face : FacadeGeometry.faces(shape, poseFacing(pose), poseHalf(pose))) {
            // The facade's own faces take the original sprite, tint index -1 and shading on.
            lists.get(slot(face)).add(bake(face, sprite, -1, true));
        }
        List<class_777>[] built = freeze(lists);
        quads[pose] = built;
        return built;
    }

    @SuppressWarnings("unchecked")
    private List<class_777>[] buildDisguise(int pose, class_2680 disguise) {
        class_1087 model = disguiseModel(disguise);
        List<List<class_777>> lists = newSideLists();
        for (FacadeGeometry.FacadeFace face : FacadeGeometry.faces(shape, poseFacing(pose), poseHalf(pose))) {
            // Without matching disguise quads the face falls back to the disguise's particle sprite.
            List<class_777> sources = sideQuads(model, disguise, face.textureSide());
            if (sources.isEmpty()) {
                lists.get(slot(face)).add(bake(face, model.method_4711(), -1, true));
                continue;
            }
            // One quad per source quad, keeping its sprite, tint index and shade flag, so every
            // layer of a layered disguise model is carried over and tinted like the disguise.
            for (class_777 source : sources) {
                lists.get(slot(face))
                        .add(bake(face, source.method_35788(), source.method_3359(), source.method_24874()));
            }
        }
        return freeze(lists);
    }

    /**
     * The disguise's own quads for a texture side: those culled to that side, or, when there
     * are none, the unculled quads facing that side.
     */
    private static List<class_777> sideQuads(class_1087 model, class_2680 disguise, class_2350 side) {
        List<class_777> culled = model.method_4707(disguise, side, class_5819.method_43049(DISGUISE_SEED));
        if (!culled.isEmpty()) {
            return culled;
        }
        List<class_777> facing = new ArrayList<>();
        // Same seed as the culled query, so both queries see the same variant.
        for (class_777 quad : model.method_4707(disguise, null, class_5819.method_43049(DISGUISE_SEED))) {
            if (quad.method_3358() == side) {
                facing.add(quad);
            }
        }
        return facing;
    }

    private static int slot(FacadeGeometry.FacadeFace face) {
        // Bucket indices match the lookups: the cull side id for culled faces, UNCULLED (6)
        // otherwise, giving seven buckets per pose.
        return face.cull() == null ? UNCULLED : face.cull().method_10146();
    }

    private static List<List<class_777>> newSideLists() {
        ArrayList<List<class_777>> lists = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            lists.add(new ArrayList<>());
        }
        return lists;
    }

    @SuppressWarnings("unchecked")
    private static List<class_777>[] freeze(List<List<class_777>> lists) {
        List<class_777>[] built = new List[7];
        for (int i = 0; i < 7; i++) {
            // The copies are unmodifiable, so callers of the quad getters cannot change the cached
            // buckets.
            built[i] = List.copyOf(lists.get(i));
        }
        return built;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<class_777>[][] newPoseArray() {
        return new List[8][];
    }

    /**
     * Bakes a face into a quad in vanilla's 8-int vertex format: xyz from the face, white color,
     * uv from the face mapped onto the sprite, empty light word and the packed face normal.
     */
    public static class_777 bake(FacadeGeometry.FacadeFace face, class_1058 sprite, int tintIndex, boolean shade) {
        // 32 ints are 4 vertices × 8 ints, with vertex i starting at i*8.
        int[] data = new int[32];
        float[] xyz = face.xyz();
        float[] uv = face.uv();
        float[] n = face.normal();
        // Each normal component is scaled to a signed byte. (0, 1, 0) packs to 0x00007F00, and a
        // component of -1.0 becomes 0x81.
        int packedNormal = ((int) (n[0] * 127.0f) & 0xFF)
                | (((int) (n[1] * 127.0f) & 0xFF) << 8)
                | (((int) (n[2] * 127.0f) & 0xFF) << 16);
        for (int i = 0; i < 4; i++) {
            int offset = i * 8;
            data[offset] = Float.floatToRawIntBits(xyz[i * 3]);
            data[offset + 1] = Float.floatToRawIntBits(xyz[i * 3 + 1]);
            data[offset + 2] = Float.floatToRawIntBits(xyz[i * 3 + 2]);
            data[offset + 3] = -1;
            data[offset + 4] = Float.floatToRawIntBits(sprite.method_4580(uv[i * 2]));
            data[offset + 5] = Float.floatToRawIntBits(sprite.method_4570(uv[i * 2 + 1]));
            data[offset + 6] = 0;
            data[offset + 7] = packedNormal;
        }
        return new class_777(data, tintIndex, face.shade(), sprite, shade);
    }

    public FacadeShape getFacadeShape() {
        return shape;
    }

    /**
     * Ambient occlusion and display transforms follow the original model; the other flags are
     * fixed.
     */
    @Override
    public boolean method_4708() {
        return original.method_4708();
    }

    @Override
    public boolean method_4712() {
        return true;
    }

    @Override
    public boolean method_24304() {
        return true;
    }

    @Override
    public boolean method_4713() {
        return false;
    }

    @Override
    public class_1058 method_4711() {
        return sprite;
    }

    @Override
    public class_809 method_4709() {
        return original.method_4709();
    }

    @Override
    public class_806 method_4710() {
        return class_806.field_4292;
    }
}
