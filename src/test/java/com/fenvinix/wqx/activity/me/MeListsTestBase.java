package com.fenvinix.wqx.activity.me;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinix.wqx.AppTestBase;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8 helpers: a me-tab row's screen, pulling and reading the lists, pictures held by the stand-in. */
public abstract class MeListsTestBase extends AppTestBase {

    /** Opens the main screen's me tab and taps the row; returns the screen it starts. */
    protected <T extends Activity> T fromMeTab(int row, Class<T> screen) {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tab_ll_03);
        main.getSupportFragmentManager().executePendingTransactions();
        click(main, row);
        return follow(screen);
    }

    /** The data rows the list shows (header and footer rows left out). */
    protected static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    protected static List<View> rows(PullToRefreshListView list) {
        return rows(list.getRefreshableView());
    }

    /** On a list of 12 rows in pages of 10: a failed pull up loses no page; a failed pull down drops the rows at once and a pull up then loads page 1. */
    protected void failedPullsLoseNoPage(PullToRefreshListView list) throws Exception {
        waitUntil("page 1", () -> rows(list).size() == 10);
        failedPulls(list, false);
        pull(list, false);
        waitUntil("page 2", () -> rows(list).size() == 12);

        serverDown(true);
        list.setRefreshing(false);
        pull(list, true);
        assertEquals(0, dataRows(list.getRefreshableView()));
        waitUntil("the failed pull down ends", () -> !list.isRefreshing());
        serverDown(false);
        pull(list, false);
        waitUntil("a page", () -> rows(list).size() > 0);
        assertEquals(10, rows(list).size());
    }

    /** Taps data row i. */
    protected static void tap(ListView list, int i) {
        int position = list.getHeaderViewsCount() + i;
        list.performItemClick(rows(list).get(i), position, list.getAdapter().getItemId(position));
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Stores a PNG of that size in the stand-in, as an upload would; returns its path. */
    protected String picture(String path, int width, int height) throws Exception {
        AppServer.StoredFile file = new AppServer.StoredFile();
        file.contentType = "image/png";
        file.data = png(width, height);
        server.files.put(path, file);
        return path;
    }

    protected static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /** waitUntil with the looper's clock running: ImageLoader hands pictures on 100 ms later, layout waits for a frame. */
    protected void waitWithClock(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Width of the bitmap an image view shows (-1: none). */
    protected static int shownWidth(ImageView view) {
        Drawable shown = view.getDrawable();
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : -1;
    }
}
