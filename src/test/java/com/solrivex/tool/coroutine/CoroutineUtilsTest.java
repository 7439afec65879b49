/*
 * Checks that an exception thrown inside a block launched by CoroutineUtils.launchWithHandler is
 * passed to its error callback.
 */
package com.solrivex.tool.coroutine;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;

public class CoroutineUtilsTest {

    @Test
    public void failureOfTheLaunchedBlockReachesOnError() {
        List<String> errors = new ArrayList<>();
        // On the unconfined dispatcher the block starts at once on this thread, so the error is
        // recorded before the assertion without any waiting.
        CoroutineUtils.launchWithHandler(CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()),
                e -> {
                    errors.add(e.getMessage());
                    // The Kotlin callback is typed to return Unit, so the Java lambda has to
                    // return Unit.INSTANCE.
                    return Unit.INSTANCE;
                },
                CoroutineStart.DEFAULT,
                (scope, continuation) -> {
                    throw new IllegalStateException("server list failed");
                });
        assertEquals(List.of("server list failed"), errors);
    }
}
