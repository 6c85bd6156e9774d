/*
 * Tests OppoNatMate's keyword pool: ads are filed under rules by matching words, sorted by level,
 * filtered by exclude words and removed as they are used up. The isprioritys switch turns all of
 * this off. pool writes the switch, the rules and four native ids before getting the instance.
 * Starting the game files the ads queued under those ids.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.callevex.manager.NatMateBean;
import com.callevex.manager.OppoNatMate;
import com.heytap.msp.mobad.api.params.QueuedAdData;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class PriorityPoolTest extends GameTest {
    /**
     * Two rules, "game" under key a with ccount 2 and level 2 and "fun" under key b with ccount 1
     * and level 1, plus the exclude word "bad".
     */
    static final String RULES = "{\"priority\":[{\"word\":\"game\",\"key\":\"a\",\"ccount\":2,\"level\":2},"
            + "{\"word\":\"fun\",\"key\":\"b\",\"ccount\":1,\"level\":1}],\"exclude\":[\"bad\"]}";

    /**
     * Settings are written before getInstance, and the singleton is new for each test, so this
     * instance sees them.
     */
    private static OppoNatMate pool(String rules, String isprioritys) {
        set("isprioritys", isprioritys);
        set("showprioritys", rules);
        set("oppo", "{\"nativeid\":\"n\",\"nativeidList\":[\"p0\",\"p1\",\"p2\",\"p3\"]}");
        return OppoNatMate.getInstance();
    }

    @Test
    public void startFilesMatchingAdsUnderTheirRules() {
        OppoNatMate pool = pool(RULES, "1");
        QueuedAdData game = ad("p0", "good game");
        ad("p1", "fun time");
        QueuedAdData both = ad("p3", "fun game");
        start();

        // ids 0 to 2 of four feed the banner rules, id 3 the spot rules; sorted by level
        List<NatMateBean> banner = pool.getNatlist(false);
        // Level 1 (key b) sorts ahead of level 2 (key a).
        assertEquals("b", banner.get(0).getKey());
        assertEquals("fun time", banner.get(0).getMateBeanList().get(0).getiNativeAdData().getTitle());
        assertSame(game, banner.get(1).getMateBeanList().get(0).getiNativeAdData());
        List<NatMateBean> spots = pool.getNatlist(true);
        // "fun game" matches both words, so the same ad object is filed under both spot rules.
        assertSame(both, spots.get(0).getMateBeanList().get(0).getiNativeAdData());
        assertSame(both, spots.get(1).getMateBeanList().get(0).getiNativeAdData());
        assertFalse(spots.get(0).getMateBeanList().get(0).isIsview());
        assertTrue(pool.isNatmate(true));

        // The exclude word is found in the description, not only in the title.
        assertTrue(pool.isExclude(new QueuedAdData("ok", "a bad one", null, null, null, null)));
        assertFalse(pool.isExclude(game));

        // ccount 1: the click count goes back to 0 at once; ccount 2: it counts 1
        NatMateBean fun = spots.get(0);
        pool.setRemove(fun, fun.getMateBeanList().get(0));
        assertEquals(0, fun.getMateBeanList().size());
        assertEquals(0, fun.getClicknum());
        NatMateBean a = spots.get(1);
        pool.setRemove(a, a.getMateBeanList().get(0));
        assertEquals(1, a.getClicknum());
        // Both spot rules are now empty, so the spot pool reports no ad.
        assertFalse(pool.isNatmate(true));

        QueuedAdData more = new QueuedAdData("more fun", "", null, null, null, null);
        // "more fun" matches the fun rule and is added, so this returns true. "plain" matches
        // nothing and returns false.
        assertTrue(pool.addNatlist(Collections.singletonList(more), null, true));
        assertTrue(fun.getMateBeanList().get(0).isIsview());
        assertFalse(pool.addNatlist(Collections.singletonList(
                new QueuedAdData("plain", "", null, null, null, null)), null, true));
    }

    @Test
    public void badRuleKeepsTheRulesBeforeItAndSkipsExclude() {
        OppoNatMate pool = pool("{\"priority\":[{\"word\":\"game\",\"key\":\"a\",\"ccount\":2,\"level\":2},"
                + "{\"word\":\"fun\"}],\"exclude\":[\"bad\"]}", "1");
        // The second rule lacks key, ccount and level. Parsing keeps the one rule before it and
        // never reaches the exclude list, so "bad" passes.
        pool.getPriority();
        assertEquals(1, pool.getNatlist(false).size());
        assertFalse(pool.isExclude(new QueuedAdData("bad", "", null, null, null, null)));
    }

    @Test
    public void switchOffDoesNothing() {
        // With isprioritys 0, nothing is filed, excluded or added.
        OppoNatMate pool = pool(RULES, "0");
        ad("p0", "good game");
        start();
        assertTrue(pool.getNatlist(false).isEmpty());
        QueuedAdData bad = new QueuedAdData("bad game", "", null, null, null, null);
        assertFalse(pool.isExclude(bad));
        assertFalse(pool.addNatlist(Collections.singletonList(bad), null, false));
        assertFalse(pool.isNatmate(false));
    }
}
