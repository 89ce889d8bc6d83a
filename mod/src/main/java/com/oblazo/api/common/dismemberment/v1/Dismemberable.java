package com.oblazo.api.common.dismemberment.v1;

/** An entity that can lose limbs. Its manager holds the damage each limb took and which limbs are severed. */
public interface Dismemberable {

    DismembermentManager getDismembermentManager();
}
