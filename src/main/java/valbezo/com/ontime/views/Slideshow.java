/*
 * Runs the intro slideshow: a ViewPager of slides from SlideShowAdapter and a single button below
 * it. The button marks the slideshow as seen in OnTimePreferences, opens MainActivity and closes
 * this screen. A page listener changes the button's label between skip and continue as the user
 * moves through the slides.
 */
package valbezo.com.ontime.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import valbezo.com.ontime.MainActivity;
import valbezo.com.ontime.R;
import valbezo.com.ontime.adapters.SlideShowAdapter;
import valbezo.com.ontime.preferences.OnTimePreferences;

public class Slideshow extends AppCompatActivity {

    private ViewPager viewPager;
    private View skipContinueButton;
    private TextView skipContinueButtonText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);
        final OnTimePreferences preferences = OnTimePreferences.getInstance(this);
        viewPager= (ViewPager) findViewById(R.id.slide_view);
        skipContinueButton= findViewById(R.id.skip_continue_button);
        skipContinueButtonText= (TextView) findViewById(R.id.skip_continue_button_text);
        skipContinueButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The seen flag is saved before leaving, whether the user skipped early or
                        // reached the end.
                        preferences.setHasSeenSlideshow(true);
                        Intent intent= new Intent(Slideshow.this, MainActivity.class);
                        // CLEAR_TOP removes any activities above an existing MainActivity, so that
                        // instance comes to the front.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Finishing here means Back from MainActivity does not return to the
                        // slideshow.
                        finish();
                    }
                }
        );
        viewPager.setAdapter(new SlideShowAdapter(this));
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The last slide shows "continue" instead of "skip"
                        if (position == 4)
                            skipContinueButtonText.setText(getResources().getString(R.string.continue_slide));
                        else
                            skipContinueButtonText.setText(getResources().getString(R.string.skip));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                }
        );
    }
}
