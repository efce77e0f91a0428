package com.dralanor.itch.core;

/**
 * A provider that is told which scope it was registered in.
 */
public interface ItchScopeAwareProvider {
    void setScope(ItchScope scope);
}
