/*
 * Base activity that runs a fixed, abortable setup sequence in onCreate and routes each lifecycle
 * callback to an overridable hook. A single abort flag, reset at the start of onCreate, gates
 * every later step. Once it is set, the remaining init steps, lifecycle hooks, activity results
 * and focus handling are skipped. It also keeps the language id in the launching Intent and calls
 * recreateWithLanguage when that id no longer matches the current one. It keeps the system bars
 * hidden in sticky immersive mode and registers one broadcast receiver for the actions collected
 * through addAction during initialization.
 */
package cn.zalrabex.baseframe.ui.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cn.zalrabex.baseframe.util.AppInfo;
import cn.zalrabex.baseframe.util.ListUtils;
import cn.zalrabex.baseframe.util.LocaleUtils;
import cn.zalrabex.baseframe.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FrameAppCompatActivity extends AppCompatActivity {

    /**
     * Tag passed to LogUtils when a touch dispatch or receiver unregistration throws.
     */
    private static final String className = FrameAppCompatActivity.class.getName();

    /******************************************** Languages ********************************************/
    // key of the language id cached in the Intent.
    protected final String languageCacheKey = "history_language_cache";

    // re-apply the language if the one cached in the Intent differs from the current one.
    protected void applyIntentLanguage() {
        Intent intent = getIntent();
        // -1 means no id was cached yet, as on a first launch, so nothing is compared and
        // saveLanguageToIntent then stores the current id.
        int lang_index = intent.getIntExtra(languageCacheKey, -1);
        if (lang_index != -1) {
            if (lang_index != LocaleUtils.getCurrentLanguageId()) {
                // Aborting before recreateWithLanguage makes every remaining onCreate step skip
                // for this instance, including saving the language and inflating the layout.
                abort();
                recreateWithLanguage();
            }
        }
    }

    // update application language
    protected void recreateWithLanguage() {
        AppInfo.updateLanguage(this);
    }

    // saving the current language to the Intent
    protected void saveLanguageToIntent() {
        // Runs after applyIntentLanguage, so the comparison there reads the previously stored id
        // before it is overwritten here.
        getIntent().putExtra(languageCacheKey, LocaleUtils.getCurrentLanguageId());
    }

    /******************************************** Initialization ********************************************/
    protected void initPresenter() {
    }

    protected View contentView;

    /**
     * Must return a layout resource id, because inflateContentView inflates it with no parent.
     */
    protected abstract int getLayoutId();

    protected void inflateContentView() {
        contentView = View.inflate(this, getLayoutId(), null);
    }

    protected boolean hasContentView() {
        return contentView != null;
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected void initObservers() {
    }

    protected void initExtras() {
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any earlier abort so each onCreate starts the sequence from the first step.
        resetState();
        if (isNotAborted()) applyIntentLanguage();
        if (isNotAborted()) saveLanguageToIntent();
        if (isNotAborted()) hideSystemUi();
        if (isNotAborted()) initPresenter();
        if (isNotAborted()) inflateContentView();
        // If an override of inflateContentView leaves contentView null, aborting here keeps
        // setContentView from getting null and stops all later hooks.
        if (isNotAborted() && !hasContentView()) abort();
        if (isNotAborted()) setContentView(contentView);
        if (isNotAborted()) initViews();
        if (isNotAborted()) initListeners();
        if (isNotAborted()) initData();
        if (isNotAborted()) initObservers();
        if (isNotAborted()) initExtras();
        // Registration comes last, so actions added by addAction in any earlier init hook are in
        // the filter. Actions added after this point are not part of the registered filter.
        if (isNotAborted()) registerActionReceiver();
    }

    /******************************************** Lifecycle ********************************************/

    protected void onStartCompat() {
    }

    protected void onResumeCompat() {
    }

    protected void onPauseCompat() {
    }

    protected void onStopCompat() {
    }

    protected void onDestroyCompat() {
        unregisterActionReceiver();
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // This default forwards to AppCompatActivity, so overrides that skip super lose the
        // framework's own result dispatch.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isNotAborted()) handleActivityResult(requestCode, resultCode, data);
    }

    protected void clearContentView() {
        contentView = null;
    }

    /******************************************** Others ********************************************/

    protected final int defaultFlag = 0;
    /**
     * 0 means running and abort sets 1, so isNotAborted is true only while the value still equals
     * defaultFlag.
     */
    private int abortState = defaultFlag;

    // reset the state
    protected void resetState() {
        abortState = defaultFlag;
    }

    // abort following initialization
    protected void abort() {
        abortState = 1;
    }

    // get the state, if returns false, you should stop you own method
    protected boolean isNotAborted() {
        return abortState == defaultFlag;
    }

    /******************************************** Window ********************************************/

    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Compares the whole visibility value, so any extra or missing flag leads to a reset
            // to exactly these three flags.
            if (getWindow().getDecorView().getSystemUiVisibility() != (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    protected void handleWindowFocus(boolean hasFocus) {
        if (hasFocus) {
            hideSystemUi();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isNotAborted()) handleWindowFocus(hasFocus);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the bars again on every touch release, because interacting with the screen can
        // bring them back.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            hideSystemUi();
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            LogUtils.logException(className, e);
        }
        // An event whose dispatch threw is logged and reported as consumed.
        return true;
    }

    /******************************************** Permissions ********************************************/
    protected void requestMissingPermissions(String[] permissions) {
        // Below API 23 permissions are granted at install, so nothing is checked or requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needPermission = new ArrayList<>();
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    needPermission.add(permission);
                }
            }
            if (needPermission.size() > 0) {
                // Only ungranted permissions are requested, all under request code 0. For example,
                // if two of three are already granted, only one is asked for.
                requestPermissions(needPermission.toArray(new String[needPermission.size()]), 0);
            }
        }
    }

    /******************************************** Attach Base Context ********************************************/
    protected void attachBaseContextDefault(Context newBase) {
        super.attachBaseContext(newBase);
    }

    protected void attachLocaleContext(Context newBase) {
        super.attachBaseContext(new ContextWrapper(AppInfo.applyLanguage(newBase)));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so on a new instance the flag still holds its
        // default and the locale-wrapped context is used.
        if (isNotAborted()) {
            attachLocaleContext(newBase);
        } else {
            attachBaseContextDefault(newBase);
        }
    }

    /******************************************** Life cycle ********************************************/
    @Override
    protected final void onStart() {
        super.onStart();
        if (isNotAborted()) onStartCompat();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (isNotAborted()) onResumeCompat();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        if (isNotAborted()) onPauseCompat();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        if (isNotAborted()) onStopCompat();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (isNotAborted())  onDestroyCompat();
        // Runs whether or not the activity was aborted, so the inflated view reference is always
        // dropped on destroy.
        clearContentView();
    }

    /******************************************** Broadcast Receiver ********************************************/
    protected BroadcastReceiver receiver;
    protected ArrayList<String> filterActions;

    protected void addAction(String action) {
        // Null or empty actions are ignored, and duplicates are kept. Once the activity is
        // aborted, nothing more is collected.
        if (isNotAborted() && !TextUtils.isEmpty(action)) {
            ensureActions();
            filterActions.add(action);
        }
    }

    protected void onReceiveBroadcast(Context context, Intent intent) {

    }

    private void ensureActions() {
        if (filterActions == null) {
            filterActions = new ArrayList<>();
        }
    }

    private void registerActionReceiver() {
        if (isNotAborted()) {
            IntentFilter filter = new IntentFilter();
            // With no collected actions, the filter stays empty and the receiver is still
            // registered.
            if (!ListUtils.isEmpty(filterActions)) {
                for (String action : filterActions) {
                    filter.addAction(action);
                }
            }
            // An existing receiver is reused, and every broadcast is forwarded to
            // onReceiveBroadcast.
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        onReceiveBroadcast(context, intent);
                    }
                };
            }
            registerReceiver(receiver, filter);
        }
    }

    private void unregisterActionReceiver() {
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
                // Clearing the field makes a second call a no-op and lets registerActionReceiver
                // build a new receiver.
                receiver = null;
            }
        } catch (Throwable throwable) {
            LogUtils.logException(className, throwable);
        }
    }
}
