/*
 * Lists three terrain kinds: ground, water and surface.
 */
package com.oblazo.api.common.pathfinding.v1.terrain;

public enum TerrainType {
    GROUND,
    WATER,
    SURFACE
}
