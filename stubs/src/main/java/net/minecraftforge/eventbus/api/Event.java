// Stand-in for Forge EventBus's Event (host API, not rebuilt).
package net.minecraftforge.eventbus.api;

/**
 * Base of every event; a cancellable event type overrides isCancelable. An event may also carry a
 * result (allow, deny, or the default) for the code that posted it to act on.
 */
public class Event {
    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCancelable() {
        // Fixed false; Forge instead checks the @Cancelable annotation.
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(
                    "Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        canceled = cancel;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }

    public enum Result {
        DENY,
        DEFAULT,
        ALLOW
    }
}
