/*
 * Writes rooturl and one queued ad per configured oppo native id before GameMain is built, so both
 * are in place when it starts. The main looper is then run past the privacy delay, with a pause
 * for background threads. Finally it prints the decor view tree, any dialog still showing, whether
 * the banner pool holds ads, and the last permission request.
 */
package com.game.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.manager.OppoNatMate;
import com.callevex.sdk.Configure;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.params.QueuedAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * Starts the game as a device would, with Robolectric as the Android host, runs it past the
 * six-second privacy step and prints what the screen holds. Not part of the test suite: the
 * README's start command runs it. -Drooturl points the events at the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void start() throws Exception {
        // Uses port 8765 on the local host unless -Drooturl gives another address.
        RuntimeEnvironment.getApplication().getSharedPreferences(Configure.PREFS, 0).edit()
                .putString("rooturl", System.getProperty("rooturl", "http://127.0.0.1:8765")).commit();
        for (String id : Configure.getIdModel("oppo").getNativeidList()) {
            NativeAd.queue(id, new QueuedAdData("好玩的游戏", "一起来玩", null, null, null, "打开"));
        }
        GameMain game = Robolectric.buildActivity(GameMain.class).setup().get();
        // Seven seconds of looper time takes the game past the six-second privacy step.
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS);
        // Gives background threads a second of real time, then runs on the main looper whatever
        // they posted back.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== GameMain");
        print(game.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        System.out.println("== banner ads pooled: " + OppoNatMate.getInstance().isNatmate(false));
        System.out.println("== permission request: " + shadowOf(game).getLastRequestedPermission());
    }

    private static void print(View view, String indent) {
        // Only views with a positive id get a resource name, so views with no id print without
        // one.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        // Recurses depth-first, adding two spaces of indent per level.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
