package com.oblazo.api.common.dismemberment.v1;

import net.minecraft.class_2960;

/** A limb an entity type can lose, named by the same id as its limb hitbox volumes. */
public record LimbDefinition(class_2960 id) {}
