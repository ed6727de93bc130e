/*
 * Exercises the love-value screens: the record of a user's love value, its explanation page, the
 * mall, the goods lists, the goods detail and the redeem bottom sheet. The record helper logs in,
 * waits on the 我的 tab until a love value shows, and opens the record page. From there mall, detail
 * and redeem walk each further step and wait for its request. Repeated requests to the same path
 * are told apart by counting that path in the backend's served list before and after an action.
 * Effects are checked on the user's heart_val_use, the goods' _num, the exchanges table, the
 * toasts and whether the detail screen finishes.
 */
package com.rendalix.car.mine;

import static com.rendalix.car.mine.MineTest.items;
import static com.rendalix.car.mine.MineTest.mineTab;
import static com.rendalix.car.mine.MineTest.open;
import static com.rendalix.car.mine.MineTest.row;
import static com.rendalix.car.mine.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.rendalix.car.AppTestBase;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.mine.lovevalue.ExchangeListActivity;
import com.rendalix.car.mine.lovevalue.LoveValueExchangeActivity;
import com.rendalix.car.mine.lovevalue.LoveValueExchangeDetailActivity;
import com.rendalix.car.mine.lovevalue.LoveValueRecordActivity;
import com.rendalix.car.mine.lovevalue.WhatLoveValueActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs G7, G8: the love-value record, what love value is, and the love-value mall. */
public class LoveValueTest extends AppTestBase {

    /**
     * Grants both location permissions before logging in, then opens the record page once the 我的
     * tab shows a love value.
     */
    private static LoveValueRecordActivity record(String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = logIn(phone, "123456");
        MineFragment mine = mineTab(main, true);
        // "--" and "0" are both treated as not loaded yet; the wait ends when the value is
        // anything else.
        waitUntil("the love value", () -> !text(mine.getView(), R.id.donateValue).equals("--")
                && !text(mine.getView(), R.id.donateValue).equals("0"));
        LoveValueRecordActivity record = open(main, mine, R.id.linLoveValue, LoveValueRecordActivity.class);
        waitUntil("the record", () -> backendSaw("api/heart_val/log"));
        settle();
        return record;
    }

    private static LoveValueExchangeActivity mall(LoveValueRecordActivity record) {
        record.findViewById(R.id.tvGoRedeem).performClick();
        LoveValueExchangeActivity mall = follow(record, LoveValueExchangeActivity.class);
        waitUntil("the mall", () -> backendSaw("api/goods/index"));
        settle();
        return mall;
    }

    /**
     * Counts the detail requests before following the screen, so the wait needs a new one even
     * after earlier detail screens: a count of 1 before means waiting for 2.
     */
    private static LoveValueExchangeDetailActivity detail(Activity from) {
        int before = count("api/goods/detail");
        LoveValueExchangeDetailActivity detail = follow(from, LoveValueExchangeDetailActivity.class);
        waitUntil("the goods", () -> count("api/goods/detail") > before);
        settle();
        return detail;
    }

    /** Redeem, confirm in the bottom sheet, and wait for the server's answer. */
    private static void redeem(LoveValueExchangeDetailActivity detail) {
        detail.findViewById(R.id.btnGoRedeem).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet must show the goods name from the detail screen, which shows it is the
        // confirmation for this goods.
        assertTrue(visibleTexts(sheet.getWindow().getDecorView()).contains(text(detail.getWindow().getDecorView(), R.id.tvName)));
        int before = count("api/goods/exchange");
        sheet.findViewById(R.id.useLoveValueOk).performClick();
        waitUntil("the redeem", () -> count("api/goods/exchange") > before);
        settle();
    }

    /**
     * Copies the served paths into a list and counts the entries equal to path; the result is 0 if
     * the path was never served.
     */
    private static int count(String path) {
        return java.util.Collections.frequency(new java.util.ArrayList<>(backend.served), path);
    }

    private static long used(String id) {
        return backend.db.find("users", "id", id).get("heart_val_use").getAsLong();
    }

    @Test
    public void recordListsTheLogAndExplainsLoveValue() {
        LoveValueRecordActivity record = record("13800000001");
        View v = record.getWindow().getDecorView();
        // 120 held and 100 usable: with 20 already used, 120 - 20 leaves 100, which the mall shows
        // below.
        assertEquals("120", text(v, R.id.tvCurrentHaveNum));
        assertTrue(text(v, R.id.tvUseLoveValue).startsWith("100"));
        RecyclerView list = record.findViewById(R.id.recyclerViewLoveValueRecord);
        assertEquals(3, items(list));
        assertEquals("兑换洗车券", text(row(list, 0), R.id.tvLvItemTitle));
        assertEquals("-20", text(row(list, 0), R.id.tvLvItemNum));
        assertEquals("+70", text(row(list, 1), R.id.tvLvItemNum));

        record.findViewById(R.id.tvWhatLoveValue).performClick();
        WhatLoveValueActivity what = follow(record, WhatLoveValueActivity.class);
        waitUntil("the intro", () -> text(what.getWindow().getDecorView(), R.id.whatLoveValueTv).contains("爱心值可在爱心商城兑换物品"));
    }

    @Test
    public void redeemFromTheListLowersTheStoredLoveValue() {
        LoveValueRecordActivity record = record("13800000001");
        LoveValueExchangeActivity mall = mall(record);
        assertEquals("100", text(mall.getWindow().getDecorView(), R.id.topLeftTv));
        RecyclerView material = mall.findViewById(R.id.recyclerViewRealThing);
        assertEquals(2, material.getAdapter().getItemCount());
        assertEquals("公益环保袋", text(row(material, 0), R.id.tvExchangeTitle));

        ((ViewGroup) mall.findViewById(R.id.stvRealThing)).getChildAt(2).performClick();
        ExchangeListActivity list = follow(mall, ExchangeListActivity.class);
        RecyclerView goods = list.findViewById(R.id.recyRealThingGift);
        waitUntil("the goods list", () -> items(goods) == 3);
        assertEquals("公益环保袋", text(row(goods, 0), R.id.tvNameExchangeListItem));
        assertEquals("50", text(row(goods, 0), R.id.tvNumExchangeListItem));

        row(goods, 0).performClick();
        LoveValueExchangeDetailActivity detail = detail(list);
        assertEquals("公益环保袋", text(detail.getWindow().getDecorView(), R.id.tvName));
        assertEquals("50", text(detail.getWindow().getDecorView(), R.id.tvLoveNum));
        redeem(detail);
        assertEquals("兑换成功", lastToast());
        assertTrue(detail.isFinishing());
        // heart_val_use goes from 20 to 70 after a 50-point goods is redeemed.
        assertEquals(70, used("1"));
        JsonObject ex = backend.db.table("exchanges").get(0);
        assertEquals("1", ex.get("goods_id").getAsString());
        // The exchange row records the goods and a city.
        assertEquals("杭州市", ex.get("city").getAsString());

        // the mall's 兑换记录 lists the redeem
        settle();
        // The mall's top-right entry opens the record page again, which now lists the redeem first
        // at -50.
        mall.findViewById(R.id.topRightTv).performClick();
        LoveValueRecordActivity redeemed = follow(mall, LoveValueRecordActivity.class);
        waitUntil("the redeem record", () -> {
            RecyclerView l = redeemed.findViewById(R.id.recyclerViewLoveValueRecord);
            return items(l) == 2;
        });
        RecyclerView l = redeemed.findViewById(R.id.recyclerViewLoveValueRecord);
        assertEquals("兑换公益环保袋", text(row(l, 0), R.id.tvLvItemTitle));
        assertEquals("-50", text(row(l, 0), R.id.tvLvItemNum));
    }

    @Test
    public void flashSaleRedeemsAndTooLittleLoveValueFails() {
        // the sale began an hour ago and ends in two hours
        long now = System.currentTimeMillis() / 1000;
        backend.db.find("goods", "id", "3").addProperty("start_time", now - 3600);
        backend.db.find("goods", "id", "3").addProperty("end_time", now + 7200);
        LoveValueRecordActivity record = record("13800000001");
        LoveValueExchangeActivity mall = mall(record);
        RecyclerView flash = mall.findViewById(R.id.recyclerViewLimit);
        row(flash, 0).performClick();
        LoveValueExchangeDetailActivity sale = detail(mall);
        assertEquals(View.VISIBLE, sale.findViewById(R.id.countDownView).getVisibility());
        String left = text(sale.getWindow().getDecorView(), R.id.countDownView);
        // The countdown is a fixed-width HH:MM:SS string, so comparing strings orders it like
        // time; it must lie in the minute just under two hours.
        assertTrue(left, left.compareTo("01:59:00") > 0 && left.compareTo("02:00:00") <= 0);
        assertEquals("剩余3份", text(sale.getWindow().getDecorView(), R.id.tvThingNum));
        redeem(sale);
        assertEquals("兑换成功", lastToast());
        // 20 used before plus this sale's 30 gives 50, and the stock drops from 3 to 2.
        assertEquals(50, used("1"));
        assertEquals(2, backend.db.find("goods", "id", "3").get("_num").getAsInt());

        // the 500 love value cup is more than the 70 left: the server's message shows, nothing changes
        settle();
        // Row 1 of the real-goods list is the cup.
        row(mall.<RecyclerView>findViewById(R.id.recyclerViewRealThing), 1).performClick();
        LoveValueExchangeDetailActivity cup = detail(mall);
        redeem(cup);
        assertEquals("可用爱心值不足", lastToast());
        assertFalse(cup.isFinishing());
        assertEquals(50, used("1"));
        // The refused redeem leaves both the user's used value and the cup's stock of 5 unchanged.
        assertEquals(5, backend.db.find("goods", "id", "2").get("_num").getAsInt());
    }

    @Test
    public void recordAndGoodsListsPageOn() {
        // 13 log lines: the first page shows 10, and reaching its end asks for page 2 and adds its 3
        JsonObject line = backend.db.find("heart_val_log", "id", "1");
        for (int i = 0; i < 10; i++) {
            backend.db.insert("heart_val_log", line.deepCopy());
        }
        // 12 goods: pulling up below the first 10 adds the other 2, and they open
        for (int i = 0; i < 9; i++) {
            JsonObject g = backend.db.find("goods", "id", "1").deepCopy();
            g.addProperty("_name", "公益商品" + i);
            backend.db.insert("goods", g);
        }
        LoveValueRecordActivity record = record("13800000001");
        RecyclerView log = record.findViewById(R.id.recyclerViewLoveValueRecord);
        // Row index 9 is the last row of the first page of 10.
        row(log, 9);
        waitUntil("the second page", () -> items(log) == 13);
        // Exactly two log requests: page 1 and page 2.
        assertEquals(2, count("api/heart_val/log"));

        LoveValueExchangeActivity mall = mall(record);
        ((ViewGroup) mall.findViewById(R.id.stvRealThing)).getChildAt(2).performClick();
        ExchangeListActivity list = follow(mall, ExchangeListActivity.class);
        RecyclerView goods = list.findViewById(R.id.recyRealThingGift);
        waitUntil("the first page", () -> items(goods) == 10);
        // Calls the list's load-more handler directly, as a pull-up would.
        list.onLoadmore(list.<SmartRefreshLayout>findViewById(R.id.refreshRealThingGift));
        waitUntil("the second page", () -> items(goods) == 12);
        // Index 11 is the last of the 12 rows, the copy named 公益商品8, and it opens its own detail.
        assertEquals("公益商品8", text(row(goods, 11), R.id.tvNameExchangeListItem));
        row(goods, 11).performClick();
        assertEquals("公益商品8", text(detail(list).getWindow().getDecorView(), R.id.tvName));
    }

    @Test
    public void endedFlashSaleSendsNoRedeem() {
        // The sale ended a minute ago, so the detail shows the ended text, hides the countdown,
        // and sends no redeem; heart_val_use stays at 20.
        backend.db.find("goods", "id", "3").addProperty("end_time", System.currentTimeMillis() / 1000 - 60);
        LoveValueExchangeActivity mall = mall(record("13800000001"));
        row(mall.<RecyclerView>findViewById(R.id.recyclerViewLimit), 0).performClick();
        LoveValueExchangeDetailActivity sale = detail(mall);
        assertEquals("限时兑换已结束", text(sale.getWindow().getDecorView(), R.id.tvLimitTime));
        assertEquals(View.GONE, sale.findViewById(R.id.countDownView).getVisibility());
        sale.findViewById(R.id.btnGoRedeem).performClick();
        settle();
        assertFalse(backendSaw("api/goods/exchange"));
        assertEquals(20, used("1"));
    }
}
