package io.fabric.sdk.android;

/**
 * Stand-in for a Fabric kit (Fabric is not served here): a component Fabric starts.
 */
public abstract class Kit {
}
