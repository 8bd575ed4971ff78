/*
 * Runs the home screen of a security scanner: it shows the device's current security level and
 * runs a three-stage scan for viruses, privacy and junk, with animations, before handing off to a
 * result screen. onCreate wires a MainModel and a MainPresenter and binds the views. refreshStatus
 * then works out the level from the stored scan time and ScanManager's last level, and
 * applySecurityLevel and changeTheme recolor the screen to match. A click enters startScan, which
 * swaps the home views for the scan screen and starts the real ScanManager scan only when the
 * half-icon rotation ends. scanStateListener then chains each stage's animation into the next,
 * until onScanFinished opens ScanResultActivity and resetToHome rebuilds the home layout. The
 * callbacks share and change fields such as securityLevel, panelTrackingEnabled, scanInfo and the
 * long-running animators, and onDestroy hands all of those animators to AnimHelper.cancel.
 */
package com.ralrobex.antivirus.security.act;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anti.security.constant.Constant;
import com.anti.security.entity.AppEntity;
import com.anti.security.entity.EventBusEvent;
import com.anti.security.event.ScanResultEvent;
import com.anti.security.mgr.ScanManager;
import com.anti.security.mvp.model.IMainPresenter;
import com.anti.security.mvp.view.IMainView;
import com.anti.security.ui.InterruptDialog;
import com.anti.security.view.fragment.NavigationFragment;
import com.ralrobex.antivirus.security.R;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.dr.avl.Iface.IProcessStateChange;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import dr.security.drlibrary.analyse.jasonbean.ScanInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.homecard.BaseActivity;
import app.homecard.CardManager;
import app.homecard.CardList;
import app.homecard.CardEvents;
import app.homecard.ExitHelper;
import app.homecard.AdLoader;
import app.homecard.MainPresenter;
import app.homecard.MainModel;
import app.homecard.AppPreferences;
import app.homecard.CommonUtils;
import app.homecard.EventTracker;
import app.homecard.ScreenUtils;
import app.homecard.GiftPopup;
import app.homecard.AnimHelper;
import app.homecard.AppEventBus;
import app.homecard.EnvStats;
import app.homecard.StatsReporter;
import app.homecard.AppLogger;
import app.homecard.AppLoggerFactory;

import org.dragonboy.alog.ALog;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the view half of the presenter pair: the IMainView methods at the end answer
 * MainPresenter, and onClick serves the scan area, the scan button and the menu.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, IMainView {
	private static final AppLogger LOG = AppLoggerFactory.getLogger(MainActivity.class.getSimpleName());
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Static entry point that starts this screen from any Context; postScan below goes through it
	 * too.
	 */
	public static void launch(Context context) {
		context.startActivity(new Intent(context, MainActivity.class));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground: the intro views are blanked and the intro
		// animation is replayed through handler message 1 before the presenter hears of the start.
		resetIntroViews();
		presenter.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.debug("onCreate");
		setContentView(R.layout.activity_main);
		// The onEventMainThread methods near the end receive this bus's events; onDestroy
		// unregisters, so the registration lasts exactly as long as the activity.
		AppEventBus.getDefault().register(this);
		// The model and presenter must exist before initViews, because initViews hands the
		// presenter to the navigation fragment and initCardList asks it for card data.
		mainModel = new MainModel(this);
		presenter = new MainPresenter(mainModel);
		presenter.onCreate(getIntent());
		panelTrackingEnabled = true;
		initViews();
	}

	@Override
	protected void prepareResultAd(Intent intent) {
		super.prepareResultAd(intent);
		// Warms up the result-page ad and the result card while the home screen is showing, so
		// they are ready when a scan ends.
		AdLoader.getInstance().preload("result_page");
		CardManager.getInstance().load("result_int", R.layout.dialog_result_ad_layout, null);
	}

	@Override
	protected boolean allowsAdDisplay() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Hides the five intro views at once and, 200 ms later, sends message 1, which the handler
	 * maps to playIntroAnimation. It does nothing while scanCircleIcon is still unbound.
	 */
	void resetIntroViews() {
		if (scanCircleIcon != null) {
			messageView.setAlpha(0);
			titleView.setAlpha(0);
			scanIcon.setAlpha(0f);
			scanCircleIcon.setAlpha(0f);
			scanButton.setAlpha(0);
			handler.sendEmptyMessageDelayed(1, 200);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LOG.debug("onPause");
		presenter.onPause();
	}

	// **************************** VIEWS ***************************
	private DrawerLayout drawerLayout;
	private SlidingUpPanelLayout slidingPanel;
	private NavigationFragment navigationFragment;
	private RelativeLayout headLayout;
	private Toolbar toolbar;

	// TOP VIEWS
	private RelativeLayout topLayout;
	private RelativeLayout menuLayout;
	private GifImageView giftBox;
	private RelativeLayout mainScanLayout;
	private ImageView scanIcon;
	private ImageView scanCircleIcon;
	private ImageView scanHalfIcon;
	private RelativeLayout scanLayout;
	private ViewGroup titleLayout;
	private ImageView levelIcon;
	private TextView titleView;
	private TextView messageView;
	private TextView scanButton;
	private ImageView themeIcon;

	// 卡片
	private ListView cardList;
	private CardList.CardAdapter cardAdapter;

	// SCAN VIEWS
	private RelativeLayout scanTopLayout;
	private TextView topTitleView;
	private RelativeLayout scanScreenLayout;
	private LinearLayout bottomLayout;

	private RelativeLayout virusMainLayout;
	private RelativeLayout virusLayout;
	private TextView virusCountView;
	private ImageView virusIcon;

	private RelativeLayout privacyMainLayout;
	private RelativeLayout privacyLayout;
	private TextView privacyCountView;
	private ImageView privacyIcon;

	private RelativeLayout garbageMainLayout;
	private RelativeLayout garbageLayout;
	private TextView garbageCountView;
	private TextView garbageUnitView;
	private ImageView garbageIcon;

	private ProgressBar scanProgress;
	private ImageView scanSwipeIcon;
	private ImageView scanRingIcon;
	private ImageView scanStageIcon;
	private TextView scanProgressText;
	private TextView scanMessageView;

	/**
	 * The three shake animators are built once in initScanAnimators and reused for every scan;
	 * ringAnimator is rebuilt on each startScan.
	 */
	private ValueAnimator virusAnimator;
	private ValueAnimator privacyAnimator;
	private ValueAnimator garbageAnimator;
	private ValueAnimator ringAnimator;

	/**
	 * Gathers the figures of one scan and is sent as JSON in onScanFinished; startScan replaces it
	 * with a fresh instance each time.
	 */
	private ScanInfo scanInfo;
	/**
	 * Index of the last 0.1-wide bucket of the panel slide offset; the panel background is
	 * recolored only when the bucket changes, not on every slide event.
	 */
	private int lastPanelStep;
	/**
	 * Level currently on screen. It starts at RISK, so the first changeTheme call treats the RISK
	 * color as the old color.
	 */
	private VirusEntity.SecurityLevel securityLevel = VirusEntity.SecurityLevel.RISK;
	/**
	 * True until the first changeTheme call, which applies the scanning colors directly; later
	 * calls animate from the old color instead.
	 */
	private boolean firstTheme = true;

	IMainPresenter presenter;
	MainModel mainModel;

	/**
	 * Needs setContentView to have run and presenter to be set. It binds every field used later,
	 * then starts the intro, builds the animators, applies the theme and fills the card list.
	 */
	public void initViews() {
		// region. DRAWER
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.rl_three_main);
		slidingPanel.setShadowHeight(0);
		slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				// Tracking is off from startScan, which hides the panel, until resetToHome, so the
				// scan's own panel moves neither tint the background nor get reported.
				if (!panelTrackingEnabled) {
					return;
				}
				double delta = 0.05;
				double step = 0.1;
				// Rounds the offset to the nearest tenth. For example, 0.37 gives (0.42 / 0.1) =
				// 4, so alpha is 14 * 4 = 56; a fully open panel at 1.0 gives 10, so alpha is 140.
				int bucket = (int) ((slideOffset + delta) / step);
				if (lastPanelStep != bucket) {
					lastPanelStep = bucket;
					slidingPanel.setBackgroundColor(Color.argb(14 * lastPanelStep, 0, 0, 0));
				}
			}

			@Override
			public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
				// Only collapses that happen while tracking is on are reported.
				if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED && panelTrackingEnabled) {
					EventTracker.getInstance().track("app_slider_panal", 1);
				}
			}
		});
		navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.nav_view);
		// The presenter is given to the fragment here, which is why onCreate creates it before
		// initViews.
		navigationFragment.setPresenter(presenter);
		// end
		// 头部
		headLayout = (RelativeLayout) findViewById(R.id.ll_main_head);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back icon is shown only on the scan screen (set when startScan's transition
				// ends, cleared in resetToHome), so a tap here asks whether to interrupt the scan.
				showInterruptDialog();
			}
		});
		toolbar.setFocusableInTouchMode(true);
		topLayout = (RelativeLayout) findViewById(R.id.rl_top);
		menuLayout = (RelativeLayout) findViewById(R.id.rl_menu);
		menuLayout.setOnClickListener(this);
		giftBox = (GifImageView) findViewById(R.id.rl_box);
		giftBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 展示礼物UI
				GiftPopup.getInstance().show("gift_one_tap", R.color.blue_main, 5000L);
			}
		});
		mainScanLayout = (RelativeLayout) findViewById(R.id.rl_main_scan);
		scanIcon = (ImageView) findViewById(R.id.img_scan);
		scanCircleIcon = (ImageView) findViewById(R.id.img_scan_circle);
		scanHalfIcon = (ImageView) findViewById(R.id.img_scan_half);
		scanLayout = (RelativeLayout) findViewById(R.id.rl_scan);
		scanLayout.setOnClickListener(this);
		titleLayout = (ViewGroup) findViewById(R.id.rl_title);
		levelIcon = (ImageView) findViewById(R.id.img_level);
		titleView = (TextView) findViewById(R.id.tv_title);
		messageView = (TextView) findViewById(R.id.tv_message);
		scanButton = (TextView) findViewById(R.id.btn_scan);
		scanButton.setOnClickListener(this);
		// These starting alphas hold only until playIntroAnimation sets both views to 0 and fades
		// them in to 1.
		titleView.setAlpha(0.8f);
		messageView.setAlpha(0.4f);
		themeIcon = (ImageView) findViewById(R.id.img_theme);
		// end

		// 初始化卡片列表
		cardList = (ListView) findViewById(R.id.rv_card);

		// scan
		scanTopLayout = (RelativeLayout) findViewById(R.id.rl_scan_top);
		topTitleView = (TextView) findViewById(R.id.tv_top_tltle);
		scanScreenLayout = (RelativeLayout) findViewById(R.id.rl_main_scan2);
		bottomLayout = (LinearLayout) findViewById(R.id.rl_scan_bottom);
		virusMainLayout = (RelativeLayout) findViewById(R.id.rl_main_virus);
		virusLayout = (RelativeLayout) findViewById(R.id.rl_virus);
		virusIcon = (ImageView) findViewById(R.id.img_virus);
		virusCountView = (TextView) findViewById(R.id.tv_virus);
		privacyMainLayout = (RelativeLayout) findViewById(R.id.rl_main_privacy);
		privacyLayout = (RelativeLayout) findViewById(R.id.rl_privacy);
		privacyIcon = (ImageView) findViewById(R.id.img_privacy);
		privacyCountView = (TextView) findViewById(R.id.tv_privacy);
		garbageMainLayout = (RelativeLayout) findViewById(R.id.rl_main_garbage);
		garbageLayout = (RelativeLayout) findViewById(R.id.rl_garbage);
		garbageIcon = (ImageView) findViewById(R.id.img_garbage);
		garbageCountView = (TextView) findViewById(R.id.tv_garbage);
		garbageUnitView = (TextView) findViewById(R.id.tv_unit);
		scanProgress = (ProgressBar) findViewById(R.id.img_scanning_circle);
		scanSwipeIcon = (ImageView) findViewById(R.id.img_scanning_swipe);
		scanRingIcon = (ImageView) findViewById(R.id.img_scanning_ring);
		scanStageIcon = (ImageView) findViewById(R.id.img_scanning_stage);
		scanProgressText = (TextView) findViewById(R.id.tv_scanning_progress);
		scanMessageView = (TextView) findViewById(R.id.tv_scanning_message);
		// end

		playIntroAnimation();
		initScanAnimators();
		refreshStatus();
		initDrawerAndStats();
		initCardList();
	}

	/**
	 * Sets up environment stats and reports the home level: "0" on the first scan, otherwise a
	 * code taken from ScanManager's last stored level.
	 */
	public void initDrawerAndStats() {
		// 环境上报
		EnvStats.init();
		EnvStats.setContext(this);
		EnvStats.setLaunchState(AppPreferences.getInstance().isFirstLaunch() ? 1 : 0);
		// With no network at all, no network state is set.
		if (CommonUtils.isNetworkAvailable(this)) {
			if (!CommonUtils.isWifiConnected(this)) {
				EnvStats.setNetworkState(0);
			} else {
				EnvStats.setNetworkState(1);
			}
		}
		StatsReporter.reportHomeShow();
		// First Drawer Open Stats
		if (AppPreferences.getInstance().isFirstScan()) {
			// first show homepage stats
			StatsReporter.reportHomeLevel("0");
			// ****************************
			drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
				@Override
				public void onDrawerClosed(View drawerView) {
					EventTracker.getInstance().track("app_drawer", "hide");
					super.onDrawerClosed(drawerView);
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					EventTracker.getInstance().track("app_drawer", "show");
					super.onDrawerOpened(drawerView);
				}
			});
			// ****************************
		} else {
			// The stored level is compared with the enum constant's string form. DANGER reports
			// "2", RISK reports "1", and OPTIMIZABLE or anything else reports "3".
			if (ScanManager.getInstance().getLastSecurityLevel().equals("" + VirusEntity.SecurityLevel.DANGER)) {
				StatsReporter.reportHomeLevel("2");
			} else if (ScanManager.getInstance().getLastSecurityLevel().equals("" + VirusEntity.SecurityLevel.RISK)) {
				StatsReporter.reportHomeLevel("1");
			} else if (ScanManager.getInstance().getLastSecurityLevel().equals("" + VirusEntity.SecurityLevel.OPTIMIZABLE)) {
				StatsReporter.reportHomeLevel("3");
			} else {
				StatsReporter.reportHomeLevel("3");
			}
		}
	}

	/**
	 * Picks the headline after a stage by checking danger, then risk, then the junk result; the
	 * first check that applies sets the level and returns. Example: PRIVATE with 0 dangers and 2
	 * risks gives RISK and "2 " plus the problems text. For VIRUS with no dangers, no branch
	 * matches and the screen is left as it was.
	 */
	private void updateResultForScan(Constant.ScanType type, boolean updateLastScanTime) {
		if (type == Constant.ScanType.VIRUS || type == Constant.ScanType.PRIVATE || type == Constant.ScanType.GARBAGE) {
			// Danger counts the virus apps plus ScanManager's extra danger count, for all three
			// stage types.
			int dangerCount = ScanManager.getInstance().getVirusApps().size() + ScanManager.getInstance().getExtraDangerCount();
			if (dangerCount > 0) {
				topTitleView.setText(R.string.message_top_danger);
				applySecurityLevel(VirusEntity.SecurityLevel.DANGER, getString(R.string.message_title_danger), dangerCount + " " + getString(R.string.message_problems));
				return;
			}
		}

		if (type == Constant.ScanType.PRIVATE || type == Constant.ScanType.GARBAGE) {
			int riskCount = ScanManager.getInstance().getRiskCount();
			if (riskCount > 0) {
				topTitleView.setText(R.string.message_top_Risky);
				applySecurityLevel(VirusEntity.SecurityLevel.RISK, getString(R.string.message_title_risky), riskCount + " " + getString(R.string.message_problems));
				return;
			}
		}

		// Only the junk stage, the last one, records the scan time here and sets a safe result.
		// Both of its headlines use SAFETY, so only the text differs.
		if (type == Constant.ScanType.GARBAGE) {
			if (updateLastScanTime) {
				AppPreferences.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis());
			}
			if (ScanManager.getInstance().getJunkSize() > 0) {
				topTitleView.setText(R.string.message_top_optimizable);
				applySecurityLevel(VirusEntity.SecurityLevel.SAFETY, getString(R.string.message_title_optimizable), getString(R.string.message_protected));
			} else {
				topTitleView.setText(R.string.message_top_secure);
				applySecurityLevel(VirusEntity.SecurityLevel.SAFETY, getString(R.string.message_title_secure), getString(R.string.message_protected));
			}
		}
	}

	/**
	 * The new level is stored before changeTheme is called, but the old one is kept so changeTheme
	 * can animate from the old color to the new one.
	 */
	private void applySecurityLevel(VirusEntity.SecurityLevel newLevel, String title, String msg) {
		titleView.setText(title);
		messageView.setText(msg);
		final VirusEntity.SecurityLevel old = securityLevel;
		securityLevel = newLevel;
		changeTheme(old, securityLevel);
	}

	/**
	 * Decides the level from stored data in a fixed order: first scan, then a stored DANGER, then
	 * scan age, then the stored level. Example: last level OPTIMIZABLE and last scan 5 h ago
	 * (18,000,000 ms, under 43,200,000) gives SAFETY; the same with a scan 13 h ago gives RISK.
	 */
	private VirusEntity.SecurityLevel calculateSecurityLevel() {
		VirusEntity.SecurityLevel level;
		if (AppPreferences.getInstance().isFirstScan()) {
			level = VirusEntity.SecurityLevel.RISK;
		} else if (ScanManager.getInstance().getLastSecurityLevel().equals("" + VirusEntity.SecurityLevel.DANGER)) {
			level = VirusEntity.SecurityLevel.DANGER;
		} else {
			long lastScanTime = AppPreferences.getInstance().getLong("LAST_SCAN_TIME", 0L);
			// A LAST_SCAN_TIME of 0 means no time was ever stored, since the getter falls back to
			// 0L.
			if (lastScanTime == 0) {
				level = VirusEntity.SecurityLevel.RISK;
			} else {
				long delta = System.currentTimeMillis() - lastScanTime;
				// 24 h is 86,400,000 ms and 12 h is 43,200,000 ms; both products fit in an int
				// before being widened for the comparison with the long delta.
				if (delta >= (24 * 60 * 60 * 1000)) {
					// 超过24小时
					level = VirusEntity.SecurityLevel.RISK;
				} else if (delta >= (12 * 60 * 60 * 1000)) {
					// 12小时后
					level = VirusEntity.SecurityLevel.RISK;
				} else if (ScanManager.getInstance().getLastSecurityLevel().equals("" + VirusEntity.SecurityLevel.RISK)) {
					level = VirusEntity.SecurityLevel.RISK;
				} else if (ScanManager.getInstance().getLastSecurityLevel().equals("" + VirusEntity.SecurityLevel.OPTIMIZABLE)) {
					level = VirusEntity.SecurityLevel.SAFETY;
				} else {
					level = VirusEntity.SecurityLevel.SAFETY;
				}
			}
		}
		return level;
	}

	/**
	 * Maps a level to its title string; "Unknown" is left only for a level outside the four cases.
	 */
	private String levelToTitle(VirusEntity.SecurityLevel level) {
		String result = "Unknown";
		switch (level) {
			case SAFETY:
				result = getString(R.string.message_title_secure);
				break;

			case OPTIMIZABLE:
				result = getString(R.string.message_title_optimizable);
				break;

			case RISK:
				result = getString(R.string.message_title_risky);
				break;

			case DANGER:
				result = getString(R.string.message_title_danger);
				break;

			default:
				break;
		}
		return result;
	}

	/**
	 * A SAFETY result gets its title from the stored level, so a stored OPTIMIZABLE still shows
	 * the optimizable title, even though the theme is SAFETY.
	 */
	private String buildTitleText() {
		VirusEntity.SecurityLevel level = calculateSecurityLevel();
		if (level != VirusEntity.SecurityLevel.SAFETY) {
			return levelToTitle(level);
		}

		// SAFETY
		return ScanManager.getInstance().getLastSecurityLevel().equals("" + VirusEntity.SecurityLevel.OPTIMIZABLE) ? getString(R.string.message_title_optimizable) : getString(R.string.message_title_secure);
	}


	/**
	 * Builds the subtitle. DANGER shows the problem count; RISK shows "never", one of two age
	 * messages, or the count; every other level shows the protected text.
	 */
	private String buildMessageText() {
		VirusEntity.SecurityLevel level = calculateSecurityLevel();
		int problemsCount = ScanManager.getInstance().getProblemCount();
		String message;
		if (level == VirusEntity.SecurityLevel.DANGER) {
			// Counts of 0 and 1 both take the singular text, e.g. "1 " plus problem; 3 gives "3 "
			// plus problems.
			if (problemsCount > 1) {
				message = problemsCount + " " + getString(R.string.message_problems);
			} else {
				message = problemsCount + " " + getString(R.string.message_problem);
			}
		} else if (level == VirusEntity.SecurityLevel.RISK) {
			// Uses the same age thresholds as calculateSecurityLevel. Example: a scan 20 h ago
			// gives the 12-hour message, and a scan 30 h ago gives the day message.
			long lastScanTime = AppPreferences.getInstance().getLong("LAST_SCAN_TIME", 0L);
			if (lastScanTime == 0) {
				message = getString(R.string.message_never);
			} else {
				long delta = System.currentTimeMillis() - lastScanTime;
				if (delta >= (24 * 60 * 60 * 1000)) {
					// 24小时后
					message = getString(R.string.message_day);
				} else if (delta >= (12 * 60 * 60 * 1000)) {
					// 12小时后
					message = getString(R.string.message_tiem_12);
				} else {
					if (problemsCount > 1) {
						message = problemsCount + " " + getString(R.string.message_problems);
					} else {
						message = problemsCount + " " + getString(R.string.message_problem);
					}
				}
			}
		} else if (level == VirusEntity.SecurityLevel.SAFETY) {
			message = getString(R.string.message_protected);
		} else {
			message = getString(R.string.message_protected);
		}
		return message;
	}


	/**
	 * calculateSecurityLevel is evaluated here and again inside each text builder, so the theme,
	 * title and message each come from their own reading of the same stored data.
	 */
	public void refreshStatus() {
		applySecurityLevel(calculateSecurityLevel(), buildTitleText(), buildMessageText());
	}

	/**
	 * SAFETY, OPTIMIZABLE and the default share one color, so changeTheme sees no color change
	 * between them and skips the fade.
	 */
	private int levelToColor(VirusEntity.SecurityLevel level) {
		int color;
		Resources res = getResources();
		switch (level) {
			case SAFETY:
				color = res.getColor(R.color.btn_scan_safety);
				break;
			case OPTIMIZABLE:
				color = res.getColor(R.color.btn_scan_safety);
				break;
			case RISK:
				color = res.getColor(R.color.nt_yellow_main);
				break;
			case DANGER:
				color = res.getColor(R.color.nt_red_main);
				break;
			default:
				color = res.getColor(R.color.btn_scan_safety);
				break;
		}
		return color;
	}

	/**
	 * Starts from the secure icon, so SAFETY, OPTIMIZABLE and any other level keep it; only RISK
	 * and DANGER replace it.
	 */
	private int levelToIcon(VirusEntity.SecurityLevel level) {
		int icon = R.drawable.icon_secure;
		switch (level) {
			case SAFETY:
			case OPTIMIZABLE:
				break;
			case RISK:
				icon = R.drawable.icon_risk;
				break;
			case DANGER:
				icon = R.drawable.icon_danger;
				break;
		}
		return icon;
	}

	/**
	 * Applies a level in two layers: the home scan icons, level icon and scan button change at
	 * once, while the scanning-screen colors fade from the old level's color to the new one.
	 */
	public void changeTheme(VirusEntity.SecurityLevel from, VirusEntity.SecurityLevel to) {
		final int oldColor = levelToColor(from);
		final int newColor = levelToColor(to);
		final int icon = levelToIcon(to);

		LOG.debug("changeTheme from:" + Integer.toHexString(oldColor) + " to:" + Integer.toHexString(newColor));

		levelIcon.setBackgroundResource(icon);
		changeScanColor(newColor);
		boolean isSafety = VirusEntity.SecurityLevel.SAFETY == to;
		switch (to) {
			case SAFETY:
			case OPTIMIZABLE:
				scanButton.setBackgroundResource(R.drawable.btn_scan_safety);
				break;
			case DANGER:
				scanButton.setBackgroundResource(R.drawable.btn_scan_danger);
				break;
			case RISK:
				scanButton.setBackgroundResource(R.drawable.btn_scan_risk);
				break;
		}
		// Only SAFETY gets the safety-colored text; OPTIMIZABLE, RISK and DANGER get white text.
		scanButton.setTextColor(getResources().getColor(isSafety ? R.color.btn_scan_safety : R.color.white));
		if (!firstTheme) {
			// The 1000 ms ARGB fade is created only when the two colors differ, so moving from
			// SAFETY to OPTIMIZABLE starts no animator.
			if (oldColor != newColor) {
				ValueAnimator color = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, newColor);
				color.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						changeScanningColor((int) animator.getAnimatedValue());
					}
				});
				color.setDuration(1000);
				color.start();
			}

		} else {
			// On the first call there is nothing on screen to fade from, so the new color is
			// applied directly and the flag is cleared for later calls.
			firstTheme = false;
			refreshBackground();
			changeScanningColor(newColor);
		}

	}

	public void refreshBackground() {
		// Intentionally empty.
	}

	/**
	 * Builds a 100 ms side-to-side shake through 0, +width, -width and 0 that repeats forever. It
	 * stops only when passed to AnimHelper.cancel.
	 */
	ValueAnimator createShakeAnimator(View view) {
		int width = (int) getResources().getDimension(R.dimen.shake_width);
		ValueAnimator animator = AnimHelper.translateX(100L, new float[]{0, width, -width, 0}, view);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		return animator;
	}

	/**
	 * Each stage icon gets its own shaker. playStageAnimation starts it, and the next stage's
	 * finish callback cancels it.
	 */
	public void initScanAnimators() {
		virusAnimator = createShakeAnimator(virusIcon);
		privacyAnimator = createShakeAnimator(privacyIcon);
		garbageAnimator = createShakeAnimator(garbageIcon);
	}

	/**
	 * Closes the interrupt dialog if it was ever created, then opens the result screen as a
	 * security scan. A sourceId still at -1 is replaced with the home source.
	 */
	private void openScanResult() {
		if (interruptDialog != null) {
			interruptDialog.dismiss();
		}
		Intent intent = new Intent(MainActivity.this, ScanResultActivity.class);
		intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
		if (sourceId == -1) {
			sourceId = Constant.ProcessKey.ProcessTypeFromSource.fromhome;
		}
		intent.putExtra(Constant.ProcessKey.ProcessTypeSource, sourceId);
		startActivity(intent);
		// Passing 0 for both animations turns off the window transition, so the result screen
		// replaces the scan screen's exit animation without a slide.
		overridePendingTransition(0, 0);
	}

	private void restorePanelAlpha() {
		slidingPanel.setAlpha(1);
	}

	/**
	 * Created with the no-arg constructor while the activity is being built, so it posts to the
	 * main thread. Message 1 replays the intro; resetIntroViews sends it after a delay and the
	 * interrupt dialog's cancel sends it at once.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					playIntroAnimation();
					break;
			}
		}
	};

	/**
	 * Plays the home intro: the half icon spins and fades out over 1000 ms, while after a 600 ms
	 * delay the full icons, title, message and button fade in and start spinning.
	 */
	private void playIntroAnimation() {
		// Cancelling the previous set first keeps repeated calls, from onStart and from message 1,
		// from stacking endless spins on the same views.
		AnimHelper.cancel(mainAnimator);
		mainAnimator = null;
		// 初始全部隐藏，剩下中间半个图标。
		AnimHelper.setAlpha(0.0f, scanIcon, scanCircleIcon, titleView, messageView, scanButton);
		scanHalfIcon.setAlpha(1f);
		scanIcon.setAlpha(0f);
		scanCircleIcon.setAlpha(0f);
		ValueAnimator half180 = AnimHelper.spin(1000L, new float[]{600, 1000, 600}, scanHalfIcon);
		ValueAnimator half180Alpha = AnimHelper.alpha(1000L, new float[]{1, 1, 0}, scanHalfIcon);

		// These spins repeat without end, so they run until mainAnimator is cancelled.
		ValueAnimator fullRotate = AnimHelper.repeat(AnimHelper.spin(1000L, new float[]{80, 80}, scanIcon), ValueAnimator.INFINITE);
		ValueAnimator fullRotate2 = AnimHelper.repeat(AnimHelper.spin(1000L, new float[]{-35, 35, -35}, scanCircleIcon), ValueAnimator.INFINITE);
		// set2 and set3 each run an 800 ms rotation and then hand over to a spin that repeats
		// without end.
		Animator set2 = AnimHelper.sequence(AnimHelper.rotate(800L, new float[]{0, 200}, scanIcon), fullRotate);
		Animator set3 = AnimHelper.sequence(AnimHelper.rotate(800L, new float[]{0, 200}, scanIcon), fullRotate2);

		ValueAnimator show = AnimHelper.alpha(600L, new float[]{0, 1}, scanIcon, scanCircleIcon, titleView, messageView, scanButton);
		Animator set4 = AnimHelper.together(show, set2, set3);

		Animator set5 = AnimHelper.sequence(AnimHelper.delay(600L), set4);
		// The two branches run together. The half icon's fade ends at 1000 ms, while the fade-in
		// ends at 600 + 600 = 1200 ms and the spins keep going.
		mainAnimator = AnimHelper.together(half180, half180Alpha, set5);
		mainAnimator.start();
	}

	private AnimatorSet mainAnimator;

	/**
	 * SRC_ATOP tints only the icon's drawn pixels, so the shapes keep their outline and take the
	 * level color.
	 */
	private void changeScanColor(int color) {
		LOG.debug("changeScanColor color:" + Integer.toHexString(color));
		PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
		scanIcon.setColorFilter(color, mode);
		scanCircleIcon.setColorFilter(color, mode);
		scanHalfIcon.setColorFilter(color, mode);
	}

	/**
	 * The progress view must be a CircleProgressBar in the layout; otherwise these casts throw
	 * ClassCastException. Both ends of the gradient get the same color, so the ring is one solid
	 * color.
	 */
	private void changeScanningColor(int color) {
		LOG.debug("changeScanningColor color:" + Integer.toHexString(color));
		PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
		scanSwipeIcon.setColorFilter(color, mode);
		scanRingIcon.setColorFilter(color, mode);
		((CircleProgressBar) scanProgress).setProgressStartColor(color);
		((CircleProgressBar) scanProgress).setProgressEndColor(color);
	}

	/**
	 * Returns the scan screen to its start: all three stage cards dimmed to 0.2 with count "0"
	 * hidden, stage icons shown at full size, the stage and ring icons hidden, and progress at 0.
	 */
	private void resetScanViews() {
		virusLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
		virusMainLayout.setAlpha(0.2f);
		virusCountView.setText("0");
		privacyLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
		privacyMainLayout.setAlpha(0.2f);
		privacyCountView.setText("0");
		garbageLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
		garbageMainLayout.setAlpha(0.2f);
		garbageCountView.setText("0");
		topTitleView.setText(R.string.message_top_scanning);
		scanStageIcon.setImageResource(R.drawable.icon_virus);
		scanMessageView.setText(R.string.message_scanning_risks);
		AnimHelper.setVisibility(View.GONE, virusCountView, privacyCountView, garbageCountView, garbageUnitView);
		AnimHelper.setVisibility(View.VISIBLE, virusIcon, privacyIcon, garbageIcon);
		AnimHelper.setAlpha(1.0f, virusIcon, privacyIcon, garbageIcon);
		AnimHelper.setScale(1.0f, virusCountView, privacyCountView, garbageCountView, garbageUnitView);
		AnimHelper.setScale(1.0f, virusIcon, privacyIcon, garbageIcon);

		AnimHelper.setAlpha(0.0f, scanSwipeIcon, scanStageIcon, scanRingIcon);
		AnimHelper.setScale(1.0f, scanRingIcon);
		scanProgress.setProgress(0);
	}

	/**
	 * scanScreenLayout becomes VISIBLE when the scan screen is shown and INVISIBLE in resetToHome, so
	 * its visibility marks the scan screen.
	 */
	private boolean isScanLayoutVisible() {
		return scanScreenLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Wall-clock start of the current scan; onScanFinished subtracts it to report the scan time in
	 * milliseconds.
	 */
	private long scanStartTime = 0;

	/**
	 * Starts a scan in two parallel tracks. A 400 ms transition swaps the home views for the scan
	 * screen, and an 800 ms rotation of the half icon starts the real ScanManager scan when it
	 * ends. The drawer stays locked shut until resetToHome.
	 */
	public void startScan() {
		ALog.d("BaseActivity", 2, "startScan");
		scanInfo = new ScanInfo();
		scanInfo.setIsFirstScan(AppPreferences.getInstance().isFirstScan() ? "1" : "0");
		scanStartTime = System.currentTimeMillis();
		ScanManager.getInstance().prepareScan();
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// 重置评分数值
		resetScanViews();
		AnimHelper.cancel(ringAnimator);
		// Built here but not started: the transition's end listener starts it after a 200 ms
		// delay.
		ringAnimator = AnimHelper.spin(400L, new float[]{200, 200}, scanSwipeIcon);
		ringAnimator.setRepeatCount(ValueAnimator.INFINITE);
		ringAnimator.setRepeatMode(ValueAnimator.RESTART);

		// Tracking goes off before the panel is hidden, so the slide listener ignores the hide and
		// does not report it.
		panelTrackingEnabled = false;
		slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

		// "扫描图标"的特效，重置
		scanCircleIcon.clearAnimation();
		scanIcon.clearAnimation();
		scanHalfIcon.clearAnimation();

		scanHalfIcon.setAlpha(1f);
		scanIcon.setVisibility(View.INVISIBLE);
		scanCircleIcon.setVisibility(View.INVISIBLE);

		// Slides the title block down by half the screen height while the home views fade out.
		ValueAnimator moveTitle =
				AnimHelper.moveY(400L, 0.0f, ScreenUtils.getScreenHeight(this) / 2, titleLayout);
		ValueAnimator disappear1 =
				AnimHelper.alpha(400L, new float[]{1, 0}, topLayout, mainScanLayout, themeIcon, titleLayout, messageView);
		ValueAnimator appear1 =
				AnimHelper.alpha(400L, new float[]{0.6f, 1, 1, 1}, scanHalfIcon);
		ValueAnimator appear2 =
				AnimHelper.alpha(400L, new float[]{0.1f, 0.6f, 1f, 1f}, bottomLayout, scanTopLayout);
		final ValueAnimator appear3 =
				AnimHelper.alpha(400L, new float[]{0f, 1f}, scanScreenLayout, scanTopLayout, scanSwipeIcon, scanProgress);
		AnimatorSet set = AnimHelper.together(moveTitle, disappear1, appear1, appear2);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// After the fade, the home views are removed from layout and the scan screen is
				// made visible at alpha 0, so appear3 can fade it in without a flash.
				AnimHelper.visibility(View.GONE, topLayout, mainScanLayout, themeIcon, titleLayout, messageView).start();
				scanTopLayout.setVisibility(View.VISIBLE);
				toolbar.setNavigationIcon(R.drawable.back);
				topLayout.setVisibility(View.GONE);
				scanScreenLayout.setVisibility(View.VISIBLE);
				scanScreenLayout.setAlpha(0);
				scanTopLayout.setAlpha(0);
				appear3.start();
				// The progress ring fills from 0 to 100 over 500 ms as a visual sweep; onProgress
				// shows the scanner's real percent as text.
				AnimHelper.progress(500L, new int[]{0, 100}, new ProgressBar[]{scanProgress}).start();
				ringAnimator.setStartDelay(200);
				ringAnimator.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(400);
		set.start();

		ValueAnimator rotateScan = AnimHelper.rotate(800L, new float[]{180, 540}, scanHalfIcon);
		rotateScan.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				scanHalfIcon.setAlpha(0f);
				scanIcon.setVisibility(View.VISIBLE);
				scanCircleIcon.setVisibility(View.VISIBLE);
				// Only here does the actual scan begin, so if this rotation is cancelled no scan
				// is started.
				ScanManager.getInstance().startScan(scanStateListener);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				scanIcon.setVisibility(View.VISIBLE);
				scanCircleIcon.setAlpha(0f);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		rotateScan.start();
	}

	/**
	 * Returns from the scan screen to home. It unlocks the drawer, collapses the panel with
	 * tracking back on, fades the home views in, and stops every scan animator. The chained action
	 * re-reads the stored results once the fade has finished.
	 */
	public void resetToHome() {
		toolbar.setNavigationIcon(null);
		scanning = false;
		scanHalfIcon.setAlpha(0f);
		scanIcon.setAlpha(1f);
		scanCircleIcon.setAlpha(1f);
		titleLayout.setTranslationY(0);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		ALog.d("ScoreManager", 4, "rescan3" + slidingPanel.getPanelState());
		// The panel is collapsed while tracking is still off, then tracking is turned back on.
		slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		ALog.d("ScoreManager", 4, "rescan4" + slidingPanel.getPanelState());
		panelTrackingEnabled = true;
		AnimHelper.sequence(
				AnimHelper.visibility(View.VISIBLE, topLayout, mainScanLayout, themeIcon, titleLayout, messageView),
				AnimHelper.visibility(View.INVISIBLE, scanTopLayout, scanScreenLayout),
				AnimHelper.fadeTo(200L, 1.0f, topLayout, mainScanLayout, themeIcon, titleLayout, messageView),
				AnimHelper.action(new Runnable() {
					@Override
					public void run() {
						refreshStatus();
						refreshBackground();
					}
				})
		).start();
		// Marks ScanManager idle, since no scan screen is shown any more.
		ScanManager.getInstance().setIdle(true);
		refreshBackground();
		// Stops the three shakers and the ring, which repeat forever and would otherwise keep
		// running on hidden views.
		AnimHelper.cancel(virusAnimator, privacyAnimator, garbageAnimator, ringAnimator);
	}

	@Override
	public void onBackPressed() {
		// The drawer on the END side is closed first; only when it is already closed does the
		// default back handling run.
		if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
			drawerLayout.closeDrawer(GravityCompat.END);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Both the scan area and the scan button start a scan; the tracked value 0 or 1 tells them
		// apart.
		switch (v.getId()) {
			case R.id.rl_scan://扫描触发
				EventTracker.getInstance().track("app_scan_click", 0);
				startScan();
				break;
			case R.id.rl_menu://展示侧滑
				drawerLayout.openDrawer(GravityCompat.END);
				EventTracker.getInstance().track("app_drawer", "click");
				break;
			case R.id.btn_scan://扫描触发
				startScan();
				EventTracker.getInstance().track("app_scan_click", 1);
				break;
		}
	}

	/**
	 * Receives ScanManager's progress for one scan. Each stage's finish callback plays its result
	 * animation, whose last step starts the next stage's animation, in the order virus, privacy,
	 * garbage, then the exit and the result screen.
	 */
	private final IProcessStateChange scanStateListener = new IProcessStateChange() {

		@Override
		public void onStageStart(StageType stage) {
			// Only the virus stage is handled here; the privacy and garbage stage animations are
			// started by the afterRun of the previous stage.
			switch (stage) {
				case START_VIRUSES:
					// Posted to the main-thread handler, so the view changes run on the UI thread
					// whatever thread this callback came from.
					handler.post(new Runnable() {
						@Override
						public void run() {
							playStageAnimation(
									virusMainLayout,
									virusLayout,
									scanStageIcon,
									R.drawable.icon_virus,
									virusAnimator);
						}
					});
					break;
			}
		}

		@Override
		public void onProgress(final float percent) {
			// The cast truncates, so 42.9 percent is shown as "42".
			scanProgressText.setText("" + (int) percent);
		}

		// Starts one stage: the stage card goes to full alpha, the shared stage icon slides up and
		// out, switches image, then slides back in from below, and the stage icon's shaker starts.
		void playStageAnimation(
				final ViewGroup topLayout,
				final ViewGroup bottomLayout,
				final ImageView stageIcon,
				final int iconRes,
				final Animator stateAnimation) {
			// View.setAlpha exists only from API 11 (HONEYCOMB), hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				topLayout.setAlpha(1);
			}
			// The slide distance is a quarter of the progress image height, e.g. 80 px gives 20 px
			// up and out and 20 px back in from below.
			int offset = getResources().getDimensionPixelOffset(R.dimen.main_img_progress_height) / 4;
			final Animator step1 = AnimHelper.together(
					AnimHelper.fadeTo(200L, 0.0f, stageIcon),
					AnimHelper.offsetY(200L, 0.0f, -offset, stageIcon));
			final Animator step3 = AnimHelper.together(
					AnimHelper.fadeTo(200L, 1.0f, stageIcon),
					AnimHelper.offsetY(200L, offset, 0.0f, stageIcon));
			Animator clear = AnimHelper.action(new Runnable() {
				@Override
				public void run() {
					stageIcon.setImageResource(iconRes);
				}
			});
			bottomLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
			// The image swap sits between the two halves, so the change happens while the icon is
			// invisible.
			Animator animator = AnimHelper.sequence(step1, clear, step3);
			animator.start();
			stateAnimation.start();
		}

		// Builds one stage's result animation. beforeRun fills in the count, the card brightens,
		// the icon pops to 1.3 and shrinks while fading, the count views fade in, then afterRun
		// starts the next step. Both runnables and either text view may be null.
		Animator buildStageAnimator(
				final ViewGroup topLayout,
				final ViewGroup bottomLayout,
				final ImageView stageIcon,
				final TextView countView,
				final TextView unitView,
				final Runnable beforeRun,
				final Runnable afterRun) {
			// Null text views are left out, so the virus and privacy stages, which have no unit
			// view, fade in only their count.
			ArrayList<TextView> list = new ArrayList<TextView>();
			if (countView != null)
				list.add(countView);
			if (unitView != null)
				list.add(unitView);
			final TextView[] views = list.toArray(new TextView[list.size()]);
			return
					AnimHelper.sequence(
						AnimHelper.action(new Runnable() {
							@Override
							public void run() {
								if (beforeRun != null)
									beforeRun.run();
								bottomLayout.setBackgroundResource(R.drawable.bg_scan_bottom_alpha);
								topLayout.setAlpha(1);
							}
						}),
						// step 1
						AnimHelper.scaleTo(1L, 0.0f, stageIcon),
						// step 2
						AnimHelper.together(
								AnimHelper.scale(400L, new float[]{1, 1.3f, 0.4f}, stageIcon),
								AnimHelper.fade(400L, 1, 0, stageIcon)),
						// step 3
						AnimHelper.visible(views),
						AnimHelper.fade(400L, 0, 1, views),
						// last
						AnimHelper.action(new Runnable() {
							@Override
							public void run() {
								if (afterRun != null)
									afterRun.run();
							}
						}));
		}

		@Override
		public void onResultUpdated() {
			// Updates the headline on interim results with the virus rules only, so only a danger
			// count changes the screen here.
			updateResultForScan(Constant.ScanType.VIRUS, true);
		}

		@Override
		public void onScanning(String packageName) {

		}

		@Override
		public void onVirusScanFinished(final Map<String, AppInfo> virusMap, Map<String, AppInfo> riskMap, final long garbageBytes) {
			// Records the virus and risk results in scanInfo, then plays the virus result and
			// moves on to the privacy stage.
			scanInfo.setVirusSize(virusMap.size());
			scanInfo.setRiskSize(riskMap.size());
			List<String> virusPgList = new ArrayList<>();
			List<String> virusMd5List = new ArrayList<>();
			List<String> riskPgList = new ArrayList<>();
			List<String> riskNameList = new ArrayList<>();
			// Map keys go into the list passed to setVirusMD5List; each value's package name goes
			// into the package list.
			for (Map.Entry<String, AppInfo> entry : virusMap.entrySet()) {
				virusMd5List.add(entry.getKey());
				virusPgList.add(entry.getValue().getPackageName());
			}

			for (Map.Entry<String, AppInfo> entry : riskMap.entrySet()) {
				riskPgList.add(entry.getValue().getPackageName());
				riskNameList.add(entry.getValue().getAppName());
			}

			scanInfo.setRiskNameList(riskNameList);
			scanInfo.setRiskPgList(riskPgList);
			scanInfo.setVirusMD5List(virusMd5List);
			scanInfo.setVirusPgList(virusPgList);

			scanMessageView.setText(R.string.message_scanning_privacy);
			AnimHelper.cancel(virusAnimator);
			// The shown count adds ScanManager's extra danger count to the virus map size,
			// matching updateResultForScan's danger count.
			final int count = virusMap.size() + ScanManager.getInstance().getExtraDangerCount();
			buildStageAnimator(
					virusMainLayout,
					virusLayout,
					virusIcon,
					virusCountView,
					null,
					new Runnable() {
						@Override
						public void run() {
							virusCountView.setText("" + count);
							updateResultForScan(Constant.ScanType.VIRUS, true);
						}
					},
					new Runnable() {
						@Override
						public void run() {
							playStageAnimation(
									privacyMainLayout,
									privacyLayout,
									scanStageIcon,
									R.drawable.icon_private,
									privacyAnimator);
						}
					})
					.start();
		}

		@Override
		public void onPrivacyScanFinished(final int privacyCount) {
			// Records browser, search and clipboard sizes, stops any shakers still running, then
			// plays the privacy result and moves on to the garbage stage.
			scanInfo.setBrowserSize(ScanManager.getInstance().getBrowserHistory().size());
			scanInfo.setSearchSize(ScanManager.getInstance().getSearchHistory().size());
			scanInfo.setShearPlateSize(ScanManager.getInstance().getClipboardSize());
			scanMessageView.setText(R.string.message_scanning_junk);
			AnimHelper.cancel(virusAnimator, privacyAnimator);
			buildStageAnimator(
					privacyMainLayout,
					privacyLayout,
					privacyIcon,
					privacyCountView,
					null,
					new Runnable() {
						@Override
						public void run() {
							privacyCountView.setText("" + privacyCount);
							updateResultForScan(Constant.ScanType.PRIVATE, true);
						}
					},
					new Runnable() {
						@Override
						public void run() {
							playStageAnimation(
									garbageMainLayout,
									garbageLayout,
									scanStageIcon,
									R.drawable.icon_garbage,
									garbageAnimator);
						}
					})
					.start();
		}

		@Override
		public void onScanFinished(final long garbageBytes) {
			// The first-launch flag and scan time are stored before the last animation, so they
			// are saved even if the user leaves before it ends.
			AppPreferences.getInstance().setFirstLaunch(false);
			AppPreferences.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis());

			scanInfo.setGarbageSize(ScanManager.getInstance().getJunkSize());
			scanInfo.setScanTime("" + (System.currentTimeMillis() - scanStartTime));
			// Reports "2" when ScanManager marks the scan interrupted and "1" when it ran to the
			// end.
			scanInfo.setOverType(ScanManager.getInstance().isScanInterrupted() ? "2" : "1");

			StatsReporter.reportScanResult(new Gson().toJson(scanInfo));

			// Cancels all three shakers, in case an earlier stage's callback was skipped.
			AnimHelper.cancel(virusAnimator, privacyAnimator, garbageAnimator);
			buildStageAnimator(
					garbageMainLayout,
					garbageLayout,
					garbageIcon,
					garbageCountView,
					garbageUnitView,
					new Runnable() {
						@Override
						public void run() {
							garbageCountView.setText(CommonUtils.formatSize(garbageBytes));
							garbageUnitView.setText(CommonUtils.formatSizeUnit(garbageBytes));
							updateResultForScan(Constant.ScanType.GARBAGE, true);
						}
					},
					new Runnable() {
						@Override
						public void run() {
							// 在进入新界面的时候，重置
							// ringAnimator
							AnimHelper.cancel(ringAnimator);
							if (!isScanLayoutVisible()) {
								// 现在正在首页进行了其它的操作，忽略跳转
								return;
							}
							// Exit effect: the swipe icon spins and fades over 400 ms while the
							// ring flashes and grows five-fold over 600 ms, speeding up as it
							// grows.
							Animator exit = AnimHelper.together(
									AnimHelper.spin(400L, new float[]{360, 360}, scanSwipeIcon),
									AnimHelper.fadeTo(400L, 0.0f, scanSwipeIcon),
									AnimHelper.alpha(600L, new float[]{0, 1, 0.8f, 0}, scanRingIcon),
									AnimHelper.withInterpolator(
											AnimHelper.scale(600L, new float[]{1f, 5f}, scanRingIcon),
											new AccelerateInterpolator(1.5f)));
							exit.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									// The result screen opens first; resetToHome runs 1000 ms
									// later, so the home layout is rebuilt behind the result
									// screen.
									openScanResult();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											resetToHome();
										}
									}, 1000);
								}
							});
							exit.start();
						}
					})
					.start();
		}

		@Override
		public void onSecurityLevelChanged(VirusEntity.SecurityLevel oldLevel, VirusEntity.SecurityLevel newLevel) {
		}
	};//endregion . SCAN handler

	/* ******************************************************************************************  */
	private long lastBackPressTime = 0L;
	/**
	 * Turns the panel slide listener's tint and its collapse report on and off; it is false only
	 * while the scan screen owns the panel.
	 */
	boolean panelTrackingEnabled = true;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New intents, permission results and activity results are all passed to the presenter
		// without local handling.
		presenter.onHandleIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		presenter.onPermissGrantCallback(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LOG.debug("onDestroy");
		presenter.onDestroy();
		// Removes pending intro messages and delayed resetToHome runnables, so none of them touch
		// views after destruction.
		handler.removeCallbacksAndMessages(null);
		AppEventBus.getDefault().unregister(this);
		// 确保没有动画在执行
		AnimHelper.cancel(mainAnimator, ringAnimator, virusAnimator, privacyAnimator, garbageAnimator);
	}

	boolean scanning = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is handled in this order: the END-side drawer, then an expanded card panel, then
		// the scan screen (which asks whether to interrupt), and only then the exit timing. Other
		// keys, such as volume, go to the default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
					drawerLayout.closeDrawer(GravityCompat.END);
				} else if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
					slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
					panelTrackingEnabled = true;
				} else {
					if (isScanLayoutVisible()) {
						//扫描中点击了返回按钮
						showInterruptDialog();
						break;
					}
					// A press more than 2000 ms after the last one only records its time; a second
					// press within 2000 ms exits. Example: presses at 10,000 ms and 11,500 ms are
					// 1,500 ms apart, so the second one finishes the activity.
					if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
						lastBackPressTime = System.currentTimeMillis();
					} else {
						presenter.onKeyDown();
						ExitHelper.getInstance().onExit();
						finish();
					}
				}
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private InterruptDialog interruptDialog = null;

	/**
	 * The dialog is created once and reused; it is shown only when not already showing, and each
	 * showing sets a new listener and reports a show event.
	 */
	private void showInterruptDialog() {
		if (interruptDialog == null) {
			interruptDialog = new InterruptDialog(MainActivity.this);
		}
		if (!interruptDialog.isShowing()) {
			StatsReporter.reportInterruptShow();
			interruptDialog.setInterruptClickListener(new InterruptDialog.InterruptClickInterface() {
				@Override
				public void cancel() {
					// Cancel abandons the scan screen, sends message 1 to replay the intro on the
					// restored home, and reports the cancel.
					resetToHome();
					handler.sendEmptyMessage(1);
					StatsReporter.reportInterruptCancel();
				}

				@Override
				public void onContinue() {

				}
			}).show();
		}
	}

	private int retainedCount = 0;

	/**
	 * Finished results re-derive the home status from stored data.
	 */
	public void onEventMainThread(ScanResultEvent.HandleDatas event) {
		refreshStatus();
	}

	public void onEventMainThread(ScanResultEvent.ProcessFinishedChangeBackground event) {
		restorePanelAlpha();
	}

	public void onEventMainThread(ScanResultEvent.UpdateHomeCardEvent event) {
	}

	public void onEventMainThread(EventBusEvent.CloseScreenAd e) {
		// 手动重置动画
		scanHalfIcon.clearAnimation();
		resetIntroViews();
	}

	public void onEventMainThread(CardEvents.CardClickEvent e) {
		// A card click while the panel is expanded collapses it, re-enables tracking and scrolls
		// the list back to its first card.
		if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			panelTrackingEnabled = true;
			cardList.setSelection(0);
		}
	}

	private int cardListY = 0;
	/**
	 * Fills the card list with the presenter's card data.
	 */
	private void initCardList() {
		
		cardAdapter = new CardList.CardAdapter(this, presenter.getCardData());
		cardList.setAdapter(cardAdapter);
		// 卡片列表区域
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int[] ints = new int[2];
				cardList.getLocationOnScreen(ints);
				cardListY = ints[1];
			}
		}, 500);
	}

	@Override
	public Activity getOwnActivty() {
		return this;
	}

	@Override
	public int getSourceId() {
		return sourceId;
	}

	/**
	 * Starts this activity again through launch.
	 */
	@Override
	public void postScan(long delayOffset) {
		MainActivity.launch(MainActivity.this);
	}

	@Override
	public boolean isCanShowSplashAd() {
		return true;
	}

	@Override
	public void updateNavigateData() {
		// The fragment is refreshed only if it was found in initViews.
		if (navigationFragment != null) {
			navigationFragment.refreshData();
		}
	}

	@Override
	public void onToggleDrawer(boolean isOpen) {
		// The flag gives the drawer's current state: true closes it and false opens it, always on
		// the END side.
		if (isOpen) {
			drawerLayout.closeDrawer(GravityCompat.END);
		} else {
			drawerLayout.openDrawer(GravityCompat.END);
		}
	}
}
