package com.solroza.wifipassword.auth;

import android.view.View;
import android.widget.EditText;

import com.solroza.wifipassword.R;
import com.solroza.wifipassword.UiUtils;

class FeedbackClickListener implements View.OnClickListener {
    final MainPresenter owner;
    final EditText inputField;
    final int rating;

    FeedbackClickListener(MainPresenter owner, EditText editText, int rating) {
        this.owner = owner;
        this.inputField = editText;
        this.rating = rating;
    }

    @Override
    public void onClick(View view) {
        if (this.inputField.getText().toString().trim().isEmpty()) {
            this.owner.dialog.dismiss();
        } else {
            androidx.core.app.k builder = androidx.core.app.k.a(this.owner.view.getHostActivity());
            builder.c("message/rfc822");
            builder.a(this.owner.view.getString(R.string.developer_email));
            builder.b(this.owner.view.getString(R.string.feedback_title) + " Rating" + this.rating);
            builder.b(UiUtils.fromHtmlText(this.inputField.getText() + " " + UiUtils.buildDeviceInfo(this.owner.view.getContext())));
            builder.a(R.string.send_email);
            builder.c();
        }
    }
}
