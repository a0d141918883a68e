/*
 * Runs paired view animations loaded from animation resources. The first overload swaps two views:
 * the exit view animates out and is set GONE when its animation ends, while the entry view
 * animates in at the same time. The second overload changes the text of a single view: it animates
 * out, sets the new text when that ends, then animates back in.
 */
package com.evsaria.app.utils;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class AnimationUtilities {

    public static void animateEntryExit(final Context context, @AnimRes int entryAnim, @AnimRes int exitAnim, final View entryView, final View exitView) {
        final Animation entry = AnimationUtils.loadAnimation(context, entryAnim);
        final Animation exit = AnimationUtils.loadAnimation(context, exitAnim);

        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only here lets the exit animation play in full; setting GONE first would
                // make the view vanish at once.
                exitView.setVisibility(View.GONE);
                // Dropping the listener keeps this Animation from holding on to the views after it
                // finishes.
                exit.setAnimationListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        exitView.startAnimation(exit);
        entryView.startAnimation(entry);
        entryView.setVisibility(View.VISIBLE);
    }

    public static void animateEntryExit(final Context context, @AnimRes int entryAnim, @AnimRes int exitAnim, final View view, final String newText) {

        // A null context skips everything and leaves the text unchanged; the view must be a
        // TextView or the cast in onAnimationEnd throws.
        if(context != null) {
            final Animation entry = AnimationUtils.loadAnimation(context, entryAnim);
            final Animation exit = AnimationUtils.loadAnimation(context, exitAnim);

            exit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    exit.setAnimationListener(null);
                    ((TextView)view).setText(newText);
                    view.startAnimation(entry);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(exit);

            view.setVisibility(View.VISIBLE);
        }

    }
}
