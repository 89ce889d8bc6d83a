package com.oblazo.api.common.goap.v1;

import net.minecraft.class_1309;

import org.jetbrains.annotations.Nullable;

/** An entity that plans its actions through a GOAP agent. */
public interface GOAPUser<T extends class_1309> {
	/** The entity's agent, or {@code null} while it has none. */
	@Nullable
	LivingEntityAgent<T> blib$getGOAPAgentOrNull();
}
