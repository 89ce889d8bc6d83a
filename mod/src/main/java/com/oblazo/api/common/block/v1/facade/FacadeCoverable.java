package com.oblazo.api.common.block.v1.facade;

/**
 * Marker interface for facade-coverable types; it declares no members.
 */
public interface FacadeCoverable {
}
