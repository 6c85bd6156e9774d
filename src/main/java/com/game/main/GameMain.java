/*
 * Sets up the game's main activity: it lets content draw into the display cutout, loads the
 * keyword ad rules and starts their ad loads, adds the floating view, sends an event through
 * AdReqUtils, and six seconds later runs the privacy-protocol and runtime-permission flow. It also
 * supplies the OPPO payment object and routes the back key, first to a static listener on key
 * press and then to exitGame.
 */
package com.game.main;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.callevex.manager.OppoNatMate;
import com.callevex.protocol.ICloseDlgListener;
import com.callevex.protocol.ProtocolDialog;
import com.callevex.protocol.SharedInfoService;
import com.callevex.sdk.Configure;
import com.xy.customview.ViewUtils;
import com.xy.floatview.FloatUtils;
import com.xy.httpreq.Action;
import com.xy.httpreq.AdReqUtils;
import com.xy.utils.PermissionPresenter;

/**
 * 游戏入口类，需要继承BaseMain
 */
public class GameMain extends BaseMain {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //填充内容到刘海屏区域
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.
                            LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        //读取oppo原生广告优先级配置
        OppoNatMate.getInstance().getPriority();

        FloatUtils.addFloat(this);//初始化悬浮球

        ViewUtils.setAuditview(this);//调用审核

        AdReqUtils.getInstance().setEventsOther(Action.activity, Action.gamemain);

        // Any exception from the protocol flow is swallowed here, so a failure only means the
        // dialog or the permission request never appears.
        new Handler().postDelayed(new Runnable() {//启动handler加载隐私协议
            @Override
            public void run() {
                try {
                    initProtocol();
                } catch (Exception e) {
                }
            }
        }, 6000);

        OppoNatMate.getInstance().loadAdAll(this);

    }


    @Override
    public boolean isOpen() {
        return false;
    }


    /*
    初始化协议界面
     */
    private void initProtocol() {
        SharedInfoService sharedInfoService = SharedInfoService.getInstance(this);
        // isprotocol equal to 1 marks the protocol as agreed at once and goes straight to
        // permissions; any other value shows the dialog until the user has agreed.
        boolean isHaveProtocol = Configure.getInt(this, "isprotocol") == 1;
        if (!isHaveProtocol) {//没有协议页
            if (!sharedInfoService.getIsAgreeProtocol()) { //没有同意协议,显示隐私协议页
                showProtocol();
            } else {//同意了协议页，就申请运行权限
                handleRuntimePermission();
            }
        } else {//有协议页，就直接申请运行时权限
            sharedInfoService.setIsAgreeProtocol(true);
            handleRuntimePermission();

        }
    }

    /*
    *申请读写电话、sd卡权限
     */
    private void handleRuntimePermission() {
        // Both callbacks are empty, so the game goes on the same whether storage and phone-state
        // permissions are granted or denied.
        PermissionPresenter.getInstance().init(new PermissionPresenter.PermissionView() {
            @Override
            public void onAuthSuccess() {

            }

            @Override
            public void onAuthFailure(String[] deniedPermission) {

            }
        }).addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).addPermission(Manifest.permission.READ_EXTERNAL_STORAGE).
                addPermission(Manifest.permission.READ_PHONE_STATE).requestPermissions(this);


    }

    //  隐私协议界面
    private void showProtocol() {
        // Layout and title are looked up by name at run time; if either is absent the lookup
        // yields 0 and loading it throws, which the catch in onCreate absorbs.
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(getResources().getIdentifier("protocol_dialog_content", "layout",
                getPackageName()), null);

        ProtocolDialog protocolDialog = new ProtocolDialog(this,
                getString(getResources().getIdentifier("protocol_title", "string",
                        getPackageName())), contentView);
        protocolDialog.setCallback(new ProtocolDialog.ProtocolDialogCallback() {
            @Override
            public void okCallback(boolean isAllchecked) {

                // Only sends the agree event through AdReqUtils.
                AdReqUtils.getInstance().setEventsOther(Action.isprotocol, Action.protocolagree);

            }

            @Override
            public void cancelCallback() {

            }
        });

        protocolDialog.setICloseDlgListener(new ICloseDlgListener() {
            @Override
            public void onCloseDlg() {
            }
        });

        protocolDialog.show();
        AdReqUtils.getInstance().setEventsOther(Action.isprotocol, Action.protocolshow);

    }

    /*运行时权限申请回调*/
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Results are forwarded so PermissionPresenter can finish the request made in
        // handleRuntimePermission.
        PermissionPresenter.getInstance().onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }


    /****************************************
     * OPPO支付以及防误触
     ***********************************************/
    @Override
    public IPay getPay2() {//修改PayOppo为你对应的渠道
        // Returns a new PayOppo on each call.
        return new PayOppo(this);
    }


    /**
     * Static, so the listener stays set across activity instances until setOnback replaces or
     * clears it.
     */
    public static onback onback;

    public interface onback {
        void back();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // dispatchKeyEvent sees both the press and the release; back() runs on the press only.
        // Normal dispatch still follows and reaches onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (onback != null) {
                onback.back();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //android返回键退出游戏
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false reports the back key as unhandled after exitGame has run; the
            // default back handling in super is not reached.
            exitGame();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    public static void setOnback(GameMain.onback backs) {
        onback = backs;
    }

}
