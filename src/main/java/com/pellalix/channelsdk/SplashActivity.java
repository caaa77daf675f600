/*
 * Shows the channel SDK's splash screen on a white background. When the splash ends, it either
 * opens the game activity at once or first shows the SDK's privacy prompt. startMain opens
 * NirvanaPlayerActivity and finishes the splash. requestGamePermissions asks for phone-state and
 * storage access with request code 1. onRequestPermissionsResult then opens the game whether or
 * not those permissions were granted, showing a notice first if any was denied.
 */
package com.pellalix.channelsdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.pellalix.android.ActivityManager;
import com.pellalix.unity.NirvanaPlayerActivity;
import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.Sdk;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        // Runtime checks apply only on API 23 and above. The game opens at once if both
        // permissions are granted, or if the system says a rationale should be shown for either
        // one. Only in the remaining case is the privacy prompt shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限
            int phone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            int storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (phone == PackageManager.PERMISSION_GRANTED && storage == PackageManager.PERMISSION_GRANTED) {
                startMain();
                return;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startMain();
                return;
            }
            // Accepting the privacy prompt opens the game. Declining it kills the process and
            // exits, so the game never starts.
            Sdk.getInstance().showPrivace(this, new BaseCallBack() {
                @Override
                public void onSuccess(Object... objects) {
                    startMain();
                }

                @Override
                public void onFailed(Object... objects) {
                    Process.killProcess(Process.myPid());
                    ActivityManager.getActivity().finish();
                    System.exit(0);
                }
            });
            return;
        } else {
            // 6.0以下的手机直接进入游戏
            startMain();
        }
    }

    public void requestGamePermissions() {
        // Both permissions are requested together when either one is missing. Nothing is requested
        // when both are already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public void startMain() {
        Intent intent = new Intent(this, NirvanaPlayerActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the game does not return
        // here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is cancelled, does nothing, so the game is not
        // opened from this path. The request code is not checked.
        if (grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            // The dialog's button still calls startMain, so a denial only adds a notice, and the
            // game runs without the permission.
            if (!deniedPermissions.isEmpty()) {
                //提示打开权限
                new AlertDialog.Builder(this).setTitle("提示").setMessage("请到设置打开应用权限并重启游戏！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startMain();
                    }
                }).create().show();
            } else {
                startMain();
            }
        }
    }
}
