package com.oblazo.api.common.goap.v1;

import com.just.ai.goap.Agent;

import net.minecraft.class_1309;

/** A living entity's GOAP agent. */
public class LivingEntityAgent<T extends class_1309> {
	private final T entity;
	private final Agent<T> backingAgent;

	public LivingEntityAgent(T entity, Agent<T> backingAgent) {
		this.entity = entity;
		this.backingAgent = backingAgent;
	}

	public T getEntity() {
		return entity;
	}

	/** The GOAP library's agent behind this one. */
	public Agent<T> getBackingAgent() {
		return backingAgent;
	}
}
