/*
 * Tests the two native interstitial containers (n = 1 and n = 2) against the stub ad SDK through
 * load, show, click, close, destroy and failure. Each test loops n over 1 and 2 so both container
 * types face the same checks. The shared listener appends "success" or the failure text to heard,
 * and the assertions compare that list with the views found in the game window and the show and
 * click counts on the queued ad data.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.manager.NatMateBean;
import com.callevex.manager.OppoNatMate;
import com.callevex.manager.oppo.OppoSplash;
import com.callevex.nativead.common.container.ADLoadListener;
import com.callevex.nativead.common.container.ContainerADAbs;
import com.callevex.nativead.common.router.LyInvocationManager;
import com.callevex.nativead.oppo.OppoNative1InterContainer;
import com.callevex.nativead.oppo.OppoNative2InterContainer;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.params.QueuedAdData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TemplateTest extends GameTest {
    /**
     * Records listener callbacks in order; tests compare the whole list, so an extra or reordered
     * callback fails them.
     */
    private final List<String> heard = new ArrayList<>();
    private final ADLoadListener listener = new ADLoadListener() {
        @Override
        public void onADLoadSuccess(ContainerADAbs container) {
            heard.add("success");
        }

        @Override
        public void onADLoadFail(String errorMsg) {
            heard.add(errorMsg);
        }
    };

    /**
     * n of 1 gives the first container with tag "tag1", and any other n gives the second with
     * "tag2"; the first test expects that tag as the last entry of getShowed().
     */
    private static ContainerADAbs template(int n, List<String> ids) {
        if (n == 1) {
            OppoNative1InterContainer container = new OppoNative1InterContainer("tag1");
            container.setSpotsList(ids);
            return container;
        }
        OppoNative2InterContainer container = new OppoNative2InterContainer("tag2");
        container.setSpotsList(ids);
        return container;
    }

    /**
     * Returns null once the view is no longer in the window, which the tests use to check that the
     * interstitial was removed.
     */
    private static View shown(GameMain game, int id) {
        return game.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void templatesLoadShowClickAndClose() throws Exception {
        GameMain game = start();
        for (int n = 1; n <= 2; n++) {
            heard.clear();
            QueuedAdData data = ad("s", "template " + n);
            ContainerADAbs container = template(n, Arrays.asList("s"));
            container.loadNativeAD(game, 300, 1.78f, listener);
            // The stub NativeAd answers loadAd in a main-thread post, so the listener hears
            // nothing until the looper runs.
            idle();
            assertEquals(Arrays.asList("success"), heard);
            container.show();
            assertEquals("template " + n, ((TextView) shown(game, R.id.inter_title)).getText().toString());
            assertEquals("template " + n + " desc", ((TextView) shown(game, R.id.inter_desc)).getText().toString());
            List<Object> showed = LyInvocationManager.init(game).getShowed();
            assertEquals("tag" + n, showed.get(showed.size() - 1));
            assertEquals(1, data.shows);
            // The image arrives asynchronously, so the test waits for a BitmapDrawable before
            // clicking.
            waitFor(() -> ((ImageView) shown(game, R.id.inter_img)).getDrawable() instanceof BitmapDrawable);

            // One click counts on the ad data and removes the interstitial.
            shown(game, R.id.inter_button).performClick();
            assertEquals(1, data.clicks);
            assertNull(shown(game, R.id.inter_title));

            // The same container can be shown again after its click.
            container.show();
            shown(game, R.id.inter_close).performClick();
            // The listener has no close callback, so "close" arrives as the failure text and lands
            // after the earlier "success".
            assertEquals("close", heard.get(1));
            assertNull(shown(game, R.id.inter_title));

            container.show();
            container.destroy();
            assertNull(shown(game, R.id.inter_title));
        }
    }

    @Test
    public void pooledAdLeavesItsRuleOnClick() {
        // Queued before start, so this ad is available when the spot list is empty.
        ad("oppo_native_3", "好玩的游戏");
        GameMain game = start();
        for (int n = 1; n <= 2; n++) {
            // Round 1 used up the pooled ad, so round 2 queues another and reloads the pool first.
            if (n == 2) {
                ad("oppo_native_3", "好玩的游戏");
                OppoNatMate.getInstance().loadAdAll(game);
                idle();
            }
            // An empty spot list makes the container take the pooled ad.
            ContainerADAbs container = template(n, new ArrayList<>());
            container.loadNativeAD(game, 300, 1.78f, listener);
            container.show();
            shown(game, R.id.inter_ad).performClick();
            NatMateBean rule = OppoNatMate.getInstance().getNatlist(true).get(0);
            assertTrue(rule.getMateBeanList().isEmpty());
            // The clicked rule counts 1 in round 1 and 0 after the reload in round 2.
            assertEquals(n == 1 ? 1 : 0, rule.getClicknum());
            assertNull(shown(game, R.id.inter_title));
        }
    }

    @Test
    public void unqualifiedPoolLoadsAFreshAdAndDestroyCancelsItsRender() {
        // a negative ccount never reaches the click number, so the pooled ad is not taken
        set("showprioritys", "{\"priority\":[{\"word\":\"游戏\",\"key\":\"a\",\"ccount\":-1,\"level\":1}],\"exclude\":[]}");
        set("isspotsdelay", "500");
        ad("oppo_native_3", "好玩的游戏");
        GameMain game = start();
        for (int n = 1; n <= 2; n++) {
            heard.clear();
            // Two answers are queued because loadNativeAD is called twice in each round.
            ad("s", "fresh");
            ad("s", "fresh");
            ContainerADAbs container = template(n, Arrays.asList("s"));
            container.loadNativeAD(game, 300, 1.78f, listener);
            // Success is expected only after advancing 500 ms, the value set for isspotsdelay.
            later(500);
            assertEquals(Arrays.asList("success"), heard);
            container.loadNativeAD(game, 300, 1.78f, listener);
            idle();
            // Destroy comes before the second load's delay runs out, so heard must stay at the
            // single "success".
            container.destroy();
            later(500);
            assertEquals(1, heard.size());
        }
    }

    @Test
    public void failuresReachTheListenerAndRetryOrOpenTheSplash() {
        GameMain game = start();
        ad("s2", "second id");
        template(1, Arrays.asList("s1", "s2")).loadNativeAD(game, 300, 1.78f, listener);
        idle();
        // s1 has nothing queued, so its failure text is the code 10003 joined to "no ad for s1",
        // and then s2 succeeds.
        assertEquals(Arrays.asList("10003no ad for s1", "success"), heard);

        heard.clear();
        template(2, new ArrayList<>()).loadNativeAD(game, 300, 1.78f, listener);
        idle();
        // With no spot ids and nothing pooled, the load fails on "oppo_native" and opens
        // OppoSplash with type 2.
        assertEquals(Arrays.asList("10003no ad for oppo_native"), heard);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OppoSplash.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("type", 0));

        heard.clear();
        // Null image, icon and logo URLs make getImgFiles return null in the stub.
        NativeAd.queue("s3", new QueuedAdData("no image", "", null, null, null, "go"));
        template(2, Arrays.asList("s3")).loadNativeAD(game, 300, 1.78f, listener);
        idle();
        assertEquals(Arrays.asList("no image"), heard);
        assertFalse(heard.contains("success"));
    }
}
