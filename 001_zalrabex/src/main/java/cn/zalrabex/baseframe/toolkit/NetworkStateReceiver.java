/*
 * Translates connectivity and Wi-Fi broadcasts into NetworkEvent values and posts them to the
 * receiver's own ListenerRegistry. Every ListenType in filters enables one handler, and each
 * onReceive runs the enabled handlers in a fixed order: Wi-Fi state, then Wi-Fi connection, then
 * network detail. Each handler first checks the intent action and ignores any other, so usually
 * only one of them posts for a given broadcast.
 */
package cn.zalrabex.baseframe.toolkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import cn.zalrabex.baseframe.frame.ListenerRegistry;
import cn.zalrabex.baseframe.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver{

	public static final String	TAG	= NetworkStateReceiver.class.getName();

	private ListenerRegistry eventBus = new ListenerRegistry();

	/**
	 * Starts with all three listen types enabled, copied into a modifiable ArrayList.
	 */
	private List<ListenType> filters = new ArrayList<ListenType>(Arrays.asList(ListenType.values()));

	/**
	 * DETAIL_ values come from the network detail handler, WIFI_STATE_CONNECTED and UNCONNECTED
	 * from the connection handler, and DISABLED and ENABLED from the Wi-Fi state handler.
	 */
	public static enum NetworkEvent {
		DETAIL_WIFI_AVAILABLE,
		DETAIL_MOBILE_AVAILABLE,
		DETAIL_NO_NETWORK,

		WIFI_STATE_CONNECTED,
		WIFI_STATE_UNCONNECTED,

		WIFI_STATE_DISABLED,
		WIFI_STATE_ENABLED
	}

	public static enum ListenType {
		NETWORK_DETAIL,
		WIFI_CONNECT,
		WIFI_STATE
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(filters.contains(ListenType.WIFI_STATE)) {
			handleWifiState(intent);
		}
		if(filters.contains(ListenType.WIFI_CONNECT)) {
			handleWifiConnect(intent);
		}
		if(filters.contains(ListenType.NETWORK_DETAIL)) {
			handleNetworkDetail(context, intent);
		}
	}

	private void handleNetworkDetail(Context context, Intent intent) {
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			LogUtils.logInfo(TAG, "handelNetworkDetail");
			// Without a ConnectivityManager, nothing is posted.
			if(null != cm) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if(null != info) {
					if(info.isConnected()) {
						// A connected network that is neither Wi-Fi nor mobile posts no event and
						// is only logged.
						if(info.getType() == ConnectivityManager.TYPE_WIFI) {
							LogUtils.logInfo(TAG, "handelNetworkDetail 当前WiFi连接可用");
							postEvent(NetworkEvent.DETAIL_WIFI_AVAILABLE);
						} else if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
							LogUtils.logInfo(TAG, "handelNetworkDetail 当前移动网络连接可用");
							postEvent(NetworkEvent.DETAIL_MOBILE_AVAILABLE);
						}
					} else {
						LogUtils.logInfo(TAG, "handelNetworkDetail 当前没有网络连接，请确保你已经打开网络");
						postEvent(NetworkEvent.DETAIL_NO_NETWORK);
					}
					LogUtils.logInfo(TAG, "handelNetworkDetail info.getTypeName() = " + info.getTypeName());
					LogUtils.logInfo(TAG, "handelNetworkDetail getSubtypeName() = " + info.getSubtypeName());
					LogUtils.logInfo(TAG, "handelNetworkDetail getState() = " + info.getState());
					LogUtils.logInfo(TAG, "handelNetworkDetail getDetailedState() = " + info.getDetailedState().name());
					LogUtils.logInfo(TAG, "handelNetworkDetail getDetailedState() = " + info.getExtraInfo());
					LogUtils.logInfo(TAG, "handelNetworkDetail getType() = " + info.getType());
				} else {
					// 当前没有网络连接，请确保你已经打开网络
					LogUtils.logInfo(TAG, "handelNetworkDetail 当前没有网络连接，请确保你已经打开网络（Wifi is false, Mobile is false, Connected is false）");
					// A null active network is reported the same way as a network that is present
					// but not connected.
					postEvent(NetworkEvent.DETAIL_NO_NETWORK);
				}

			}
		}
	}

	private void handleWifiConnect(Intent intent) {
		if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// A broadcast without the network info extra posts nothing.
			if(null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				NetworkInfo.State state = networkInfo.getState();
				// Only CONNECTED counts as connected; states such as connecting or disconnecting
				// post WIFI_STATE_UNCONNECTED.
				boolean isConnected = (state == NetworkInfo.State.CONNECTED);//当然，这边可以更精确的确定状态
				LogUtils.logInfo(TAG, "handelWifiConnect isConnected = " + isConnected);
				if(isConnected) {
					postEvent(NetworkEvent.WIFI_STATE_CONNECTED);
				} else {
					postEvent(NetworkEvent.WIFI_STATE_UNCONNECTED);
				}
			}
		}
	}

	private void handleWifiState(Intent intent) {
		if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			LogUtils.logInfo(TAG, "handelWifiState wifiState = " + wifiState);
			// A missing extra defaults to 0, which matches neither case, and any state other than
			// disabled or enabled posts nothing.
			switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLED:
					LogUtils.logInfo(TAG, "handelWifiState Enabla Wifi is false");
					postEvent(NetworkEvent.WIFI_STATE_DISABLED);
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					LogUtils.logInfo(TAG, "handelWifiState Enabla Wifi is true");
					postEvent(NetworkEvent.WIFI_STATE_ENABLED);
					break;
			}
		}
	}

	/**
	 * Public, so callers can also push any object to the same listeners as the handlers do.
	 */
	public void postEvent(Object event){
		this.eventBus.notifyListeners(event);
	}
}
