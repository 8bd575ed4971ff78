/*
 * Runs Robolectric tests on the home cards. Each test builds a card's view through
 * CardList.CardAdapter, taps it, and checks which activity starts and with what extras. Tests also
 * check the AppPreferences flags a tap sets and how many CardClickEvents reach the test on
 * AppEventBus. Several cards act on a stored last-run time. Inside a window the tap opens the
 * result page with the task's figures; outside it the tap opens the task's own screen. Tests set
 * that time with minutesAgo just either side of the window.
 */
package app.homecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anti.security.constant.Constant;
import com.anti.security.entity.AppEntity;
import com.ralrobex.antivirus.security.R;
import com.ralrobex.antivirus.security.act.BatterySaverActivity;
import com.ralrobex.antivirus.security.act.CpuCoolActivity;
import com.ralrobex.antivirus.security.act.JunkCleanActivity;
import com.ralrobex.antivirus.security.act.PhoneBoostActivity;
import com.ralrobex.antivirus.security.act.PrivacyListActivity;
import com.ralrobex.antivirus.security.act.ProcessInfoActivity;
import com.ralrobex.antivirus.security.act.ResultSafetyActivity;
import com.ralrobex.antivirus.security.act.wifi.AllCheckActivity;
import com.ralrobex.antivirus.security.locker.act.AppLockerActivity;
import com.ralrobex.antivirus.security.locker.act.MessageLockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CardListTest {
    /**
     * A bare Robolectric Activity, whose shadow records every activity started from it.
     */
    private Activity activity;
    /**
     * Counts CardClickEvents received through onEvent. JUnit creates a new instance for each test,
     * so the count starts at 0 in every test.
     */
    private int clicks;

    public void onEvent(CardEvents.CardClickEvent event) {
        clicks++;
    }

    /**
     * Registering with the bus lets onEvent count the events the card taps post.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the bus from holding this test instance and delivering events to it
        // after its test ends.
        AppEventBus.getDefault().unregister(this);
    }

    /** The view of the card for the model, as the card list shows it. */
    private View cardView(Object model) {
        // subList(1, 2) leaves a one-item list holding only the model, at position 0, so
        // getView(0) builds exactly that card.
        CardList.CardAdapter adapter = new CardList.CardAdapter(activity, Arrays.asList(new Object(), model).subList(1, 2));
        return adapter.getView(0, null, new FrameLayout(activity));
    }

    /**
     * Returns null when the tap started no activity through this activity's context.
     */
    private Intent click(View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // The started screen is compared by class name of the Intent's component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * For example, 5.1 gives a time 306000 ms before now, and 4.9 gives one 294000 ms before now.
     */
    private static long minutesAgo(double minutes) {
        return System.currentTimeMillis() - (long) (minutes * 60000);
    }

    @Test
    public void appLockerCardMarksTheLockerOpenedAndOpensIt() {
        // Checks four effects of one tap: the locker screen opens, the home-card source is set,
        // the opened flag is set, and one click event is counted.
        Intent intent = click(cardView(new AppLockerCardModel()));
        assertOpens(AppLockerActivity.class, intent);
        assertEquals(Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard, intent.getIntExtra(Constant.ProcessKey.ProcessTypeSource, -1));
        assertTrue(AppPreferences.getInstance().isAppLockerOpened());
        assertEquals(1, clicks);
    }

    @Test
    public void batteryCardOpensTheBatterySaverThroughCardManager() {
        Intent intent = click(cardView(new BatteryCardModel()));
        assertOpens(BatterySaverActivity.class, intent);
        assertEquals(Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard, intent.getIntExtra(Constant.ProcessKey.ProcessTypeSource, -1));
    }

    @Test
    public void cpuCardOpensTheCoolerOrInsideFiveMinutesTheResultPage() {
        // The view is built once and tapped twice below, so both taps go through the same click
        // handling.
        View card = cardView(new CpuCardModel("Hot"));
        assertEquals("Hot", ((TextView) card.findViewById(com.appnext.R.id.desc)).getText().toString());
        AppPreferences.getInstance().putLong("CPU_COOLER_LAST_TIME", minutesAgo(5.1));
        // 5.1 minutes is outside the window, so the tap opens the cooler with the card-click
        // intent type.
        Intent intent = click(card);
        assertOpens(CpuCoolActivity.class, intent);
        assertEquals("com.ralrobex.antivirus.security.INTNT_TYPE_CARD_CLICK", intent.getStringExtra(Constant.IntentAction.INTNT_TYPE));
        assertEquals(1, clicks);

        // 4.9 minutes is inside the window, so the tap opens the result page with an EMPTY done
        // type and a temperature extra.
        AppPreferences.getInstance().putLong("CPU_COOLER_LAST_TIME", minutesAgo(4.9));
        intent = click(card);
        assertOpens(ResultSafetyActivity.class, intent);
        assertEquals(AppEntity.ProcessType.CPU_COOLER, intent.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertEquals(Constant.DoneWithType.EMPTY, intent.getIntExtra(Constant.ProcessKey.DoneWithType, -1));
        assertNotNull(intent.getExtras().get(Constant.ProcessKey.CpuClean.CPUTempRature));
    }

    @Test
    public void mixCardButtonsRunTheirTaskOrOpenTheResultPageInsideTheirWindow() {
        View card = cardView(new MixCardModel());
        // With no last-run time set here, the first clean tap opens the junk cleaner.
        assertOpens(JunkCleanActivity.class, click(card.findViewById(R.id.ll_clean)));
        AppPreferences.getInstance().putLong("JUNK_CLEAN_LAST_TIME", minutesAgo(4.9));
        Intent intent = click(card.findViewById(R.id.ll_clean));
        assertEquals(AppEntity.ProcessType.CLEAN, intent.getSerializableExtra(Constant.ProcessKey.ProcessType));
        // The result page receives the cleaned space as an int 0.
        assertEquals(0, intent.getIntExtra(Constant.ProcessKey.Booster.CleanSpace, -1));

        // Phone boost uses the same five-minute window as junk clean: 5.1 minutes opens the task
        // and 4.9 opens the result page.
        AppPreferences.getInstance().putLong("PHONE_BOOST_LAST_TIME", minutesAgo(5.1));
        assertOpens(PhoneBoostActivity.class, click(card.findViewById(R.id.ll_phone_boost)));
        AppPreferences.getInstance().putLong("PHONE_BOOST_LAST_TIME", minutesAgo(4.9));
        intent = click(card.findViewById(R.id.ll_phone_boost));
        assertEquals(AppEntity.ProcessType.PHONE_BOOST, intent.getSerializableExtra(Constant.ProcessKey.ProcessType));

        // The battery window is three minutes: 3.1 minutes opens the saver and 2.9 opens the
        // result page.
        AppPreferences.getInstance().putLong("Battery_LAST_TIME", minutesAgo(3.1));
        assertOpens(BatterySaverActivity.class, click(card.findViewById(R.id.ll_battery)));
        AppPreferences.getInstance().putLong("Battery_LAST_TIME", minutesAgo(2.9));
        intent = click(card.findViewById(R.id.ll_battery));
        assertEquals(AppEntity.ProcessType.BATTERY, intent.getSerializableExtra(Constant.ProcessKey.ProcessType));
        // A full battery (no broadcast): a tenth of a day's standby is saved, 2 h 24 min.
        assertEquals(2, intent.getIntExtra(Constant.ProcessKey.Battery.SaveTimeHour, -1));
        assertEquals(24, intent.getIntExtra(Constant.ProcessKey.Battery.SaveTimeMinute, -1));
        // The expected values come straight from the card, with no real battery state behind them.
        assertEquals(1200, intent.getIntExtra(Constant.ProcessKey.Battery.PhoneTimeOn, -1));
        // Six button taps in this test, each counted once.
        assertEquals(6, clicks);
    }

    @Test
    public void batteryFiguresFollowTheBatteryLevel() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100);
        // A sticky ACTION_BATTERY_CHANGED broadcast is what BatteryHelper reads the level from.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        // At level 50 of 100 the saved time is half of the full-battery 2 h 24 min: 72 minutes,
        // which is 1 h 12 min.
        assertEquals(Arrays.asList(1, 12), BatteryHelper.getSaveTime(activity));
        assertEquals(300, BatteryHelper.getWifiTimeOn(activity));
        assertEquals(240, BatteryHelper.getVideoTimeOn(activity));
    }

    @Test
    public void notificationCardLaunchesTheResultPageInANewTask() {
        cardView(new NotificationCardModel("")).performClick();
        // The notification card starts the page through the application context, so its shadow
        // records the Intent, and the test requires FLAG_ACTIVITY_NEW_TASK.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertOpens(ResultSafetyActivity.class, intent);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard, intent.getIntExtra(Constant.ProcessKey.ProcessTypeSource, -1));
    }

    @Test
    public void featureCardsOpenTheirScreens() {
        assertOpens(MessageLockActivity.class, click(cardView(new MessageLockCardModel("m"))));
        assertOpens(PrivacyListActivity.class, click(cardView(new PrivacyCardModel("p"))));
        assertOpens(ProcessInfoActivity.class, click(cardView(new ProcessCardModel("r"))));
        assertOpens(AllCheckActivity.class, click(cardView(new WifiCardModel("w"))));
        // One click event for each of the four cards.
        assertEquals(4, clicks);
    }

    @Test
    public void ratingCardLightsStarsUpToTheTappedOneAndOpensTheStoreOnceASecond() {
        // Detaching the card is no tap: nothing opens and nothing is marked.
        new RatingCard(activity, new RatingCardModel()).onDetach();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AppPreferences.getInstance().getBoolean("IS_ALREADY_SCORE", false));
        View card = cardView(new RatingCardModel());
        // Tapping the third star should light stars 1 to 3 and leave stars 4 and 5 in the default
        // state, as the loop checks.
        card.findViewById(R.id.icon_star3).performClick();
        int[] stars = {R.id.icon_star1, R.id.icon_star2, R.id.icon_star3, R.id.icon_star4, R.id.icon_star5};
        for (int i = 0; i < stars.length; i++) {
            ImageView star = card.findViewById(stars[i]);
            // The Robolectric shadow tells which drawable resource each star shows.
            assertEquals(i < 3 ? R.drawable.icon_star_pressed : R.drawable.icon_star_default,
                    shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        Intent store = click(card.findViewById(R.id.tv_btn));
        // No store app here, so the store's web page.
        assertTrue(store.getDataString().endsWith("/store/apps/details?id=com.ralrobex.antivirus.security"));
        // The first store tap also sets the already-scored flag.
        assertTrue(AppPreferences.getInstance().getBoolean("IS_ALREADY_SCORE", false));
        // A second tap right after the first starts nothing.
        assertNull(click(card.findViewById(R.id.tv_btn)));
    }

    @Test
    public void adCardShowsThePlaceholderAdAndSweepsTheLightUntilFlashIsClosed() {
        // The ad card is fed the placeholder ad from AdLoader, so the test needs no network.
        View card = cardView(new AdCardModel(AdLoader.getInstance().getPlaceholderAd(activity), "native"));
        TextView title = card.findViewById(R.id.ad_title);
        assertEquals(activity.getString(R.string.ad_placeholder_title), title.getText().toString());
        View light = card.findViewById(com.appnext.R.id.light);
        // The light view has a running animation from the start, before the close setting is
        // turned on.
        assertNotNull(light.getAnimation());

        AppPreferences.getInstance().putBoolean("CLOSE_AD_FLASH", true);
        // The sweep ends (nothing draws here, so its frames are stepped by hand) and the next one
        // finds the setting on.
        light.getAnimation().getTransformation(0, new Transformation());
        light.getAnimation().getTransformation(1000, new Transformation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Idling the main looper for two seconds runs any delayed work queued by the sweep's end;
        // the light must then be hidden.
        assertEquals(View.GONE, light.getVisibility());
    }
}
