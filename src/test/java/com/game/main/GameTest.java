package com.game.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callevex.manager.oppo.BannerLoader;
import com.callevex.manager.oppo.BannerNative;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.params.QueuedAdData;
import com.xy.httpreq.HttpReqUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;

/**
 * Starts each test with fresh singletons, rooturl at the backend stand-in and no ads queued.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * Pairs of a class name and the static field holding its instance. Each field is nulled so
     * that the next getInstance builds a fresh object. A renamed field makes every test fail here
     * with NoSuchFieldException.
     */
    private static final String[][] SINGLETONS = {
            {"com.callevex.manager.OppoNatMate", "oppoNatMate"}, {"com.callevex.manager.SdkManager", "sdkManager"},
            {"com.callevex.manager.oppo.InterstNative", "interstNative"}, {"com.xy.httpreq.AdReqUtils", "adReqUtils"},
            {"com.xy.utils.PermissionPresenter", "permissionPresenter"},
            {"com.callevex.protocol.SharedInfoService", "sharedInfoService"}, {"com.ly.http.HttpUtils", "httpUtils"},
            {"com.xy.httpreq.HttpReqUtils", "httpReqUtils"}};
    private static int port;
    /** A 2x2 PNG, served from a file URL. */
    protected static String imageUrl;

    @Before
    public void resetGame() throws Exception {
        // posts still in flight from the test before reach the backend before it is cleared
        Field posts = HttpReqUtils.class.getDeclaredField("executor");
        posts.setAccessible(true);
        ((ExecutorService) posts.get(HttpReqUtils.getInstance())).submit(() -> { }).get();
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        BannerNative.bannerNative = null;
        BannerLoader.bannerLoader = null;
        BannerLoader.isdestroy = false;
        GameMain.onback = null;
        NativeAd.clear();
        // port stays set after the first run, so the server starts once on a free port and the
        // temp image is written once.
        if (port == 0) {
            port = BackendServer.start(0).getAddress().getPort();
            File image = File.createTempFile("adimage", ".png");
            ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", image);
            imageUrl = image.toURI().toString();
        }
        // Cleared only after the drain, so requests from an earlier test cannot be taken by this
        // one.
        BackendServer.RECEIVED.clear();
        set("rooturl", "http://127.0.0.1:" + port);
    }

    protected static void set(String key, String value) {
        // Writes to the "settings" preferences and commits at once. Calls must come before start
        // for any value the game reads while starting.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString(key, value).commit();
    }

    protected static GameMain start() {
        return Robolectric.buildActivity(GameMain.class).setup().get();
    }

    protected static QueuedAdData ad(String posId, String title) {
        // Every fake ad has description title + " desc", imageUrl for all three images and button
        // text "go", which is what the tests match against.
        QueuedAdData data = new QueuedAdData(title, title + " desc", imageUrl, imageUrl, imageUrl, "go");
        NativeAd.queue(posId, data);
        return data;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds, for 5 s at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus idle, about five seconds, so callbacks posted by
        // background threads get to run. If the condition never holds, the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next request the backend stand-in took, as "path body". */
    protected static String posted() throws InterruptedException {
        // Returns null if nothing arrives within five seconds. The idle after it runs main-looper
        // work the request may have caused.
        String request = BackendServer.RECEIVED.poll(5, TimeUnit.SECONDS);
        idle();
        return request;
    }
}
