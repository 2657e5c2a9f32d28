// Stand-in for Forge's ScreenEvent and its MouseScrolled.Pre (posted when the mouse wheel turns over a screen; host API, not rebuilt).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {

    public abstract static class MouseScrolled extends ScreenEvent {
        private final double scrollDelta;

        protected MouseScrolled(double scrollDelta) {
            this.scrollDelta = scrollDelta;
        }

        public double getScrollDelta() {
            return scrollDelta;
        }

        /** Posted before the screen handles the scroll. */
        public static class Pre extends MouseScrolled {
            public Pre(double scrollDelta) {
                super(scrollDelta);
            }
        }
    }
}
