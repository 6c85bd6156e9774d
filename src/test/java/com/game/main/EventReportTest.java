package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xy.httpreq.Action;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.httpreq.HttpReqUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EventReportTest extends GameTest {

    private static JSONObject body(String path) throws Exception {
        String request = posted();
        // The request is "path body". On a mismatch the whole request is shown. Example:
        // "/app/events/adRecord" is 20 characters, so the JSON starts at index 21.
        assertTrue(request, request.startsWith(path + " "));
        return new JSONObject(request.substring(path.length() + 1));
    }

    @Test
    public void recordsEventsAndFeedbackReachTheBackend() throws Exception {
        AdReqUtils req = AdReqUtils.getInstance();
        req.setRecord(AdType.nativebanner, AdType.show, AdType.unknown);
        JSONObject record = body("/app/events/adRecord");
        assertEquals("show", record.getString("action"));
        assertEquals("unknown", record.getString("location"));
        assertEquals("nativebanner", record.getString("type"));
        assertEquals("", record.getString("clickLocation"));
        // Every record carries a 32-character nonce and a Unix timestamp in seconds, checked to be
        // within a minute of now.
        assertEquals(32, record.getString("nonceStr").length());
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(record.getString("timestamp"))) < 60);
        // Each record is also logged under UMGameAgent as type_action_location.
        assertTrue(ShadowLog.getLogsForTag("UMGameAgent").stream()
                .anyMatch(log -> log.msg.equals("nativebanner_show_unknown")));

        // A fourth AdType argument fills clickLocation. An int fourth argument instead switches to
        // the adRecordWithAdType path and sends it as adType.
        req.setRecord(AdType.natbotspot, AdType.onclick, AdType.unknown, AdType.button);
        assertEquals("button", body("/app/events/adRecord").getString("clickLocation"));
        req.setRecord(AdType.nativespot, AdType.request, AdType.unknown, 3);
        assertEquals(3, body("/app/events/adRecordWithAdType").getInt("adType"));

        req.setEventsOther(Action.isprotocol, Action.protocolagree);
        assertEquals("{\"action\":\"protocolagree\",\"type\":\"isprotocol\"}",
                body("/app/events/customEvents").toString());

        set("trackNum", "100");
        // Posted here with trackNum 100. switchesStopTheirPosts shows that 99 holds it back.
        req.setlevelRecord("{\"level\":7}");
        assertEquals(7, body("/app/events/levelRecord").getInt("level"));

        String[] answer = new String[1];
        // The callback gets the backend's reply body on another thread, so the test waits for it
        // to arrive.
        req.setFeedback("{\"text\":\"too hard\"}", new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String bundle) {
                answer[0] = "failed " + bundle;
            }

            @Override
            public void onSuccess(String bundle) {
                answer[0] = bundle;
            }
        });
        assertEquals("too hard", body("/app/feedback/opinion").getString("text"));
        waitFor(() -> answer[0] != null);
        assertEquals("{\"code\":0,\"msg\":\"success\"}", answer[0]);
    }

    @Test
    public void switchesStopTheirPosts() throws Exception {
        AdReqUtils req = AdReqUtils.getInstance();
        set("ad_track_log", "0");
        // With ad_track_log 0, none of the three record forms posts anything.
        req.setRecord(AdType.nativebanner, AdType.show, AdType.unknown);
        req.setRecord(AdType.nativebanner, AdType.show, AdType.unknown, AdType.top);
        req.setRecord(AdType.nativebanner, AdType.show, AdType.unknown, 1);
        set("trackNum", "99");
        // trackNum 99 keeps this level record from being posted.
        req.setlevelRecord("{}");
        req.setEventsOther(Action.activity, Action.gamemain);
        // posts leave in order, so the first one taken is the first one sent
        body("/app/events/customEvents");

        set("reqprotocol", "1");
        // reqprotocol 1 stops this custom event. The next request taken must therefore be the
        // level record posted after it.
        req.setEventsOther(Action.activity, Action.gamemain);
        set("trackNum", "100");
        req.setlevelRecord("{}");
        body("/app/events/levelRecord");
    }

    @Test
    public void byteMaskXorsEachByteWith56() {
        // 'A' is 65, and 65 XOR 56 is 121, which is 'y'. XOR with the same value twice gives back
        // the input.
        assertEquals("y", AdReqUtils.getByteStr("A"));
        assertEquals("hello", AdReqUtils.getByteStr(AdReqUtils.getByteStr("hello")));
    }
}
