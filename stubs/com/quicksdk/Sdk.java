// Stand-in for the channel SDK: its privacy prompt is a plain dialog whose buttons answer the
// callback.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void showPrivace(Activity activity, BaseCallBack callBack) {
        new AlertDialog.Builder(activity).setTitle("Privacy").setCancelable(false)
                .setPositiveButton("Agree", (d, w) -> callBack.onSuccess())
                .setNegativeButton("Decline", (d, w) -> callBack.onFailed())
                .show();
    }
}
