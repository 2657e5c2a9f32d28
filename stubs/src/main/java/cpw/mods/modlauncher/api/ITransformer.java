// Stand-in for ModLauncher's ITransformer (host launcher; not rebuilt).
package cpw.mods.modlauncher.api;

import java.util.Set;

public interface ITransformer<T> {
    T transform(T input, ITransformerVotingContext context);

    TransformerVoteResult castVote(ITransformerVotingContext context);

    Set<Target> targets();

    /** A class the transformer asks the launcher to offer it, by dotted class name. */
    final class Target {
        private final String className;

        private Target(String className) {
            this.className = className;
        }

        public static Target targetClass(String className) {
            return new Target(className);
        }

        public String getClassName() {
            return className;
        }
    }
}
