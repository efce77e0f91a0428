/*
 * Empty abstract generic base class with two type parameters and no members.
 */
package com.dralanor.scratch.core.event;

public abstract class SCRATCHObserverWithWeakParent<T, ParentType> {
}
