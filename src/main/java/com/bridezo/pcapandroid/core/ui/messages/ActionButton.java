/*
 * A button that carries an action URI and a numeric index beside its label, so a click handler can
 * read which action it belongs to. The default style gets setBoldTextOnly; every other style goes
 * through setBoldText.
 */
package com.bridezo.pcapandroid.core.ui.messages;

import android.content.Context;
import android.net.Uri;

import com.bridezo.pcapandroid.core.ui.defaults.PCButton;

import app.helpers.ButtonStyler;
import app.helpers.ButtonUtils;

public class ActionButton extends PCButton {
    private Uri actionUri;
    /**
     * Position among the actions; BaseContentView.addAction drops the top margin for index 0.
     */
    private int actionIndex;

    public ActionButton(Context context, String labelText, Uri action, int actionIndex, ButtonUtils.ButtonStyleType buttonStyleType) {
        super(context);

        this.actionUri = action;
        this.actionIndex = actionIndex;

        if(buttonStyleType == ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT) {
            ButtonStyler.setBoldTextOnly(this, labelText);
        } else {
            ButtonStyler.setBoldText(this, labelText);
        }
    }

    // Public Methods
    public int getActionIndex() {
        return actionIndex;
    }

    public Uri getActionUri() {
        return actionUri;
    }
}
