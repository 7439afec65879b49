/*
 * Supplies a ViewModelStore lazily by invoking the owner producer on each call and reading the
 * store of the owner it returns; ConnectedFragment uses it with a fragment producer to scope its
 * view model to that fragment.
 */
package com.solrivex.deershield.ui.main.connect.control;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Function0 producer;

    public OwnerStoreProvider(Function0 ownerProducer) {
        super(0);
        this.producer = ownerProducer;
    }

    @Override
    public final ViewModelStore invoke() {
        // The producer must return a ViewModelStoreOwner, or the cast throws.
        ViewModelStore viewModelStore = ((ViewModelStoreOwner) this.producer.invoke()).getViewModelStore();
        return viewModelStore;
    }
}
