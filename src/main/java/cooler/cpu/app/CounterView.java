/*
 * Animates a number in a TextView. start() resets the current value to startValue and runs the
 * counter runnable. The runnable shows the value, adds increment capped at endValue, and posts
 * itself again after timeInterval ms until endValue has been shown. The setters only change fields
 * that the runnable reads on its next tick. Attaching to a window calls start() when autoStart is
 * set, so values set after attachment need an explicit start().
 */
package cooler.cpu.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cooler.cpu.app.utils.Formatter;
import cooler.cpu.app.utils.Nofomatter;

/**
 * TextView that counts from a start value to an end value, adding the increment every time
 * interval (in milliseconds) until it shows the end value exactly.
 */
public class CounterView extends TextView {

    /**
     * When true, show prints the value cut to a whole number. When false, the value goes through
     * formatter.
     */
    private boolean autoFormat = true;
    private boolean autoStart = true;
    private Formatter formatter = new Nofomatter();
    private float startValue;
    private float endValue;
    private float increment = 1;
    private long timeInterval = 5;
    private float currentValue;

    /**
     * Runs on the view's handler thread. Each tick shows the value before stepping it, so
     * startValue and the exact endValue are both displayed.
     */
    private final Runnable counter = new Runnable() {
        @Override
        public void run() {
            show(currentValue);
            if (currentValue < endValue) {
                // Math.min makes the last step land exactly on endValue. For example, start 0, end
                // 12.3 and increment 5 show 0, 5, 10 and then 12.3, after which the condition
                // fails and posting stops.
                currentValue = Math.min(currentValue + increment, endValue);
                postDelayed(this, timeInterval);
            }
        }
    };

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoFormat(boolean autoFormat) {
        this.autoFormat = autoFormat;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void start() {
        // Drops any pending tick first, so a second start() restarts the count instead of running
        // two chains that both step currentValue.
        removeCallbacks(counter);
        currentValue = startValue;
        counter.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            start();
        }
    }

    private void show(float value) {
        if (!autoFormat) {
            setText(formatter.format("", "", value));
        } else {
            // The cast truncates toward zero, so 12.9 shows as "12".
            setText(String.valueOf((long) value));
        }
    }
}
