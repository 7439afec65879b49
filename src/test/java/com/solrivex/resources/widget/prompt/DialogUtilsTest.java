/*
 * Builds a confirm dialog and a progress dialog through DialogUtils.instance on a set-up
 * AppCompatActivity, then checks that both are showing, the confirm dialog's two button labels and
 * the progress window's width.
 */
package com.solrivex.resources.widget.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogUtilsTest {

    @Test
    public void dialogHasBothButtonsAndProgressDialogIsA150dpSquare() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogInterface.OnClickListener click = (d, w) -> { };

        // The dialog comes back already showing; with the three null arguments passed, the buttons
        // still read OK and Cancel.
        AlertDialog dialog = DialogUtils.instance.buildDialog(activity, "Title", "Message", null, null, null, click, click, true);
        assertTrue(dialog.isShowing());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        AlertDialog progress = DialogUtils.instance.createProgressDialog(activity);
        // Converts 150 dp to pixels, rounding to nearest by adding 0.5 before the cast: at density
        // 1 this is 150, and at density 2.625 it is 394.
        int size = (int) (150 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertTrue(progress.isShowing());
        assertEquals(size, progress.getWindow().getAttributes().width);
    }
}
