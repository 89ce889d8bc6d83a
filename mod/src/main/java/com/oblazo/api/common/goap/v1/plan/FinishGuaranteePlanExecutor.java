package com.oblazo.api.common.goap.v1.plan;

import com.just.ai.goap.plan.executor.PlanExecutor;
import com.just.ai.goap.plan.executor.impl.ConcurrentPlanExecutor;

import net.minecraft.class_1309;

import org.jetbrains.annotations.Nullable;

/** A plan executor that lets running plans finish before they are replaced; it wraps another executor. */
public class FinishGuaranteePlanExecutor<T extends class_1309> implements PlanExecutor<T> {
	private final PlanExecutor<T> delegate;

	public FinishGuaranteePlanExecutor(PlanExecutor<T> delegate) {
		this.delegate = delegate;
	}

	public PlanExecutor<T> getDelegate() {
		return delegate;
	}

	/**
	 * Peels finish-guarantee wrappers off and returns the concurrent executor beneath, or {@code null} when there is
	 * none.
	 */
	@Nullable
	@SuppressWarnings("unchecked")
	public static ConcurrentPlanExecutor<? extends class_1309> unwrapConcurrent(@Nullable PlanExecutor<?> executor) {
		while (executor instanceof FinishGuaranteePlanExecutor<?> wrapper) {
			executor = wrapper.delegate;
		}
		return executor instanceof ConcurrentPlanExecutor<?> concurrent ? (ConcurrentPlanExecutor<? extends class_1309>) concurrent : null;
	}
}
