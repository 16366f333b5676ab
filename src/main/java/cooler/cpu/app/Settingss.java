/*
 * Toggles the pause-warning preference in the shared preferences file Contain.MyPREFERENCES. An
 * empty string means not paused, and "1" means paused.
 */
package cooler.cpu.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cooler.cpu.app.model.Contain;

/**
 * Settings screen. Its check box pauses the overheat warning: TemplateService cancels warning 111
 * while CANCEL_NOTIFI is non-empty and clears the flag itself 12 minutes later.
 */
public class Settingss extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        final SharedPreferences sharedPreferences =
                getSharedPreferences(Contain.MyPREFERENCES, Context.MODE_PRIVATE);
        CheckBox pauseWarning = (CheckBox) findViewById(R.id.cb_pause_warning);
        // The box shows checked for any non-empty stored value, and a missing key counts as empty.
        pauseWarning.setChecked(!sharedPreferences.getString(Contain.CANCEL_NOTIFI, "").isEmpty());
        pauseWarning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit() writes synchronously, so the flag is stored before the next battery
                // reading is handled. Unchecking stores "" and does not remove the key.
                sharedPreferences.edit().putString(Contain.CANCEL_NOTIFI, isChecked ? "1" : "").commit();
            }
        });
    }
}
