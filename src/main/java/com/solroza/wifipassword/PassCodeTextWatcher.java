/*
 * Watches the pass-code field and, after every edit, compares its whole text with the activity's
 * stored passCode; a match sets RESULT_OK and finishes the screen. The two other callbacks are
 * required by TextWatcher and do nothing.
 */
package com.solroza.wifipassword;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class PassCodeTextWatcher implements TextWatcher {

    final PassCodeActivity activity;
    final EditText editText;

    PassCodeTextWatcher(PassCodeActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The screen opens as soon as the typed text equals the stored code; anything else keeps
        // it locked.
        if (editText.getText().toString().equals(activity.passCode)) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
