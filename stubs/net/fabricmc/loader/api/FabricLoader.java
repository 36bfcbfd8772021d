// Stand-in for Fabric Loader (the host, not rebuilt). The start in stubs/host creates the one
// instance with the side it runs.
package net.fabricmc.loader.api;

import net.fabricmc.api.EnvType;

public class FabricLoader {
    private static FabricLoader instance = new FabricLoader(EnvType.SERVER);
    private final EnvType side;

    public FabricLoader(EnvType side) {
        this.side = side;
        instance = this;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public EnvType getEnvironmentType() {
        return side;
    }
}
