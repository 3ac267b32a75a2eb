/*
 * Tests the child profile screen reached from main's head image. It covers the refusal toasts for
 * a blank name and a missing birthday, saving name, gender, head and birthday into
 * ChildInfoManager, main showing the saved name and head, and a saved profile reopening in view
 * mode after newProcess. The date is set through the picker dialog's private datePicker field by
 * reflection, so renaming that field breaks the test.
 */
package cn.zalrabex.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrabex.baseframe.ui.view.GeneralRecyclerView;
import cn.zalrabex.draw.bs.App;
import cn.zalrabex.draw.data.ChildInfoManager;
import cn.zalrabex.exframe.cache.BitmapCache;
import cn.zalrabex.exframe.view.datedialog.DatePickerDialog;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

    // Profile: head opens the user screen; empty name refused; name, gender, head, birthday saved and shown on main.
    @Test
    public void profileSavesAndMainShowsIt() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.main_head_iv);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The expected target comes from the app core, so the assertion follows the configured
        // activity rather than a fixed class name.
        assertEquals(App.getInstance().getCore().getActivityClass().getName(), intent.getComponent().getClassName());
        HuaweiUserActivity user = Robolectric.buildActivity(HuaweiUserActivity.class, intent).setup().get();
        settle();

        ((EditText) user.findViewById(R.id.user_name_edit_text)).setText("  ");
        click(user, R.id.user_save);
        assertEquals(user.getString(R.string.user_name_input_null), ShadowToast.getTextOfLatestToast());
        assertNull(ChildInfoManager.getInstance().getChildInfo());

        ((EditText) user.findViewById(R.id.user_name_edit_text)).setText("Mia");
        click(user, R.id.user_gender_girl_frame);
        // Tapping the head opens a chooser. Position 3 picks head index 3, and ok confirms it.
        click(user, R.id.user_head_iv);
        ((GeneralRecyclerView) user.findViewById(R.id.user_select_head_recycler_view))
                .findViewHolderForAdapterPosition(3).itemView.performClick();
        click(user, R.id.user_select_head_ok);
        click(user, R.id.user_birthday_tv);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Field f = picker.getClass().getDeclaredField("datePicker");
        f.setAccessible(true);
        ((DatePicker) f.get(picker)).updateDate(2015, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        click(user, R.id.user_save);

        assertEquals(View.VISIBLE, user.findViewById(R.id.user_name_tv).getVisibility());
        // sex=1 follows the girl frame tap.
        assertEquals("UserInfo{headIndex=3, name='Mia', birthday='2015/03/07', sex=1}",
                ChildInfoManager.getInstance().getChildInfo().toString());
        assertEquals("Mia", ((TextView) main.findViewById(R.id.main_user_name_tv)).getText().toString());
        // Compared by identity: main must show the very bitmap cached for HEAD_DEFAULT_RES[3], not
        // a copy.
        assertSame(BitmapCache.getInstance().getBitmap(ChildInfoManager.HEAD_DEFAULT_RES[3]),
                ((BitmapDrawable) ((ImageView) main.findViewById(R.id.main_head_iv)).getDrawable()).getBitmap());
    }

    // Profile input: birthday required; after a restart the saved profile opens in view mode, the picker at its date.
    @Test
    public void birthdayRequiredAndSavedProfileReopens() throws Exception {
        // Built without an intent, which the screen also accepts.
        HuaweiUserActivity user = Robolectric.buildActivity(HuaweiUserActivity.class).setup().get();
        ((EditText) user.findViewById(R.id.user_name_edit_text)).setText("Leo");
        // A name without a birthday toasts user_birthday_input_null and still stores nothing.
        click(user, R.id.user_save);
        assertEquals(user.getString(R.string.user_birthday_input_null), ShadowToast.getTextOfLatestToast());
        assertNull(ChildInfoManager.getInstance().getChildInfo());

        // The profile is written directly and a new process follows, so the screen must bring it
        // back from what was stored.
        ChildInfoManager.getInstance().saveChildInfo(new ChildInfoManager.ChildInfo(2, "Leo", "2016/01/30", 0));
        newProcess();
        user = Robolectric.buildActivity(HuaweiUserActivity.class).setup().get();
        assertEquals(View.GONE, user.findViewById(R.id.user_name_edit_text).getVisibility());
        assertEquals("Leo 2016/01/30", ((TextView) user.findViewById(R.id.user_name_tv)).getText() + " "
                + ((TextView) user.findViewById(R.id.user_birthday_tv)).getText());
        click(user, R.id.user_save);
        click(user, R.id.user_birthday_tv);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker reports the stored date with January as 1, unlike the zero-based updateDate
        // call in the first test.
        assertEquals("2016/1/30", picker.getYear() + "/" + picker.getMonth() + "/" + picker.getDay());
    }
}
