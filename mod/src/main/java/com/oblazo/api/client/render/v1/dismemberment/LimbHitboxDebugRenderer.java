/*
 * Draws debug boxes for the limb hitbox volumes of living entities. For the one entity the player
 * is looking at, it also draws text labels per limb and a header above that entity. render is the
 * entry point: it takes volumes from the first registered VolumeSource that answers with a
 * non-null list, falling back to LimbHitboxRegistry, and draws each volume as twelve colored
 * edges. Static state is shared by every call: the registered sources, the diagnostic-line
 * providers, and the label toggle driven by F3+8, which render polls on each call.
 */
package com.oblazo.api.client.render.v1.dismemberment;

import com.oblazo.api.common.dismemberment.v1.Dismemberable;
import com.oblazo.api.common.dismemberment.v1.DismembermentManager;
import com.oblazo.api.common.dismemberment.v1.LimbDefinition;
import com.oblazo.api.common.dismemberment.v1.LimbDefinitionRegistry;
import com.oblazo.api.common.dismemberment.v1.hitbox.LimbHitboxRegistry;
import com.oblazo.api.common.dismemberment.v1.hitbox.LimbHitboxVolume;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3675;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_7923;

/**
 * Draws the limb hitbox volumes of living entities in world space.
 *
 * <p>Labels are shown only for the entity the player looks at, and toggle with F3+8.
 */
public final class LimbHitboxDebugRenderer {

    @FunctionalInterface
    public interface VolumeSource {
        /**
         * Returning null lets the next registered source, and finally LimbHitboxRegistry, answer.
         * Any non-null list, even an empty one, ends the search and makes the header report the
         * rendered pose.
         */
        List<LimbHitboxVolume> volumes(class_1309 entity);
    }

    /**
     * Adds lines to the header drawn above the looked-at entity.
     */
    @FunctionalInterface
    public interface DiagnosticLines {
        void append(class_1309 entity, List<String> lines);
    }

    /**
     * These are copy-on-write lists, so the loops in render iterate over a snapshot, and a
     * provider registered meanwhile is only seen by loops started after it.
     */
    private static final List<VolumeSource> SOURCES = new CopyOnWriteArrayList<>();
    private static final List<DiagnosticLines> EXTRA_LINES = new CopyOnWriteArrayList<>();

    /**
     * Sources are asked in registration order, so an earlier source takes precedence over a later
     * one.
     */
    public static void registerVolumeSource(VolumeSource source) {
        SOURCES.add(source);
    }

    public static void registerDiagnosticLines(DiagnosticLines lines) {
        EXTRA_LINES.add(lines);
    }

    // A box as eight corners and twelve edges.
    private static final int[][] EDGES = {
            {0, 1}, {0, 2}, {0, 4}, {1, 3}, {1, 5}, {2, 3},
            {2, 6}, {3, 7}, {4, 5}, {4, 6}, {5, 7}, {6, 7}
    };

    /**
     * Labels appear only within 24 blocks; the check compares squared distances, so the limit is
     * 576.
     */
    private static final double LABEL_RANGE = 24.0D;

    /**
     * Shared by every rendered entity; it starts on and flips once per F3+8 press.
     */
    private static boolean labelsVisible = true;
    /**
     * Records whether F3+8 was down at the previous poll, so that holding the keys flips
     * labelsVisible only once.
     */
    private static boolean toggleHeld;

    public static void render(class_1297 entity, float partialTick, class_4587 poseStack, class_4597 bufferSource) {
        if (!(entity instanceof class_1309 living)) {
            return;
        }
        class_310 minecraft = class_310.method_1551();
        // The toggle is polled on every call, which means once per entity per frame. The
        // held-state check keeps a single press from toggling once for each entity.
        tickToggle(minecraft);

        List<LimbHitboxVolume> volumes = null;
        boolean rendered = false;
        for (VolumeSource source : SOURCES) {
            volumes = source.volumes(living);
            if (volumes != null) {
                rendered = true;
                break;
            }
        }
        if (volumes == null) {
            volumes = LimbHitboxRegistry.getHitboxes(living);
        }
        // An entity with limb definitions continues even with no volumes, so its header can still
        // list detached limbs. An entity with neither draws nothing.
        boolean hasDefinitions = living instanceof Dismemberable
                && !LimbDefinitionRegistry.getDefinitions(living).isEmpty();
        if (volumes.isEmpty() && !hasDefinitions) {
            return;
        }

        // Volume centers are in world space, and subtracting this interpolated origin places them
        // relative to the entity. This matches a pose stack already positioned at the entity,
        // which the header's offset from (0, 0, 0) also relies on.
        class_243 origin = living.method_30950(partialTick);
        class_4588 lines = bufferSource.getBuffer(class_1921.method_23594());
        for (LimbHitboxVolume volume : volumes) {
            drawBox(poseStack, lines, volume, origin, colorFor(volume.healthDamageMultiplier()));
        }

        // Boxes are drawn for every entity. Labels and the header are drawn only when the toggle
        // is on and this entity is the one looked at.
        if (!labelsVisible || !isLookedAt(minecraft, living, partialTick)) {
            return;
        }
        drawLimbLabels(poseStack, bufferSource, minecraft, living, volumes, origin);
        drawHeader(poseStack, bufferSource, minecraft, living, volumes.size(), rendered);
    }

    private static void drawBox(class_4587 poseStack, class_4588 consumer, LimbHitboxVolume volume, class_243 origin, int color) {
        // Each axis is scaled by its half extent, so adding or subtracting it moves from the
        // center to a face.
        class_243 xAxis = volume.xAxis().method_1021(volume.halfExtents().field_1352);
        class_243 yAxis = volume.yAxis().method_1021(volume.halfExtents().field_1351);
        class_243 zAxis = volume.zAxis().method_1021(volume.halfExtents().field_1350);
        class_243 center = volume.center().method_1020(origin);

        // Bits 0, 1 and 2 of the corner index choose minus or plus along x, y and z. For example,
        // corner 5 (binary 101) is center + x - y + z. EDGES pairs indices that differ in exactly
        // one bit, which gives the twelve edges.
        class_243[] corners = new class_243[8];
        for (int i = 0; i < 8; i++) {
            class_243 corner = center;
            corner = (i & 1) == 0 ? corner.method_1020(xAxis) : corner.method_1019(xAxis);
            corner = (i & 2) == 0 ? corner.method_1020(yAxis) : corner.method_1019(yAxis);
            corner = (i & 4) == 0 ? corner.method_1020(zAxis) : corner.method_1019(zAxis);
            corners[i] = corner;
        }

        // Unpacks 0xRRGGBB into floats from 0 to 1; for example, 0xFF3333 gives red 1.0 and green
        // and blue 0.2.
        float red = ((color >> 16) & 0xFF) / 255.0F;
        float green = ((color >> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;
        class_4587.class_4665 pose = poseStack.method_23760();
        for (int[] edge : EDGES) {
            class_243 from = corners[edge[0]];
            class_243 to = corners[edge[1]];
            // Both vertices of an edge carry the edge's normalized direction as their normal.
            class_243 normal = to.method_1020(from).method_1029();
            consumer.method_56824(pose, (float) from.field_1352, (float) from.field_1351, (float) from.field_1350)
                    .method_22915(red, green, blue, 1.0F)
                    .method_60831(pose, (float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350);
            consumer.method_56824(pose, (float) to.field_1352, (float) to.field_1351, (float) to.field_1350)
                    .method_22915(red, green, blue, 1.0F)
                    .method_60831(pose, (float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350);
        }
    }

    /**
     * Red above a 1x health damage multiplier, blue below it, green at 1x.
     */
    public static int colorFor(float multiplier) {
        // The 0.001 margin treats values such as 1.0005 as exactly 1x, so small float error stays
        // green. For example, 1.5 gives red and 0.5 gives blue.
        if (multiplier > 1.001F) {
            return 0xFF3333;
        }
        if (multiplier < 0.999F) {
            return 0x4477FF;
        }
        return 0x33FF55;
    }

    /**
     * One label on each limb, colored like the box over a dark backing. Only the largest volume
     * per limb is labelled.
     */
    private static void drawLimbLabels(
            class_4587 poseStack,
            class_4597 bufferSource,
            class_310 minecraft,
            class_1309 living,
            List<LimbHitboxVolume> volumes,
            class_243 origin
    ) {
        // The LinkedHashMap keeps labels in the order limbs first appear. On equal size the
        // earlier volume stays, because the comparison is strict.
        LinkedHashMap<class_2960, LimbHitboxVolume> largest = new LinkedHashMap<>();
        for (LimbHitboxVolume volume : volumes) {
            LimbHitboxVolume current = largest.get(volume.limbId());
            if (current == null || size(volume) > size(current)) {
                largest.put(volume.limbId(), volume);
            }
        }

        // Without a manager, the damage pool figures are left out of the labels.
        DismembermentManager manager = living instanceof Dismemberable dismemberable
                ? dismemberable.getDismembermentManager()
                : null;
        // The entity type's registry path, which shortName uses to strip the entity's own name
        // from limb ids.
        String entityPath = class_7923.field_41177.method_10221(living.method_5864()).method_12832();
        for (LimbHitboxVolume volume : largest.values()) {
            // Formats the multiplier with two decimals, then trims trailing zeros and finally a
            // bare point: 1.50 becomes 1.5, 2.00 becomes 2, and 0.25 stays 0.25.
            StringBuilder line = new StringBuilder(shortName(entityPath, volume.limbId())).append("  x")
                    .append(String.format(Locale.ROOT, "%.2f", volume.healthDamageMultiplier())
                            .replaceAll("0+$", "")
                            .replaceAll("\\.$", ""));
            if (volume.hasLimbDamagePool() && manager != null) {
                line.append(String.format(Locale.ROOT, "  %.1f/%.1f",
                        manager.getLimbDamage(volume.limbId()), volume.limbDamageThreshold()));
            }
            if (!volume.tags().isEmpty()) {
                // Tags are sorted so the label text does not change with set iteration order.
                line.append("  [").append(String.join(", ", volume.tags().stream().sorted().toList())).append(']');
            }
            // Opaque alpha is ORed onto the box color. Limb labels use half the header's text
            // scale.
            drawText(poseStack, bufferSource, minecraft, volume.center().method_1020(origin),
                    List.of(line.toString()), 0xFF000000 | colorFor(volume.healthDamageMultiplier()), 0.0125F);
        }
    }

    /**
     * Name, health, box count, detached limbs and extra diagnostic lines above the entity.
     */
    private static void drawHeader(
            class_4587 poseStack,
            class_4597 bufferSource,
            class_310 minecraft,
            class_1309 living,
            int boxes,
            boolean rendered
    ) {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(String.format(Locale.ROOT, "%s  %.1f/%.1f", living.method_5477().getString(), living.method_6032(), living.method_6063()));
        // Tells whether a VolumeSource or the registry supplied the boxes.
        lines.add(boxes + " limb boxes (" + (rendered ? "rendered pose" : "server pose") + ")");
        if (living instanceof Dismemberable dismemberable) {
            String entityPath = class_7923.field_41177.method_10221(living.method_5864()).method_12832();
            for (LimbDefinition definition : LimbDefinitionRegistry.getDefinitions(living)) {
                if (dismemberable.getDismembermentManager().isDetached(definition.id())) {
                    // The DETACHED suffix is what drawText checks to color the line red, so it has
                    // to stay at the end of the line.
                    lines.add(shortName(entityPath, definition.id()) + ": DETACHED");
                }
            }
        }
        // Extra providers run after the built-in lines and receive the same mutable list.
        for (DiagnosticLines extra : EXTRA_LINES) {
            extra.append(living, lines);
        }
        // Placed 0.45 above the entity's height, in coordinates relative to the entity's origin.
        drawText(poseStack, bufferSource, minecraft,
                new class_243(0.0D, living.method_17682() + 0.45D, 0.0D), lines, 0xFFFFFFFF, 0.025F);
    }

    private static void drawText(
            class_4587 poseStack,
            class_4597 bufferSource,
            class_310 minecraft,
            class_243 at,
            List<String> lines,
            int color,
            float scale
    ) {
        class_327 font = minecraft.field_1772;
        // Pushing here and popping at the end leave the caller's pose stack as it was.
        poseStack.method_22903();
        poseStack.method_22904(at.field_1352, at.field_1351, at.field_1350);
        // Rotates by the render dispatcher's camera orientation, then scales with a negative y so
        // the text is not drawn upside down.
        poseStack.method_22907(minecraft.method_1561().method_24197());
        poseStack.method_22905(scale, -scale, scale);
        float y = 0.0F;
        for (String line : lines) {
            // Detached limbs are drawn in red.
            int lineColor = line.endsWith("DETACHED") ? 0xFFFF5555 : color;
            // Each line is centered by shifting it left by half its width, and lines sit 10 font
            // units apart.
            font.method_30882(class_2561.method_43470(line), -font.method_1727(line) / 2.0F, y, lineColor, true,
                    poseStack.method_23760().method_23761(), bufferSource, class_327.class_6415.field_33993, 0x55000000, 0xF000F0);
            y += 10.0F;
        }
        poseStack.method_22909();
    }

    /**
     * The limb id's path without the entity's name, or the longest trailing part of it, as prefix.
     */
    static String shortName(String entityPath, class_2960 limbId) {
        // Tries the whole entity path as the prefix first, then drops its leading words one
        // underscore at a time. For entity giant_zombie and limb zombie_left_arm, giant_zombie_
        // fails and zombie_ matches, giving left_arm. If nothing matches by the time no underscore
        // is left, the full path is returned.
        String path = limbId.method_12832();
        String prefix = entityPath;
        while (!path.startsWith(prefix + "_")) {
            int cut = prefix.indexOf('_');
            if (cut < 0) {
                return path;
            }
            prefix = prefix.substring(cut + 1);
        }
        return path.substring(prefix.length() + 1);
    }

    private static double size(LimbHitboxVolume volume) {
        // The product of the half extents is one eighth of the box volume, which is enough for
        // comparing sizes.
        return volume.halfExtents().field_1352 * volume.halfExtents().field_1351 * volume.halfExtents().field_1350;
    }

    private static boolean isLookedAt(class_310 minecraft, class_1309 living, float partialTick) {
        class_746 player = minecraft.field_1724;
        if (player == null) {
            return false;
        }
        // The direction from the player's position, as given by method_5836, to the entity's
        // mid-height point.
        class_243 toEntity = living.method_30950(partialTick).method_1031(0.0D, living.method_17682() * 0.5D, 0.0D)
                .method_1020(player.method_5836(partialTick));
        // Requires the entity to be within range and the dot product of the look vector and the
        // normalized direction to be at least 0.65, which is about 49 degrees off the line of
        // sight.
        return toEntity.method_1027() <= LABEL_RANGE * LABEL_RANGE
                && player.method_5828(partialTick).method_1026(toEntity.method_1029()) >= 0.65D;
    }

    private static void tickToggle(class_310 minecraft) {
        long window = minecraft.method_22683().method_4490();
        // GLFW key codes: 292 is F3, 56 is the 8 key.
        boolean held = class_3675.method_15987(window, 292)
                && class_3675.method_15987(window, 56);
        // The toggle flips only when the keys go from up to down. Without a player the chat
        // message is skipped, but the toggle still flips.
        if (held && !toggleHeld) {
            labelsVisible = !labelsVisible;
            if (minecraft.field_1724 != null) {
                minecraft.field_1724.method_7353(class_2561.method_43470(
                        "[BLib] Limb hitbox labels " + (labelsVisible ? "on" : "off") + ". Press F3+8 to toggle."), false);
            }
        }
        toggleHeld = held;
    }

    /**
     * Private so the class, which has only static members, cannot be instantiated.
     */
    private LimbHitboxDebugRenderer() {
    }
}
