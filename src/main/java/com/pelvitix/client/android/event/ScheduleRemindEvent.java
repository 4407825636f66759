package com.pelvitix.client.android.event;

/**
 * 日程提醒事件
 */
public class ScheduleRemindEvent {
}
