/*
 * Abstract ActivityClassProvider whose getActivityClass returns UserActivity.class; subclasses
 * inherit that answer unless they override it.
 */
package cn.zalrabex.draw.core;

import android.app.Activity;

import cn.zalrabex.draw.ui.activity.UserActivity;

public abstract class UserActivityProvider implements ActivityClassProvider {
    @Override
    public Class<? extends Activity> getActivityClass() {
        return UserActivity.class;
    }
}
