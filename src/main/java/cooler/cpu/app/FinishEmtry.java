/*
 * Activity that only sets the activity_finish_emtry layout; CleanActivity opens it after a clean
 * or an empty scan.
 */
package cooler.cpu.app;

import android.app.Activity;
import android.os.Bundle;

public class FinishEmtry extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_emtry);
    }
}
