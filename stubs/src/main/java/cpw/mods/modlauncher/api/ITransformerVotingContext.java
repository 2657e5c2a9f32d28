// Stand-in for ModLauncher's ITransformerVotingContext (host launcher; not rebuilt).
package cpw.mods.modlauncher.api;

public interface ITransformerVotingContext {
    String getClassName();
}
