/*
 * Turns numeric result codes into user-facing Chinese messages, and also supplies a fixed
 * network-failure message. The only shared state is one constant marker string, which stands in
 * for a message on one code.
 */
package com.pelvitix.client.android.utils;

public class ErrorUtils {
	/**
	 * Marker returned for code 5 in place of display text, so a caller can recognise that case by
	 * comparing against this constant instead of showing it.
	 */
	public static final String PASSWORD_CHANGE_ERROR = "[*--password change*--]";
	
	public static String getNetWorkErrorMsg() {
		// Returns the same fixed text on every call, independent of any code; it tells the user
		// the network cannot connect and to check the phone's settings.
		return "网络无法连接，请检查手机设置";
	}
	
    /**
     * 根据返回结果得到错误信息
     */
    public static String getErrorMsgForResultCode(int code) {
        // Stays null unless a case matches, so any code outside -1 and 1 to 25, such as 0 or 26,
        // makes the method return null, and callers must be ready for that.
        String errorMsg = null;
        switch (code) {
            case -1:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error-1)";
                break;
            case 1:
                errorMsg = "找不到该患者，请重新添加";
                break;
            case 2:
                errorMsg = "其他界面：该患者已取消对您的关注，建议重新添加患者";
                break;
            case 3:
                errorMsg = "暂不支持这种格式的消息";
                break;
            case 4:
                errorMsg = "您发送的消息过长";
                break;
            case 5:
                errorMsg = PASSWORD_CHANGE_ERROR;
                break;
            // Many codes share one generic "server has a small problem, being repaired" text and
            // differ only by the code appended in parentheses, e.g. 6 gives the text ending
            // "(Error 6)".
            case 6:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error 6)";
                break;
            case 7:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error 7)";
                break;
            case 8:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error 8)";
                break;
            case 9:
                errorMsg = "手机号码有误，请重新输入";
                break;
            case 10:
                errorMsg = "手机号码已被注册";
                break;
            case 11:
                errorMsg = "手机号码尚未注册";
                break;
            case 12:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error 12)";
                break;
            case 13:
                errorMsg = "验证码有误或者已失效";
                break;
            case 14:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error 14)";
                break;
            case 15:
                errorMsg = "手机号或者密码错误";
                break;
            case 16:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error 16)";
                break;
            case 17:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error 17)";
                break;
            case 18:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error 18)";
                break;
            case 19:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error 19)";
                break;
            case 20:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error 20)";
                break;
            case 21:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error 21)";
                break;
            case 22:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error 22)";
                break;
            case 23:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error 23)";
                break;
            case 24:
                errorMsg = "服务器有点小问题，我们正在抢修中(Error 24)";
                break;
            case 25:
                // Code 25 explains that, because of a WeChat limit, a patient who has not
                // interacted with the official account for 48 hours cannot be messaged for now.
                errorMsg = "因微信限制，该患者48小时未与公众号互动，暂时无法向Ta发送消息。";
                break;
        }
        return errorMsg;
    }
}
