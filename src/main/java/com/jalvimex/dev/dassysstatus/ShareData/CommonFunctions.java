/*
 * Holds Firebase path names and one shared, non-cancelable progress dialog whose dots image pulses
 * through a looping alpha animation. showDialog builds the dialog, starts the fade loop and shows
 * it. stopDialog stops the loop through cancelAnimator and then dismisses the dialog. The dialog
 * and the running animator are static fields, so a second showDialog replaces the reference to the
 * first dialog.
 */
package com.jalvimex.dev.dassysstatus.ShareData;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import com.jalvimex.dev.dassysstatus.R;

public class CommonFunctions {
public static String FIREBASE_DATABASE_NAME="dassys-status";
public static String FIREBASE_QUOTE_TABLE="quote";
public static String FIREBASE_DATA_TABLE="data";
public static String FIREBASE_IMAGE_TABLE="image";
public static String FIREBASE_IMAGE_ZERO="0";
public static Dialog dialog;




    public static void showDialog(Context context) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close the dialog, so only stopDialog dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.process_dialog);
        final ImageView dots=dialog.findViewById(R.id.dots);
        fadeIn(dots);
            dialog.show();


    }
    /**
     * Holds whichever fade ran last, since each swap replaces it, so cancelAnimator reaches the
     * running half of the loop.
     */
    public static ObjectAnimator objectAnimator;
    // fadeIn and fadeOut start each other, so the dots keep pulsing
    public static void fadeIn(final ImageView dots) {
        // 500 ms in plus 500 ms out gives a one-second pulse.
        int duration = 500;
        objectAnimator = ObjectAnimator.ofFloat(dots, "alpha", 0f, 1f);
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOut(dots);
            }
        });
        objectAnimator.start();
    }
    public static void fadeOut(final ImageView dots) {
        final int duration = 500;
        objectAnimator = ObjectAnimator.ofFloat(dots, "alpha", 1f, 0f);
        objectAnimator.setDuration(duration);

        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeIn(dots);
            }
        });
        objectAnimator.start();


    }

    /**
     * The listeners go first, as cancel fires onAnimationEnd, which would start the next fade.
     */
    public static void cancelAnimator() {
        if (objectAnimator != null) {
            objectAnimator.removeAllListeners();
            objectAnimator.cancel();
            objectAnimator = null;
        }

    }

    public static void stopDialog() {

        // The field is never reset to null, so after one show each later call dismisses that same
        // dialog again, and any exception is silently dropped.
        if (dialog != null)
            try {
                cancelAnimator();
                dialog.dismiss();
            }
            catch (Exception e){

            }

    }
}
