// Stand-in for the GOAP library's ConcurrentPlanExecutor: runs several plans at once and lists the active ones.
package com.just.ai.goap.plan.executor.impl;

import com.just.ai.goap.plan.Plan;
import com.just.ai.goap.plan.executor.PlanExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConcurrentPlanExecutor<T> implements PlanExecutor<T> {
    private final List<Plan<T>> activePlans = new CopyOnWriteArrayList<>();

    public List<Plan<T>> getActivePlans() {
        return activePlans;
    }

    public void start(Plan<T> plan) {
        activePlans.add(plan);
    }
}
