/*
 * Wraps a Logger in a LazyInitReference, so the real logger is built through LoggerFactory by the
 * reference's supplier rather than when a LazyLogger is constructed. Every Logger method first
 * calls get() to obtain that logger, then forwards its arguments unchanged, so building happens on
 * the first logging call.
 */
package ca.evtara.fiberemote.core.logging.lazy;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

/**
 * Logger that will only be initialized when an operation of {@link Logger} interface will be invoked.
 */
public class LazyLogger extends LazyInitReference<Logger> implements Logger
{
    public LazyLogger(Class<?> loggedClass)
    {
        // The lambda only captures loggedClass; LoggerFactory.withName runs when the reference
        // asks its supplier for a value, not here.
        super(() -> LoggerFactory.withName(loggedClass).build());
    }

    public LazyLogger(LoggerFactory.LoggerBuilder builder)
    {
        // The method reference keeps hold of the builder object itself, so changes made to it
        // before build() is invoked still shape the resulting logger.
        super(builder::build);
    }

    @Override
    public boolean isEnabledFor(SCRATCHLogLevel level)
    {
        // Even a plain level check calls get(), so asking isEnabledFor builds the logger.
        return get().isEnabledFor(level);
    }

    @Override
    public void log(SCRATCHLogLevel level, String message, Object... params)
    {
        get().log(level, message, params);
    }

    @Override
    public void v(String message, Object... params)
    {
        get().v(message, params);
    }

    @Override
    public void d(String message, Object... params)
    {
        get().d(message, params);
    }

    @Override
    public void d(Throwable throwable, String message, Object... params)
    {
        get().d(throwable, message, params);
    }

    @Override
    public void i(String message, Object... params)
    {
        get().i(message, params);
    }

    @Override
    public void i(Throwable throwable, String message, Object... params)
    {
        get().i(throwable, message, params);
    }

    @Override
    public void w(String message, Object... params)
    {
        get().w(message, params);
    }

    @Override
    public void w(Throwable throwable, String message, Object... params)
    {
        get().w(throwable, message, params);
    }

    @Override
    public void e(String message, Object... params)
    {
        get().e(message, params);
    }

    @Override
    public void e(Throwable throwable, String message, Object... params)
    {
        get().e(throwable, message, params);
    }
}
