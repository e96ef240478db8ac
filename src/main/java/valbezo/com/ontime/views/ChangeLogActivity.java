/*
 * Shows the what's-new screen and reveals its continue button after two seconds. Tapping the
 * button records that the notes were seen and returns to MainActivity.
 */
package valbezo.com.ontime.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import valbezo.com.ontime.MainActivity;
import valbezo.com.ontime.R;
import valbezo.com.ontime.preferences.OnTimePreferences;

public class ChangeLogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_log);
        final View button = findViewById(R.id.continue_button_container);
        final OnTimePreferences preferences = OnTimePreferences.getInstance(this);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                button.setVisibility(View.VISIBLE);
            }
        };
        new Handler().postDelayed(r, 2000L);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.setHasSeenWhatsNew(true);
                Intent intent = new Intent(ChangeLogActivity.this, MainActivity.class);
                // CLEAR_TOP closes any activities above an existing MainActivity in the task, and
                // finish() removes this screen, so Back does not return to the notes.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
