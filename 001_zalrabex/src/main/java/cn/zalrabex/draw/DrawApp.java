/*
 * Application entry that initializes the Huawei HMS agent after base startup and supplies a
 * UserPageProvider, so the user page resolves to HuaweiUserActivity.
 */
package cn.zalrabex.draw;

import cn.zalrabex.draw.bs.App;
import cn.zalrabex.draw.core.ActivityClassProvider;

import com.huawei.android.hms.agent.HMSAgent;

public class DrawApp extends App {

    private UserPageProvider userPageProvider;

    @Override
    public void onCreate() {

        super.onCreate();

        // 初始化HMSAgent
        HMSAgent.init(this);
    }

    @Override
    public ActivityClassProvider getCore() {

        // Created lazily on the first call and reused on later calls.
        if (userPageProvider == null) {
            userPageProvider = new UserPageProvider();
        }
        return userPageProvider;
    }
}
