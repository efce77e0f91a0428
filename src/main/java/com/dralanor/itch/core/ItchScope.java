/*
 * Abstract dependency container that maps each type to an ordered list of providers, each tagged
 * with qualifier values. The constructor runs the subclass's initialize, then registers JSON and
 * date-formatter defaults and applies any configurators. Because this happens inside the
 * superclass constructor, subclass field initializers have not yet run when initialize executes.
 * Lookup returns the first provider for a type that passes every predicate, then falls back to
 * delegate scopes in registration order, and yields null when none match.
 */
package com.dralanor.itch.core;

import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.itch.core.property.ItchSimplePropertyResolver;
import com.dralanor.itch.core.provider.ItchSingletonProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.date.SCRATCHDateFormatterFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ItchScope {
    /**
     * Searched in order, only after this scope's own providers for a type have all been rejected
     * or are absent.
     */
    private List<ItchScope> delegateScopes = new ArrayList<>();
    private List<ItchConfigurator> configurators = new ArrayList<>();
    /**
     * Registering a type again appends to its list rather than replacing, so the earliest holder
     * that passes the predicates wins.
     */
    private Map<ItchType, List<ItchProviderHolder>> providers = new HashMap<>();
    /**
     * With this list empty, every holder passes, so the first provider registered for a type is
     * always returned.
     */
    private List<ItchProviderPredicate> predicates = new ArrayList<>();
    private Map<Class, Object> injectors = new HashMap<>();

    protected ItchScope() {
        // initialize runs first, so a provider the subclass registers for the JSON or date types
        // sits ahead of the defaults added afterwards and is the one returned.
        initialize();
        postInitialize();
    }

    protected abstract void initialize();

    private void postInitialize() {
        registerConfigurationDependenciesAsSingletons();
        applyConfigurator();
    }

    protected void registerDelegateScope(ItchScope itchScope) {
        delegateScopes.add(itchScope);
    }

    protected <T> void registerProvider(ItchType<T> type, ItchProvider<? extends T> provider, boolean singleton, ItchQualifierValues qualifiers) {
        registerProviderForTypes(Collections.<ItchType>singletonList(type), provider, singleton, qualifiers);
    }

    protected <T> void registerProvider(Class<T> clazz, ItchProvider<? extends T> provider, boolean singleton, ItchQualifierValues qualifiers) {
        registerProvider(ItchType.of(clazz), provider, singleton, qualifiers);
    }

    protected <T> void registerProviderForTypes(List<? extends ItchType> type, ItchProvider<? extends T> provider, boolean singleton, ItchQualifierValues qualifiers) {
        // The scope is given to the raw provider before any singleton wrapping, since the wrapper
        // is a different object.
        if(provider instanceof ItchScopeAwareProvider) {
            ((ItchScopeAwareProvider) provider).setScope(this);
        }

        ItchProvider<? extends T> itchProvider = singleton ? new ItchSingletonProvider<>(provider) : provider;
        putProvider(type, itchProvider, qualifiers);
    }

    private <T> void putProvider(List<? extends ItchType> types, ItchProvider<? extends T> provider, ItchQualifierValues qualifiers) {
        // The same provider object is stored under every type in the list, so all of them resolve
        // to one shared provider.
        for(ItchType type : types) {
            List<ItchProviderHolder> providerList = providers.get(type);

            if(providerList == null) {
                providerList = new ArrayList<>();
                providers.put(type, providerList);
            }

            providerList.add(new ItchProviderHolder(provider, qualifiers));
        }
    }

    public <T> ItchProvider<T> getProvider(Class<T> type) {
        return getProvider(type, ItchQualifierValues.empty());
    }

    /**
     * A holder is rejected as soon as any predicate fails, and the labelled continue moves on to
     * the next holder; the first holder that survives every predicate is returned.
     */
    public <T> ItchProvider<T> getProvider(ItchType<T> type, ItchQualifierValues qualifierValues) {
        if(providers.containsKey(type)) {
            List<ItchProviderHolder> providerList = providers.get(type);
            providerHolderLoop:
            for(ItchProviderHolder<T> providerHolder : providerList) {
                for(ItchProviderPredicate predicate : predicates) {
                    if(!predicate.test(this, providerHolder, qualifierValues)) {
                        continue providerHolderLoop;
                    }
                }

                //noinspection unchecked
                return (ItchProvider<T>) providerHolder.getItchProvider();
            }
        }

        // Reached only when no local holder matched; delegates may in turn search their own
        // delegates, so the lookup is depth-first.
        for(ItchScope scope : delegateScopes) {
            ItchProvider<T> itchProvider = scope.getProvider(type, qualifierValues);
            if(itchProvider != null) {
                return itchProvider;
            }
        }

        return null;
    }

    public <T> ItchProvider<T> getProvider(Class<T> type, ItchQualifierValues qualifierValues) {
        return getProvider(ItchType.of(type), qualifierValues);
    }

    public <T> T get(Class<T> type) {
        return get(type, ItchQualifierValues.empty());
    }

    public <T> T get(ItchType<T> type, ItchQualifierValues qualifierValues) {
        ItchProvider<T> provider = getProvider(type, qualifierValues);

        // A missing registration yields null rather than an exception.
        return provider == null ? null : provider.get();
    }

    public <T> T get(Class<T> type, ItchQualifierValues qualifierValues) {
        return get(ItchType.of(type), qualifierValues);
    }

    public <T> void addSingleton(Class<T> type, T singleton) {
        addSingleton(type, singleton, ItchQualifierValues.empty());
    }

    public <T> void addSingleton(ItchType<T> type, T singleton, ItchQualifierValues qualifierValues) {
        // The instance is wrapped directly, so scope-aware handling in registerProviderForTypes
        // does not apply to it.
        putProvider(Collections.singletonList(type), new ItchSingletonProvider<>(singleton), qualifierValues);
    }

    public <T> void addSingleton(Class<T> type, T singleton, ItchQualifierValues qualifierValues) {
        addSingleton(ItchType.of(type), singleton, qualifierValues);
    }

    public <T> void addProvider(Class<T> type, ItchProvider<? extends T> provider) {
        addProvider(type, provider, false);
    }

    public <T> void addProvider(Class<T> type, ItchProvider<? extends T> provider, boolean singleton) {
        addProvider(type, provider, singleton, ItchQualifierValues.empty());
    }

    public <T> void addProvider(Class<T> type, ItchProvider<? extends T> provider, boolean singleton, ItchQualifierValues localTestQualifierValues) {
        registerProvider(type, provider, singleton, localTestQualifierValues);
    }

    public ItchPropertyResolver getPropertyResolver() {
        ItchProvider<ItchPropertyResolver> provider = getProvider(ItchPropertyResolver.class);
        if(provider != null) {
            return provider.get();
        } else {
            // Without a registered resolver, a new resolver over an empty map is built on each
            // call.
            return new ItchSimplePropertyResolver(Collections.<String, String>emptyMap());
        }
    }

    private void applyConfigurator() {
        // Runs after the default dependencies, so configurators can look them up from this scope.
        for (ItchConfigurator itchConfigurator : configurators) {
            itchConfigurator.apply(this);
        }
    }

    private void registerConfigurationDependenciesAsSingletons() {
        addSingleton(SCRATCHJsonFactory.class, SCRATCHConfiguration.jsonFactory());
        addSingleton(SCRATCHDateFormatterFactory.class, SCRATCHConfiguration.createDateFormatterFactory());
        // Registered without the singleton flag, so each get creates a new parser.
        addProvider(SCRATCHJsonParser.class, new ItchProvider<SCRATCHJsonParser>() {
            @Override
            public SCRATCHJsonParser get() {
                return SCRATCHConfiguration.createNewJsonParser();
            }
        });
    }
}
