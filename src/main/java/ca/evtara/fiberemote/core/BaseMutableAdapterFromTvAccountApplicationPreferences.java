/*
 * Lets a preference-backed mutable value follow the current TV account. While attached, it
 * subscribes to the account id stream. On each id it derives a per-account key from the base key
 * and then fires a change signal. Subclasses read and write through getPrefKey, which falls back
 * to the base key until an id arrives, and they call valueChanged after their own writes. Change
 * events carry no data and are mapped to this adapter before reaching onValueChanged observers.
 * getPrefKey may only be called while attaching or attached.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.movetoscratch.event.SCRATCHNoContentToWeakReferenceMapper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Common code for mutable implementations that depend on the current tvAccount id and
 * bind to different keys for them.
 */
 public abstract class BaseMutableAdapterFromTvAccountApplicationPreferences <TMutablePrimitive, TApplicationPreferenceKey extends ApplicationPreferenceKey>
     extends SCRATCHAttachableOnce {
     /**
      * Emits a content-less signal on each change; the mapped observable below is what outside
      * code subscribes to.
      */
     private final SCRATCHBehaviorSubject<SCRATCHNoContent> observableValue = SCRATCHObservables.behaviorSubject();
     /**
      * The mapper is constructed with this adapter, cast to TMutablePrimitive, so observers are
      * handed the adapter rather than a value.
      */
     private final SCRATCHObservable<TMutablePrimitive> observableValueWeakReference = observableValue.map(new NoContentToWeakMutablePrimitiveMapper<TMutablePrimitive>(this));
     /**
      * Null until the first account id is received, which makes getPrefKey return baseKey.
      */
     private final AtomicReference<TApplicationPreferenceKey> keyForTvAccount = new AtomicReference<>();
     protected final ApplicationPreferences applicationPreferences;
     protected final SCRATCHObservable<String> currentTvAccountIdObservable;
     private final TApplicationPreferenceKey baseKey;
  
     BaseMutableAdapterFromTvAccountApplicationPreferences(ApplicationPreferences applicationPreferences, final SCRATCHObservable<String> currentTvAccountIdObservable, final TApplicationPreferenceKey baseKey) {
         this.applicationPreferences = applicationPreferences;
         this.currentTvAccountIdObservable = currentTvAccountIdObservable;
         this.baseKey = baseKey;
     }
  
     TApplicationPreferenceKey getPrefKey() {
         // Before attach there is no account subscription, so failing here keeps callers from
         // quietly using the base key forever.
         if (!isAttached() && !isAttaching()) {
             throw new IllegalArgumentException("You must call attach() on " + getClass().getSimpleName() + " so it will work correctly");
         }
         final TApplicationPreferenceKey prefKey = keyForTvAccount.get();
         return prefKey == null ? baseKey : prefKey;
     }

     @Override
     protected void validateThatDetachWasCalled() {
         // repeated attach is acceptable for this class, so we override
         if (isAttached()) {
             this.detach();
         }
     }

     @Override
     protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
         super.doAttach(subscriptionManager);
         // Passing this as the subscriber argument lets the static callback reach the adapter
         // through accept's second parameter instead of capturing it.
         currentTvAccountIdObservable.subscribe(subscriptionManager, this, 
             new ActiveTvAccountIdChangedCallback<TMutablePrimitive, TApplicationPreferenceKey>());
     }

     protected void valueChanged() {
         observableValue.notifyEvent(SCRATCHNoContent.sharedInstance());
     }

     private void updateKeyForNewTvAccount(final String newTvAccountId) {
         // The key is replaced before valueChanged fires, so listeners reading through getPrefKey
         // see the new account's key.
         keyForTvAccount.set(FonseApplicationPreferenceKeys.<TApplicationPreferenceKey>getOrCreateKeyForTvAccount(baseKey, newTvAccountId));
         valueChanged();
     }

     /**
      * Observable that fires whenever the value changes.
      */
     public SCRATCHObservable<TMutablePrimitive> onValueChanged() {
         return observableValueWeakReference;
     }


     private static class ActiveTvAccountIdChangedCallback<TMutablePrimitive, TApplicationPreferenceKey extends ApplicationPreferenceKey>
         implements SCRATCHConsumer2<String, BaseMutableAdapterFromTvAccountApplicationPreferences<TMutablePrimitive,TApplicationPreferenceKey>> {

         @Override
         public void accept(final String newTvAccountId, final BaseMutableAdapterFromTvAccountApplicationPreferences<TMutablePrimitive, TApplicationPreferenceKey> object) {
             object.updateKeyForNewTvAccount(newTvAccountId);
         }
     }
     
     private static class NoContentToWeakMutablePrimitiveMapper<TMutablePrimitive> extends SCRATCHNoContentToWeakReferenceMapper<TMutablePrimitive> {

         NoContentToWeakMutablePrimitiveMapper(BaseMutableAdapterFromTvAccountApplicationPreferences factory) {
             // Unchecked cast: the adapter itself becomes the value the mapper works with.
             super((TMutablePrimitive) factory);
         }
     }
 }
