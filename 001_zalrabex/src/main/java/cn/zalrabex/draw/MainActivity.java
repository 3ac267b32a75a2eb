/*
 * Main screen that keeps categories locked until a one-time Huawei purchase is made. It registers
 * with HuaweiPayManager, asks for the purchase state, and on each buy-state notification
 * recomputes the unlocked category range and redraws both adapters. Opening a content item shows
 * an unlock overlay. The overlay's button pays right away when a session exists; otherwise it
 * first runs HWLoginActivity and continues to payment when that returns 100.
 */
package cn.zalrabex.draw;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.zalrabex.baseframe.frame.ApiConstants;
import cn.zalrabex.draw.data.SessionManager;
import cn.zalrabex.draw.ui.activity.BaseMainActivity;

import com.huawei.android.hms.agent.HMSAgent;

public class MainActivity extends BaseMainActivity {

    private View topLayerFrame;
    private TextView unlockButton;

    // 未购买时传给分类适配器的起始位置
    private int lockedStartPosition = 2;
    /**
     * Set to 1 while a login started from the unlock button is running, so the login result goes
     * on to payment instead of a plain state refresh.
     */
    private int pendingUnlock = 0;

    @Override
    protected void initViews() {

        super.initViews();

        topLayerFrame = findViewById(R.id.main_content_top_layer_frame_rl);
        unlockButton = HuaweiPayManager.getInstance().configureButton(topLayerFrame, R.id.main_content_top_layer_iv,
            R.mipmap.main_unlock_buy_bg, R.id.main_content_top_layer_tv, R.mipmap.base_green_btn_bg, R.string
                .main_unlock, R.dimen.sw360_40dp);
        unlockButton.setOnClickListener(this);
        topLayerFrame.setOnClickListener(this);

        topLayerFrame.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

        super.initData();

        // Until the item is bought, the range starts at lockedStartPosition, for example 2 to 9
        // with ten categories. Once bought, the start becomes Integer.MAX_VALUE, which lies beyond
        // any end index of itemCount - 1.
        categoryAdapter.setRange(HuaweiPayManager.getInstance().getBuyState() == 0 ? lockedStartPosition :
            Integer.MAX_VALUE, categoryAdapter.getItemCount() - 1);
    }

    @Override
    protected void initObservers() {

        super.initObservers();

        // Registering before the request ensures the change notification is received; the listener
        // is removed again in onDestroyCompat.
        HuaweiPayManager.getInstance().addListener(this);
        HuaweiPayManager.getInstance().requestBuyState(4);

        HMSAgent.connect(this, new com.huawei.android.hms.agent.a());
        HMSAgent.checkUpdate(this);
    }

    @Override
    protected void onContentItemOpened(int anOpenedItemIndex) {

        topLayerFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View anView) {

        if (anView == topLayerFrame) {
            topLayerFrame.setVisibility(View.GONE);
        }
        else if (anView == unlockButton) {
            topLayerFrame.setVisibility(View.GONE);
            if (SessionManager.getInstance().getUser() != null) {
                HuaweiPayManager.getInstance().payWithHuawei(this, ApiConstants.PARAM_NAMES[5], 5);
            }
            else {
                pendingUnlock = 1;
                this.startActivityForResult(new Intent(this, HWLoginActivity.class), 0);
            }
        }
        else {
            super.onClick(anView);
        }
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 100) {
            if (pendingUnlock == 1) {
                pendingUnlock = 0;
                HuaweiPayManager.getInstance().payWithHuawei(this, ApiConstants.PARAM_NAMES[5], 5);
            }
            else {
                HuaweiPayManager.getInstance().requestBuyState(4);
            }
        }
        else if (!HuaweiPayManager.getInstance().handlePayResult(resultCode)) {
            super.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateEmptyView() {

        categoryAdapter.setRange(HuaweiPayManager.getInstance().getBuyState() == 0 ? lockedStartPosition :
            Integer.MAX_VALUE, categoryAdapter.getItemCount() - 1);
        categoryAdapter.notifyDataSetChanged();
        // The decor mode follows whether index -1 lies inside the newly set range.
        contentAdapter.setDecorMode(categoryAdapter.isInRange(-1) ? 0 : 1);
        contentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNotify(Object aNotification) {

        if (aNotification instanceof HuaweiPayManager.BuyState) {
            // ALREADY_BUY also triggers a redraw, since the manager sets buyState to 1 before
            // sending it.
            if ((aNotification == HuaweiPayManager.BuyState.REQUEST_BUY_STATE_CHANGE) || (aNotification ==
                HuaweiPayManager.BuyState.ALREADY_BUY)) {
                updateEmptyView();
            }
            else if ((aNotification == HuaweiPayManager.BuyState.NOT_LOGIN) && (SessionManager.getInstance()
                .getUser() != null)) {
                // 只要是登陆态说明切换Session或者服务器没登陆状态
                SessionManager.getInstance().setUser(null);
            }
        }
        else {
            super.onNotify(aNotification);
        }
    }

    @Override
    protected void onDestroyCompat() {

        HuaweiPayManager.getInstance().removeListener(this);

        super.onDestroyCompat();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back presses, ignoring repeats, close a visible overlay and are not passed to the base
        // class, so that press does not leave the screen.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event
            .getRepeatCount() == 0) && (topLayerFrame.getVisibility() == View.VISIBLE)) {
            topLayerFrame.setVisibility(View.GONE);
            return false;
        }
        else {
            return super.dispatchKeyEvent(event);
        }
    }
}
