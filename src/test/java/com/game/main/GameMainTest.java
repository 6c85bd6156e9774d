/*
 * Checks what a fresh GameMain start does: window cutout mode, added views, the first event post,
 * pool preload, payment class and the six-second privacy dialog. It also checks that one back
 * press clears an open overlay and finishes the activity.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.callevex.manager.OppoNatMate;
import com.callevex.manager.oppo.InterstNative;
import com.callevex.protocol.ProtocolDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class GameMainTest extends GameTest {

    @Test
    public void startAddsViewsPostsEventPreloadsAndShowsPrivacyAfterSixSeconds() throws Exception {
        set("isAudit", "1");
        // Queued under a pool id before start, so the pool is filled during start.
        ad("oppo_native_1", "好玩的游戏");
        GameMain game = start();

        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertNotNull(game.findViewById(R.id.float_ball));
        assertNotNull(game.findViewById(R.id.audit_text));
        // The first request the backend takes after start is the activity/gamemain custom event.
        assertEquals("/app/events/customEvents {\"action\":\"gamemain\",\"type\":\"activity\"}", posted());
        assertTrue(OppoNatMate.getInstance().isNatmate(false));
        assertTrue(game.getPay2() instanceof PayOppo);

        // 5900 ms shows no dialog and 100 ms more shows one, which pins the delay to six seconds.
        later(5900);
        assertNull(ShadowDialog.getLatestDialog());
        later(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void backKeyClosesTheOverlayAndLeavesTheGame() {
        GameMain game = start();
        ad("oppo_native_1", "back");
        InterstNative.getInstance(game).setInterstShow(Arrays.asList("oppo_native_1"));
        idle();
        assertNotNull(game.findViewById(R.id.native_interst_lay));

        // A single back press both removes the overlay and finishes the activity.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(game.findViewById(R.id.native_interst_lay));
        assertTrue(game.isFinishing());
    }
}
