// Stand-in for ModLauncher's ITransformationService (host launcher; not rebuilt).
package cpw.mods.modlauncher.api;

import java.util.List;
import java.util.Set;

public interface ITransformationService {
    String name();

    void onLoad(IEnvironment env, Set<String> otherServices) throws IncompatibleEnvironmentException;

    void initialize(IEnvironment environment);

    @SuppressWarnings("rawtypes")
    List<ITransformer> transformers();
}
