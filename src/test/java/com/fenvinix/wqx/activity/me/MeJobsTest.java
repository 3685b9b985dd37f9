/*
 * Checks the me tab with and without a login, and the profile screen reached from it. Logged out,
 * the guarded rows start nothing and each shows a toast, while two rows still open their screens.
 * Logged in, the tab shows the cached name and avatar, and each row opens its own screen. The
 * profile tests fill the form from the server user, change the sex, birthday, nickname and avatar,
 * save, and check the server user, the cached info, the bonus dialog and the result that refreshes
 * the me tab. A third test covers a cancelled camera result, a camera result that arrives after
 * recreation, and an album picture that cannot be read.
 */
package com.fenvinix.wqx.activity.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;
import com.fenvinix.wqx.activity.login.LoginActivity;
import com.fenvinix.wqx.activity.me.activity.ScaleActivity;
import com.fenvinix.wqx.activity.me.activity.UserInfoActivity;
import com.fenvinix.wqx.activity.me.driver.DriverListActivity;
import com.fenvinix.wqx.activity.me.indent.IndentActivity;
import com.fenvinix.wqx.activity.me.message.MyMassageActivity;
import com.fenvinix.wqx.activity.me.policy.PolicyActivity;
import com.fenvinix.wqx.activity.me.policy_acount.MyAcountActivity;
import com.fenvinix.wqx.activity.me.setting.SettingActivity;
import com.fenvinix.wqx.activity.me.wallet.WalletActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.http.HTTP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, jobs 1-2: the me tab and the profile. */
public class MeJobsTest extends MeTestBase {

    @Test
    public void meTabShowsTheCachedUserAndEachRowOpensItsScreen() throws Exception {
        MainActivity main = meTab();
        // Logged out, each of these six rows must start nothing and show one toast, so the toast
        // count equals guarded.length.
        int[] guarded = {R.id.me_user_icon, R.id.me_item_01, R.id.me_item_02, R.id.me_item_03, R.id.me_item_04, R.id.me_item_06};
        for (int row : guarded) {
            click(main, row);
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        assertEquals(guarded.length, ShadowToast.shownToastCount());
        assertEquals("您还未登陆，无法使用改功能", lastToast());
        // me_item_05 and the login link still open their screens when logged out.
        click(main, R.id.me_item_05);
        nextStarted(MyAcountActivity.class);
        click(main, R.id.ubao_intent_login_tv);
        nextStarted(LoginActivity.class);

        AppServer.User user = loggedIn("13800000071");
        // The user's image is borrowed from the first goods entry, so the path points at a file
        // the server holds.
        user.img = server.goods.get(0).img;
        refreshUserInfo();
        main = meTab();
        assertTrue(main.findViewById(R.id.fragment_user_name).isShown());
        assertEquals(user.name, text(main, R.id.fragment_user_name));
        // The avatar URL is HTTP.IMAGE_URL followed by the stored image path.
        assertEquals(HTTP.IMAGE_URL + user.img, ((NetworkImageView) main.findViewById(R.id.me_user_icon)).getImageURL());
        // rows and screens are parallel arrays, so the row at index i must open the screen at
        // index i.
        int[] rows = {R.id.iv_setting, R.id.me_user_icon, R.id.me_item_01, R.id.me_item_02, R.id.me_item_03,
                R.id.me_item_04, R.id.me_item_05, R.id.me_item_06};
        Class<?>[] screens = {SettingActivity.class, UserInfoActivity.class, DriverListActivity.class, PolicyActivity.class,
                IndentActivity.class, WalletActivity.class, MyAcountActivity.class, MyMassageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            nextStarted(screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void profileFillsTheFormTakesAnAvatarSavesAndRefreshesTheMeTab() throws Exception {
        AppServer.User user = loggedIn("13800000072");
        user.realName = "张三";
        user.idno = "110101199003071234";
        user.birth = "1990-05-06";
        user.sex = 1;
        user.bSum = 3000;
        refreshUserInfo();
        MainActivity main = meTab();
        click(main, R.id.me_user_icon);
        // peek leaves the intent in the queue for follow to take, and the intent is kept to send a
        // result back to main later.
        Intent request = shadowOf(app).peekNextStartedActivity();
        UserInfoActivity info = follow(UserInfoActivity.class);
        assertEquals(user.name, text(info, R.id.item_nick_name));
        assertEquals("张三", text(info, R.id.act_user_name));
        assertEquals("110101199003071234", text(info, R.id.act_user_card_id));
        // Sex 1 shows as 男, and the balance of 3000 shows as 3000.0.
        assertEquals("男", text(info, R.id.act_user_sax));
        assertEquals("1990-05-06", text(info, R.id.act_user_birthday));
        assertEquals("13800000072", text(info, R.id.act_user_phone));
        assertEquals("3000.0", text(info, R.id.act_user_money));

        click(info, R.id.act_user_sax);
        choose("女");
        assertEquals("女", text(info, R.id.act_user_sax));
        click(info, R.id.act_user_birthday);
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker)).updateDate(1991, 2, 4);
        assertEquals("1991-3-4", text(info, R.id.act_user_birthday));
        type(info, R.id.item_nick_name, "小宝");

        // The camera choice is tested with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(info, R.id.act_user_icon_layout);
        choose("拍照上传");
        answerCamera(info);
        answerCrop(info);
        NetworkImageView icon = (NetworkImageView) info.findViewById(R.id.act_user_icon);
        waitUntil("avatar upload", () -> icon.getImageURL().contains("upload/image/"));
        // Removing the IMAGE_URL prefix leaves the path the server stored the upload under.
        String url = icon.getImageURL().substring(HTTP.IMAGE_URL.length());
        assertEquals("image", server.files.get(url).ty);
        // The avatar is also kept on disk as icon_ followed by the user id and .jpg.
        assertTrue(new File(App.SAVED_IMAGE_DIR_PATH + "icon_" + user.id + ".jpg").isFile());

        click(info, R.id.title_right);
        waitUntil("save", () -> "修改完成".equals(lastToast()));
        assertEquals("小宝", user.name);
        // Choosing 女 is saved as sex -1.
        assertEquals(-1, user.sex);
        assertEquals("1991-03-04", user.birth);
        assertEquals(url, user.img);
        assertEquals(url, app.getUserInfo().getImg());
        assertEquals("小宝", app.getUserInfo().getUn());
        Dialog red = ShadowDialog.getLatestDialog();
        assertTrue(red.isShowing());
        assertEquals("5.00元", ((TextView) red.findViewById(R.id.dialog_red_bonus)).getText().toString());
        // The screen ends with result code 1. Main receives that result by hand here and must then
        // show the new name.
        assertEquals(1, shadowOf(info).getResultCode());
        shadowOf(main).receiveResult(request, 1, null);
        assertEquals("小宝", text(main, R.id.fragment_user_name));

        click(info, R.id.act_user_icon);
        ScaleActivity scale = follow(ScaleActivity.class);
        assertEquals(HTTP.IMAGE_URL + url, ((NetworkImageView) scale.findViewById(R.id.scale_image)).getImageURL());
    }

    @Test
    public void avatarCameraCancelledOrAnsweredAfterARecreationAndAnUnknownAlbumPicture() throws Exception {
        loggedIn("13800000073");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        click(screen.get(), R.id.act_user_icon_layout);
        choose("拍照上传");
        Intent camera = shadowOf(app).getNextStartedActivity();
        // A cancelled camera result starts nothing, so no crop step follows.
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        click(screen.get(), R.id.act_user_icon_layout);
        choose("拍照上传");
        camera = shadowOf(app).getNextStartedActivity();
        // The recreation falls between starting the camera and getting its answer, so the output
        // Uri must survive it for the crop to receive the same Uri.
        screen.recreate();
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(app).getNextStartedActivity().getData());

        click(screen.get(), R.id.act_user_icon_layout);
        choose("从相册选取");
        // An album answer whose content Uri resolves to nothing ends in the 图片文件出错 toast.
        shadowOf(screen.get()).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://nowhere/1")));
        assertEquals("图片文件出错", lastToast());
    }
}
