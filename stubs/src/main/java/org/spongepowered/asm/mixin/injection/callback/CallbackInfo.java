// Stand-in for SpongePowered Mixin's CallbackInfo (handed to @Inject handlers of void methods).
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public String getId() {
        return name;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops the target method at the injection point; only allowed for cancellable injections. */
    public void cancel() {
        // Throws IllegalStateException here, where Mixin throws its own CancellationException.
        if (!cancellable) {
            throw new IllegalStateException("The call " + name + " is not cancellable.");
        }
        cancelled = true;
    }
}
