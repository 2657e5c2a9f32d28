// Stand-in for ModLauncher's IncompatibleEnvironmentException (host launcher; not rebuilt).
package cpw.mods.modlauncher.api;

public class IncompatibleEnvironmentException extends Exception {
}
