package com.solrivex.deershield.ui.main.connect.control;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Supplies the ViewModelStore of the owner returned by the wrapped producer.
 */
public final class StoreOwnerProvider extends i.f0.d.n_2<ViewModelStore> implements i.f0.c.a<ViewModelStore> {

    /**
     * The producer is invoked again on each call, and its result must implement
     * ViewModelStoreOwner or the cast fails.
     */
    @Override
    public final ViewModelStore invoke() {
        ViewModelStore store = ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
        i.f0.d.m_2.b(store, "ownerProducer().viewModelStore");
        return store;
    }

    public StoreOwnerProvider(i.f0.c.a ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    final i.f0.c.a ownerProducer;
}
