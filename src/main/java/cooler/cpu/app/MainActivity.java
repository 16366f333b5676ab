/*
 * Entry screen. Creating it starts TemplateService, and its clean button opens CleanActivity.
 */
package cooler.cpu.app;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Start screen: starts the temperature service and opens the clean screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The scanning sound, shared with CleanActivity.
     */
    public static MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs on every onCreate, recreation included. Starting a service that is already running
        // only delivers another start command to it.
        startService(new Intent(this, TemplateService.class));
        findViewById(R.id.btn_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, CleanActivity.class));
            }
        });
    }
}
