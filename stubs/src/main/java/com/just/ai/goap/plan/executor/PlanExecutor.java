// Stand-in for the GOAP library's PlanExecutor: runs an agent's plans.
package com.just.ai.goap.plan.executor;

public interface PlanExecutor<T> {
}
