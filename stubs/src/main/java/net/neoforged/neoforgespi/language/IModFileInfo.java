// Stand-in for NeoForge SPI's IModFileInfo: a mod file as its metadata describes it.
package net.neoforged.neoforgespi.language;

public interface IModFileInfo {
    String versionString();
}
