/*
 * Edits the stored child profile: head image, sex, name and birthday. initData works on a copy
 * from ChildInfoManager, or on a default profile, so nothing is stored until saveUserInfo writes
 * the copy back. editMode 0 means editing and 1 means viewing. The save icon toggles between the
 * two modes, and the head, sex, birthday and name taps only react in mode 0. The head picker and
 * the birthday dialog both show a blurred snapshot of the page behind them through setHeadBlur.
 */
package cn.zalrabex.draw.ui.activity;

import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrabex.analytics.AnalyticsManager;
import cn.zalrabex.baseframe.ui.view.GeneralRecyclerView;
import cn.zalrabex.baseframe.util.ImageUtils;
import cn.zalrabex.baseframe.util.KeyboardUtil;
import cn.zalrabex.baseframe.util.LogUtils;
import cn.zalrabex.baseframe.util.ToastUtils;
import cn.zalrabex.draw.R;
import cn.zalrabex.draw.data.ChildInfoManager;
import cn.zalrabex.draw.ui.adapter.UserSelectHeadRecyclerViewAdapter;
import cn.zalrabex.draw.ui.frame.BaseAppCompatActivity;
import cn.zalrabex.exframe.cache.BitmapCache;
import cn.zalrabex.exframe.view.datedialog.DatePickerDialog;

public class UserActivity extends BaseAppCompatActivity implements View.OnClickListener, GeneralRecyclerView.OnItemClickListener {

	public static final String TAG = UserActivity.class.getName();

	private View backView;
	private ImageView saveView;

	private ImageView headView;
	private View boyFrame;
	private View girlFrame;
	private View boyBorder;
	private View girlBorder;

	private EditText nameEditText;
	private TextView nameView;
	private TextView birthdayView;

	private View headSelectFrame;
	private ImageView blurView;
	private View headCloseView;
	private View headOkView;
	private GeneralRecyclerView headRecyclerView;

	private UserSelectHeadRecyclerViewAdapter headAdapter;

	/**
	 * A working copy that is written back only on a successful save.
	 */
	private ChildInfoManager.ChildInfo userProfile;

	/**
	 * 0 shows the name edit text with the keyboard up, and 1 shows the plain name. The value also
	 * indexes saveIcons, so it must stay 0 or 1.
	 */
	private int editMode = 0;
	private int[] saveIcons = new int[]{R.mipmap.base_save_icon, R.mipmap.user_edit_icon};

	// -----------------------------------------------------------------------------------------------------------------------
	// 框架实现函数

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user;
	}

	@Override
	protected void initViews() {
		super.initViews();

		backView = findViewById(R.id.user_back);
		saveView = findViewById(R.id.user_save);

		headView = findViewById(R.id.user_head_iv);
		boyFrame = findViewById(R.id.user_gender_boy_frame);
		girlFrame = findViewById(R.id.user_gender_girl_frame);
		boyBorder = findViewById(R.id.user_gender_boy_border);
		girlBorder = findViewById(R.id.user_gender_girl_border);

		nameEditText = findViewById(R.id.user_name_edit_text);
		nameView = findViewById(R.id.user_name_tv);
		birthdayView = findViewById(R.id.user_birthday_tv);

		headRecyclerView = findViewById(R.id.user_select_head_recycler_view);
		headSelectFrame = findViewById(R.id.user_select_head_frame);
		blurView = findViewById(R.id.user_select_blur_iv);
		headCloseView = findViewById(R.id.user_select_head_close);
		headOkView = findViewById(R.id.user_select_head_ok);
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		backView.setOnClickListener(this);
		saveView.setOnClickListener(this);
		headView.setOnClickListener(this);
		boyFrame.setOnClickListener(this);
		girlFrame.setOnClickListener(this);
		headCloseView.setOnClickListener(this);
		headOkView.setOnClickListener(this);
		birthdayView.setOnClickListener(this);
		nameEditText.setOnClickListener(this);

		// The head choices are laid out three per row.
		headRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		headAdapter = new UserSelectHeadRecyclerViewAdapter(this);
		headRecyclerView.setAdapter(headAdapter);
		headRecyclerView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();

		ChildInfoManager.ChildInfo info = ChildInfoManager.getInstance().getChildInfo();
		if (info == null) {
			// A default profile has the default name and an empty birthday, which opens the screen
			// in editing mode.
			userProfile = new ChildInfoManager.ChildInfo(0, getString(R.string.user_default_name), "", 0);
		} else {
			// Edits go to the copy, so leaving without saving leaves the stored profile unchanged.
			userProfile = info.copy();
		}

		// 头像
		headView.setImageBitmap(BitmapCache.getInstance().getBitmap(ChildInfoManager.HEAD_DEFAULT_RES[userProfile.getHeadIndex()]));

		// 性别
		refreshGender();

		// 编辑模式设置
		editMode = TextUtils.isEmpty(userProfile.getBirthday()) ? 0 : 1;
		// A saved birthday means the profile was completed before, so the screen opens in view
		// mode with the birthday shown.
		if (editMode == 1) {
			birthdayView.setText(userProfile.getBirthday());
		}
		refreshEditMode();
	}

	private void refreshGender() {
		// Sex 0 shows the boy border and 1 the girl border; any other value shows neither.
		boyBorder.setVisibility(userProfile.getSex() == 0 ? View.VISIBLE : View.GONE);
		girlBorder.setVisibility(userProfile.getSex() == 1 ? View.VISIBLE : View.GONE);
	}

	private void refreshEditMode() {
		// Index 0 gives the save icon while editing, and index 1 gives the edit icon while
		// viewing.
		saveView.setImageBitmap(BitmapCache.getInstance().getBitmap(saveIcons[editMode]));

		nameEditText.setVisibility(editMode == 1 ? View.GONE : View.VISIBLE);
		nameView.setVisibility(editMode == 1 ? View.VISIBLE : View.GONE);
		if (editMode == 1) {
			nameView.setText(userProfile.getName());
			// Priming the edit text with the name and putting the cursor at its end lets the next
			// edit start from the saved text.
			nameEditText.setText(userProfile.getName());
			nameEditText.setSelection(userProfile.getName().length());
			KeyboardUtil.hideKeyboard(this, nameEditText);
		} else {
			KeyboardUtil.showKeyboard(this, nameEditText);
		}
	}

	// -----------------------------------------------------------------------------------------------------------------------
	// event

	@Override
	public void onClick(View view) {
		int vid = view.getId();
		if (vid == R.id.user_back) {
			finish();
		} else if (vid == R.id.user_select_head_ok) {
			// A selection of -1 means nothing was picked, so OK keeps the old head. Both OK and
			// close reset the selection and hide the picker and blur.
			if (headAdapter.getSelected() >= 0) {
				userProfile.setHeadIndex(headAdapter.getSelected());
				headView.setImageBitmap(BitmapCache.getInstance()
						.getBitmap(ChildInfoManager.HEAD_DEFAULT_RES[userProfile.getHeadIndex()]));
			}
			headAdapter.setSelected(-1);
			headSelectFrame.setVisibility(View.GONE);
			setHeadBlur(View.GONE);

		} else if (vid == R.id.user_select_head_close) {
			headAdapter.setSelected(-1);
			headSelectFrame.setVisibility(View.GONE);
			setHeadBlur(View.GONE);

		} else if (vid == R.id.user_save) {
			if (editMode == 0) {
				// A failed check stays in editing mode and shows its toast, but the statistics
				// events are sent either way.
				if (validateInput()) {
					saveUserInfo();
					editMode = 1;
					refreshEditMode();
				}
				// statistic
				AnalyticsManager.trackEvent("02_05");
				AnalyticsManager.trackGoogleEvent("用户页", "保存");
			} else {
				editMode = 0;
				refreshEditMode();
				// statistic
				AnalyticsManager.trackEvent("02_06");
				AnalyticsManager.trackGoogleEvent("用户页", "进入编辑");
			}
		}

		// the profile fields only react while editing
		if (editMode == 0) {
			// show user head choose recycler view
			if (vid == R.id.user_head_iv) {
				// The keyboard is hidden first so it does not cover the picker.
				KeyboardUtil.hideKeyboard(this, nameEditText);
				setHeadBlur(View.VISIBLE);
				headSelectFrame.setVisibility(View.VISIBLE);
				// statistic
				AnalyticsManager.trackEvent("02_07");
				AnalyticsManager.trackGoogleEvent("用户页", "头像");
			} else if (vid == R.id.user_gender_boy_frame) {
				// Only the working copy changes; nothing is stored until save.
				userProfile.setSex(0);
				refreshGender();
				// statistic
				AnalyticsManager.trackEvent("02_03");
				AnalyticsManager.trackGoogleEvent("用户页", "男");
			} else if (vid == R.id.user_gender_girl_frame) {
				userProfile.setSex(1);
				refreshGender();
				// statistic
				AnalyticsManager.trackEvent("02_04");
				AnalyticsManager.trackGoogleEvent("用户页", "女");
			} else if (vid == R.id.user_birthday_tv) {
				showBirthdayPicker();
				// statistic
				AnalyticsManager.trackEvent("02_02");
				AnalyticsManager.trackGoogleEvent("用户页", "生日");
			} else if (vid == R.id.user_name_edit_text) {
				// statistic
				AnalyticsManager.trackEvent("02_01");
				AnalyticsManager.trackGoogleEvent("用户页", "昵称");
			}
		}
	}

	// -----------------------------------------------------------------------------------------------------------------------
	// save info

	private boolean validateInput() {
		// The trimmed name is written into the copy before the checks, so a failed save still
		// keeps it. An empty name fails first, then an empty birthday.
		userProfile.setName(nameEditText.getText().toString().trim());
		if (TextUtils.isEmpty(userProfile.getName())) {
			ToastUtils.showToast(R.string.user_name_input_null);
			return false;
		} else if (TextUtils.isEmpty(userProfile.getBirthday())) {
			ToastUtils.showToast(R.string.user_birthday_input_null);
			return false;
		}
		return true;
	}

	private void saveUserInfo() {
		// Writes only when nothing is stored yet or the toString forms differ, so change detection
		// depends on ChildInfo.toString covering every field.
		if (ChildInfoManager.getInstance().getChildInfo() == null || !ChildInfoManager
				.getInstance().getChildInfo().toString().equals(userProfile.toString())) {
			LogUtils.logInfo(TAG, "---------->>> saveInfo 信息更新！");
			ChildInfoManager.getInstance().saveChildInfo(userProfile);
		}
	}

	// -----------------------------------------------------------------------------------------------------------------------
	// Dialog

	private void setHeadBlur(int visibility) {
		if (visibility == View.VISIBLE) {
			// The snapshot is taken at a third of the content view's width and height, then
			// blurred. Hiding only changes visibility and keeps the old bitmap.
			blurView.setImageBitmap(ImageUtils.blurBitmap(KeyboardUtil.captureView(contentView, contentView.getWidth() / 3,
					contentView.getHeight() / 3), 10, true, 1));
		}
		blurView.setVisibility(visibility);
	}

	private void showBirthdayPicker() {
		int[] ymd = null;
		// The picker's start date comes from the "year/month/day" label. Text that does not split
		// into three parts leaves ymd null for the dialog to handle, and a non-numeric part makes
		// parseInt throw.
		if (!TextUtils.isEmpty(birthdayView.getText())) {
			String[] array = birthdayView.getText().toString().split("/");
			if (array.length == 3) {
				ymd = new int[]{Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer
						.parseInt(array[2])};
			}
		}
		DatePickerDialog datePicker = new DatePickerDialog(this, ymd);
		datePicker.setOnPositiveClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Month and day are zero-padded, so 2015, 3 and 7 become "2015/03/07", which
				// splits back into three parts the next time the picker opens.
				userProfile.setBirthday(datePicker.getYear() + "/" + (datePicker.getMonth() < 
						10 ? "0" : "") + datePicker.getMonth() + "/" + (datePicker.getDay() < 
						10 ? "0" : "") + datePicker.getDay());
				birthdayView.setText(userProfile.getBirthday());
			}
		});
		datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Runs for both confirm and cancel, so the blur always goes away with the dialog.
				setHeadBlur(View.GONE);
			}
		});
		// The blur is drawn before the dialog so the dialog appears over it.
		setHeadBlur(View.VISIBLE);
		datePicker.show();
	}

	// -----------------------------------------------------------------------------------------------------------------------
	// Recycler View

	@Override
	public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, float x, float y) {
		// A tap only marks a choice; it is applied when OK is pressed.
		headAdapter.setSelected(position);
	}

	// -----------------------------------------------------------------------------------------------------------------------
	// release

	@Override
	protected void onDestroyCompat() {
		// The list and adapter are released and the view references cleared before the base class
		// finishes destroying the activity.
		headRecyclerView.release();
		headAdapter.release();
		backView = null;
		saveView = null;
		headView = null;
		boyFrame = null;
		girlFrame = null;
		boyBorder = null;
		girlBorder = null;
		nameEditText = null;
		nameView = null;
		birthdayView = null;
		headSelectFrame = null;
		blurView = null;
		headCloseView = null;
		headOkView = null;
		headRecyclerView = null;
		userProfile = null;
		super.onDestroyCompat();
	}
}
