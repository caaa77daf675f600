/*
 * Shows up to three splash images over a Unity player view and removes them on a timer. ShowSplash
 * loads the numbered splash images from the app assets as bitmaps, falls back to drawable
 * resources of the same names, and queues them in a shared list. A CountDownTimer then shows the
 * head of the list on each tick and drops it. When a tick finds the list empty it calls
 * DeleteSplash, which after a delay removes the view on the UI thread and resets the list, timer
 * and view so another ShowSplash can run.
 */
package com.pellalix.unity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.ImageView;

import com.pellalix.android.ActivityManager;
import com.pellalix.system.YYLog;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Splash {
    private Splash() { }

    /**
     * The JVM creates the single instance when getInstance first touches this holder class.
     */
    public static class SplashHolder {
        private static final Splash SplashInstance = new Splash();
    }
    public static Splash getInstance() {
        return SplashHolder.SplashInstance;
    }

    private ImageView m_splashView = null;
    private CountDownTimer mCountDownTimer = null;
    /**
     * Queue of images still to show, holding either all asset Bitmaps or all Integer drawable IDs,
     * never a mix; while it is non-empty, ShowSplash returns at once.
     */
    private List resources = new ArrayList();
    private UnityPlayer mUnityPlayer = null;

    public void ShowSplash(UnityPlayer mUnityPlayer) {
        // A null argument falls back to the player stored by an earlier successful show.
        if (mUnityPlayer == null)
            mUnityPlayer = this.mUnityPlayer;

        if (resources.size() > 0)
            return;

        YYLog.info("Splash", "ShowSplash 23071800v-g3.1.0");

        // Loading stops at the first index that fails to open or decode, so files must be numbered
        // from 0 without gaps; with only images 0 and 2 present, just image 0 loads.
        for (int i = 0; i < 3; i++) {
            try {
                String fileName = String.format("splash_image_%s.png", i);
                InputStream is = ActivityManager.getActivity().getAssets().open(fileName);
                if (is != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bitmap != null) {
                        resources.add(bitmap);
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                YYLog.error("Splash", e.getMessage());
                break;
            }
        }
        if (resources.size() <= 0 || mUnityPlayer == null) {
            if (mUnityPlayer == null) {
                // Nothing can show the loaded bitmaps, so they go, and a later call loads again.
                resources = new ArrayList();
                return;
            }
            // Reached only with a player and no asset bitmaps; IDs are added while no splash view
            // exists and the ID is non-zero, again stopping at the first gap.
            for (int i = 0; i < 3; i++) {
                int resourceId = ActivityManager.getActivity().getResources()
                        .getIdentifier("splash_image_" + i, "drawable", ActivityManager.getActivity().getPackageName());
                if (m_splashView == null && resourceId != 0) {
                    resources.add(resourceId);
                } else {
                    break;
                }
            }
            // no resources
            if (resources.size() <= 0)
                return;
        }

        // show splash view
        try {
            m_splashView = new ImageView(ActivityManager.getActivity());
            m_splashView.setBackgroundColor(Color.WHITE);
            m_splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mUnityPlayer.addView(m_splashView);
            // The player is stored only after addView succeeds, so DeleteSplash and later
            // null-argument calls use a player that holds the view.
            this.mUnityPlayer = mUnityPlayer;

            if (resources.get(0) instanceof Bitmap) {
                m_splashView.setImageBitmap((Bitmap) resources.get(0));
            } else if (resources.get(0) instanceof Integer) {
                m_splashView.setImageResource((int)resources.get(0));
            }
            // Ticks run every 1750 ms over 6000 ms, the first on start, which re-shows the head
            // before dropping it; with two images the ticks show image 0, then image 1, and the
            // third finds the list empty and calls DeleteSplash. onFinish does nothing.
            mCountDownTimer = new CountDownTimer(6000, 1750) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (resources.size() > 0) {
                        if (m_splashView != null) {
                            if (resources.get(0) instanceof Bitmap) {
                                m_splashView.setImageBitmap((Bitmap) resources.get(0));
                            } else if (resources.get(0) instanceof Integer) {
                                m_splashView.setImageResource((int) resources.get(0));
                            }
                        }
                        resources.remove(0);
                    } else {
                        DeleteSplash();
                    }
                }
                @Override
                public void onFinish() { }
            };

            mCountDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Remove the splash view
    public void DeleteSplash() {
        if (mUnityPlayer == null || m_splashView == null)
            return;
        // The Handler binds to the calling thread's Looper; the last image stays 700 ms longer,
        // and the state is checked again in case another removal already ran.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mUnityPlayer == null || m_splashView == null)
                    return;
                YYLog.info("Splash", "DeleteSplash");
                ActivityManager.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUnityPlayer.removeView(m_splashView);
                        // A fresh empty list lets the guard in ShowSplash pass again.
                        resources = new ArrayList();
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                        m_splashView = null;
                    }
                });
            }
        }, 700);
    }
}
