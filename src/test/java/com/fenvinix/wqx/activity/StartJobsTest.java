/*
 * Drives the start screen and the main screen's bottom tabs under Robolectric and reads the
 * outcome from views, text colours and started activities. The first test depends on call order:
 * the welcome view shows on the first launch and is gone on the second, so the first launch leaves
 * state behind that the second one sees. The start-screen tests check which screen each button or
 * a stored login leads to. The tab tests find each page by one view that only that page's layout
 * holds.
 */
package com.fenvinix.wqx.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvinix.wqx.AppTestBase;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.login.LoginActivity;
import com.fenvinix.wqx.activity.login.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 2: the start as a new user meets it, and the main screen's tabs. */
public class StartJobsTest extends AppTestBase {

    @Test
    public void newUserSeesWelcomeOnceAndEachHomeButtonOpensItsScreen() {
        // The first launch in the test must show the welcome view, and the assertion on the second
        // launch depends on this one having run before it.
        HomeActivity first = launch(HomeActivity.class);
        assertEquals(View.VISIBLE, first.findViewById(R.id.welcomeview).getVisibility());

        HomeActivity home = launch(HomeActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.welcomeview).getVisibility());
        // Each click is checked against the next started activity before the next click, so the
        // three click and check pairs must stay in this order.
        click(home, R.id.act_home_login);
        nextStarted(LoginActivity.class);
        click(home, R.id.act_home_register);
        nextStarted(RegisterActivity.class);
        click(home, R.id.act_home_user);
        nextStarted(MainActivity.class);
    }

    @Test
    public void loggedInUserIsForwardedToTheMainScreenAfterTwoSeconds() throws Exception {
        loggedIn("13800000001");
        // The clock starts before the launch, so the measured time covers the whole launch and the
        // forwarding delay.
        long start = System.currentTimeMillis();
        HomeActivity home = launch(HomeActivity.class);
        // For a logged-in user the login button is hidden with INVISIBLE, not GONE, so it still
        // takes up its space.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.act_home_login).getVisibility());
        follow(MainActivity.class);
        // This uses wall-clock time, not the looper's clock, so at least 2000 ms of real time must
        // have passed by the time the main screen is reached.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertTrue(home.isFinishing());
    }

    @Test
    public void bottomTabsSwitchThePageAndHighlightTheChosenTab() {
        MainActivity main = launch(MainActivity.class);
        assertTrue(visible(main, R.id.ubao_title_right_tv));

        click(main, R.id.tab_ll_02);
        assertTrue(visible(main, R.id.tabs));
        // Once the second tab is chosen, the first page's title is no longer shown, so switching
        // replaces the page rather than covering it.
        assertFalse(visible(main, R.id.ubao_title_right_tv));
        // The chosen tab comes first and the other tabs follow, as assertHighlighted expects.
        assertHighlighted(main, R.id.tab_tv_02, R.id.tab_tv_01, R.id.tab_tv_03);

        click(main, R.id.tab_ll_03);
        assertTrue(visible(main, R.id.iv_setting));
        assertHighlighted(main, R.id.tab_tv_03, R.id.tab_tv_01, R.id.tab_tv_02);

        click(main, R.id.tab_ll_01);
        assertTrue(visible(main, R.id.ubao_title_right_tv));
        assertFalse(visible(main, R.id.iv_setting));
        assertHighlighted(main, R.id.tab_tv_01, R.id.tab_tv_02, R.id.tab_tv_03);
    }

    @Test
    public void aRecreatedMainScreenHoldsOnePage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.tab_ll_03);
        // The third tab is chosen before recreating, so a page fragment exists when the state is
        // saved and the recreated activity could restore it.
        MainActivity main = controller.recreate().get();
        main.getSupportFragmentManager().executePendingTransactions();
        // There must be exactly one child in main_context, so a restored page and a freshly added
        // one do not stack up.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.main_context)).getChildCount());
        // After recreation the first tab's page shows, not the third tab that was chosen before
        // it.
        assertTrue(visible(main, R.id.ubao_title_right_tv));
    }

    /** Each page is told by a view of its own layout: U宝 its title, the mall its tab strip, me its settings icon. */
    private boolean visible(MainActivity main, int pageView) {
        // Pending fragment transactions are flushed so that a page from the tab just clicked is
        // attached before the lookup.
        main.getSupportFragmentManager().executePendingTransactions();
        View view = main.findViewById(pageView);
        // The result is false when the page's layout is not attached (null). It is also false when
        // the view or any of its parents is hidden, because isShown checks them all.
        return view != null && view.isShown();
    }

    private void assertHighlighted(MainActivity main, int chosen, int... others) {
        // The chosen tab's text must use text_color_o_yellow, and each tab in others must use
        // text_color_6.
        int yellow = main.getResources().getColor(R.color.text_color_o_yellow);
        assertEquals(yellow, ((TextView) main.findViewById(chosen)).getCurrentTextColor());
        for (int other : others) {
            assertEquals(main.getResources().getColor(R.color.text_color_6),
                    ((TextView) main.findViewById(other)).getCurrentTextColor());
        }
    }
}
