package com.sw.xalbums.fragment;

/**
 * The reminder panel of the right-side screen mode. It behaves as FullRemindManager does but records
 * its close under its own key; RemindsManager keeps the two apart (right_* and full_* prefs keys).
 */
public class RightRemindManager extends FullRemindManager {
    @Override
    protected String closedKey() {
        return "right_remind_closed";
    }
}
