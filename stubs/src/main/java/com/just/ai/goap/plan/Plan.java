// Stand-in for the GOAP library's Plan: an ordered list of actions with the index of the one running.
package com.just.ai.goap.plan;

import com.just.ai.goap.action.Action;

import java.util.List;

public class Plan<T> {
    private final List<? extends Action<T>> actions;
    private int currentActionIndex;

    public Plan(List<? extends Action<T>> actions) {
        this.actions = List.copyOf(actions);
    }

    public List<? extends Action<T>> getActions() {
        return actions;
    }

    public int getCurrentActionIndex() {
        return currentActionIndex;
    }

    public void setCurrentActionIndex(int index) {
        this.currentActionIndex = index;
    }
}
