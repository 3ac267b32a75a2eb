/*
 * User page variant that swaps the base bottom area for a single login/logout button and keeps
 * that button in step with the SessionManager session. Logging in goes through HWLoginActivity,
 * whose result code 100 triggers a refresh, while logging out only clears the local session.
 */
package cn.zalrabex.draw;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrabex.draw.data.SessionManager;
import cn.zalrabex.draw.ui.activity.UserActivity;

public class HuaweiUserActivity extends UserActivity {

    private RelativeLayout bottomFrame;
    private TextView loginButton;

    @Override
    protected void initViews() {

        super.initViews();

        bottomFrame = findViewById(R.id.user_info_bottom_frame_rl);
        View aChildView = View.inflate(this, R.layout.chip_login_frame, null);
        loginButton = aChildView.findViewById(R.id.chip_login_tv);

        // Clearing the frame first leaves only the inflated login chip in it, whatever the base
        // layout placed there.
        bottomFrame.removeAllViews();
        bottomFrame.addView(aChildView);

        aChildView.setPadding(0, (int)getResources().getDimension(R.dimen.sw360_25dp), 0, 0);

        loginButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        super.initData();

        refreshLoginState();
    }

    /**
     * A null session user means logged out, which shows a green background with the login text;
     * otherwise the button is orange with the logout text.
     */
    private void refreshLoginState() {

        SessionManager.UserInfo aUserInfo = SessionManager.getInstance().getUser();
        boolean isLogined = (aUserInfo != null);

        loginButton.setBackgroundResource(isLogined ? R.mipmap.base_orange_btn_bg : R.mipmap
            .base_green_btn_bg);
        loginButton.setText(isLogined ? R.string.user_logout : R.string.user_login);
    }

    @Override
    public void onClick(View anView) {

        if (anView == loginButton) {
            SessionManager.UserInfo aUserInfo = SessionManager.getInstance().getUser();
            if (aUserInfo == null) {
                this.startActivityForResult(new Intent(this, HWLoginActivity.class), 0);
            }
            else {
                SessionManager.getInstance().setUser(null);
                refreshLoginState();
            }
        }
        else {
            super.onClick(anView);
        }
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {

        // Only 100, which HWLoginActivity sets after storing a session, is handled here; every
        // other result goes to the base class.
        if (resultCode == 100) {
            refreshLoginState();
        }
        else {
            super.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
