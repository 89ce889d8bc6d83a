package com.oblazo.api.common.block.v1.facade;

/**
 * A block entity that carries a {@link FacadeCover}.
 */
public interface FacadeCoverHolder {
  /**
   * Callers change the returned cover in place, so return the entity's own instance.
   */
  FacadeCover getFacadeCover();
}
