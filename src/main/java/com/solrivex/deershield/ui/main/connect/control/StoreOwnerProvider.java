/*
 * Turns a producer of a store owner into a producer of that owner's ViewModelStore.
 * ConnectControlFragment wraps FragmentProvider in it so the control model lives in the fragment's
 * own store.
 */
package com.solrivex.deershield.ui.main.connect.control;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Supplies the ViewModelStore of the owner returned by the wrapped producer.
 */
public final class StoreOwnerProvider extends kotlin.jvm.internal.Lambda<ViewModelStore> implements kotlin.jvm.functions.Function0<ViewModelStore> {

    @Override
    public final ViewModelStore invoke() {
        // The producer's result is cast to ViewModelStoreOwner, so a producer returning any other
        // type throws ClassCastException. The store is looked up on every invoke and not cached.
        ViewModelStore store = ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(store, "ownerProducer().viewModelStore");
        return store;
    }

    public StoreOwnerProvider(kotlin.jvm.functions.Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    /**
     * Raw Function0: nothing here restricts its return type to ViewModelStoreOwner until the cast
     * in invoke.
     */
    final kotlin.jvm.functions.Function0 ownerProducer;
}
