package com.pelvitix.client.android.event;

/**
 * 用户修改密码事件
 */
public class PasswordChangeEvent {
}
