package com.dralanor.itch.core;

/**
 * Adjusts a scope once its own and configuration providers are registered.
 */
public interface ItchConfigurator {
    void apply(ItchScope scope);
}
