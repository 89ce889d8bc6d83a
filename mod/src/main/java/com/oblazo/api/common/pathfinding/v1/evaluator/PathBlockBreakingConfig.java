package com.oblazo.api.common.pathfinding.v1.evaluator;

import java.util.Set;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/**
 * Which blocks a mob's pathing may break on its way.
 *
 * @param enabled if false nothing is broken
 * @param breakable the blocks that may be broken
 */
public record PathBlockBreakingConfig(boolean enabled, Set<class_2248> breakable) {

	public PathBlockBreakingConfig {
		breakable = Set.copyOf(breakable);
	}

	/** Whether the block in {@code state} at {@code pos} may be broken by this mob. */
	public boolean canBreak(class_3218 level, class_2338 pos, class_2680 state) {
		return enabled && !state.method_26215() && breakable.contains(state.method_26204());
	}
}
