package com.solroza.wifipassword.auth;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

class ChangePassCodeTypeListener implements AdapterView.OnItemSelectedListener {
    final MainPresenter owner;
    final EditText passwordField;
    final EditText confirmField;

    ChangePassCodeTypeListener(MainPresenter owner, EditText passwordField, EditText confirmField) {
        this.owner = owner;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
            passwordField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            confirmField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
