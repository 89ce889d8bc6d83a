package com.oblazo.api.common.block.v1.facade;

import net.minecraft.class_3542;

/** The closed set of scaffold geometries. */
public enum FacadeShape implements class_3542 {
  /**
   * Each name is the string stored in block state. Yield is 2 for half-height shapes and 1 for the
   * rest unless given explicitly.
   */
  BLOCK("block", false, false),
  SLAB("slab", true, false),
  STAIRS("stairs", false, false),
  SLOPE("slope", false, false),
  HALF_SLOPE("half_slope", true, false),
  OUTSIDE_CORNER("outside_corner", false, true),
  HALF_OUTSIDE_CORNER("half_outside_corner", true, true),
  INSIDE_CORNER("inside_corner", false, true),
  HALF_INSIDE_CORNER("half_inside_corner", true, true),
  TRIANGLE("triangle", false, true),
  SLAB_TRIANGLE("slab_triangle", true, true),
  /**
   * Vertical shapes are full height but pass an explicit yield of 2.
   */
  VERTICAL_SLAB("vertical_slab", false, false, 2),
  VERTICAL_OUTSIDE_CORNER("vertical_outside_corner", false, true, 2),
  VERTICAL_INSIDE_CORNER("vertical_inside_corner", false, true, 2);

  private final String name;
  private final boolean halfHeight;
  private final boolean cornered;
  private final int yield;

  FacadeShape(String name, boolean halfHeight, boolean cornered) {
    // Default yield: a half-height SLAB gives 2 per cut, a full BLOCK gives 1.
    this(name, halfHeight, cornered, halfHeight ? 2 : 1);
  }

  FacadeShape(String name, boolean halfHeight, boolean cornered, int yield) {
    this.name = name;
    this.halfHeight = halfHeight;
    this.cornered = cornered;
    this.yield = yield;
  }

  @Override
  public String method_15434() {
    return name;
  }

  /** Whether the geometry is half a block high. */
  public boolean isHalfHeight() {
    return halfHeight;
  }

  /** Whether the geometry is a corner shape. */
  public boolean isCornered() {
    return cornered;
  }

  /** Items per stonecutter cut: 2 for half-height and vertical shapes, 1 for the rest. */
  public int stonecutterYield() {
    return yield;
  }
}
