/*
 * Runs a CPU cooling scan and clean. On creation a scan bar sweeps over a battery image while a
 * named background executor reads the CPU temperature and collects unprotected running processes.
 * List setup and a background colour fade are posted to the main thread through handler. After a
 * 1500–3000 ms delay, if the sweep is still running, it is cancelled and either the process list
 * with a clean button appears or, with no processes, the result page opens at once. The clean
 * button starts scanRunnable, which kills selected processes while removing rows step by step,
 * then showResult opens ResultSafetyActivity with the new and dropped temperatures and closes this
 * page.
 */
package com.ralrobex.antivirus.security.act;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.anti.security.constant.Constant;
import com.anti.security.entity.AppEntity;
import com.anti.security.event.ScanResultEvent;
import com.anti.security.mgr.ScanManager;
import com.ralrobex.antivirus.security.R;
import com.ralrobex.antivirus.security.v.ProgressButton;
import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

import app.homecard.BaseScanActivity;
import app.homecard.CardManager;
import app.homecard.ProcessListAdapter;
import app.homecard.AdLoader;
import app.homecard.AppPreferences;
import app.homecard.AppEventBus;
import app.homecard.ScanTask;
import app.homecard.AppInfoHelper;
import app.homecard.ListItemAnimator;
import app.homecard.EventTracker;
import app.homecard.TaskExecutor;
import app.homecard.MathHelper;
import app.homecard.NavigationHelper;
import app.homecard.RunningProcess;
import app.homecard.ProcessKiller;
import app.homecard.ProcessScanner;
import app.homecard.CpuTemperature;

import org.dragonboy.alog.ALog;

public class CpuCoolActivity extends BaseScanActivity implements View.OnClickListener {
    private View headView;

    private TextView dotText;
    private TextView temperatureText;
    private TextView unitText;

    private RecyclerView cpuRecycler;
    private ProcessListAdapter adapter;


    /**
     * Filled by startScan on the worker thread, then read on the main thread by the delayed result
     * step, scanRunnable and showResult, and cleared in onDestroy.
     */
    private List<AppEntity.ProcessInfoWrapper> processList;

    private TextView scanTipsText;
    /**
     * The reading from CpuTemperature, replaced by MathHelper.randomInt(50, 60) when it is 50 or
     * below.
     */
    private int temperature;


    /**
     * The scan bar sweep built in startProgressAnimation. startScan's delayed step checks
     * isRunning before cancelling it, and onDestroy cancels it.
     */
    ObjectAnimator animator;
    Integer startColor;
    Integer endColor;
    private Toolbar scanToolbar;
    private View dialogView1;
    private View dialogView2;
    private ProgressButton cleanButton;
    private View cleanButtonView;
    /**
     * The battery image's drawable used as a ClipDrawable, whose level from 0 to 10000 sets how
     * much of the image is drawn.
     */
    private ClipDrawable batteryLevel;
    private View scanResultView;
    private View titleLine;
    private View barView;
    private View resultView;
    private View recyclerContainer;

    /**
     * Time of the last accepted clean tap, checked by the 2 s guard in onClick.
     */
    long lastClickTime = 0;
    /**
     * Extra distance added twice to the sweep length and subtracted once from each animated value;
     * loadDimensions sets it back to 50.
     */
    float scanOffset = 50.0f;

    private ImageView batteryImage = null;
    private View scanView = null;
    //扫描任务
    private ScanTask scanTask = null;
    boolean scanning = false;

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    /**
     * This field and the five below are 0 until loadDimensions reads them, which
     * startProgressAnimation does before it computes the sweep.
     */
    private float headHeight = 0;
    private float footHeight = 0;
    private float travelDistance = 0;
    private float scanHeight = 0;
    private float lastItemMargin = 0;
    private float aniHeight = 0;

    /**
     * Keeps dotsRunnable rescheduling itself. It is set by startScan and by the sweep's start,
     * cleared by the delayed result step, and reported in the back tracking event.
     */
    private boolean isScanning = false;
    /**
     * Set by the first accepted clean tap, so later taps are ignored; only resetClickFlag clears
     * it, and cancelScan calls that.
     */
    private boolean clickBusy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool);
        // initViews must run first because startProgressAnimation animates scanView and
        // batteryLevel, which it looks up.
        initViews();
        startScanTask();
        EventTracker.getInstance().track("cpu_page_show ");
    }

    private void resetState() {
    }

    private void initViews() {
        scanning = false;
        barView = findViewById(R.id.bar);

        scanToolbar = (Toolbar) findViewById(R.id.battery_scan_toolbar);
        scanToolbar.setTitle("");

        headView = findViewById(R.id.rl_head);
        setSupportActionBar(scanToolbar);
        // A separate toolbar from scanToolbar; its navigation button leaves the page through
        // NavigationHelper and exitPage.
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.onNavigateBack();
                resetState();
                exitPage();
            }
        });


        dotText = (TextView) findViewById(R.id.battery_dot);

        scanTipsText = (TextView) findViewById(R.id.tv_scan_result_tips);

        temperatureText = (TextView) findViewById(R.id.tv_temprature);
        unitText = (TextView) findViewById(R.id.tv_unit);

        cpuRecycler = (RecyclerView) findViewById(R.id.recycler_scan_cpu);
        recyclerContainer = findViewById(R.id.view_recycler);

        cleanButton = (ProgressButton) findViewById(R.id.clean_btn);
        cleanButton.setBtnTitle(getResources().getString(R.string.do_cool_down));
        cleanButtonView = findViewById(R.id.clean_btn_view);

        batteryImage = (ImageView) findViewById(R.id.battery_bg);
        batteryLevel = (ClipDrawable) batteryImage.getDrawable();
        scanResultView = findViewById(R.id.scan_main_result);
        titleLine = findViewById(R.id.title_line);

        scanAnimView = findViewById(R.id.scan_ani_view);

        cleanButton.setOnClickListener(this);
        // Hidden until animateResultViews brings it in after the list has slid up.
        cleanButtonView.setVisibility(View.GONE);

        resultView = findViewById(R.id.rl_result);
        // INVISIBLE rather than GONE keeps the tip's space in the layout, so showScanTips reveals
        // it without shifting other views.
        scanTipsText.setVisibility(View.INVISIBLE);

        scanView = findViewById(R.id.battery_scan);

        dialogView1 = findViewById(R.id.battery_dialog_view_1);
        dialogView2 = findViewById(R.id.battery_dialog_view_2);
    }

    /**
     * Runs on the "cooler cpu" executor thread. handler was created with the activity on the main
     * thread, so everything posted to it touches views safely.
     */
    private void startScan() {

        ScanManager.getInstance().setProcessType(AppEntity.ProcessType.CPU_COOLER);
        long startTime = System.currentTimeMillis();
        // The first scan ever reports "1"; the preference is then stored as false, so every later
        // scan reports "0".
        if (AppPreferences.getInstance().getBoolean("cpu_fist_scan", true)) {
            EventTracker.getInstance().trackEvent("cpu_fist_scan", "1");
        } else {
            EventTracker.getInstance().trackEvent("cpu_fist_scan", "0");
        }
        AppPreferences.getInstance().putBoolean("cpu_fist_scan", false);

        EventTracker.getInstance().trackEvent("app_scan_action", "app_scan_cpu");

        // Start of the window used for dTime below, which covers the process collection.
        long curTime = System.currentTimeMillis();
        isScanning = true;
        temperature = CpuTemperature.getTemperature();
        if (temperature <= 50) {
            temperature = MathHelper.randomInt(50, 60);
        }

        //获取进程
        final List<RunningProcess> list = ProcessScanner.getRunningProcesses(CpuCoolActivity.this);
        final List<AppEntity.ProcessInfoWrapper> sysapps = new ArrayList<AppEntity.ProcessInfoWrapper>();
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            AppEntity.ProcessInfoWrapper p = new AppEntity.ProcessInfoWrapper();
            p.processInfo = list.get(i);
            p.appIcon = AppInfoHelper.getAppIcon(CpuCoolActivity.this, p.processInfo.getPackageName());
            if (!sysapps.contains(p)) {
                if (!ProcessKiller.isProtected(p.processInfo.getPackageName())) {
                    sysapps.add(p);
                }
            }
        }


        // A second pass over the same list with the same checks, which stops as soon as three
        // entries are held.
        if (sysapps.size() < 3) {
            for (int i = 0; i < size; i++) {
                AppEntity.ProcessInfoWrapper p = new AppEntity.ProcessInfoWrapper();
                p.processInfo = list.get(i);
                p.appIcon = AppInfoHelper.getAppIcon(CpuCoolActivity.this, p.processInfo.getPackageName());
                if (!sysapps.contains(p)) {
                    if (!ProcessKiller.isProtected(p.processInfo.getPackageName())) {
                        sysapps.add(p);
                    }
                }
                if (sysapps.size() == 3) {
                    break;
                }
            }
        }

        // Cleared and refilled rather than replaced. The adapter keeps its own copy of it, and
        // scanRunnable and showResult read processList afterwards.
        if (processList != null) {
            processList.clear();
        } else {
            processList = new ArrayList<>();
        }

        processList.addAll(sysapps);

        // Created on the worker thread but attached to the RecyclerView only in the posted
        // runnable.
        adapter = new ProcessListAdapter(this);
        LinearLayoutManager recycleLayoutManager = new LinearLayoutManager(this);
        // Views may only be touched on the main thread, so the list is set up through handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                cpuRecycler.setLayoutManager(recycleLayoutManager);
                cpuRecycler.setAdapter(adapter);
                adapter.setData(processList);
                cpuRecycler.setItemAnimator(new ListItemAnimator());
            }
        });


        long stopTime = System.currentTimeMillis();
        // Example: if collection took 400 ms, the result step waits 2600 ms. If it took 1600 ms,
        // the difference of 1400 is under 1500, so it waits 2000 ms.
        long dTime = 3000 - (stopTime - curTime);
        if (dTime < 1500) {
            dTime = 2000;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The background fades from blue to red when the temperature is above 50, and to
                // yellow otherwise.
                startColor = getResources().getColor(R.color.blue_main);
                endColor = getResources().getColor(R.color.blue_main);
                if(temperature > 50) {
                    endColor = getResources().getColor(R.color.red_main);
                } else {
                    endColor = getResources().getColor(R.color.yellow_main);
                }
                animateBackground(startColor, endColor);
            }
        });


        // Measured from startTime, so it covers only the work on this thread, not the posted
        // runnables.
        long costTime = System.currentTimeMillis() - startTime;
        EventTracker.getInstance().trackValue("app_scaned_cpu_time", "" + costTime);

        EventTracker.getInstance().trackValue("app_scaned_cpu_app_num", "" + processList.size());

        // Acts only while the sweep still runs. With 11 passes of 1500 ms the sweep lasts 16.5 s,
        // longer than any dTime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isScanning = false;
                temperatureText.setText(ScanManager.getInstance().formatTemperature(temperature));
                ALog.d("BaseActivity", 2, "temprature:" + temperature + "  " + ScanManager.getInstance().formatTemperature(temperature));
                unitText.setText(ScanManager.getInstance().getTemperatureUnit());

                // Cancelling first stops the bar before the result view or result page is shown. A
                // non-empty list shows the clean view, and an empty list goes straight to the
                // result page.
                if (animator != null) {
                    if (animator.isRunning()) {
                        animator.cancel();
                        if (processList.size() > 0) {
                            showScanResult();
                        } else {
                            showResult();
                        }
                    }
                }
            }
        }, dTime);
    }

    /**
     * Records when the cooling ran, then starts the row-by-row sweep; only the clean button calls
     * it.
     */
    private void stopScanning() {
        AppPreferences.getInstance().putLong("CPU_COOLER_LAST_TIME", System.currentTimeMillis());
        startCleaning();
    }

    private void startScanTask() {
        // The bar starts on the main thread before the worker is queued, so it is already moving
        // while processes are collected.
        startProgressAnimation();

        // cancelScan and onDestroy stop the executor by this same name, so the strings must stay
        // equal.
        TaskExecutor.get("cooler cpu").execute(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        });
    }

    /**
     * Reached from the options menu. It stops the worker, clears the clean-button lock and leaves
     * through exitPage.
     */
    void cancelScan() {
        TaskExecutor.get("cooler cpu").stop();
        scanning = true;
        resetClickFlag();
        exitPage();
    }

    private void loadDimensions() {
        aniHeight = getResources().getDimension(R.dimen.cpu_cool_scan_ani_height);
        scanHeight = getResources().getDimension(R.dimen.cpu_cool_scan_scan_height);
        headHeight = getResources().getDimension(R.dimen.cpu_cool_scan_head);
        footHeight = getResources().getDimension(R.dimen.cpu_cool_scan_foot);
        lastItemMargin = getResources().getDimension(R.dimen.safe_last_item_margin);
        // Example: aniHeight 600, headHeight 100, footHeight 80 give a travel distance of 320.
        travelDistance = aniHeight - headHeight - footHeight - 100f;
        scanOffset = 50;
    }

    /**
     * Messages 0 and 1 do nothing. The handler is used for posted runnables, all of which
     * onDestroy removes.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    break;
            }
        }
    };

    private int dotState = 1;
    /**
     * Cycles ".", "..", "..." every 300 ms. Once isScanning is false it stops rescheduling, and
     * dotState keeps its place for the next start.
     */
    Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            if (isScanning) {
                if (dotState == 1) {
                    dotText.setText(".");
                    dotState = 2;
                } else if (dotState == 2) {
                    dotText.setText("..");
                    dotState = 3;
                } else if (dotState == 3) {
                    dotText.setText("...");
                    dotState = 1;
                }

                handler.postDelayed(dotsRunnable, 300);
            }
        }
    };

    private float lastProgress = 0;
    private int progressTrend = 0;

    SpringSystem springSystem = SpringSystem.create();

    private void startProgressAnimation() {
        loadDimensions();
        // Example: travelDistance 320, scanOffset 50 and lastItemMargin 10 give 440, so the bar
        // moves from 0 up to -450 and back over 1500 ms, 11 times.
        float travel = travelDistance + scanOffset * 2 + lastItemMargin * 2;

        animator = ObjectAnimator.ofFloat(scanView, "translationY", 0, -(lastItemMargin + travel), 0);
        animator.setRepeatCount(10);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());

        // Animated values below this stay outside both branches further down and set the level to
        // 0.
        final float minLevel = footHeight - scanHeight;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The negative translation becomes a positive distance.
                float value = Math.abs(Float.parseFloat(valueAnimator.getAnimatedValue().toString()));

                // Example: at the peak, 450 - 20 - 50 leaves 380.
                value = value - lastItemMargin * 2 - scanOffset;

                ALog.d("BaseActivity", 4, "battery value: " + value);

                // 0 while the bar rises and 1 while it falls; an equal value leaves it unchanged.
                if (value > lastProgress) {
                    progressTrend = 0;
                } else if (value < lastProgress) {
                    progressTrend = 1;
                }
                lastProgress = value;

                float maxLevel = travel + scanHeight;
                // Example: a value of 160 with travelDistance 320 gives 0.5, so the level is 5000
                // and half the image is drawn. Values between minLevel and 0 leave the level
                // unchanged.
                if (0 <= value && value <= maxLevel) {
                    float levelValue = value / travelDistance;
                    batteryLevel.setLevel((int) (levelValue * 10000));
                }else if(minLevel > (value)){
                    batteryLevel.setLevel(0);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The dots start 400 ms after the sweep begins.
                isScanning = true;
                handler.postDelayed(dotsRunnable, 400);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private View scanAnimView;
    /**
     * Fades both the scan area and the top bar from startColor to endColor over 1000 ms.
     * scanAnimView is assigned in initViews, before any fade is posted.
     */
    private void animateBackground(Integer startColor, Integer endColor) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        // Compares the colour values rather than the object references. Equal colours skip the
        // animation entirely.
        if (!startColor.equals(endColor)) {
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    scanAnimView.setBackgroundColor((Integer) animator.getAnimatedValue());
                    barView.setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            });
            colorAnimation.setDuration(1000);
            colorAnimation.start();
        }
    }

    private void showScanResult() {
        EventTracker.getInstance().trackEvent("app_scaned_cpu_finish", "");

        // The dialog views are hidden before the result view slides in.
        dialogView1.setVisibility(View.GONE);
        dialogView2.setVisibility(View.GONE);

        // 50 or above shows cpu_scaned_tip, anything lower shows cpu_temprature_up.
        if (temperature >= 50) {
            scanTipsText.setText(R.string.cpu_scaned_tip);
        } else {
            scanTipsText.setText(R.string.cpu_temprature_up);
        }

        Animation open = AnimationUtils.loadAnimation(CpuCoolActivity.this, R.anim.activity_open_from_bottom);
        open.setInterpolator(new AccelerateDecelerateInterpolator());
        scanResultView.startAnimation(open);
        open.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the slide starts, so the view enters from the bottom instead
                // of appearing in place first.
                scanResultView.setVisibility(View.VISIBLE);
                showScanTips();
                animateResultViews();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetState();
            }
        }, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The scan is cancelled before tracking, so the event records isScanning as it was at the
        // tap. Returning true consumes the menu event.
        cancelScan();
        EventTracker.getInstance().trackEvent("app_scaned_cpu_back", isScanning ? "isScanning" : "normal");
        return true;
    }

    private void animateResultViews() {
        // The title line fades in over 500 ms while the list container slides up from 3.5 times
        // its own height.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(titleLine, "alpha", 0.0f, 1.0f);
        fadeIn.setDuration(500);
        fadeIn.start();

        final TranslateAnimation jumpButtonToRecyclerAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 3.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        final TranslateAnimation tabButtonAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.4f, Animation.RELATIVE_TO_SELF, 0.0f);
        final TranslateAnimation cleanBtnAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.4f, Animation.RELATIVE_TO_SELF, 0.0f);

        tabButtonAnimation.setDuration(500);
        jumpButtonToRecyclerAnimation.setDuration(500);
        cleanBtnAnimation.setDuration(200);

        tabButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        jumpButtonToRecyclerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The clean button appears only after the list has arrived, then slides up from
                // 1.4 times its height over 200 ms.
                cleanButtonView.setVisibility(View.VISIBLE);
                cleanButtonView.startAnimation(cleanBtnAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recyclerContainer.startAnimation(jumpButtonToRecyclerAnimation);
    }

    private void showScanTips() {
        scanTipsText.setVisibility(View.VISIBLE);
    }


    private void hideDialogViews() {
        dialogView1.setVisibility(View.GONE);
        dialogView2.setVisibility(View.GONE);
    }

    @Override
    protected void prepareResult(Intent intent) {
        super.prepareResult(intent);
        AdLoader.getInstance().preload("result_page");
        CardManager.getInstance().load("result_int", R.layout.dialog_result_ad_layout, null);
    }

    private void showResult() {

        hideDialogViews();

        ScanResultEvent.HideSafeResultActivity e = new ScanResultEvent.HideSafeResultActivity();
        // Posted before the new result page starts.
        AppEventBus.getInstance().post(e);

        Intent intent = new Intent(CpuCoolActivity.this, ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, sourceType);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);

        // The shown temperature is the current one minus the drop ScanManager gives for the list
        // size. Example: a drop of 6 for 58 shows the formatted 52 plus the unit.
        String CPUTemprature = ScanManager.getInstance().formatTemperature(temperature - ScanManager.getInstance().getTemperatureDrop(processList.size())) + ScanManager.getInstance().getTemperatureUnit();
        String CpuDropped = ScanManager.getInstance().formatTemperatureDrop(processList.size()) + ScanManager.getInstance().getTemperatureUnit();

        intent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, CPUTemprature);
        intent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, CpuDropped);
        intent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.SCANED);
        // Stores the number of processes found.
        AppPreferences.getInstance().putInt("IS_CPU_SCORE", processList.size());
        startActivity(intent);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetState();
            }
        }, 100L);

        // Zero transitions replace the default switch animation, and finishing means back from the
        // result page does not return here.
        overridePendingTransition(0, 0);
        CpuCoolActivity.this.finish();
    }

    void startCleaning() {

        EventTracker.getInstance().trackEvent("app_scan_action", "app_cool_cpu");

        // Restarts the sweep at the first entry. The zero delay still runs it through the main
        // thread's queue.
        processIndex = 0;
        handler.postDelayed(scanRunnable, 0);
    }

    @Override
    public void onClick(View view) {
        // Taps within 2 s of the last accepted clean tap are dropped; only the clean button
        // updates the time. Once cleaning has started, further clean taps are dropped too.
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            return;
        }
        // Only the clean button registers this listener with a case here.
        switch (view.getId()) {
            case R.id.clean_btn:
                if (clickBusy) {
                    break;
                }
                clickBusy = true;
                stopScanning();
                lastClickTime = System.currentTimeMillis();
                break;
        }
    }

    int processIndex = 0;
    Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // Each step takes the entry at processIndex (the adapter keeps its own copy, so
            // processList keeps every entry) and removes the adapter's first row. With 10
            // processes, the first 7 are removed one by one, 320 ms apart. The remaining 3
            // are then removed together, and the result appears 500 ms later.
            if (processIndex < processList.size()) {
                // When the adapter reports it is finished, the sweep ends early with the result
                // page.
                if (!adapter.isFinished()) {
                    if (processIndex <= 6) {
                        AppEntity.ProcessInfoWrapper process = processList.get(processIndex);
                        // Only entries still marked selected are killed; unselected rows are
                        // removed from the list all the same.
                        if (process.selected) {
                            RunningProcess proc = process.processInfo;
                            ProcessKiller.kill(CpuCoolActivity.this, proc.getPackageName());
                        }

                        adapter.removeItem(0);
                        processIndex++;
                        handler.postDelayed(scanRunnable, 320);
                    } else {
                        adapter.removeAll();
                        // Setting the index to the size makes the next run, 500 ms later, fall
                        // through to showResult.
                        processIndex = processList.size();

                        handler.postDelayed(scanRunnable, 500);
                    }
                } else {
                    showResult();
                }
            } else {
                showResult();
            }
        }
    };

    void resetClickFlag() {
        clickBusy = false;
    }

    @Override
    protected void onDestroy() {
        if (scanTask != null) {
            scanTask.cancel();
        }
        // The scan's worker and sweep would otherwise outlive the page and post its result.
        TaskExecutor.get("cooler cpu").stop();
        // startProgressAnimation runs in onCreate, so the sweep exists by the time the page is
        // destroyed.
        animator.cancel();
        if (processList != null) {
            processList.clear();
        }
        super.onDestroy();
        if (handler != null) {
            // Removes dotsRunnable, scanRunnable and the delayed result steps, so none of them
            // runs on the destroyed page.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed and goes through exitPage, so the default back handling does
                // not also run.
                exitPage();
                return true;
        }

        // Other keys, such as volume, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


}
