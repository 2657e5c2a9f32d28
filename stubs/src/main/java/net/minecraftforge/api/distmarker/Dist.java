// Stand-in for Forge's Dist (the physical side the game runs on; host API, not rebuilt).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
