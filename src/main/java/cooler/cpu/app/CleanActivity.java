/*
 * Binds CleanerService, registers itself as the service's action listener, and turns the listener
 * callbacks into screen states: a progress bar while scanning, then either the cache list with an
 * animated total or a jump to FinishEmtry when nothing was found. The list that CleanAdapter shows
 * is the same mCacheListItem instance the callbacks refill, so every change goes through clear or
 * addAll followed by notifyDataSetChanged. The looping sound lives in the static
 * MainActivity.player, which this screen creates only when it is null and stops, releases and
 * nulls on back press or in the delayed finish step. init must run first, since it sets every view
 * field and the binding that onDestroy undoes.
 */
package cooler.cpu.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

import cooler.cpu.app.adapter.CleanAdapter;
import cooler.cpu.app.model.Contain;
import cooler.cpu.app.model.Item_Cache;
import cooler.cpu.app.services.CleanerService;
import cooler.cpu.app.utils.Formatter_HeMoi;
import cooler.cpu.app.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists cached items found by CleanerService. The clear button starts a cache clean and kills
 * background processes of non-system apps. It also plays a looping sound and moves to FinishEmtry
 * after six seconds.
 */
public class CleanActivity extends AppCompatActivity implements OnDismissCallback,
        CleanerService.OnActionListener {
    /**
     * Becomes true after the first scan result arrives, even an empty one, so a later reconnect of
     * the service does not start a second scan.
     */
    private boolean mAlreadyScanned = false;
    private boolean mAlreadyCleaned = false;
    CleanAdapter cleanAdapter;
    /**
     * Starts at -1 so the first selectPreset(0) call applies the shimmer settings; repeated calls
     * with the same preset then do nothing.
     */
    private int mCurrentPreset = -1;
    ImageView btn_back, img_setting;
    ListView mListView;
    TextView sufix, b, tv_template;
    TextView clean;
    View mProgressBar;
    Typeface type;
    Resources res;
    TextView mProgressBarText;
    CounterView textCounter;
    LinearLayout shimmer;
    LinearLayout toolbar;
    LinearLayout linearLayout2;
    SharedPreferences sharedPreferences;
    /**
     * Handed to CleanAdapter in init, so it must be changed in place and never replaced, or the
     * adapter would keep showing the old list.
     */
    List<Item_Cache> mCacheListItem = new ArrayList<>();
    /**
     * Null until onServiceConnected runs and again after a disconnect, which is why the click
     * handler and onScanCompleted check it first.
     */
    private CleanerService mCleanerService;
    Button clearButton;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Built while the activity is constructed on the main thread, so the delayed finish step runs
     * on the UI thread; onDestroy clears its queue.
     */
    private Handler mHandler = new Handler();
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's CleanerServiceBinder, which returns the service object
            // so its methods can be called directly.
            mCleanerService = ((CleanerService.CleanerServiceBinder) service).getService();
            mCleanerService.setOnActionListener(CleanActivity.this);
            // A scan already running is not restarted; because the listener was set just above,
            // its progress and result still reach this screen.
            if (!mCleanerService.isScanning() && !mAlreadyScanned) {
                mCleanerService.scanCache();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The listener is cleared before the reference is dropped so the service holds no
            // callback to this activity.
            mCleanerService.setOnActionListener(null);
            mCleanerService = null;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    /**
     * The preset is only compared with the last one; every preset gets the same values: 3000 ms
     * duration, 0.1 dropoff, no tilt, 0.75 intensity, 270° clockwise angle. Whether the shimmer
     * was running is read before useDefaults, and it is restarted afterwards only in that case.
     */
    private void selectPreset(final int preset) {

        if (mCurrentPreset != preset) {
            mCurrentPreset = preset;
            final boolean isPlaying = mShimmerViewContainer.isAnimationStarted();

            mShimmerViewContainer.useDefaults();

            mShimmerViewContainer.setDuration(3000);
            mShimmerViewContainer.setDropoff(0.1f);
            mShimmerViewContainer.setTilt(0f);
            mShimmerViewContainer.setIntensity(0.75f);
            mShimmerViewContainer.setAngle(ShimmerFrameLayout.MaskAngle.CW_270);

            if (isPlaying) {
                mShimmerViewContainer.startShimmerAnimation();

            }
        }
    }

    /**
     * Looks up all views, applies the Tabitha font, shows the temperature text stored under
     * NHIETDOCANLUU (empty if none), wires the adapter and binds the service with BIND_AUTO_CREATE
     * so it is created if not running; the scan itself starts from the connection callback.
     */
    public void init() {
        setContentView(R.layout.clean);
        sharedPreferences = getSharedPreferences(Contain.MyPREFERENCES, Context.MODE_PRIVATE);
        toolbar = (LinearLayout) findViewById(R.id.toolbar);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        type = Typeface.createFromAsset(getAssets(), "fonts/Tabitha.ttf");
        btn_back = (ImageView) findViewById(R.id.btn_back);
        shimmer = (LinearLayout) findViewById(R.id.shimmer);
        mListView = (ListView) findViewById(R.id.listview);
        textCounter = (CounterView) findViewById(R.id.textCounter);
        sufix = (TextView) findViewById(R.id.sufix);
        sufix.setTypeface(type);
        b = (TextView) findViewById(R.id.b);
        b.setTypeface(type);
        clean = (TextView) findViewById(R.id.clean);
        clean.setTypeface(type);
        mProgressBar = findViewById(R.id.progressBar);
        img_setting = (ImageView) findViewById(R.id.img_setting);
        tv_template = (TextView) findViewById(R.id.tv_template);
        tv_template.setTypeface(type);
        tv_template.setText(sharedPreferences.getString(Contain.NHIETDOCANLUU, ""));
        mProgressBarText = (TextView) findViewById(R.id.progressBarText);
        clearButton = (Button) findViewById(R.id.clear_button);
        // The clear button stays faded at 45% alpha.
        clearButton.setAlpha(0.45f);
        clearButton.setTypeface(type);
        res = getResources();
        cleanAdapter = new CleanAdapter(getApplicationContext(), mCacheListItem);
        mListView.setAdapter(cleanAdapter);
        // The adapter also serves as the item click listener for its own rows.
        mListView.setOnItemClickListener(cleanAdapter);
        bindService(new Intent(this.getApplicationContext(), CleanerService.class), mServiceConnection,
                BIND_AUTO_CREATE);
        clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

//                        Cache Item
                        if (mCleanerService != null){
                            // A clean is requested only when the service is idle and reports a
                            // cache size above zero; either way the screen still switches to the
                            // shimmer view and processes are still killed.
                            if (!mCleanerService.isScanning() && !mCleanerService.isCleaning() &&
                                    mCleanerService.getCacheSize() > 0) {
                                mAlreadyCleaned=false;
                                mCleanerService.cleanCache();
                            }
                        }
                        mProgressBar.setVisibility(View.GONE);
                        shimmer.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        clearButton.setVisibility(View.GONE);
                        linearLayout2.setVisibility(View.GONE);
                        mShimmerViewContainer.setVisibility(View.VISIBLE);
                        // A new player is made only when none exists; an existing one is left as
                        // it is.
                        if (MainActivity.player == null) {
                            MainActivity.player = MediaPlayer.create(getApplicationContext(), R.raw.scanning);
                            MainActivity.player.setVolume(100, 100);
                            MainActivity.player.setLooping(true);
                            MainActivity.player.start();
                        }
                        selectPreset(0);
                        mShimmerViewContainer.startShimmerAnimation();
//                        Cache phone
                        PackageManager pm = getApplicationContext().getPackageManager();
                        // Flag 0 asks for the installed applications with no extra data.
                        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
                        ActivityManager mActivityManager = (ActivityManager) getApplicationContext().
                                getSystemService(Context.ACTIVITY_SERVICE);
                        for (ApplicationInfo packageInfo : packages) {
                            // The bitwise test skips every app marked as a system app, and the
                            // package check below skips this app itself.
                            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                                if (!packageInfo.packageName.equals("cooler.cpu.app")) {
                                    mActivityManager.killBackgroundProcesses(packageInfo.packageName);
                                }
                            }
                        }
                        // After 6000 ms (six seconds), the shared player is stopped and released,
                        // then FinishEmtry opens and this screen closes. The player is set to null
                        // so the next click can create a new one.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (MainActivity.player != null && MainActivity.player.isPlaying()) {
                                        MainActivity.player.stop();
                                        MainActivity.player.release();
                                        MainActivity.player = null;
                                    }
                                    Intent intent = new Intent(getApplicationContext(), FinishEmtry.class);
                                    startActivity(intent);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 6000);
                    }
                }
        );
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CleanActivity.this, Settingss.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Stops and frees the shared player if it is playing, then opens MainActivity before finishing
     * this screen.
     */
    @Override
    public void onBackPressed() {

        if (MainActivity.player != null && MainActivity.player.isPlaying()) {
            MainActivity.player.stop();
            MainActivity.player.release();
            MainActivity.player = null;
        }

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // The home item finishes this screen; every other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onDismiss(@NonNull ViewGroup viewGroup, @NonNull int[] ints) {
        Log.i("=============", "=======4======");
    }

    /**
     * Shows the progress bar with the plain scanning text until progress updates arrive.
     */
    @Override
    public void onScanStarted(Context context) {
        Log.i("=============", "======1=======");
        mProgressBarText.setText(R.string.scanning);
        showProgressBar(true);
    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {
        // The current and max counts fill the scanning_m_of_n string, for example 3 of 10 while
        // the third of ten items is scanned.
        mProgressBarText.setText(getString(R.string.scanning_m_of_n, current, max));
    }

    @Override
    public void onScanCompleted(Context context, List<Item_Cache> apps) {
        Log.i("=============", "======3=======" + apps.size());
        // The old list contents are replaced in place with the new result and the adapter is told
        // to redraw.
        showProgressBar(false);
        mCacheListItem.clear();
        mCacheListItem.addAll(apps);

        cleanAdapter.notifyDataSetChanged();

        // An empty scan result skips straight to FinishEmtry.
        if (apps.size() > 0) {
            toolbar.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.VISIBLE);
            // The service's cache size, or 0 if it has disconnected, is split by StorageUtil into
            // a number for the counter and a unit suffix for the label beside it.
            Contain mContain = StorageUtil.convertContain(mCleanerService != null ?
                    mCleanerService.getCacheSize() : 0);
            // The counter is set to run from 0 to the converted value with increment 5 and
            // interval 50, formatted by Formatter_HeMoi, and is started by hand because auto start
            // is off.
            textCounter.setAutoFormat(false);
            textCounter.setFormatter(new Formatter_HeMoi());
            textCounter.setAutoStart(false);
            textCounter.setStartValue(0);
            textCounter.setEndValue(mContain.value);
            textCounter.setIncrement(5);
            textCounter.setTimeInterval(50);
            sufix.setText(mContain.suffix);
            textCounter.start();
        } else {
            Intent intent = new Intent(this, FinishEmtry.class);
            startActivity(intent);
            finish();
        }

        if (!mAlreadyScanned) {
            mAlreadyScanned = true;
        }
    }

    @Override
    public void onCleanStarted(Context context) {
        // Hides the progress bar only if it is still shown, so the fade-out does not replay on a
        // hidden bar.
        if (isProgressBarVisible()) {
            showProgressBar(false);
        }
        if (!isFinishing()) {
            Log.i("=========", "============");
        }
    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {
        // The passed cache size is not used; the list is emptied and redrawn.
        mCacheListItem.clear();
        cleanAdapter.notifyDataSetChanged();

    }

    private boolean isProgressBarVisible() {
        return mProgressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Hiding plays the platform fade-out animation and then sets the bar to GONE; showing makes it
     * visible at once.
     */
    private void showProgressBar(boolean visible) {
        if (visible) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with bindService in init. A finish step still pending from the clear button is
        // dropped with this screen.
        mHandler.removeCallbacksAndMessages(null);
        unbindService(mServiceConnection);
        super.onDestroy();
    }

}
