// Stand-in for ModLauncher's TransformerVoteResult (host launcher; not rebuilt).
package cpw.mods.modlauncher.api;

/**
 * Only YES and NO here; ModLauncher's enum also has DEFER and REJECT.
 */
public enum TransformerVoteResult {
    YES,
    NO
}
