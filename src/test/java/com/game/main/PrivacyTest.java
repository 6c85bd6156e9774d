/*
 * Tests the privacy agreement flow and PermissionPresenter. GameMain shows the protocol dialog six
 * seconds after start and posts protocolshow. Agreeing stores the choice, posts protocolagree and
 * makes the next start ask for ASKED with no dialog. Disagreeing keeps the dialog coming back. A
 * final test drives PermissionPresenter through the activity's result callback.
 */
package com.game.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.callevex.protocol.SharedInfoService;
import com.xy.utils.PermissionPresenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

public class PrivacyTest extends GameTest {
    /**
     * The three permissions a start asks for, in the order they are requested.
     */
    static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private static boolean agreed() {
        return SharedInfoService.getInstance(RuntimeEnvironment.getApplication()).getIsAgreeProtocol();
    }

    @Test
    public void dialogAgreementIsStoredAndTheNextStartAsksPermissions() throws Exception {
        GameMain game = start();
        // Takes the start event so the next posted call sees the protocol events.
        posted();
        later(6000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.protocol_title),
                ((TextView) dialog.findViewById(R.id.protocol_dialog_title)).getText().toString());
        assertEquals(game.getString(R.string.protocol_content),
                ((TextView) dialog.findViewById(R.id.protocol_content)).getText().toString());
        assertEquals("/app/events/customEvents {\"action\":\"protocolshow\",\"type\":\"isprotocol\"}", posted());
        // No permission is requested before agreement.
        assertNull(shadowOf(game).getLastRequestedPermission());

        dialog.findViewById(R.id.protocol_dialog_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(agreed());
        assertEquals("/app/events/customEvents {\"action\":\"protocolagree\",\"type\":\"isprotocol\"}", posted());

        // Forgets the first dialog, so only a dialog from the next start would be seen.
        ShadowDialog.reset();
        GameMain next = start();
        later(6000);
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(ASKED, shadowOf(next).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void disagreeKeepsAskingAtTheNextStart() {
        start();
        later(6000);
        ShadowDialog.getLatestDialog().findViewById(R.id.protocol_dialog_disagree).performClick();
        assertFalse(agreed());
        ShadowDialog.reset();
        start();
        later(6000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void isprotocolOneStoresAgreementAndAsksAtOnce() {
        set("isprotocol", "1");
        GameMain game = start();
        later(6000);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(agreed());
        assertArrayEquals(ASKED, shadowOf(game).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionAnswerReachesTheView() {
        GameMain game = start();
        String[] told = new String[1];
        PermissionPresenter.PermissionView view = new PermissionPresenter.PermissionView() {
            @Override
            public void onAuthSuccess() {
                told[0] = "success";
            }

            @Override
            public void onAuthFailure(String[] deniedPermission) {
                told[0] = String.join(",", deniedPermission);
            }
        };
        // READ_PHONE_STATE is already granted, so the request below asks only for
        // WRITE_EXTERNAL_STORAGE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionPresenter.getInstance().init(view).addPermission(ASKED[0]).addPermission(ASKED[2])
                .requestPermissions(game);
        PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{ASKED[0]}, request.requestedPermissions);

        int denied = PackageManager.PERMISSION_DENIED;
        // The answer goes through the activity's callback to the presenter. The one denied
        // permission reaches onAuthFailure.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{denied});
        assertEquals(ASKED[0], told[0]);
        // 0 is PERMISSION_GRANTED, so the same request now reports success.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals("success", told[0]);

        told[0] = null;
        // init empties the list. With only a granted permission left, success is reported at once,
        // without a request.
        PermissionPresenter.getInstance().init(view).addPermission(ASKED[2]).requestPermissions(game);
        assertEquals("success", told[0]);
    }
}
