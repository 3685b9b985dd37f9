/*
 * Checks the premium calculator screen, reached from the me tab or launched directly without a
 * login. It takes a yearly premium and daily driving hours and shows an amount on calculate. It
 * also toggles its rule text, and it refuses empty or invalid input with a toast while the result
 * panel stays hidden.
 */
package com.fenvinix.wqx.activity.me.policy_acount;

import android.view.View;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.me.MeListsTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Issue 8, job 5: the premium calculator (no login needed). */
public class PremiumCalculatorJobsTest extends MeListsTestBase {

    @Test
    public void premiumAndDailyHoursGiveTheAmountForTheHoursNotDriven() {
        MyAcountActivity screen = fromMeTab(R.id.me_item_05, MyAcountActivity.class);
        type(screen, R.id.act_acount_money, "3650");
        type(screen, R.id.act_acount_time, "8");
        click(screen, R.id.calculate);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.show_count_money).getVisibility());
        // Both results match premium × (24 − hours) / 24: 3650 × 16 / 24 = 2433.33, and 10 × 1 /
        // 24 = 0.4167, shown as 0.42.
        assertEquals("￥ 2433.33元", text(screen, R.id.result_money));
        type(screen, R.id.act_acount_money, "10");
        type(screen, R.id.act_acount_time, "23");
        click(screen, R.id.calculate);
        assertEquals("￥ 0.42元", text(screen, R.id.result_money));

        click(screen, R.id.acount_rule);
        // The rule link toggles between VISIBLE and INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rule_show).getVisibility());
        click(screen, R.id.acount_rule);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rule_show).getVisibility());
    }

    @Test
    public void emptyFieldsAndADayOf24HoursOrMoreAreRefused() {
        MyAcountActivity screen = launch(MyAcountActivity.class);
        // Each click toasts one message: an empty premium, then empty hours, then 24 hours, then a
        // lone "." in either field, which is refused as not a number.
        click(screen, R.id.calculate);
        assertEquals("输入一年的保单费", lastToast());
        type(screen, R.id.act_acount_money, "3650");
        click(screen, R.id.calculate);
        assertEquals("输入一天的行驶时间", lastToast());
        type(screen, R.id.act_acount_time, "24");
        click(screen, R.id.calculate);
        assertEquals("输入有效的时间", lastToast());
        type(screen, R.id.act_acount_time, ".");
        click(screen, R.id.calculate);
        assertEquals("输入有效的数字", lastToast());
        type(screen, R.id.act_acount_money, ".");
        type(screen, R.id.act_acount_time, "8");
        click(screen, R.id.calculate);
        assertEquals("输入有效的数字", lastToast());
        assertEquals(View.GONE, screen.findViewById(R.id.show_count_money).getVisibility());
    }
}
