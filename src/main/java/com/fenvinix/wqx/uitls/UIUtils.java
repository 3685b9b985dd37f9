package com.fenvinix.wqx.uitls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.app.App;

/**
 * Toasts and the app's shared dialogs. The loading dialog and the red-packet/alert dialog are kept
 * in static fields so that any caller can dismiss them.
 */
public class UIUtils {

    private static Dialog loadingDialog;
    private static Dialog redDialog;
    private static Handler mainHandler;

    /**
     * Runs the task at once on the main thread, otherwise posts it to the main looper.
     */
    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(task);
        }
    }

    public static void toastShort(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getsInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toastShort(int resId) {
        toastShort(App.getsInstance().getString(resId));
    }

    public static void showLoadingDialog(Context ctx) {
        dismissLoadingDialog();
        loadingDialog = new Dialog(ctx, R.style.DialogFullScreen);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        dismiss(loadingDialog);
        loadingDialog = null;
    }

    /**
     * Shows the red packet won, e.g. bonus "5.00".
     */
    public static void alertRed(Activity act, String bonus) {
        dismissRedDialog();
        redDialog = new Dialog(act, R.style.DialogFullScreen);
        redDialog.setContentView(R.layout.dialog_red);
        redDialog.setCanceledOnTouchOutside(true);
        TextView bonusTv = (TextView) redDialog.findViewById(R.id.dialog_red_bonus);
        bonusTv.setText(bonus + "元");
        redDialog.findViewById(R.id.dialog_red_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissRedDialog();
            }
        });
        redDialog.show();
    }

    /**
     * A notice with a title, a message and an OK button that runs onOk. onOk closes it with
     * dismissRedDialog().
     */
    public static void alert(Activity act, String title, String msg, View.OnClickListener onOk) {
        dismissRedDialog();
        redDialog = new Dialog(act, R.style.DialogFullScreen);
        redDialog.setContentView(R.layout.dialog_alert);
        redDialog.setCanceledOnTouchOutside(true);
        ((TextView) redDialog.findViewById(R.id.dialog_alert_title)).setText(title);
        ((TextView) redDialog.findViewById(R.id.dialog_alert_msg)).setText(msg);
        redDialog.findViewById(R.id.dialog_alert_ok).setOnClickListener(onOk);
        redDialog.show();
    }

    public static void dismissRedDialog() {
        dismiss(redDialog);
        redDialog = null;
    }

    /**
     * Dismisses a dialog unless it is gone already or its activity has been destroyed.
     */
    private static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Context ctx = dialog.getOwnerActivity() != null ? dialog.getOwnerActivity() : dialog.getContext();
        while (!(ctx instanceof Activity) && ctx instanceof ContextWrapper) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        if (ctx instanceof Activity && ((Activity) ctx).isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }

    public static void hideKeypad(Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = act.getCurrentFocus();
        if (focus == null) {
            focus = act.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Stores the screen size in App.
     */
    public static void initWindowSize() {
        DisplayMetrics dm = App.getsInstance().getResources().getDisplayMetrics();
        App.getsInstance().setScreenWidth(dm.widthPixels);
        App.getsInstance().setScreenHeight(dm.heightPixels);
    }
}
