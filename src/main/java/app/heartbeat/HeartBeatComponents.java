/*
 * Wraps an empty HeartBeatRegistrar as a component registered under the HeartBeatRegistrar
 * interface.
 */
package app.heartbeat;

import app.components.Component;

public abstract class HeartBeatComponents {
    public static Component createComponent() {
        return Component.of(new HeartBeatRegistrar() {
        }, HeartBeatRegistrar.class);
    }
}
