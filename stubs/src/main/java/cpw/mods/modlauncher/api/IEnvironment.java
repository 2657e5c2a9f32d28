// Stand-in for ModLauncher's IEnvironment (host launcher; not rebuilt).
package cpw.mods.modlauncher.api;

/**
 * Empty here; ModLauncher's IEnvironment declares getProperty and other lookups.
 */
public interface IEnvironment {
}
