/*
 * Finishes a Huawei ID sign-in by exchanging the account details with the server for an app
 * session. onSignIn builds request parameters from the signed-in account and sends request 3
 * through ApiClient. A response carrying user data is stored as a UserInfo in the SessionManager
 * singleton, and the activity sets result code 100 before closing. Callers such as
 * HuaweiUserActivity and MainActivity check for that 100 in their activity results. Any other
 * outcome leaves the session untouched, shows a retry toast and closes.
 */
package cn.zalrabex.draw;

import android.text.TextUtils;
import android.view.View;

import cn.zalrabex.baseframe.frame.ApiConstants;
import cn.zalrabex.baseframe.server.ApiClient;
import cn.zalrabex.baseframe.server.entity.IServerDataBean;
import cn.zalrabex.baseframe.server.entity.ServerResultBean;
import cn.zalrabex.baseframe.util.LogUtils;
import cn.zalrabex.baseframe.util.ToastUtils;
import cn.zalrabex.draw.data.SessionManager;
import cn.zalrabex.exframe.server.ServerDataBean;
import cn.zalrabex.login.HuaweiIdActivity;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import java.util.HashMap;
import java.util.Map;

public class HWLoginActivity extends HuaweiIdActivity {

    @Override
    public void onSignIn(SignInHuaweiId signHuaweiId) {

        // 个人信息示例
        LogUtils.logInfo(TAG, "昵称:" + signHuaweiId.getDisplayName());
        LogUtils.logInfo(TAG, "openid:" + signHuaweiId.getOpenId());
        LogUtils.logInfo(TAG, "性别:" + signHuaweiId.getGender());
        LogUtils.logInfo(TAG, "头像url:" + signHuaweiId.getPhotoUrl());

        // 根据个人信息与 服务器通讯
        Map<String, String> params = new HashMap<>();
        params.put(ApiConstants.PARAM_NAMES[0], signHuaweiId.getDisplayName());
        params.put(ApiConstants.PARAM_NAMES[1], signHuaweiId.getOpenId());
        params.put(ApiConstants.PARAM_NAMES[2], signHuaweiId.getOpenId());
        params.put(ApiConstants.PARAM_NAMES[3], "huawei");
        // The photo parameter is only added when a URL is present, so the request omits it rather
        // than sending an empty value.
        if (!TextUtils.isEmpty(signHuaweiId.getPhotoUrl())) {
            params.put(ApiConstants.PARAM_NAMES[4], signHuaweiId.getPhotoUrl());
        }
        ApiClient client = new ApiClient(new ApiClient.ApiCallback() {
            @Override
            public void onDataSuccess(String requestKey, ServerResultBean anServerResultBean, IServerDataBean
                anServerDataBean, Object... anCallbackArgsArray) {

                ServerDataBean aServerDataBean = (anServerDataBean instanceof ServerDataBean) ? (ServerDataBean)
                        anServerDataBean : null;
                LogUtils.logInfo(TAG, "--->>>> onSuccess aServerDataBean = " + aServerDataBean);
                // A successful call is not enough: the payload must be a ServerDataBean with user
                // data, or the sign-in is handled like a failure.
                if (aServerDataBean != null && aServerDataBean.getUser_data() != null) {
                    ServerDataBean.UserDataBean aUserData = aServerDataBean.getUser_data();
                    SessionManager.UserInfo aUserInfo = new SessionManager.UserInfo(
                        aServerDataBean.getSession_key(),
                        aUserData.getId(),
                        aUserData.getUsername(),
                        aUserData.getEmail(),
                        aUserData.getCountry(),
                        aUserData.getCountry_id(),
                        aUserData.getSex(),
                        aUserData.getUsericon(),
                        aUserData.getPic_id()
                    );
                    SessionManager.getInstance().setUser(aUserInfo);
                    HWLoginActivity.this.setResult(100);
                }
                else {
                    progressView.setVisibility(View.GONE);
                    ToastUtils.showRetryToast();
                }
                // Both branches reach this line, so the activity always closes after one server
                // reply.
                HWLoginActivity.this.finish();
            }

            @Override
            public void onFail(String requestKey, ServerResultBean anServerResultBean, Object... anCallbackArgsArray) {

                progressView.setVisibility(View.GONE);
                ToastUtils.showRetryToast();
                HWLoginActivity.this.finish();
            }
        });
        client.request(3, params);
    }
}
