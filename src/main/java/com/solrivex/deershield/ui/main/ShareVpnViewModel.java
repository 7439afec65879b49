/*
 * Holds share and VPN-start signals as live data, plus an integer stream and a one-shot flag. The
 * observe methods replace the live data before attaching, so values posted earlier are dropped and
 * earlier observers stop receiving values.
 */
package com.solrivex.deershield.ui.main;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.solrivex.core.base.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class ShareVpnViewModel extends BaseViewModel {
    private final MutableLiveData<Integer> intLiveData = new MutableLiveData<>();
    private boolean pendingFlag;
    private MutableLiveData<Boolean> shareLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> vpnStartLiveData = new MutableLiveData<>();

    public final void observeVpnStart(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        // A fresh instance means a requestStartVpn posted before this call is not delivered to the
        // new observer.
        this.vpnStartLiveData = new MutableLiveData<>();
        this.vpnStartLiveData.observe(lifecycleOwner, observer);
    }

    public final void triggerShare() {
        // postValue can be called from any thread, and the value is delivered on the main thread.
        this.shareLiveData.postValue(true);
    }

    public final void observeShare(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        this.shareLiveData = new MutableLiveData<>();
        this.shareLiveData.observe(lifecycleOwner, observer);
    }

    public final MutableLiveData<Integer> getIntLiveData() {
        return this.intLiveData;
    }

    /**
     * One-shot read: setFlag(true) then consumeFlag() returns true, and the next consumeFlag()
     * returns false.
     */
    public final boolean consumeFlag() {
        boolean flag = this.pendingFlag;
        this.pendingFlag = false;
        return flag;
    }

    public final void requestStartVpn() {
        this.vpnStartLiveData.postValue(true);
    }

    public final void setFlag(boolean flag) {
        this.pendingFlag = flag;
    }

    public final void postIntValue(int i) {
        this.intLiveData.postValue(Integer.valueOf(i));
    }
}
