/*
 * Process-wide singleton that tracks whether the user has bought the unlock and drives Huawei
 * payment. requestBuyState caches the server's is_buy value in buyState, and payWithHuawei fetches
 * order data for HuaweiPayHelper. handlePayResult feeds the returning activity result to that
 * helper. Changes are broadcast as BuyState values through the inherited listener registry, so
 * listeners such as MainActivity register before requesting and remove themselves when destroyed.
 */
package cn.zalrabex.draw;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrabex.baseframe.frame.ListenerRegistry;
import cn.zalrabex.baseframe.server.ApiClient;
import cn.zalrabex.baseframe.server.entity.IServerDataBean;
import cn.zalrabex.baseframe.server.entity.ServerResultBean;
import cn.zalrabex.baseframe.util.LogUtils;
import cn.zalrabex.exframe.server.ServerDataBean;
import cn.zalrabex.paybase.PayCallback;
import cn.zalrabex.paybase.SimplePayCallback;
import cn.zalrabex.paybase.entity.PayServerDataBean;
import cn.zalrabex.payhw.HuaweiPayHelper;

import java.util.HashMap;
import java.util.Map;

public class HuaweiPayManager extends ListenerRegistry {

    public final static String TAG = HuaweiPayManager.class.getName();

    public enum BuyState {

        REQUEST_BUY_STATE_CHANGE,
        NOT_LOGIN,
        ALREADY_BUY,
        PAY_SUCCESS;
    }

    private static HuaweiPayManager instance;

    private HuaweiPayManager() {

    }

    /**
     * Created on first use under a class lock; the repeated null check stops a thread that waited
     * for the lock from building a second instance.
     */
    public static HuaweiPayManager getInstance() {

        if (instance == null) {
            synchronized (HuaweiPayManager.class) {
                if (instance == null) {
                    instance = new HuaweiPayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Styles an image view and a text view and returns the text view so the caller can attach a
     * click listener. Both layout params are cast to RelativeLayout.LayoutParams, so the views
     * must sit in a RelativeLayout or the cast throws.
     */
    public TextView configureButton(View anParentView, int anImageViewId, int anImageViewRes, int anImageViewWidthRes,
                                    int anImageViewHeightRes, int anTextViewId, int anTextViewBgRes, int anTextRes,
                                    int anTextViewWidthRes, int anTextViewHeightRes, int anTextViewMarginBottomRes) {

        ImageView aImageView = anParentView.findViewById(anImageViewId);
        Context context = anParentView.getContext();
        // Resizing needs both ids to be positive; a 0 for either keeps the layout's own size.
        if ((anImageViewWidthRes > 0) && (anImageViewHeightRes > 0)) {
            RelativeLayout.LayoutParams aParams = (RelativeLayout.LayoutParams)aImageView.getLayoutParams();
            aParams.width = (int)context.getResources().getDimension(anImageViewWidthRes);
            aParams.height = (int)context.getResources().getDimension(anImageViewHeightRes);
            aImageView.setLayoutParams(aParams);
        }
        aImageView.setImageResource(anImageViewRes);

        TextView aTextView = anParentView.findViewById(anTextViewId);
        RelativeLayout.LayoutParams anRelativeLayoutParams = (RelativeLayout.LayoutParams)aTextView.getLayoutParams();
        if ((anTextViewWidthRes > 0) && (anTextViewHeightRes > 0)) {
            anRelativeLayoutParams.width = (int)context.getResources().getDimension(anTextViewWidthRes);
            anRelativeLayoutParams.height = (int)context.getResources().getDimension(anTextViewHeightRes);
        }
        // The bottom margin always applies, and the other three margins are reset to 0.
        anRelativeLayoutParams.setMargins(0, 0, 0, (int)context.getResources().getDimension
            (anTextViewMarginBottomRes));
        aTextView.setLayoutParams(anRelativeLayoutParams);
        aTextView.setBackgroundResource(anTextViewBgRes);
        aTextView.setText(anTextRes);

        return aTextView;
    }

    /**
     * Passes 0 for every size id, so neither view is resized.
     */
    public TextView configureButton(View anParentView, int anImageViewId, int anImageViewRes, int anTextViewId, int
        anTextViewBgRes, int anTextRes, int anTextViewMarginBottomRes) {

        return configureButton(anParentView, anImageViewId, anImageViewRes, 0, 0, anTextViewId, anTextViewBgRes,
            anTextRes, 0, 0, anTextViewMarginBottomRes);
    }

    /**
     * The reply arrives asynchronously, so getBuyState keeps returning the old value until the
     * callback runs.
     */
    public void requestBuyState(int anStateId) {

        ApiClient aClient = new ApiClient(new ApiClient.ApiCallback() {
            @Override
            public void onDataSuccess(String requestKey, ServerResultBean anServerResultBean, IServerDataBean
                anServerDataBean,
                                      Object... anCallbackArgsArray) {

                ServerDataBean aServerDataBean = (anServerDataBean instanceof ServerDataBean) ? (ServerDataBean)
                        anServerDataBean : null;
                LogUtils.logInfo(TAG, "---------->>>> onSuccess aServerDataBean = " + aServerDataBean);
                // Listeners are only notified when is_buy differs from the cached value. With a
                // cached 0, a reply of 0 sends nothing, while a reply of 1 stores 1 and sends
                // REQUEST_BUY_STATE_CHANGE.
                if ((aServerDataBean != null) && (buyState != aServerDataBean.getIs_buy())) {
                    buyState = aServerDataBean.getIs_buy();
                    notifyListeners(BuyState.REQUEST_BUY_STATE_CHANGE);
                }
            }

            @Override
            public void onFail(String requestKey, ServerResultBean anServerResultBean, Object...
                anCallbackArgsArray) {

                LogUtils.logInfo(TAG, "---------->>>> onFail aServerResultBean = " + anServerResultBean);
            }
        });
        aClient.request(anStateId, null);
    }

    /**
     * Cached purchase flag. It starts at 0, which MainActivity treats as not bought, and is set to
     * 1 by an already-bought failure or by a successful payment.
     */
    private int buyState;

    public int getBuyState() {

        return buyState;
    }

    /**
     * The caller-supplied key carries a fixed Huawei pay marker, and the reply is parsed as
     * PayServerDataBean. Only a reply with rsa_obj starts payment, passing its fields and
     * anActivity to HuaweiPayHelper.pay; otherwise no listener is notified.
     */
    public void payWithHuawei(final Activity anActivity, String anPayTypeKey, int anCodeId) {

        Map<String, String> aParams = new HashMap<>();
        aParams.put(anPayTypeKey, "huaweipay");
        ApiClient aClient = new ApiClient(new ApiClient.ApiCallback() {
            @Override
            public void onDataSuccess(String requestKey, ServerResultBean anServerResultBean, IServerDataBean
                anServerDataBean, Object... anCallbackArgsArray) {

                PayServerDataBean aServerDataBean = (anServerDataBean instanceof PayServerDataBean) ?
                    (PayServerDataBean)anServerDataBean : null;
                LogUtils.logInfo(TAG, "---------->>>> fastToBug onSuccess aServerDataBean = " + aServerDataBean);
                if ((aServerDataBean != null) && (aServerDataBean.getRsa_obj() != null)) {
                    PayServerDataBean.RsaObjBean aRsaObj = aServerDataBean.getRsa_obj();

                    // urlVer is appended to an empty string so it can be passed as text.
                    HuaweiPayHelper.getInstance().pay(anActivity, aRsaObj.getApplicationID(), aRsaObj.getMerchantId(),
                        aRsaObj.getMerchantName(), aRsaObj.getAmount(), aRsaObj.getProductName(), aRsaObj
                            .getProductDesc(), aRsaObj.getRequestId(), aRsaObj.getSdkChannel(), aRsaObj.getUrlVer() +
                            "", aRsaObj.getUrl(), aRsaObj.getExtReserved(), aRsaObj.getServiceCatalog(),
                        aRsaObj.getCountry(), aRsaObj
                            .getCurrency());
                }
            }

            @Override
            public void onFail(String requestKey, ServerResultBean anServerResultBean, Object...
                anCallbackArgsArray) {

                LogUtils.logInfo(TAG, "---------->>>> fastToBug onFail aServerResultBean = " +
                    anServerResultBean);
                // Only two failure flags have an effect. 101001 notifies NOT_LOGIN, and 102002
                // marks the item as bought and notifies ALREADY_BUY; other flags and a null result
                // are only logged.
                if (anServerResultBean != null) {
                    if (anServerResultBean.getFlag() == 101001) {
                        notifyListeners(BuyState.NOT_LOGIN);
                    }
                    else if (anServerResultBean.getFlag() == 102002) {
                        buyState = 1;
                        notifyListeners(BuyState.ALREADY_BUY);
                    }
                }
            }
        });
        aClient.setDataBeanClass(PayServerDataBean.class).request(anCodeId, aParams);
    }

    /**
     * Only a successful payment is handled here, and other outcomes fall to SimplePayCallback's
     * defaults. Success sets buyState to 1 without asking the server and broadcasts PAY_SUCCESS.
     */
    private PayCallback payCallback = new SimplePayCallback() {
        @Override
        public void onPaySuccess() {

            super.onPaySuccess();

            buyState = 1;
            notifyListeners(BuyState.PAY_SUCCESS);
        }
    };

    /**
     * Returns whatever HuaweiPayHelper.handleResult reports. MainActivity treats false as meaning
     * the code was not a payment result and passes it on to its base class.
     */
    public boolean handlePayResult(int aResultCode) {

        return HuaweiPayHelper.getInstance().handleResult(aResultCode, payCallback);
    }
}
