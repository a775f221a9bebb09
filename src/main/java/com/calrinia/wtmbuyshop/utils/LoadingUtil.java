/*
 * Shows and hides two app-wide dialogs held in static fields: a general loading dialog and a
 * share-progress dialog. The loading dialog is built once with the first context it receives and
 * is reused until clearDialog drops it. The share dialog is discarded on every hide and rebuilt on
 * the next show.
 */
package com.calrinia.wtmbuyshop.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.calrinia.mizhe.R;

public class LoadingUtil {
    private static Dialog mDialogLoading;
    private static Dialog mWeiXinDialog;
    public static void hideLoadingDialog() {
        if (mDialogLoading != null && mDialogLoading.isShowing())
            mDialogLoading.dismiss();
    }

    public static void clearDialog(){
        mDialogLoading = null;
    }
    public static void showLoadingDialog(Context context, boolean isCancelable) {
        if (mDialogLoading == null) {
            mDialogLoading = new Dialog(context, R.style.LoadingDialogStyle);
            mDialogLoading.setContentView(R.layout.loading_dialog);
        }
        // Set on every show, so the reused dialog follows each caller's choice.
        mDialogLoading.setCancelable(isCancelable);
        mDialogLoading.show();
    }

    public static void showWeiXinLoadingDialog(Context context, boolean isCancelable) {
        if (mWeiXinDialog == null) {
            mWeiXinDialog = new Dialog(context, R.style.LoadingDialogStyle);
            // Applied only when the dialog is created; a later caller's flag takes effect only
            // after hideWeiXinLoadingDialog has discarded the old dialog.
            mWeiXinDialog.setCancelable(isCancelable);
            mWeiXinDialog.setContentView(R.layout.weixin_loading_dialog);
            TextView tvMsg = (TextView)mWeiXinDialog.findViewById(R.id.tv_loading_msg);
            tvMsg.setText("分享操作中，请稍候");

        }
        mWeiXinDialog.show();
    }

    public static void hideWeiXinLoadingDialog() {
        if (mWeiXinDialog != null && mWeiXinDialog.isShowing()){
            mWeiXinDialog.dismiss();
        }
        mWeiXinDialog = null;
    }
}
