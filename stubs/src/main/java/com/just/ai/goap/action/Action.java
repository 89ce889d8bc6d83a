// Stand-in for the GOAP library's Action: one step of a plan, known by its name.
package com.just.ai.goap.action;

public interface Action<T> {
    String getName();
}
