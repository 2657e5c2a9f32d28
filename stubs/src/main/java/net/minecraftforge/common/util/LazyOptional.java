// Stand-in for Forge's LazyOptional (a capability value made on first use; host API, not rebuilt).
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private final Supplier<T> supplier;
    private T value;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    /** The value, made by the supplier the first time; empty when the supplier gives none. */
    public Optional<T> resolve() {
        if (value == null && supplier != null) {
            // When the supplier gives null, this gives empty and asks it again on the next call.
            // Forge throws instead.
            value = supplier.get();
        }
        return Optional.ofNullable(value);
    }
}
