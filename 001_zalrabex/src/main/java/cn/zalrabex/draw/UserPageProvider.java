/*
 * Makes the user page open HuaweiUserActivity, the variant that has the Huawei login button.
 */
package cn.zalrabex.draw;

import android.app.Activity;

import cn.zalrabex.draw.core.UserActivityProvider;

public class UserPageProvider extends UserActivityProvider {

    @Override
    public Class<? extends Activity> getActivityClass() {

        return HuaweiUserActivity.class;
    }
}
