/*
 * Covers the native interstitial overlay, its close-button side, pooled versus loaded ads, error
 * fallback and the splash activity. The tests queue ads per id, ask InterstNative to show an id
 * list, and drive the looper. They then read views, click counts, the pool state, the BannerLoader
 * flag and the activities started. Settings written before start set the delay, close side and
 * audit mode.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevex.manager.OppoNatMate;
import com.callevex.manager.SdkManager;
import com.callevex.manager.oppo.BannerLoader;
import com.callevex.manager.oppo.InterstNative;
import com.callevex.manager.oppo.OppoSplash;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.params.QueuedAdData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class InterstitialTest extends GameTest {

    private static String title(GameMain game) {
        return ((TextView) game.findViewById(R.id.native_interst_title)).getText().toString();
    }

    /**
     * Reads one RelativeLayout rule on the close button. RelativeLayout.TRUE means the rule is
     * set.
     */
    private static int closeRule(GameMain game, int verb) {
        View close = game.findViewById(R.id.native_interst_close_lay);
        return ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRule(verb);
    }

    /** The activity the game started last, which must be OppoSplash with type 2. */
    private static void assertSplashStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OppoSplash.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("type", 0));
    }

    @Test
    public void overlayShowsAfterTheDelayAndClosesOnClickOrTouch() {
        set("isspotsdelay", "500");
        // isspotsdelay 500 holds the overlay back until 500 ms of looper time have passed.
        GameMain game = start();
        QueuedAdData first = ad("i1", "first");
        InterstNative interst = InterstNative.getInstance(game);
        interst.setInterstShow(Arrays.asList("i1", "i2"));
        idle();
        assertNull(game.findViewById(R.id.native_interst_lay));
        later(500);
        assertEquals("first", title(game));
        assertEquals("first desc", ((TextView) game.findViewById(R.id.native_interst_details)).getText().toString());
        assertEquals("go", ((TextView) game.findViewById(R.id.native_interst_comeon)).getText().toString());
        // Without spotposition, the close button sits on the right.
        assertEquals(RelativeLayout.TRUE, closeRule(game, RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(1, first.shows);

        // Clicking the title counts one click on the shown ad and also closes the overlay.
        game.findViewById(R.id.native_interst_title).performClick();
        assertEquals(1, first.clicks);
        assertNull(game.findViewById(R.id.native_interst_lay));

        // i1's ad has been used, so this request gets past i1 to i2's "second".
        ad("i2", "second");
        interst.setInterstShow(Arrays.asList("i1", "i2"));
        later(500);
        assertEquals("second", title(game));
        // The touch area closes the overlay as well.
        game.findViewById(R.id.native_interst_touch).performClick();
        assertNull(game.findViewById(R.id.native_interst_lay));
    }

    @Test
    public void closeSideTakesEitherSideWithSpotposition() {
        set("spotposition", "1");
        GameMain game = start();
        boolean right = false;
        boolean left = false;
        // Each show reveals only one side, so it repeats, queuing a new ad each time, for up to 40
        // shows until both sides have been seen.
        for (int i = 0; i < 40 && !(right && left); i++) {
            ad("i1", "ad " + i);
            InterstNative.getInstance(game).setInterstShow(Arrays.asList("i1"));
            idle();
            right |= closeRule(game, RelativeLayout.ALIGN_PARENT_RIGHT) == RelativeLayout.TRUE;
            left |= closeRule(game, RelativeLayout.ALIGN_PARENT_LEFT) == RelativeLayout.TRUE;
        }
        assertTrue(right && left);
    }

    @Test
    public void pooledAdShowsWithoutLoadAndAuditModeRestoresTheBanner() {
        set("isAudit", "1");
        // Queued under a pool id before start. The overlay then shows it synchronously, with no
        // idle.
        QueuedAdData pooled = ad("oppo_native_3", "好玩的游戏");
        GameMain game = start();
        ad("oppo_banner", "sdk");
        SdkManager.getInstance().showBanner();
        idle();

        InterstNative.getInstance(game).setInterstShow(Arrays.asList("i1"));
        assertEquals("好玩的游戏", title(game));
        assertEquals(1, pooled.shows);
        // asked again while it shows: the overlay is replaced, not stacked
        InterstNative.getInstance(game).setInterstShow(Arrays.asList("i1"));
        // After the pooled ad is closed, the spot pool has nothing left.
        game.findViewById(R.id.native_interst_comeon).performClick();
        assertNull(game.findViewById(R.id.native_interst_lay));
        assertFalse(OppoNatMate.getInstance().isNatmate(true));

        // a loaded ad hides the banner while it shows
        ad("i1", "fresh");
        InterstNative.getInstance(game).setInterstShow(Arrays.asList("i1"));
        idle();
        // While the loaded ad shows, isdestroy stays false. Closing it with an oppo_banner ad
        // queued sets it to true.
        assertFalse(BannerLoader.isdestroy);
        ad("oppo_banner", "sdk again");
        game.findViewById(R.id.native_interst_lay).performClick();
        idle();
        assertTrue(BannerLoader.isdestroy);
    }

    @Test
    public void adErrorMovesToTheNextIdOrOpensTheSplash() {
        GameMain game = start();
        InterstNative interst = InterstNative.getInstance(game);
        ad("i1", "one");
        ad("i2", "two");
        interst.setInterstShow(Arrays.asList("i1", "i2"));
        idle();
        // The click after destroy takes the error path, and the overlay moves on to i2.
        clickAfterTeardown(game, interst);
        assertEquals("two", title(game));

        ad("oppo_native", "three");
        // An empty id list uses the ad queued under oppo_native. Its error opens the splash
        // activity instead.
        interst.setInterstShow(new ArrayList<>());
        idle();
        clickAfterTeardown(game, interst);
        assertSplashStarted();
    }

    /** A click that reaches the overlay after its teardown reports on a destroyed ad. */
    private static void clickAfterTeardown(GameMain game, InterstNative interst) {
        View title = game.findViewById(R.id.native_interst_title);
        interst.destroy();
        title.performClick();
        idle();
    }

    @Test
    public void splashShowsItsAdAndReturnsToTheGame() {
        ad("oppo_splash", "splash");
        // The same type 2 extra the game sends when it opens the splash.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OppoSplash.class).putExtra("type", 2);
        OppoSplash splash = Robolectric.buildActivity(OppoSplash.class, intent).setup().get();
        idle();
        TextView view = (TextView) ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("splash", view.getText().toString());
        assertFalse(splash.isFinishing());
        // The splash finishes after SplashAd.SHOW_MILLIS of looper time.
        later(SplashAd.SHOW_MILLIS);
        assertTrue(splash.isFinishing());

        // Its ad was used by the first splash, so this one fails and finishes at once.
        OppoSplash failed = Robolectric.buildActivity(OppoSplash.class, intent).setup().get();
        idle();
        assertTrue(failed.isFinishing());
    }
}
