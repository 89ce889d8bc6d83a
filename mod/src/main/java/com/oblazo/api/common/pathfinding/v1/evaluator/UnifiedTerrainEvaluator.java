package com.oblazo.api.common.pathfinding.v1.evaluator;

import net.minecraft.class_2248;
import net.minecraft.class_2349;
import net.minecraft.class_2354;
import net.minecraft.class_2680;

/**
 * Classifies terrain for the pathfinding API.
 */
public final class UnifiedTerrainEvaluator {

	private UnifiedTerrainEvaluator() {
	}

	/** Whether {@code state} is a thin barrier a body can be pushed through: a fence or a fence gate. */
	public static boolean isThinBarrier(class_2680 state) {
		final class_2248 block = state.method_26204();
		return block instanceof class_2354 || block instanceof class_2349;
	}
}
