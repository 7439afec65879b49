/*
 * Checks two Coder helpers under Robolectric. The first is the signature check, which must throw
 * SecurityException until the package is installed with a signature whose hashCode is in the given
 * list. The second is the round trip from encodeSync back through decodeAsync. The signature is a
 * fixed byte array installed through the shadow package manager.
 */
package com.miderex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoderTest {

    @Test
    public void signatureCheckNeedsASignedPackageAndItsOwnHashes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Before any signature is installed, even an empty hash list throws.
        assertThrows(SecurityException.class, () ->
                Coder.checkSignatureOrThrow(context, context.getAssets(), context.getPackageName(), Collections.emptyList()));

        Signature signature = new Signature(new byte[]{1, 2, 3, 4});
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        info.signatures = new Signature[]{signature};
        shadowOf(context.getPackageManager()).installPackage(info);

        Coder.checkSignatureOrThrow(context, context.getAssets(), context.getPackageName(),
                Collections.singletonList(signature.hashCode()));
        // Any other hash, here the right one plus one, is rejected.
        assertThrows(SecurityException.class, () ->
                Coder.checkSignatureOrThrow(context, context.getAssets(), context.getPackageName(),
                        Arrays.asList(signature.hashCode() + 1)));
    }

    @Test
    public void decodeReversesEncodeAndRejectsForeignText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String config = "{\"host\":\"127.0.0.1\",\"port\":1080}";
        // getCompleted throws unless the deferred is already done, so decodeAsync must have
        // finished by the time it returns here.
        assertEquals(config, Coder.decodeAsync(context, Coder.encodeSync(context, config, "nimeid", true), null).getCompleted());
        // Text that is not Base64 decodes to null instead of throwing.
        assertEquals(null, Coder.decodeAsync(context, "not base64 !", null).getCompleted());
    }
}
