package com.oblazo.api.common.dismemberment.v1;

import com.oblazo.api.common.dismemberment.v1.hitbox.LimbHitboxVolume;

import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4048;
import net.minecraft.class_7923;

/** Test mobs that can lose limbs, axis-aligned limb boxes, and aiming. */
public final class LimbFixtures {

    public static class Ogre extends class_1309 implements Dismemberable {
        private final DismembermentManager manager = new DismembermentManager();

        public Ogre(class_1299<Ogre> type, class_1937 level) {
            super(type, level);
        }

        @Override
        public DismembermentManager getDismembermentManager() {
            return manager;
        }
    }

    public static class_2960 id(String path) {
        return class_2960.method_60655("blibtest", path);
    }

    /** A mob type 1 wide and 2 high, registered as blibtest:{path}. */
    public static class_1299<Ogre> type(String path) {
        return class_2378.method_10230(class_7923.field_41177, id(path), new class_1299<Ogre>(class_4048.method_18385(1F, 2F)));
    }

    /** An axis-aligned box of half size {@code half}, centred at the offset from the entity's position. */
    public static LimbHitboxVolume box(class_1297 entity, String limb, class_243 offset, double half,
                                       float multiplier, float limbMultiplier, float threshold, String... tags) {
        return new LimbHitboxVolume(id(limb), entity.method_19538().method_1019(offset), new class_243(1, 0, 0),
                new class_243(0, 1, 0), new class_243(0, 0, 1), new class_243(half, half, half),
                multiplier, limbMultiplier, threshold, Set.of(tags));
    }

    /** Turns {@code looker} so its eyes look straight at {@code target}. */
    public static void aim(class_1297 looker, class_243 target) {
        class_243 d = target.method_1020(looker.method_33571()).method_1029();
        looker.method_36456((float) Math.toDegrees(Math.atan2(-d.field_1352, d.field_1350)));
        looker.method_36457((float) Math.toDegrees(-Math.asin(d.field_1351)));
    }

    private LimbFixtures() {}
}
