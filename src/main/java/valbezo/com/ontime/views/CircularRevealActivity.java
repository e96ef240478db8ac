/*
 * Launches another app from a widget tap, optionally after a circular reveal in the app's color.
 * onCreate reads the package and color, and for the widget action also the category, which it uses
 * to count a use in the database. With the reveal off, onCreate starts the app at once. With it
 * on, onWindowFocusChanged runs circularRevealActivity, which animates from the tapped widget's
 * bounds and then calls launchPackageActivity after a short delay.
 */
package valbezo.com.ontime.views;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;

import valbezo.com.ontime.R;
import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.preferences.OnTimePreferences;
import valbezo.com.ontime.utils.Constants;

public class CircularRevealActivity extends AppCompatActivity {

    String packageName;

    /**
     * Empty until the widget action supplies one; an empty category prevents the usage increment.
     */
    String category = "";

    /**
     * Default used when the widget intent carries no timed flag.
     */
    boolean isCategoryTimed = true;

    OnTimePreferences preferences;

    private View rootView;

    /**
     * -1 means no color extra. In that case rootView is never looked up and no animation is drawn.
     */
    private int color = -1;

    /**
     * Bounds of the tapped view as supplied with the intent, used as the reveal centre; may be
     * null.
     */
    private Rect rect ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero-duration transition, so nothing animates before the reveal.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_circular_reveal);

        preferences = OnTimePreferences.getInstance(CircularRevealActivity.this);

        OnTimeDBWrapper dbWrapper = new OnTimeDBWrapper(CircularRevealActivity.this);

        // Auto-category launches only open the app; unlike the widget action below, they record no
        // usage.
        if(getIntent() != null && getIntent().getAction() != null && !getIntent().getAction().isEmpty()
                && getIntent().getAction().equals(Constants.INTENT_ACTION_AUTO_CAT_LAUNCH_APP)){
            Log.d("OnTime", "intent received");
            Bundle args = getIntent().getExtras();
            rect = getIntent().getSourceBounds();
            if(args != null) {
                if(args.containsKey("app_name")){
                    packageName = args.getString("app_name");
                }
                if(args.containsKey(Constants.MAJOR_COLOR)){
                    color = args.getInt(Constants.MAJOR_COLOR);
                }
                if(!preferences.getEnableCircularReveal()) {
                    launchPackageActivity();
                }
            }
        } else
        if(getIntent() != null && getIntent().getAction() != null && !getIntent().getAction().isEmpty()
                && getIntent().getAction().equals(Constants.INTENT_ACTION_WIDGET_LAUNCH_APP)){
            Log.d("OnTime", "intent received");
            Bundle args = getIntent().getExtras();
            rect = getIntent().getSourceBounds();
            if(args != null) {
                if(args.containsKey("app_name")){
                    packageName = args.getString("app_name");
                }
                if(args.containsKey(Constants.CATEGORY)){
                    category = args.getString(Constants.CATEGORY);
                }
                if(args.containsKey(Constants.CATEGORY_TIMED)){
                    isCategoryTimed = args.getBoolean(Constants.CATEGORY_TIMED);
                }
                if(args.containsKey(Constants.MAJOR_COLOR)){
                    color = args.getInt(Constants.MAJOR_COLOR);
                }
                // Usage is counted only when both the category and the package are non-empty.
                if(category != null && !category.isEmpty() && packageName != null && !packageName.isEmpty()) {
                    dbWrapper.increaseAppUsageForApp(packageName, category, isCategoryTimed);
                }
                if(!preferences.getEnableCircularReveal()) {
                    launchPackageActivity();
                }
            }
        }

        if(color != -1){
            rootView = findViewById(R.id.rootView);
            // Below Lollipop the background is left alone, and CircleAnimationView paints the
            // color instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rootView.setBackgroundColor(color);
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // Focus can be gained more than once, and each gain reruns the reveal and schedules
        // another launch.
        if (hasFocus && preferences.getEnableCircularReveal()) {
            circularRevealActivity();
        }
    }

    private void circularRevealActivity() {
        int cx=0,cy=0;
        // The centre is the tapped bounds, else the middle of rootView, else the origin.
        if(rect != null){
            cx = rect.centerX();
            cy = rect.centerY();
        } else if(rootView != null) {
            cx = rootView.getWidth() / 2;
            cy = rootView.getHeight() / 2;
        }

        if(rootView != null) {
            // Uses the longer side, e.g. 1080×1920 gives 1920.
            float finalRadius = Math.max(rootView.getWidth(), rootView.getHeight());

            // create the animator for this view (the start radius is zero)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootView, cx, cy, 0, finalRadius);
                circularReveal.setDuration(500);
                // make the view visible and start the animation
                rootView.setVisibility(View.VISIBLE);
                circularReveal.start();
            } else {
                CircleAnimationView circleAnimationView = (CircleAnimationView) findViewById(R.id.circular_animation_view);
                circleAnimationView.setMaxRadius(finalRadius);
                circleAnimationView.setColor(color);
                circleAnimationView.setVisibility(View.VISIBLE);
                circleAnimationView.startAnimation(cx, cy);
            }
        }

        Runnable r = new Runnable() {
            public void run() {
                launchPackageActivity();
            }
        };

        Handler h = new Handler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The launch waits 300 ms here, or 500 ms with the older 700 ms animation, so it
            // begins during the reveal rather than after it.
            h.postDelayed(r, 300);
        } else {
            h.postDelayed(r, 500);
        }
    }

    private void launchPackageActivity(){
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        // When the package has no launch intent, nothing starts and this activity stays open.
        if(launchIntent != null) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launchIntent);
            overridePendingTransition(0, 0);
            finish();
        }
    }
}
