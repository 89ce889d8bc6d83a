// Stand-in for the GOAP library's Agent: the planning agent of one entity and its plan executor.
package com.just.ai.goap;

import com.just.ai.goap.plan.executor.PlanExecutor;

public class Agent<T> {
    private final PlanExecutor<T> planExecutor;

    public Agent(PlanExecutor<T> planExecutor) {
        this.planExecutor = planExecutor;
    }

    public PlanExecutor<T> getPlanExecutor() {
        return planExecutor;
    }
}
