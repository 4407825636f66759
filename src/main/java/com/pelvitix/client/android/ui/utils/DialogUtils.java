/*
 * Shows a confirm-or-cancel Material dialog for three cases: deleting, leaving a form that has
 * input, and leaving after edits. The three public methods differ only in title, message and
 * confirm label. All of them go through one private builder, which adds a shared cancel button and
 * hands the presses to the caller's callback.
 */
package com.pelvitix.client.android.ui.utils;

import android.content.Context;

import com.afollestad.materialdialogs.Alignment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.qiannuo.client.android.ui.R;

public class DialogUtils {

    /**
     * The message warns that the deletion cannot be undone, and the callback decides what
     * confirming does.
     */
    public static void showDeleteDialog(Context context, MaterialDialog.SimpleCallback simpleCallback) {
        showSimpleDialog(context, "删除", "删除后不可恢复，确认删除？", "删除", simpleCallback);
    }

    public static void showBackDialog(Context context, MaterialDialog.SimpleCallback simpleCallback) {
        showSimpleDialog(context, "提醒", "已有输入的内容，确认要退出吗？", "退出", simpleCallback);
    }

    public static void showEditBackDialog(Context context, MaterialDialog.SimpleCallback simpleCallback) {
        showSimpleDialog(context, "提醒", "已修改过，确认要退出吗？", "退出", simpleCallback);
    }

    /**
     * Builds and shows a new dialog on every call. The cancel label comes from a string resource,
     * while the title, message and confirm label are literal text.
     */
    private static void showSimpleDialog(Context context, String title, String content, String positiveText, MaterialDialog.SimpleCallback simpleCallback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(title);
        builder.contentSize(14);
        builder.contentAlignment(Alignment.CENTER);
        builder.content(content);
        builder.positiveText(positiveText);
        builder.negativeText(R.string.cancel);
        builder.callback(simpleCallback);
        builder.build().show();
    }
}
