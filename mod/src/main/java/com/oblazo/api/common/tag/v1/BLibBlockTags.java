package com.oblazo.api.common.tag.v1;

import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * Block tags BLib reads. Their members are given by data packs ({@code data/blib/tags/block/}).
 */
public final class BLibBlockTags {
    /** Blocks a climbing mob never grips. */
    public static final class_6862<class_2248> UNCLIMBABLE = class_6862.method_40092(class_7924.field_41254,
            class_2960.method_60655("blib", "unclimbable"));

    private BLibBlockTags() {
    }
}
