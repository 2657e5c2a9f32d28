// Stand-in for SpongePowered Mixin's CallbackInfoReturnable (handed to @Inject handlers of non-void methods).
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable) {
        super(name, cancellable);
    }

    /** At a RETURN injection point the target's result is handed in here. */
    public CallbackInfoReturnable(String name, boolean cancellable, R returnValue) {
        super(name, cancellable);
        this.returnValue = returnValue;
    }

    public R getReturnValue() {
        return returnValue;
    }

    /** Cancels the target and makes it return this value. */
    public void setReturnValue(R returnValue) {
        cancel();
        this.returnValue = returnValue;
    }
}
