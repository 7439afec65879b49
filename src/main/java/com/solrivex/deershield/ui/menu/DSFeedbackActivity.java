/*
 * Collects an email and a feedback description, checks them locally, then hands them with the
 * launching intent to FeedbackViewModel and waits on its submit result. initViews must run before
 * initListeners, because the click handler and the checks read the view fields it assigns. A
 * progress dialog is created on the first valid submit, reused afterwards, and dismissed by the
 * result observer whichever way the submit ends. Only a true result shows the success toast and
 * closes the screen.
 */
package com.solrivex.deershield.ui.menu;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;

import com.solrivex.resources.util.DialogExtensions;
import com.solrivex.resources.widget.prompt.DialogUtils;
import com.solrivex.resources.widget.prompt.ToastUtils;
import com.solrivex.tool.util.EmailValidator;

import deershield.vpn.security.applock.R;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class DSFeedbackActivity extends Hilt_DSFeedbackActivity {
    private EditText descriptionEdit;
    private EditText emailEdit;
    private Dialog loadingDialog;
    private TextView submitButton;
    /**
     * The view model is resolved on first access through this activity's ViewModelStore and
     * default factory, so it survives configuration changes; the factory producer picks up the
     * factory chosen in the superclass's getDefaultViewModelProviderFactory override.
     */
    private final Lazy viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(FeedbackViewModel.class), new ViewModelStoreProducer(this), new ViewModelFactoryProducer(this));

    @Override
    public int getTitleRes() {
        return R.string.feedback;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initViews() {
        super.initViews();
        View findViewById = findViewById(R.id.btn_submit);
        this.submitButton = (TextView) findViewById;
        this.submitButton.setEnabled(true);
        View findViewById2 = findViewById(R.id.edit_email);
        this.emailEdit = (EditText) findViewById2;
        View findViewById3 = findViewById(R.id.edit_description);
        this.descriptionEdit = (EditText) findViewById3;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        TextView textView = this.submitButton;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Invalid input stops here after checkFormFields shows its toast, so no dialog is
                // shown and nothing is sent.
                if (DSFeedbackActivity.this.checkFormFields()) {
                    if (DSFeedbackActivity.this.loadingDialog == null) {
                        DSFeedbackActivity.this.loadingDialog = DialogUtils.instance.createProgressDialog(DSFeedbackActivity.this);
                    }
                    Dialog dialog = DSFeedbackActivity.this.loadingDialog;
                    if (dialog != null) {
                        DialogExtensions.INSTANCE.safeShow(dialog, DSFeedbackActivity.this);
                    }
                    // Text is read at click time and sent untrimmed, exactly as typed; the current
                    // intent goes along too, and the view model decides what it reads from it.
                    DSFeedbackActivity.this.requireViewModel().submit(DSFeedbackActivity.this.getIntent(), DSFeedbackActivity.this.emailEdit.getText().toString(), DSFeedbackActivity.this.descriptionEdit.getText().toString());
                }
            }
        });
    }

    @Override
    public void initObservers() {
        super.initObservers();
        requireViewModel().getSubmitResult().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean bool) {
                Dialog dialog = DSFeedbackActivity.this.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A false result only dismisses the dialog, leaving the form filled so the user
                // can submit again.
                if (bool.booleanValue()) {
                    ToastUtils.instance.showToastFromResource(DSFeedbackActivity.this, R.string.feedback_success);
                    DSFeedbackActivity.this.finish();
                }
            }
        });
    }

    /**
     * Checks run in order: blank email, blank description, email format, then description length.
     * Every failure shows the same feedback_check toast, so the user is not told which field
     * failed. For example, a valid email with a 12-character description passes the first three
     * checks and fails on length.
     */
    private boolean checkFormFields() {
        EditText editText = this.emailEdit;
        if (StringsKt.isBlank(editText.getText())) {
            ToastUtils.instance.showToastResource(this, R.string.feedback_check);
            return false;
        }
        EditText editText3 = this.descriptionEdit;
        if (StringsKt.isBlank(editText3.getText())) {
            ToastUtils.instance.showToastResource(this, R.string.feedback_check);
            return false;
        }
        EmailValidator emailValidator = EmailValidator.INSTANCE;
        EditText editText4 = this.emailEdit;
        if (!emailValidator.isValidEmail(editText4.getText())) {
            ToastUtils.instance.showToastResource(this, R.string.feedback_check);
            return false;
        }
        EditText editText5 = this.descriptionEdit;
        // The description needs at least 20 characters
        if (editText5.getText().length() < 20) {
            ToastUtils.instance.showToastResource(this, R.string.feedback_check);
            return false;
        }
        return true;
    }

    private FeedbackViewModel requireViewModel() {
        return (FeedbackViewModel) this.viewModelLazy.getValue();
    }
}
