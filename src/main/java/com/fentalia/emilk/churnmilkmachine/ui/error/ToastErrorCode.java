/*
 * Shows short toasts, either raw text or an error code turned into a message by looking it up in
 * the shared Common.errors list.
 */
package com.fentalia.emilk.churnmilkmachine.ui.error;

import android.content.Context;
import android.widget.Toast;

import com.fentalia.emilk.churnmilkmachine.ui.base.Common;
import com.fentalia.emilk.churnmilkmachine.ui.bean.ErrorCode;
import com.tool.app.Util.ToastUtil;

public class ToastErrorCode {
    /**
     * 显示toast
     *
     * @param content  内容
     */
    public static void showToast(Context context, String content) {

        ToastUtil.showShort(context, content);
    }

    /**
     * 显示toast
     *
     * @param stringId 文字ID
     */
    public static void showToast(Context context, int stringId) {
        Toast.makeText(context, context.getResources().getString(stringId), Toast.LENGTH_SHORT).show();
    }


    /**
     * 显示错误码的提示
     *
     * @param errorCode 错误号
     */
    public static void showErrorPrompt(Context context, int errorCode) {
        StringBuilder content = new StringBuilder();
        // A code of -1 gets a fixed message without the lookup; any other code uses the table
        // text, and every toast ends with the code in brackets, so 42 with no entry shows just
        // "[42]".
        if (errorCode == -1) {
            content.append("网络异常断开");
        } else {
            String errorInfo = getCodeInfo(errorCode);
            content.append(errorInfo != null ? errorInfo : "");
        }
        content.append("[").append(String.valueOf(errorCode)).append("]");
        ToastUtil.showShort(context, content.toString());
    }

    /**
     * 获取错误码对应的提示信息
     */
    private static String getCodeInfo(int code) {
        String info = "";
        String codestr = code + "";
        // Linear scan comparing codes as strings; the first match wins, and no match leaves info
        // empty. Common.errors must be loaded before this is called.
        for (int i = 0; i < Common.errors.getError().size(); i++) {
            ErrorCode.ErrorInfo error = Common.errors.getError().get(i);
            if (error.getCode().equals(codestr)) {
                info = error.getText();
                break;
            }
        }
        return info;
    }
}
