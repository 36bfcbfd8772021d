// Stand-in for Fabric Loader (the host, not rebuilt): the side the game runs.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
