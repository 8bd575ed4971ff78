/*
 * Shows the findings of a security or deep scan as a list of cards, colours the header by the
 * worst remaining finding, and lets the user handle one card at a time or all of them in order.
 * initData reads the level and findings from the ScanManager singleton into resultItems, the list
 * handed to ScanResultAdapter. The header updates, the "process all" sequence in processNextItem
 * and the removal helpers all read and change that list. The sequence runs through uiHandler
 * messages and, for uninstall and usage-access steps, through onActivityResult; currentIndex and
 * fromDetail decide whether a finished step continues the sequence. When no cards remain, an exit
 * animation opens ResultSafetyActivity and this page finishes.
 */
package com.ralrobex.antivirus.security.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anti.security.adapter.ScanResultAdapter;
import com.anti.security.constant.Constant;
import com.anti.security.entity.AppEntity;
import com.anti.security.event.ScanResultEvent;
import com.anti.security.mgr.ScanManager;
import com.anti.security.view.ScanResultDialog;
import com.anti.security.view.ToUsageDialog;
import com.ralrobex.antivirus.security.R;
import com.ralrobex.antivirus.security.locker.act.AppLockerActivity;
import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;

import dr.security.drlibrary.LibConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.homecard.AnimatorHelper;
import app.homecard.BaseActivity;
import app.homecard.ColorAnimator;
import app.homecard.CustomItemAnimator;
import app.homecard.DeepScanStats;
import app.homecard.EaseInterpolator;
import app.homecard.AppEventBus;
import app.homecard.FileUtils;
import app.homecard.PackageUtils;
import app.homecard.AppPreferences;
import app.homecard.ResultEntry;
import app.homecard.ResultTask;
import app.homecard.ScanUtils;
import app.homecard.ScrollHelper;
import app.homecard.StatsReporter;

/**
 * Also the click listener for the white-list row and the process button; onClick tells them apart
 * by view id.
 */
public class ScanResultActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView resultList;
    private ScanResultAdapter resultAdapter;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private RelativeLayout btnContainer;
    private RelativeLayout whiteListLayout;
    private ImageView backgroundImage;
    private TextView titleText, stateText, problemsText;
    private Button processButton;
    private LinearLayout llTopContent;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Request codes for child screens, also used as dialog types for ScanResultDialog.
     * onActivityResult switches on these values, so each must stay distinct and match the code
     * used when its screen was started.
     */
    private final int noneCode = 0;
    private final int garbageCode = 11;
    private final int clipboardCode = 22;
    private final int browsingCode = 33;
    private final int searchCode = 44;
    private final int privacyCode = 55;
    private final int uninstallCode = 66;
    /**
     * What values for uiHandler: PROCESS_NEXT runs the next sequence step, ANIM_TICK advances the
     * progress bar of a cleaning row, and REMOVE_TICK that of a FixViewHolder row. The literal
     * what 0 starts the entry animation.
     */
    private final int MSG_PROCESS_NEXT = 100;
    private final int MSG_ANIM_TICK = 200;
    private final int MSG_REMOVE_TICK = 250;
    private final int usageCode = 77;
    private final int applockOneCode = 88;
    private final int applockTwoCode = 99;
    private final int vulnerabilityCode = 111;
    /**
     * Progress shared by both tick chains. It runs from 0 to 100 in steps of 10 and goes back to 0
     * when a row finishes.
     */
    private int progressValue;
    private ScanManager scanManager;
    /**
     * Level when the page opened; it is set only in initData. The header updates read it to know
     * how the list was built: a VIRUS row exists only when this is not DANGER.
     */
    private VirusEntity.SecurityLevel securityLevel;
    private int problemCount;
    private ViewGroup rootView;
    private AppEntity.ProcessType processType;
    /**
     * Cards in display order, the same list object passed to the adapter; removals here are paired
     * with adapter notify calls for the same index.
     */
    private List<ResultEntry> resultItems = new ArrayList<>();
    /**
     * True when a single card's own button started the current uninstall or usage-access step,
     * false when process all did. The result handlers then either remove by type or position and
     * reset currentIndex, or call removeCurrentItem and keep the sequence going.
     */
    private boolean fromDetail = false;
    /**
     * Row the sequence is working on. A finished row is removed, so the next row moves into the
     * same index; the sequence mostly stays at 0 and advances only when a row is kept, such as a
     * trojan that is still installed.
     */
    private int currentIndex = 0;
    /**
     * Becomes false only when collectVirusItems adds a PERMISSION row; the problem counts then
     * subtract one more so that row is not counted.
     */
    private boolean hasPermissionItem = true;
    /**
     * Built with no Looper argument, so it uses the looper of the thread creating the activity.
     * The tick chains, delayed removals and the permission poll all run through it, and onDestroy
     * drops them all.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PROCESS_NEXT:
                    processNextItem();
                    break;
                case MSG_ANIM_TICK:
                    // Looks up the row being cleaned. If it is not laid out as a CleanViewHolder
                    // at that moment, for example when scrolled out of view, this tick does
                    // nothing and sends no further tick.
                    RecyclerView.ViewHolder holder = resultList.findViewHolderForAdapterPosition(currentIndex);
                    if (holder instanceof ScanResultAdapter.CleanViewHolder) {
                        ScanResultAdapter.CleanViewHolder garbageHolder = (ScanResultAdapter.CleanViewHolder) holder;
                        garbageHolder.progressBar.setProgress(progressValue);
                        if (resultItems.get(currentIndex).getType().equals("GARBAGE")) {
                            // Shrinks the shown garbage size by the current percentage on each
                            // tick. Example with 1000: progress 0 keeps 1000, progress 10 gives
                            // 900, progress 20 gives 720, and progress 100 multiplies by 0, so the
                            // row shows 0 just before it goes.
                            garbageSize = (long) (garbageSize * (1f - progressValue / 100f));
                            garbageHolder.sizeText.setText(ScanUtils.formatSize(garbageSize));
                        }
                        // Steps of 10 give eleven ticks about 30 ms apart, showing 0 to 100. In
                        // the tick that shows 100 the value passes 100, so progress resets and
                        // removeCurrentItem drops the row and schedules the next step.
                        progressValue = progressValue + 10;
                        if (progressValue > 100) {
                            progressValue = 0;
                            removeCurrentItem();
                        } else {
                            uiHandler.sendEmptyMessageDelayed(MSG_ANIM_TICK, 30);
                        }
                    }
                    break;
                case MSG_REMOVE_TICK:
                    // Same stepping as the cleaning tick, for FixViewHolder rows such as
                    // VULNERABILITY, with no size text to update.
                    RecyclerView.ViewHolder holderRemoveTick = resultList.findViewHolderForAdapterPosition(currentIndex);
                    if (holderRemoveTick instanceof ScanResultAdapter.FixViewHolder) {
                        ScanResultAdapter.FixViewHolder optimize = (ScanResultAdapter.FixViewHolder) holderRemoveTick;
                        optimize.progressBar.setProgress(progressValue);
                        progressValue = progressValue + 10;
                        if (progressValue > 100) {
                            progressValue = 0;
                            removeCurrentItem();
                        } else {
                            uiHandler.sendEmptyMessageDelayed(MSG_REMOVE_TICK, 30);
                        }
                    }
                    break;
                // Entry animation: the app bar and list slide up from 1.4 and 1.5 of their own
                // heights below over 500 and 700 ms. The toolbar appears when the app bar lands.
                // The button bar appears when the list lands and then slides up in 100 ms, so the
                // process button is shown last.
                case 0:
                    final TranslateAnimation listAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.5f, TranslateAnimation.RELATIVE_TO_SELF, 0);
                    final TranslateAnimation appBarAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.4f, TranslateAnimation.RELATIVE_TO_SELF, 0);
                    final TranslateAnimation btnAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.4f, TranslateAnimation.RELATIVE_TO_SELF, 0);
                    appBarAnimation.setDuration(500);
                    listAnimation.setDuration(700);
                    btnAnimation.setDuration(100);
                    appBarAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            toolbar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    listAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Scroll to the first card as the list starts moving, so it comes in
                            // showing the top of the list.
                            resultList.scrollToPosition(0);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btnContainer.setVisibility(View.VISIBLE);
                            btnContainer.startAnimation(btnAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    appBar.startAnimation(appBarAnimation);
                    resultList.startAnimation(listAnimation);
                    break;
            }
        }
    };
    private ResultTask resultTask;
    /**
     * Garbage size shown on the GARBAGE row; set in collectGarbageItems and shrunk by the cleaning
     * tick while the row's own data keeps the collected value.
     */
    private long garbageSize;
    /**
     * Time of the last accepted card click, used for the one-second debounce. It starts at 0, so
     * the first click always passes.
     */
    private long lastClickTime;
    /**
     * Distinct statistics categories of cards that were on screen when scrolling stopped; reported
     * once in onDestroy.
     */
    List<LibConstants.AnalyseScanResultEnum> analyseResults = new ArrayList<>();
    /**
     * Polls every 500 ms until usage access is granted, then brings this page back. When usage
     * access is not supported it does that at once.
     */
    Runnable permissionCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing any pending copy first keeps at most one poll queued.
            uiHandler.removeCallbacks(permissionCheckRunnable);
            Activity context = ScanResultActivity.this;
            if (ScanUtils.isUsageAccessSupported(context)) {
                if (!ScanUtils.hasUsageAccess(context)) {
                    uiHandler.postDelayed(permissionCheckRunnable, 500);
                } else {
                    restartActivity();
                }
            } else {
                restartActivity();
            }
        }
    };

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initData already sends a SAFETY result to ResultSafetyActivity and finishes, so the
        // header, list and listeners are built only for the other levels.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scan_result);
        // Views come first because initData sets colours and visibility on rootView,
        // coordinatorLayout and btnContainer in the SAFETY case.
        initViews();
        initData();
        if (securityLevel != VirusEntity.SecurityLevel.SAFETY) {
            // applyStateStyle counts rows, so it needs resultItems already filled by initData;
            // initRecyclerView must come before bindListeners, which attaches listeners to the
            // adapter and the process button.
            applyStateStyle();
            initRecyclerView();
            startEntryAnimation();
            bindListeners();
            // 添加统计
            StatsReporter.reportResultPage();

        }
    }

    // 跳到 安全结果页
    private void navigateToSafety(boolean safetyResult) {
        // Posts HideSafeResultActivity before opening the safety page. The intent carries
        // processSource and the process type, plus scanState "safe" only when initData found
        // nothing, not when the user cleared every card through the exit animation.
        ScanResultEvent.HideSafeResultActivity ev = new ScanResultEvent.HideSafeResultActivity();
        AppEventBus.getInstance().post(ev);
        Intent intent = new Intent(this, ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, processSource);
        if (safetyResult) {
            intent.putExtra("scanState", "safe");
        }
        intent.putExtra(Constant.ProcessKey.ProcessType, processType);
        startActivity(intent);
        // Disables the window transition for this switch.
        overridePendingTransition(0, 0);
        finish();
    }

    private void initData() {
        // The process type must be present in the starting intent, since equals is called on it
        // next.
        processType = (AppEntity.ProcessType) getIntent().getSerializableExtra(Constant.ProcessKey.ProcessType);
        scanManager = ScanManager.getInstance();
        // A security scan uses the level ScanManager holds; other types, such as a deep scan,
        // derive it in computeInitialLevel.
        if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
            securityLevel = scanManager.getSecurityLevel();
        } else {
            securityLevel = computeInitialLevel();
        }

        // Rows are added in severity order: danger rows, then risk rows, then GARBAGE, then VIRUS
        // and PERMISSION. computeItemsLevel looks only at the first row, so this order is what
        // lets the header level fall as the top rows are handled.
        switch (securityLevel) {
            case SAFETY:
                rootView.setBackgroundColor(getResources().getColor(R.color.blue_main));
                coordinatorLayout.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                navigateToSafety(true);
                finish();
                break;
            case OPTIMIZABLE:
                if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
                    collectGarbageItems();
                }
                collectVirusItems();
                break;
            case RISK:
                collectPrivacyItems();
                collectVirusItems();
                break;
            case DANGER:
                collectDangerItems();
                collectVirusItems();
                break;
        }
        if (processType == AppEntity.ProcessType.SECURITY_SCAN) {
            scanManager.setSecurityLevel(securityLevel);
        }
    }

    /**
     * Guide cards for app lock and usage access, the real-time protection card and the
     * vulnerability card appear only for a security scan, and adding an app-lock guide stamps its
     * time in appLockStats. Each trojan becomes its own row: TROJAN for a security scan, handled
     * by uninstalling the package, or TROJAN_FILE otherwise, handled through its file path. The
     * risk rows follow through collectPrivacyItems.
     */
    private void collectDangerItems() {
        if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
            if (scanManager.needsAppLockGuide()) {
                addItem("APPLOCK_ONE", null);
                appLockStats.setAppLockGuideTime(System.currentTimeMillis());
            }
            if (scanManager.needsAppLockUsage()) {
                addItem("APPLOCK_TWO", null);
                appLockStats.setAppLockUsageTime(System.currentTimeMillis());
            }
            if (scanManager.needsUsageGuide()) {
                addItem("USEAGE", null);
            }

            if (!AppPreferences.getInstance().isRealTimeProtectionEnabled()) {
                // Added only while real-time protection is off in AppPreferences.
                addItem("PROTECTION", null);
            }
        }

        if (scanManager.hasTrojans()) {
            Map<String, AppInfo> trojanMap = scanManager.getTrojans();
            // One row per entry of the trojan map, in the map's iteration order.
            Iterator<String> trojanKeys = trojanMap.keySet().iterator();
            while (trojanKeys.hasNext()) {
                String trojanPkg = trojanKeys.next();
                AppInfo currentTrojan = trojanMap.get(trojanPkg);
                if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
                    addItem("TROJAN", currentTrojan);
                } else {
                    addItem("TROJAN_FILE", currentTrojan);
                }
            }

        }
        if (scanManager.hasVulnerability() && processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
            addItem("VULNERABILITY", null);
        }
        collectPrivacyItems();
    }

    /**
     * PRIVACY can be added for any scan type; browsing, search, clipboard and garbage rows only
     * for a security scan, so a deep scan never gets a GARBAGE row.
     */
    private void collectPrivacyItems() {
        if (scanManager.hasPrivacyRisk()) {
            addItem("PRIVACY", scanManager.getPrivacyApps());
        }

        if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
            if (scanManager.hasBrowsingHistory()) {
                addItem("BROWSING", scanManager.getBrowsingHistory());
            }
            if (scanManager.hasSearchHistory()) {
                addItem("SEARCH", scanManager.getSearchHistory());
            }
            if (scanManager.hasClipboardData()) {
                addItem("CLIPBOARD", scanManager.getClipboardData());
            }
            collectGarbageItems();
        }
    }

    private void collectGarbageItems() {
        if (scanManager.hasGarbage()) {
            // The row data and garbageSize both take the size at collection time.
            addItem("GARBAGE", scanManager.getGarbageSize());
            garbageSize = scanManager.getGarbageSize();
        }
    }

    /**
     * VIRUS is added for every level except DANGER, and PERMISSION whenever no privacy risk was
     * found. Both are left out of the problem counts and the sequence removes them without any
     * action.
     */
    private void collectVirusItems() {
        if (securityLevel != VirusEntity.SecurityLevel.DANGER) {
            addItem("VIRUS", null);
        }
        if (!scanManager.hasPrivacyRisk()) {
            hasPermissionItem = false;
            addItem("PERMISSION", null);
        }
    }

    /**
     * data is what the adapter and handlers read back: an AppInfo for trojan rows, the ScanManager
     * result for privacy, browsing, search, clipboard and garbage rows, and null for the rest.
     */
    private void addItem(String itemType, Object data) {
        ResultEntry item = new ResultEntry();
        item.setType(itemType);
        item.setData(data);
        resultItems.add(item);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rootView = (ViewGroup) findViewById(R.id.root);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        titleText = (TextView) findViewById(R.id.toobar_title);
        whiteListLayout = (RelativeLayout) findViewById(R.id.rl_white_list);
        stateText = (TextView) findViewById(R.id.tv_result_state);
        problemsText = (TextView) findViewById(R.id.tv_result_problems);
        backgroundImage = (ImageView) findViewById(R.id.im_background);
        llTopContent = (LinearLayout) findViewById(R.id.ll_top_content);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        btnContainer = (RelativeLayout) findViewById(R.id.rl_btn);

        // Runs after stateText is found, since the gradient height comes from its text size.
        initTitleGradient();

        // The toolbar back arrow posts HandleDatas before closing, as the back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanResultEvent.HandleDatas ev = new ScanResultEvent.HandleDatas();
                AppEventBus.getInstance().post(ev);
                finish();
            }
        });
    }

    private void initTitleGradient() {
        // Vertical gradient from the top of the text down one text size, mirrored beyond that,
        // painted inside the state text's glyphs.
        Shader shader = new LinearGradient(0, 0, 0, stateText.getPaint().getTextSize(),
                getResources().getColor(R.color.result_title_start),
                getResources().getColor(R.color.result_title_end),
                Shader.TileMode.MIRROR);//创建一个shader对象
        stateText.getPaint().setShader(shader);
    }

    /**
     * Header for the starting level. The counts leave out the VIRUS and PERMISSION rows; RISK
     * lists always have a VIRUS row and DANGER lists never do. Example: RISK with PRIVACY,
     * BROWSING, GARBAGE and VIRUS gives 4 − 1 = 3; RISK with BROWSING, SEARCH, VIRUS and
     * PERMISSION gives 4 − 2 = 2.
     */
    private void applyStateStyle() {
        switch (securityLevel) {
            case OPTIMIZABLE:
                // OPTIMIZABLE passes safe = true, so no count line is shown and a security scan
                // stores 0 problems.
                showSummary(getStringById(R.string.result_state_optimizable), getStringById(R.string.result_state_optimizable), 0, true);
                setBaseColor(R.color.blue_main);
                rootView.setBackgroundColor(getResources().getColor(R.color.blue_main));
                appBar.setBackgroundColor(getResources().getColor(R.color.blue_main));
                problemCount = 1;
                break;
            case RISK:
                if (hasPermissionItem) {
                    problemCount = resultItems.size() - 1;
                } else {
                    problemCount = resultItems.size() - 2;
                }
                showSummary(getStringById(R.string.result_state_risk), getStringById(R.string.result_state_risk), problemCount, false);
                setBaseColor(R.color.yellow_main);
                rootView.setBackgroundColor(getResources().getColor(R.color.yellow_main));
                appBar.setBackgroundColor(getResources().getColor(R.color.yellow_main));
                break;
            case DANGER:
                if (hasPermissionItem) {
                    problemCount = resultItems.size();
                } else {
                    problemCount = resultItems.size() - 1;
                }
                showSummary(getStringById(R.string.result_state_danger), getStringById(R.string.result_state_danger), problemCount, false);
                setBaseColor(R.color.red_main);
                rootView.setBackgroundColor(getResources().getColor(R.color.red_main));
                appBar.setBackgroundColor(getResources().getColor(R.color.red_main));
                break;
        }
    }

    /**
     * Sets the title and state texts and the count line. A security scan also stores the count in
     * ScanManager, storing 0 when safe is true or when the count is 0.
     */
    private void showSummary(String toolbar, String state, int problems, boolean safe) {
        titleText.setText(toolbar);
        stateText.setText(state);
        if (safe || problems == 0) {
            problemsText.setVisibility(View.GONE);
            if (processType == AppEntity.ProcessType.SECURITY_SCAN) {
                scanManager.setProblemCount(0);
            }
        } else {
            // Example: 3 problems show as "3 " followed by the problems string.
            problemsText.setText(problems + " " + getStringById(R.string.result_top_problems_num));
            if (processType == AppEntity.ProcessType.SECURITY_SCAN) {
                scanManager.setProblemCount(problems);
            }
        }
    }

    /**
     * baseColorRes is the colour the header shows now and the start point of later colour
     * animations; showRiskState and showOptimizableState move it on after animating.
     */
    private void setBaseColor(int color) {
        baseColorRes = color;
        targetColorRes = color;
    }

    /**
     * When scrolling settles, the visible positions are recorded for the statistics sent in
     * onDestroy.
     */
    private void initRecyclerView() {
        resultList = (RecyclerView) findViewById(R.id.result_desc);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultAdapter = new ScanResultAdapter(this, resultItems, processType);
        resultList.setLayoutManager(layoutManager);
        resultList.setItemAnimator(new CustomItemAnimator());
        resultList.setAdapter(resultAdapter);
        processButton = (Button) findViewById(R.id.btn_process);
        resultList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recordAnalysis(ScrollHelper.getVisiblePositions(ScanResultActivity.this, resultList));
                }
            }
        });
    }

    private void bindListeners() {
        whiteListLayout.setOnClickListener(this);
        processButton.setOnClickListener(this);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Collapse fraction from 0, fully expanded, to 1, fully collapsed. Example: range
                // 300 px and offset -150 give 0.5, so the top content shows at half opacity.
                int height = appBarLayout.getTotalScrollRange();
                int offset = Math.abs(i);
                float percent = (offset / (float) height);
                onAppBarScrolled(percent);
            }
        });

        resultAdapter.setOnItemClickListener(new ScanResultAdapter.OnRecycleViewItemClickListener() {
            @Override
            public void onItemClick(View v, String desc) {
                // Debounce: with an accepted click at 0 ms, a click at 600 ms is ignored and one
                // at 1100 ms is accepted.
                long clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = clickTime;
                // Cards that open a screen use startActivityForResult so onActivityResult can
                // remove them; clipboard and garbage open a confirmation dialog instead, whose
                // dataCleaned callback removes the card.
                if (desc.equals("PRIVACY")) {
                    Intent intent = new Intent(ScanResultActivity.this, UninstallAppActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessType, processType);
                    startActivityForResult(intent, privacyCode);
                    // 统计
                    StatsReporter.reportItemClick(LibConstants.AnalyseScanResultEnum.PERMISSION);
                } else if (desc.equals("BROWSING")) {
                    Intent intent = new Intent(ScanResultActivity.this, BrowsingHistoryActivity.class);
                    startActivityForResult(intent, browsingCode);
                    // 统计
                    StatsReporter.reportItemClick(LibConstants.AnalyseScanResultEnum.BROWSING);
                } else if (desc.equals("SEARCH")) {
                    Intent intent = new Intent(ScanResultActivity.this, SearchHistoryActivity.class);
                    startActivityForResult(intent, searchCode);
                    // 统计
                    StatsReporter.reportItemClick(LibConstants.AnalyseScanResultEnum.SEARCH);
                } else if (desc.equals("CLIPBOARD")) {
                    showCleanDialog(clipboardCode, desc);
                    scanManager.prepareClipboardClean();
                    // 统计
                    StatsReporter.reportItemClick(LibConstants.AnalyseScanResultEnum.CLIP);
                } else if (desc.equals("GARBAGE")) {
                    showCleanDialog(garbageCode, desc);
                    // 统计
                    StatsReporter.reportItemClick(LibConstants.AnalyseScanResultEnum.JUNK);
                }
            }
        });

        resultAdapter.setOnProcessDangerListener(new ScanResultAdapter.OnProcessDangerListener() {
            @Override
            public void onFinshed(String desc, int position) {
                // Per-card action buttons. PROTECTION and TROJAN_FILE act right away; the others
                // wait for another screen or for settings and leave removal to the result
                // handlers. fromDetail = true is set for the trojan and usage-access cards, whose
                // result handlers check it.
                if ("PROTECTION".equalsIgnoreCase(desc)) {
                    ScanManager.getInstance().enableRealTimeProtection();
                    removeItemDelayed(desc);
                    // 统计
                    StatsReporter.reportItemClick(LibConstants.AnalyseScanResultEnum.REAL_TIME_PROTECTION);
                } else if ("TROJAN".equalsIgnoreCase(desc)) {
                    fromDetail = true;
                    // The position goes into currentIndex so the uninstall result finds this row.
                    // A package that is no longer installed gets no uninstall prompt and its row
                    // stays.
                    if (position < resultItems.size()) {
                        currentIndex = position;
                        AppInfo app = (AppInfo) resultItems.get(position).getData();
                        if (app != null && PackageUtils.isInstalled(ScanResultActivity.this, app.getPackageName())) {
                            uninstallPackage(app.getPackageName());
                            List<String> arrPkgs = new ArrayList<>();
                            arrPkgs.add(app.getPackageName());
                            StatsReporter.reportTrojanAction("0", "0", arrPkgs);
                        }
                    }
                } else if (desc.equalsIgnoreCase("TROJAN_FILE")) {
                    fromDetail = true;
                    if (position < resultItems.size()) {
                        currentIndex = position;
                        AppInfo appInfo = (AppInfo) resultItems.get(position).getData();
                        // Drops the trojan from ScanManager and removes the row at once, with no
                        // other screen involved.
                        if (appInfo == null) {
                            return;
                        }
                        List<String> arrPkgs = new ArrayList<>();
                        arrPkgs.add(appInfo.getPackageName());
                        StatsReporter.reportTrojanAction("0", "2", arrPkgs);
                        scanManager.removeTrojan(appInfo);
                    }
                    removeItemAt(position);
                } else if (desc.equals("USEAGE")) {
                    fromDetail = true;
                    requestUsagePermission(usageCode);
                    // 统计
                    StatsReporter.reportItemClick(LibConstants.AnalyseScanResultEnum.USAGE);
                    StatsReporter.reportUsageGuide("3");
                } else if (desc.equals("APPLOCK_ONE")) {
                    // Marks the guide as shown and opens the app locker; onActivityResult removes
                    // the card whatever the locker returns.
                    AppPreferences.getInstance().setAppLockGuideShown(true);
                    scanManager.setSpecialScanState(ScanManager.SpecailScanType.LOCK_STATE, true);
                    Intent intent = new Intent(ScanResultActivity.this, AppLockerActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromScanResultUsageCard);
                    startActivityForResult(intent, applockOneCode);
                    // 统计
                    StatsReporter.reportItemClick(LibConstants.AnalyseScanResultEnum.APP_LOCK_GUIDE);
                } else if (desc.equals("APPLOCK_TWO")) {
                    fromDetail = true;
                    // Sets LOCKER_USAGE_STATE before asking for usage access;
                    // handlePermissionResult then overwrites it with whether access was granted.
                    scanManager.setSpecialScanState(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, true);
                    requestUsagePermission(applockTwoCode);
                    // 统计
                    StatsReporter.reportUsageGuide("3");
                    StatsReporter.reportItemClick(LibConstants.AnalyseScanResultEnum.APP_LOCK_USAGE);
                } else if (desc.equals("VULNERABILITY")) {
                    Intent intent = new Intent(ScanResultActivity.this, VulnerabilityDetailsActivity.class);
                    startActivityForResult(intent, vulnerabilityCode);
                    // 统计
                    StatsReporter.reportItemClick(LibConstants.AnalyseScanResultEnum.VULNERABILITY);
                }
            }

            @Override
            public void onIgnore(String desc, int position) {
                try {
                    if ("TROJAN".equals(desc)) {
                        if (position < resultItems.size()) {
                            AppInfo app = (AppInfo) resultItems.get(position).getData();
                            if (app != null) {
                                app.setType(DALConstants.AppType.TRUSTED);
                                scanManager.addToWhiteList(app);
                                List<String> arrPkgs = new ArrayList<>();
                                arrPkgs.add(app.getPackageName());
                                StatsReporter.reportTrojanAction("0", "1", arrPkgs);
                                removeItemAt(position);
                            }
                        }
                    } else if ("USEAGE".equals(desc)) {
                        scanManager.setSpecialScanState(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);
                        removeItemDelayed(desc);
                    } else if ("APPLOCK_TWO".equals(desc)) {
                        scanManager.setSpecialScanState(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, false);
                        removeItemDelayed(desc);
                    }
                } catch (Exception err) {
                }
            }
        });
    }

    private void uninstallPackage(String packageName) {
        // ACTION_DELETE with a package: URI asks the system to uninstall the app. onActivityResult
        // checks under uninstallCode whether the package is still installed rather than reading
        // the result code.
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(
                Intent.ACTION_DELETE, packageUri);
        startActivityForResult(uninstallIntent, uninstallCode);
    }

    private void showCleanDialog(int type, final String resultItem) {
        // The dialog type is the clipboard or garbage request code; the card is removed only when
        // the dialog reports dataCleaned.
        ScanResultDialog dialog = new ScanResultDialog(this, type);
        dialog.setProcessDataListener(new ScanResultDialog.ProcessData() {
            @Override
            public void dataCleaned() {
                removeItemDelayed(resultItem);
            }
        });
        dialog.show();
    }

    private void startEntryAnimation() {
        // Hidden first so they appear only when the entry animation's listeners show them.
        toolbar.setVisibility(View.INVISIBLE);
        btnContainer.setVisibility(View.INVISIBLE);
        if (securityLevel != VirusEntity.SecurityLevel.SAFETY) {
            uiHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_white_list:
                startActivity(new Intent(this, WhiteListActivity.class));
                break;
            case R.id.btn_process:
                // Process all starts at the first row; each finished row continues the chain
                // through removeCurrentItem or a result handler.
                currentIndex = 0;
                processNextItem();
                StatsReporter.reportProcessAll();
                break;
        }
    }

    /**
     * One step of process all. Rows that need no waiting are handled and removed with
     * removeCurrentItem, which schedules the next step in 250 ms. Cleaning and vulnerability rows
     * first run a progress animation through uiHandler that ends in removeCurrentItem. Trojan and
     * usage-access rows wait for the uninstall screen or settings and resume from
     * onActivityResult. With no rows left, the exit animation leads to the safety page.
     */
    private void processNextItem() {
        if (resultItems.size() == 0) {
            playExitAnimation();
            // A deep scan finishing this way also reports completion.
            if (processType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
                DeepScanStats.reportFinished();
            }
        } else {
            // If currentIndex is past the last row while rows remain, nothing is processed and
            // only the HandleDatas event below is posted.
            if (resultItems.size() > currentIndex) {
                resultList.scrollToPosition(currentIndex);
                String item = resultItems.get(currentIndex).getType();
                if (item.equals("APPLOCK_ONE")) {
                    // Clears the lock-state flag and drops the guide card without opening the app
                    // locker.
                    scanManager.setSpecialScanState(ScanManager.SpecailScanType.LOCK_STATE, false);
                    removeCurrentItem();
                } else if (item.equals("APPLOCK_TWO")) {
                    fromDetail = false;
                    // Waits for settings; because fromDetail is false, handlePermissionResult then
                    // removes this row with removeCurrentItem.
                    requestUsagePermission(applockTwoCode);
                    // 统计
                    StatsReporter.reportUsageGuide("3");
                } else if (item.equals("VULNERABILITY")) {
                    scanManager.fixVulnerabilities();
                    // The repair runs first, then the bar fills on the FixViewHolder row before
                    // the row is removed.
                    uiHandler.sendEmptyMessageDelayed(MSG_REMOVE_TICK, 20);
                } else if (item.equals("USEAGE")) {
                    fromDetail = false;
                    // Asks before leaving for settings. Cancelling clears the usage guide flag and
                    // drops the card so the sequence goes on.
                    ToUsageDialog dialog = new ToUsageDialog(ScanResultActivity.this);
                    dialog.setOnBtnClickListener(new ToUsageDialog.OnBtnClickListener() {
                        @Override
                        public void onContinue() {
                            requestUsagePermission(usageCode);
                            // 统计
                            StatsReporter.reportUsageGuide("3");
                        }

                        @Override
                        public void onCancel() {
                            scanManager.setSpecialScanState(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);
                            removeCurrentItem();
                        }
                    });
                    dialog.show();
                    // 统计
                    StatsReporter.reportUsageDialog("0");
                } else if (item.equals("PROTECTION")) {
                    scanManager.enableRealTimeProtection();
                    removeCurrentItem();
                } else if (item.equals("TROJAN")) {
                    // The uninstall result decides what follows: an uninstalled package is
                    // dropped, a still-installed one is passed over by advancing currentIndex.
                    fromDetail = false;
                    AppInfo app = (AppInfo) resultItems.get(currentIndex).getData();
                    uninstallPackage(app.getPackageName());
                    List<String> arrPkgs = new ArrayList<>();
                    arrPkgs.add(app.getPackageName());
                    StatsReporter.reportTrojanAction("0", "0", arrPkgs);
                } else if (item.equals("TROJAN_FILE")) {
                    fromDetail = false;
                    // Deletes the detected file if it still exists, then drops the row whatever
                    // the deletion did.
                    AppInfo info = (AppInfo) resultItems.get(currentIndex).getData();
                    String filePath = info.getFilePath();
                    if (FileUtils.exists(filePath)) {
                        FileUtils.delete(filePath);
                    }
                    removeCurrentItem();
                    List<String> arrPkgs = new ArrayList<>();
                    arrPkgs.add(info.getPackageName());
                    StatsReporter.reportTrojanAction("0", "2", arrPkgs);
                } else if (item.equals("PRIVACY")) {
                    // Each scan type has its own privacy clean call in ScanManager.
                    if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
                        scanManager.cleanPrivacy();
                    } else {
                        scanManager.cleanDeepScanPrivacy();
                    }
                    removeCurrentItem();
                } else if (item.equals("BROWSING")) {
                    scanManager.cleanBrowsingHistory();
                    uiHandler.sendEmptyMessageDelayed(MSG_ANIM_TICK, 20);
                } else if (item.equals("SEARCH")) {
                    scanManager.cleanSearchHistory();
                    uiHandler.sendEmptyMessageDelayed(MSG_ANIM_TICK, 20);
                } else if (item.equals("CLIPBOARD")) {
                    scanManager.cleanClipboard();
                    removeCurrentItem();
                } else if (item.equals("GARBAGE")) {
                    scanManager.cleanGarbage();
                    uiHandler.sendEmptyMessageDelayed(MSG_ANIM_TICK, 20);
                } else if (item.equals("VIRUS") || item.equals("PERMISSION")) {
                    // These rows carry nothing to act on; they are removed so the sequence can
                    // empty the list.
                    removeCurrentItem();
                }
            }
        }

        // Posted after every step, including the empty-list case.
        ScanResultEvent.HandleDatas ev = new ScanResultEvent.HandleDatas();
        AppEventBus.getInstance().post(ev);
    }

    /**
     * Hides the white-list row or the toolbar, depending on whether the collapsed title is
     * showing, plus the buttons and list. It turns the page blue and slides the app bar down five
     * of its heights in 300 ms, keeping the end position. When that ends, ResultSafetyActivity
     * opens without the "safe" flag.
     */
    private void playExitAnimation() {
        if (titleText.getVisibility() == View.VISIBLE) {
            whiteListLayout.setVisibility(View.INVISIBLE);
        } else {
            toolbar.setVisibility(View.INVISIBLE);
        }
        btnContainer.setVisibility(View.INVISIBLE);
        resultList.setVisibility(View.INVISIBLE);

        rootView.setBackgroundResource(R.color.blue_main);
        appBar.setBackgroundResource(R.color.blue_main);
        TranslateAnimation rocketAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 5);
        rocketAnim.setDuration(300);
        rocketAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                navigateToSafety(false);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rocketAnim.setFillAfter(true);
        appBar.startAnimation(rocketAnim);

        currentIndex = 0;
    }

    /**
     * Does nothing when source and target are the same resource, so repeated updates at one level
     * start no animation; otherwise eases the view's backgroundColor between the two resolved
     * colours.
     */
    private void animateBackground(View target, int duration, int sourceColor, int targetColor) {
        if (sourceColor != targetColor) {
            ColorAnimator animation = AnimatorHelper.ofInt(target, "backgroundColor", new int[]{getResources().getColor(sourceColor), getResources().getColor(targetColor)});
            animation.setDuration(duration);
            animation.setInterpolator(new EaseInterpolator());
            animation.start();
        }
    }

    private int baseColorRes, targetColorRes;

    /**
     * Removes the row at currentIndex, if that index is valid, and then always schedules
     * MSG_PROCESS_NEXT. Calling this method therefore continues the "process all" sequence.
     * Exceptions are swallowed.
     */
    private void removeCurrentItem() {
        try {
            if (currentIndex >= 0 && currentIndex < resultItems.size()) {
                resultItems.remove(currentIndex);
                resultAdapter.notifyItemRemoved(currentIndex);
            }

            // A full refresh after the targeted removal makes the adapter rebind rows whose
            // positions shifted.
            resultAdapter.notifyDataSetChanged();
            uiHandler.sendEmptyMessageDelayed(MSG_PROCESS_NEXT, 250);
            // The header updates right away; 250 is only the colour animation length.
            updateLevelAfterRemoval(250);
        } catch (Exception err) {
        }
    }

    // The level follows the first remaining item only
    private VirusEntity.SecurityLevel computeItemsLevel() {
        VirusEntity.SecurityLevel itemsLevel = null;
        // Returns null for an empty list, which matches no branch in the update methods, so the
        // header is left as it is. Example: GARBAGE then VIRUS gives OPTIMIZABLE; VIRUS then
        // PERMISSION gives SAFETY.
        for (ResultEntry item : resultItems) {
            if (item.getType().equals("PROTECTION") || item.getType().equals("TROJAN_FILE") || item.getType().equals("TROJAN") || item.getType().equals("USEAGE") || item.getType().equals("APPLOCK_ONE") || item.getType().equals("APPLOCK_TWO") || item.getType().equals("VULNERABILITY")) {
                itemsLevel = VirusEntity.SecurityLevel.DANGER;
            } else if (item.getType().equals("PRIVACY") || item.getType().equals("BROWSING") || item.getType().equals("SEARCH") || item.getType().equals("CLIPBOARD")) {
                itemsLevel = VirusEntity.SecurityLevel.RISK;
            } else if (item.getType().equals("GARBAGE")) {
                itemsLevel = VirusEntity.SecurityLevel.OPTIMIZABLE;
            } else {
                itemsLevel = VirusEntity.SecurityLevel.SAFETY;
            }
            break;
        }
        return itemsLevel;
    }

    /**
     * Header update for the process-all path. From DANGER it can move to RISK, keeping its colour,
     * or to OPTIMIZABLE with a colour change; from RISK it can move to OPTIMIZABLE. A SAFETY or
     * null result leaves the header unchanged while the sequence removes the remaining rows and
     * the exit animation takes over.
     */
    private void updateLevelAfterRemoval(int afterMillis) {
        VirusEntity.SecurityLevel updatedLevel = computeItemsLevel();
        if (processType == AppEntity.ProcessType.SECURITY_SCAN) {
            scanManager.setSecurityLevel(updatedLevel);
        }
        if (securityLevel == VirusEntity.SecurityLevel.DANGER) {
            if (updatedLevel == VirusEntity.SecurityLevel.OPTIMIZABLE) {
                showOptimizableState(afterMillis);
            } else if (updatedLevel == VirusEntity.SecurityLevel.DANGER) {
                showDangerOrRiskSummary(true);
            } else if (updatedLevel == VirusEntity.SecurityLevel.RISK) {
                showDangerOrRiskSummary(false);
            }
        } else if (securityLevel == VirusEntity.SecurityLevel.RISK) {
            if (updatedLevel == VirusEntity.SecurityLevel.OPTIMIZABLE) {
                showOptimizableState(afterMillis);
            } else if (updatedLevel == VirusEntity.SecurityLevel.RISK) {
                showRiskState(afterMillis, false, false);
            }
        }
    }

    /**
     * Header update for single-card removals by type or position. Unlike the process-all path,
     * DANGER to RISK animates to yellow, and a SAFETY result shows the optimizable header. An
     * OPTIMIZABLE start changes nothing.
     */
    private void updateLevelAfterSkip(int afterMillis) {
        // Situation: DANGER -> OTHER, RISK -> OTHER, OPTIMIZABLE -> OTHER,
        VirusEntity.SecurityLevel updatedLevel = computeItemsLevel();
        if (processType == AppEntity.ProcessType.SECURITY_SCAN) {
            scanManager.setSecurityLevel(updatedLevel);
        }
        if (securityLevel == VirusEntity.SecurityLevel.DANGER) {
            if (updatedLevel == VirusEntity.SecurityLevel.DANGER) {
                showDangerOrRiskSummary(true);
            } else if (updatedLevel == VirusEntity.SecurityLevel.RISK) {
                showRiskState(afterMillis, true, true);
            } else if (updatedLevel == VirusEntity.SecurityLevel.OPTIMIZABLE) {
                showOptimizableState(afterMillis);
            } else if (updatedLevel == VirusEntity.SecurityLevel.SAFETY) {
                showOptimizableState(afterMillis);
            }
        } else if (securityLevel == VirusEntity.SecurityLevel.RISK) {
            if (updatedLevel == VirusEntity.SecurityLevel.RISK) {
                showRiskState(afterMillis, false, false);
            } else if (updatedLevel == VirusEntity.SecurityLevel.OPTIMIZABLE) {
                showOptimizableState(afterMillis);
            } else if (updatedLevel == VirusEntity.SecurityLevel.SAFETY) {
                showOptimizableState(afterMillis);
            }
        } else if (securityLevel == VirusEntity.SecurityLevel.OPTIMIZABLE) {
        }
    }

    /**
     * The count leaves out only the PERMISSION row, as lists that started at DANGER have no VIRUS
     * row. Example: TROJAN, PRIVACY and PERMISSION left give 3 − 1 = 2.
     */
    private void showDangerOrRiskSummary(boolean dangerSummary) {
        int levelText = dangerSummary ? R.string.result_state_danger : R.string.result_state_risk;
        int summaryCount = hasPermissionItem ? resultItems.size() : resultItems.size() - 1;
        showSummary(getStringById(levelText), getStringById(levelText), summaryCount, false);
    }

    /**
     * transparent animates the page to yellow from the current colour. delayed picks the count:
     * true for lists that started at DANGER, which have no VIRUS row, and false for RISK lists,
     * which also subtract the VIRUS row. Example: BROWSING, VIRUS and PERMISSION with delayed
     * false give 3 − 2 = 1.
     */
    private void showRiskState(int afterMillis, boolean transparent, boolean delayed) {
        if (transparent) {
            animateBackground(rootView, afterMillis, baseColorRes, R.color.yellow_main);
            animateBackground(appBar, afterMillis, baseColorRes, R.color.yellow_main);
            baseColorRes = R.color.yellow_main;
        }
        int num = delayed ? (hasPermissionItem ? resultItems.size() : resultItems.size() - 1) : (hasPermissionItem ? resultItems.size() - 1 : resultItems.size() - 2);
        showSummary(getStringById(R.string.result_state_risk), getStringById(R.string.result_state_risk), num, false);
    }

    /**
     * Animates to blue and shows the optimizable state with no count; a security scan stores 0
     * problems through showSummary.
     */
    private void showOptimizableState(int afterMillis) {
        animateBackground(rootView, afterMillis, baseColorRes, R.color.blue_main);
        animateBackground(appBar, afterMillis, baseColorRes, R.color.blue_main);
        baseColorRes = R.color.blue_main;
        showSummary(getStringById(R.string.result_state_optimizable), getStringById(R.string.result_state_optimizable), 0, true);
    }

    @Override
    public void onActivityResult(int processCode, int resultCode, Intent data) {
        super.onActivityResult(processCode, resultCode, data);
        String cardToRemove = "";
        switch (processCode) {
            case browsingCode:
                if (resultCode == processCode) {
                    cardToRemove = "BROWSING";
                    removeItemDelayed(cardToRemove);
                }
                break;
            case searchCode:
                if (resultCode == processCode) {
                    cardToRemove = "SEARCH";
                    removeItemDelayed(cardToRemove);
                }
                break;
            case privacyCode:
                if (resultCode == processCode) {
                    cardToRemove = "PRIVACY";
                    removeItemDelayed(cardToRemove);
                }
                // Runs after every return from the privacy screen, so a partly handled privacy
                // card shows the apps ScanManager still lists.
                refreshPrivacyItem();
                break;
            case uninstallCode:
                // Uninstall return: a still-installed package is kept, and process all moves past
                // it while a single-card action resets the index. An uninstalled one is dropped
                // from ScanManager and, 500 ms later, from the list by position or through
                // removeCurrentItem.
                if (resultItems.size() > currentIndex) {
                    ResultEntry currentEntry = resultItems.get(currentIndex);
                    if (currentEntry.getType().equalsIgnoreCase("TROJAN")) {
                        AppInfo selectedApp = (AppInfo) currentEntry.getData();
                        if (PackageUtils.isInstalled(ScanResultActivity.this, selectedApp.getPackageName())) {
                            if (!fromDetail) {
                                currentIndex++;
                                processNextItem();
                            } else {
                                currentIndex = 0;
                            }
                        } else {
                            scanManager.removeTrojan(selectedApp);
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (fromDetail) {
                                        removeItemAt(currentIndex);
                                        currentIndex = 0;
                                    } else {
                                        removeCurrentItem();
                                    }
                                }
                            }, 500);
                        }
                    }
                }
                break;
            case usageCode:
                handlePermissionResult(usageCode, "USEAGE");
                break;
            case applockOneCode:
                cardToRemove = "APPLOCK_ONE";
                removeItemDelayed(cardToRemove);
                break;
            case applockTwoCode:
                handlePermissionResult(applockTwoCode, "APPLOCK_TWO");
                break;
            case vulnerabilityCode:
                if (resultCode == processCode) {
                    scanManager.fixVulnerabilities();
                    cardToRemove = "VULNERABILITY";
                    removeItemDelayed(cardToRemove);
                }
                break;
        }
    }

    private void refreshPrivacyItem() {
        // Updates the card only when its holder is currently bound as a PrivacyViewHolder.
        if (indexOfPrivacyItem() != -1) {
            RecyclerView.ViewHolder privacyHolder = resultList.findViewHolderForAdapterPosition(indexOfPrivacyItem());
            if (privacyHolder instanceof ScanResultAdapter.PrivacyViewHolder) {
                resultAdapter.updatePrivacyApps(scanManager.getPrivacyApps(), indexOfPrivacyItem());
            }
        }
    }

    /**
     * Index of the first PRIVACY row, or -1 when there is none.
     */
    private int indexOfPrivacyItem() {
        for (int i = 0; i < resultItems.size(); i++) {
            if (resultItems.get(i).getType().equals("PRIVACY")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes every row of the type after 350 ms for privacy, search, browsing and trojan rows and
     * 200 ms for the rest, posts HandleDatas, and hands over to processNextItem once no actionable
     * rows remain.
     */
    private void removeItemDelayed(final String type) {
        int delayMillis = !type.equals("PRIVACY") && !type.equals("SEARCH") && !type.equals("BROWSING") && !type.equals("TROJAN") && !type.equals("TROJAN_FILE") ? 200 : 350;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeItemsOfType(type);
                ScanResultEvent.HandleDatas ev = new ScanResultEvent.HandleDatas();
                AppEventBus.getInstance().post(ev);
                if (countRemainingProblems() == 0) {
                    processNextItem();
                }
            }
        }, delayMillis);
    }

    /**
     * Counts actionable rows: the row count minus each row matched as PERMISSION or VIRUS, floored
     * at 0. Example: PRIVACY, VIRUS and PERMISSION give 1.
     */
    private int countRemainingProblems() {
        int itemCount = resultItems.size();
        Iterator<ResultEntry> iterator = resultItems.iterator();
        while (iterator.hasNext()) {
            ResultEntry currentEntry = iterator.next();
            if (currentEntry.getType() == "PERMISSION" || currentEntry.getType() == "VIRUS") {
                itemCount--;
            }
        }

        if (itemCount < 0) {
            itemCount = 0;
        }
        return itemCount;
    }

    /**
     * Each matching row is removed and announced, and the header is recomputed after each removal;
     * a full refresh follows 250 ms later.
     */
    private void removeItemsOfType(String itemType) {
        for (int itemIndex = 0; itemIndex < resultItems.size(); itemIndex++) {
            if (resultItems.get(itemIndex).getType().equals(itemType)) {
                resultItems.remove(itemIndex);
                resultAdapter.notifyItemRemoved(itemIndex);
                updateLevelAfterSkip(250);
            }
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resultAdapter.notifyDataSetChanged();
            }
        }, 250);
    }

    /**
     * removalIndex must be a valid index, as the list removal here has no bound check. The
     * adapter's itemRemoved flag is set with the delayed full refresh, and when only VIRUS and
     * PERMISSION rows remain, processNextItem runs 250 ms later.
     */
    private void removeItemAt(final int removalIndex) {
        resultItems.remove(removalIndex);
        resultAdapter.notifyItemRemoved(removalIndex);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resultAdapter.setItemRemoved(true);
                resultAdapter.notifyDataSetChanged();
            }
        }, 250);

        updateLevelAfterSkip(250);
        ScanResultEvent.HandleDatas ev = new ScanResultEvent.HandleDatas();
        AppEventBus.getInstance().post(ev);
        if (countRemainingProblems() == 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    processNextItem();
                }
            }, 250);
        }
    }

    private String getStringById(int id) {
        return getResources().getString(id);
    }

    /**
     * Fades the top content as the app bar collapses and shows the toolbar title only at full
     * collapse. Example: 0.25 gives alpha 0.75 with the title hidden; 1 gives alpha 0 with the
     * title shown. A zero scroll range yields NaN or infinity, which also takes the collapsed
     * branch.
     */
    private void onAppBarScrolled(float percent) {
        if (percent >= 0 && percent < 1) {
            llTopContent.setAlpha(1 - percent);
            titleText.setVisibility(View.INVISIBLE);
        } else {
            llTopContent.setAlpha(0);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        if (resultTask != null) {
            resultTask.cancel();
        }
        super.onDestroy();

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (analyseResults.size() > 0) {  // 传递数据
            StatsReporter.reportShownItems(analyseResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back posts HandleDatas before closing, the same as the toolbar arrow.
            ScanResultEvent.HandleDatas ev = new ScanResultEvent.HandleDatas();
            AppEventBus.getInstance().post(ev);
            finish();
        }
        // Back is handled here; other keys, such as volume, go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);// 返回false系统会自动调用super.onKeyDown(),true系统不会默认拦截
    }

    /**
     * Level for scans other than a security scan: DANGER with any trojan, otherwise RISK with any
     * privacy app, otherwise SAFETY. It never returns OPTIMIZABLE, so such scans never take the
     * garbage-only path.
     */
    public VirusEntity.SecurityLevel computeInitialLevel() {
        VirusEntity.SecurityLevel initialLevel = VirusEntity.SecurityLevel.SAFETY;
        if (scanManager.getTrojans().size() > 0) {
            initialLevel = VirusEntity.SecurityLevel.DANGER;
        } else if (scanManager.getPrivacyApps().size() > 0) {
            initialLevel = VirusEntity.SecurityLevel.RISK;
        }
        return initialLevel;
    }

    /**
     * Maps each visible row to a statistics category and adds categories not yet collected; a
     * position at or past the list end stops the loop. analyseEnum is declared outside the loop,
     * so a row with no mapping, such as VIRUS or PERMISSION, reuses the previous row's category,
     * or NONE for the first row.
     */
    private void recordAnalysis(List<Integer> visiblePositions) {
        LibConstants.AnalyseScanResultEnum analyseEnum = LibConstants.AnalyseScanResultEnum.NONE;
        for (int i = 0; i < visiblePositions.size(); i++) {
            int index = visiblePositions.get(i);
            if (index >= resultItems.size()) {
                break;
            }
            ResultEntry entry = resultItems.get(index);
            String entryType = entry.getType();
            if (entryType.equals("PROTECTION")) {
                analyseEnum = LibConstants.AnalyseScanResultEnum.REAL_TIME_PROTECTION;
            } else if (entryType.equals("TROJAN") || entryType.equals("TROJAN_FILE")) {
                analyseEnum = LibConstants.AnalyseScanResultEnum.TORJAN;
            } else if (entryType.equals("PRIVACY")) {
                analyseEnum = LibConstants.AnalyseScanResultEnum.PERMISSION;
            } else if (entryType.equals("BROWSING")) {
                analyseEnum = LibConstants.AnalyseScanResultEnum.BROWSING;
            } else if (entryType.equals("SEARCH")) {
                analyseEnum = LibConstants.AnalyseScanResultEnum.SEARCH;
            } else if (entryType.equals("CLIPBOARD")) {
                analyseEnum = LibConstants.AnalyseScanResultEnum.CLIP;
            } else if (entryType.equals("GARBAGE")) {
                analyseEnum = LibConstants.AnalyseScanResultEnum.JUNK;
            } else if (entryType.equals("USEAGE")) {
                analyseEnum = LibConstants.AnalyseScanResultEnum.USAGE;
            } else if (entryType.equals("APPLOCK_ONE"))
                analyseEnum = LibConstants.AnalyseScanResultEnum.APP_LOCK_GUIDE;
            else if (entryType.equals("APPLOCK_TWO"))
                analyseEnum = LibConstants.AnalyseScanResultEnum.APP_LOCK_USAGE;
            else if (entryType.equals("VULNERABILITY"))
                analyseEnum = LibConstants.AnalyseScanResultEnum.VULNERABILITY;
            if (!analyseResults.contains(analyseEnum)) {
                analyseResults.add(analyseEnum);
            }
        }
    }

    private void requestUsagePermission(int requestCode) {
        // Passes uiHandler and permissionCheckRunnable to ScanUtils with the request code; that
        // code later picks the handlePermissionResult branch in onActivityResult.
        ScanUtils.requestUsageAccess(this, "", uiHandler, permissionCheckRunnable, requestCode);
    }

    private void restartActivity() {
        // Stops the poll before returning to this page.
        uiHandler.removeCallbacks(permissionCheckRunnable);
        // The page is singleTask (manifest), so this brings the running page back with its own
        // intent rather than starting a new one.
        startActivity(new Intent(this, ScanResultActivity.class));
    }

    /**
     * Runs on return from usage-access settings. When usage access is supported, it records
     * whether access is now granted in the card's ScanManager flag, then removes the card either
     * way: by type for a single-card action, or as the current row to continue process all. When
     * usage access is unsupported, the card stays.
     */
    private void handlePermissionResult(int code, String type) {
        Activity context = this;
        uiHandler.removeCallbacks(permissionCheckRunnable);
        boolean usageAccessSupported = ScanUtils.isUsageAccessSupported(context);
        if (usageAccessSupported) {
            if (!ScanUtils.hasUsageAccess(context)) {
                switch (code) {
                    case usageCode:
                        scanManager.setSpecialScanState(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);
                        break;
                    case applockTwoCode:
                        scanManager.setSpecialScanState(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, false);
                        break;
                }
            } else {
                switch (code) {
                    case usageCode:
                        scanManager.setSpecialScanState(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, true);
                        break;
                    case applockTwoCode:
                        scanManager.setSpecialScanState(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, true);
                        break;
                }
            }
            if (fromDetail) {
                removeItemDelayed(type);
            } else {
                removeCurrentItem();
            }
        }
    }
}
