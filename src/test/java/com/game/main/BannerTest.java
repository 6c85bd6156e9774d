/*
 * Checks the native banner end to end: placement, text, refresh, clicks, closing, skipped ids and
 * how it trades places with the SDK banner. Each test writes settings with set, starts GameMain,
 * and queues fake ads per id with ad. It then hands BannerNative an id list and reads back the
 * views and each ad's show and click counts. Settings are written before start because the tests
 * expect the game to read them from there.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.manager.SdkManager;
import com.callevex.manager.oppo.BannerLoader;
import com.callevex.manager.oppo.BannerNative;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.params.QueuedAdData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class BannerTest extends GameTest {

    /**
     * Reads the text of the TextView with this id in the activity.
     */
    private static String text(GameMain game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    /** The view added last to the game's content. */
    private static View last(GameMain game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void nativeBannerShowsRefreshesClicksToTheNextIdAndCloses() throws Exception {
        set("refTime", "5");
        // refTime is written before start, so this run refreshes every five seconds of looper
        // time.
        GameMain game = start();
        QueuedAdData first = ad("b1", "first");
        QueuedAdData second = ad("b1", "second");
        BannerNative.getInstance(game).setBannerShow(Arrays.asList("b1", "b2"));
        idle();
        View banner = game.findViewById(R.id.native_banner_lay);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, gravity(banner));
        assertEquals("first", text(game, R.id.native_banner_title));
        assertEquals("first desc", text(game, R.id.native_banner_details));
        assertEquals("go", text(game, R.id.native_banner_comeon));
        assertEquals(1, first.shows);
        // The images load from imageUrl and arrive later than the text, so the test keeps running
        // the looper until each one is a bitmap.
        waitFor(() -> ((ImageView) game.findViewById(R.id.native_banner_img)).getDrawable() instanceof BitmapDrawable);
        waitFor(() -> ((ImageView) game.findViewById(R.id.native_banner_ad)).getDrawable() instanceof BitmapDrawable);

        // One full refresh period shows the next ad queued for b1 in a new layout. The layout
        // shown first is detached, so its parent is null.
        later(5000);
        assertEquals("second", text(game, R.id.native_banner_title));
        assertNull(banner.getParent());

        // Queued before the click, because a click moves the banner on to the next id in the list.
        ad("b2", "third");
        // The click is counted on the ad on screen, "second". After idle, the banner shows b2's
        // ad.
        game.findViewById(R.id.native_banner_lay).performClick();
        assertEquals(1, second.clicks);
        idle();
        assertEquals("third", text(game, R.id.native_banner_title));

        // Close removes the banner layout itself, not just its content.
        game.findViewById(R.id.native_banner_close).performClick();
        assertNull(game.findViewById(R.id.native_banner_lay));
    }

    @Test
    public void failedAndExcludedIdsAreSkipped() {
        set("showprioritys", PriorityPoolTest.RULES);
        set("bannergravity", "1");
        GameMain game = start();
        // b1 has nothing queued, and b2's ad carries the exclude word "bad" from RULES, so it is
        // never shown. Only b3's ad gets through.
        QueuedAdData bad = ad("b2", "bad");
        // no description: neither the exclude words nor the rules can match one
        NativeAd.queue("b3", new QueuedAdData("good", null, null, null, null, "go"));
        BannerNative.getInstance(game).setBannerShow(Arrays.asList("b1", "b2", "b3"));
        idle();
        assertEquals(0, bad.shows);
        assertEquals("good", text(game, R.id.native_banner_title));
        // bannergravity 1 puts the native banner at the top.
        assertEquals(Gravity.TOP | Gravity.CENTER, gravity(game.findViewById(R.id.native_banner_lay)));
    }

    @Test
    public void pooledBannerReportsItsFirstShow() {
        // Queued under a pool id before start, so the game pools it. setBannerShow then shows it
        // at once, without idle.
        QueuedAdData pooled = ad("oppo_native_1", "好玩的游戏");
        GameMain game = start();
        BannerNative.getInstance(game).setBannerShow(Arrays.asList("b1"));
        assertEquals("好玩的游戏", text(game, R.id.native_banner_title));
        assertEquals(1, pooled.shows);
    }

    @Test
    public void sdkBannerShowsWhenNoNativeAdAndGivesWayToIt() {
        set("bannergravity", "1");
        GameMain game = start();
        ad("oppo_banner", "sdk top");
        // With no native id, the SDK banner from oppo_banner shows, at the top because of
        // bannergravity 1.
        BannerNative.getInstance(game).setBannerShow(new ArrayList<>());
        idle();
        assertTrue(BannerLoader.isdestroy);
        assertEquals("sdk top", ((TextView) last(game)).getText().toString());
        assertEquals(Gravity.TOP, gravity(last(game)) & Gravity.VERTICAL_GRAVITY_MASK);

        ad("oppo_banner", "sdk bottom");
        // A direct showBanner call puts the SDK banner at the bottom, even with bannergravity 1.
        SdkManager.getInstance().showBanner();
        idle();
        View sdk = last(game);
        assertEquals("sdk bottom", ((TextView) sdk).getText().toString());
        assertEquals(Gravity.BOTTOM, gravity(sdk) & Gravity.VERTICAL_GRAVITY_MASK);

        ad("n1", "native");
        // Asking for a native banner takes the SDK banner off screen at once, before any idle, and
        // clears isdestroy.
        BannerNative.getInstance(game).setBannerShow(Arrays.asList("n1"));
        assertFalse(BannerLoader.isdestroy);
        assertNull(sdk.getParent());
        idle();
        assertEquals("native", text(game, R.id.native_banner_title));

        // Closing through SdkManager also removes the native banner layout.
        SdkManager.getInstance().closeBanner();
        assertNull(game.findViewById(R.id.native_banner_lay));
    }
}
