/*
 * Loads the install referrer and publishes it through an InstallReferrerHelper. invokeSuspend
 * first makes sure the shared AppMemory exists, then reads the "installReferrer" preference. A
 * stored value is parsed and posted to the helper's referrerLiveData. With no stored value, a new
 * InstallReferrerClient is built, kept on the helper and connected, with its result going to the
 * helper's referrerListener. create and invoke make a new instance per launch and run it straight
 * through, with no suspension.
 */
package app.connection;

import android.content.Context;
import android.text.TextUtils;

import app.connection.storage.AppMemory;

import com.android.installreferrer.api.InstallReferrerClient;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.InstallReferrerRepository$getInstallReferrer$1", f = "InstallReferrerRepository.kt", l = {}, m = "invokeSuspend")
public final class InstallReferrerCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    // Shared with the rest of the referrer flow: this coroutine writes its installReferrerClient
    // and uses its listener, parser and LiveData.
    public final InstallReferrerHelper helper;
    public final Context context;

    public InstallReferrerCoroutine(InstallReferrerHelper installReferrerRepository, Context context, Continuation completion) {
        super(2, completion);
        this.helper = installReferrerRepository;
        this.context = context;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        InstallReferrerCoroutine installReferrerCoroutine = new InstallReferrerCoroutine(this.helper, this.context, completion);
        installReferrerCoroutine.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) installReferrerCoroutine;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((InstallReferrerCoroutine) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Lazily create the shared AppMemory instance.
        if (AppMemory.instance == null) {
            synchronized (AppMemory.class) {
                // Checked again under the class lock so that a thread which lost the race reuses
                // the instance another thread just created.
                if (AppMemory.instance == null) {
                    AppMemory.instance = new AppMemory();
                }
            }
        }
        AppMemory memory = AppMemory.instance;
        String installReferrer = memory.getPrefs().getString("installReferrer", null);
        // TextUtils.isEmpty is true for both null and "", so a missing key and an empty stored
        // value both start a new connection.
        if (TextUtils.isEmpty(installReferrer)) {
            // Replaces any client the helper held before.
            this.helper.installReferrerClient = InstallReferrerClient.newBuilder(this.context).build();
            // An exception thrown while starting the connection is caught and ignored, and the
            // coroutine still returns Unit without posting anything.
            try {
                InstallReferrerClient client = this.helper.installReferrerClient;
                if (client != null) {
                    // startConnection returns at once; the setup result arrives later through
                    // referrerListener.
                    client.startConnection(this.helper.referrerListener);
                }
            } catch (Exception unused) {
            }
        } else {
            InstallReferrerHelper installReferrerHelper = this.helper;
            // postValue hands the parsed value to the main thread, so it can be called from
            // whatever thread runs this coroutine.
            installReferrerHelper.referrerLiveData.postValue(installReferrerHelper.parseReferrer(installReferrer));
        }
        return Unit.INSTANCE;
    }
}
