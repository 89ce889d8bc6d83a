// Stand-in for Fabric loader's ModInitializer: the common ("main") entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
