/*
 * Builds the app's AlertDialogs: a titled entry dialog around a caller's view, an item chooser,
 * and OK/Cancel confirmations that all come from confirmDialog. OK runs the caller's listener and
 * Cancel only dismisses. Every method but finishedDialog shows its dialog at once.
 */
package com.velnonex.yankuru.routinework.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

import com.velnonex.yankuru.routinework.R;

public class DialogUtil {

    /** タイトルとViewを持つ入力ダイアログ。OKでlistenerを実行 */
    public static void alertDialog(Context context, String title, View view, OnClickListener ok) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** 編集(0)と削除(1)の選択ダイアログ */
    public static void selectDialog(Context context, String title, OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(R.array.select_items, listener)
                .show();
    }

    public static void deleteDialog(Context context, OnClickListener ok) {
        confirmDialog(context, context.getString(R.string.delete_message), ok).show();
    }

    public static void allResetRoutineDialog(Context context, OnClickListener ok) {
        confirmDialog(context, context.getString(R.string.reset_message), ok).show();
    }

    public static void oneWeekDialog(Context context, OnClickListener ok) {
        confirmDialog(context, context.getString(R.string.one_week_message), ok).show();
    }

    /** ルーチンが終わったかを確認するダイアログ。呼び出し元でcreateする */
    public static AlertDialog.Builder finishedDialog(Context context, String routineName, OnClickListener ok) {
        // finished_message is formatted with routineName as its one argument, so the routine's
        // name appears in the question, as WidgetTest checks.
        return confirmDialog(context, context.getString(R.string.finished_message, routineName), ok);
    }

    /**
     * Confirmations carry only a message and two buttons; no title is set.
     */
    private static AlertDialog.Builder confirmDialog(Context context, String message, OnClickListener ok) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, null);
    }
}
