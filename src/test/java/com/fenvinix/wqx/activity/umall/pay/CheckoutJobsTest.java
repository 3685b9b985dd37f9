/*
 * Covers `PayActivity` opened directly with goods parsed from the server's goods/detail reply, the
 * insured-person list it leads to, and `AddRecogizeeAct` picture uploads. Results between screens
 * are handed back by hand with `shadowOf(...).receiveResult`. Uploads are checked in the server's
 * `insuredPictures` and `files`. The picture tests first write a small PNG to the cache directory,
 * so a picked file Uri points at real image data.
 */
package com.fenvinix.wqx.activity.umall.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fenvinix.wqx.AppTestBase;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.me.recognizee.RecognizeeAffirmAct;
import com.fenvinix.wqx.bean.Goods;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.stream.Collectors;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the second checkout (PayActivity, which nothing starts), the insured-person list and adding one. */
public class CheckoutJobsTest extends AppTestBase {

    @Test
    public void payScreenShowsTheGoodsPicksPaymentAndTheInsuredPerson() throws Exception {
        AppServer.User user = loggedIn("13800000001");
        // The wallet is set on the server, then the cached user is refreshed so the screen shows
        // 5000.0.
        user.bSum = 5000;
        refreshUserInfo();
        // The goods are parsed from `obj.goods` of the detail reply, the same shape the app
        // receives.
        Goods goods = app.getGson().fromJson(post("goods/detail", "id=1").getJSONObject("obj")
                .getJSONObject("goods").toString(), Goods.class);
        PayActivity pay = launch(new Intent(app, PayActivity.class).putExtra("goods", goods));
        assertEquals("车险无忧全险套餐", text(pay, R.id.act_pay_item_goods_name));
        assertEquals("3200.00", text(pay, R.id.act_pay_goods_money));
        assertEquals("5000.0", text(pay, R.id.act_pay_wallet_money));
        // The WeChat and other payment boxes act as a single choice: ticking one clears the other.
        click(pay, R.id.act_pay_wx_cb);
        assertTrue(checked(pay, R.id.act_pay_wx_cb) && !checked(pay, R.id.act_pay_z_cb));
        click(pay, R.id.act_pay_z_cb);
        assertTrue(!checked(pay, R.id.act_pay_wx_cb) && checked(pay, R.id.act_pay_z_cb));
        click(pay, R.id.act_pay_item_bill);
        // The bill screen is launched from the intent `PayActivity` started. Only the https URL it
        // loads and its "Android" JavaScript bridge, which carries goods id 1, are checked.
        BillActivity bill = launch(nextStarted(BillActivity.class)); // its page is not served here: only its loading is seen
        ShadowWebView page = shadowOf((WebView) bill.findViewById(R.id.act_bill_web));
        assertTrue(page.getLastLoadedUrl().startsWith("https://"));
        assertEquals(1, ((BillActivity.AndroidToastForJs) page.getJavascriptInterface("Android")).getGoodsId());

        click(pay, R.id.act_pay_item_people);
        Intent forPerson = nextStarted(RecognizeeListAct.class);
        RecognizeeListAct people = launch(forPerson);
        ListView rows = ((PullToRefreshListView) people.findViewById(R.id.act_rec_list)).getRefreshableView();
        // The list's row shows the logged-in user's own mobile.
        assertEquals("13800000001", text(people, R.id.item_recognizee_mobile));
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        assertTrue(people.isFinishing());
        // Picking a row finishes the list with a result, which is passed back to `PayActivity` by
        // hand.
        shadowOf(pay).receiveResult(forPerson, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.act_pay_item_people_c).getVisibility());
        RecognizeeInfoAct info = follow(RecognizeeInfoAct.class);
        click(info, R.id.title_right);
        nextStarted(AddRecogizeeAct.class);
    }

    @Test
    public void newInsuredPersonUploadsAPictureForEachSlotAndGoesOn() throws Exception {
        AppServer.User user = loggedIn("13800000001");
        File picture = new File(app.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 × 30 PNG is enough for the upload path to read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AddRecogizeeAct add = launch(AddRecogizeeAct.class);
        int[] slots = {R.id.upload_front_img, R.id.upload_verso_img, R.id.upload_driver_card, R.id.upload_xsz};
        for (int i = 0; i < slots.length; i++) {
            click(add, slots[i]);
            ViewGroup options = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_single_select_options_container);
            // Option 1 of the dialog picks from the album, which starts a `GET_CONTENT` request
            // for a result.
            options.getChildAt(1).performClick(); // 从相册选取
            Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            // `uploaded` is a fresh effectively-final copy, because the lambda cannot capture the
            // changing `i`.
            int uploaded = i + 1;
            waitUntil("ucentor/uploadpol", () -> server.insuredPictures.size() == uploaded);
        }
        // Slot order sets the picture types: front, verso, driver, xsz.
        assertEquals("front verso driver xsz", server.insuredPictures.stream().map(p -> p.ty).collect(Collectors.joining(" ")));
        for (AppServer.InsuredPicture p : server.insuredPictures) {
            assertEquals(user.id, p.userId);
            // Each picture's `img` key points at a stored file of type "bill".
            assertEquals("bill", server.files.get(p.img).ty);
        }
        click(add, R.id.next_activity);
        RecognizeeAffirmAct affirm = follow(RecognizeeAffirmAct.class);
        click(affirm, R.id.act_recognizee_affirm_btn);
        assertTrue(affirm.isFinishing());
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void aPictureThatFailsLeavesNoLoadingDialogAndSaysSo() throws Exception {
        loggedIn("13800000002");
        File picture = new File(app.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AddRecogizeeAct add = launch(AddRecogizeeAct.class);
        // The first pass uses a content Uri that cannot be read. The second uses the real file,
        // but the server is down by then, so both uploads fail in different ways.
        for (Uri uri : new Uri[] {Uri.parse("content://nowhere/1"), Uri.fromFile(picture)}) {
            click(add, R.id.upload_front_img);
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_single_select_options_container)).getChildAt(1).performClick();
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
            // Each failure must close the loading dialog.
            waitUntil("no loading dialog", () -> !ShadowDialog.getLatestDialog().isShowing());
            serverDown(true);
        }
        // The last toast comes from the failed server upload.
        assertEquals("图片上传失败", lastToast());
    }
}
