/*
 * Tests CommonDialog and CommonTeDialog. setContent fills the title, content, left and right texts
 * in that order, and a click on a button both closes the dialog and tells the listener which
 * button it was. Every listener built by listener() appends to the same clicks list, so the final
 * toString shows the clicks in order across re-shows.
 */
package com.brarilin.framework.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brarilin.te.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    private Activity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialogs below use this activity as their context, so they are built after its theme
        // is set.
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * Records only which button was pressed; the Dialog each callback gets is not used.
     */
    private CommonTeDialog.DialogClickListener listener() {
        return new CommonTeDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
                clicks.add("left");
            }

            @Override
            public void clickRight(Dialog dialog) {
                clicks.add("right");
            }

            @Override
            public void clickClose(Dialog dialog) {
                clicks.add("close");
            }
        };
    }

    @Test
    public void showsTextsAndReportsTheClickedButton() {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setContent("", "Leave?", "Exit", "Stay");
        dialog.setDialogClickListener(listener());
        dialog.show();

        TextView title = dialog.findViewById(R.id.common_dialog_tv_title);
        TextView content = dialog.findViewById(R.id.common_dialog_tv_content);
        TextView left = dialog.findViewById(R.id.common_dialog_tv_left);
        TextView right = dialog.findViewById(R.id.common_dialog_tv_right);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals("Leave?", content.getText().toString());
        assertEquals("Exit", left.getText().toString());
        assertEquals("Stay", right.getText().toString());

        // The left click reports "left" and dismisses the dialog, so the dialog is shown again
        // before the right button is tried.
        left.performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        right.performClick();
        assertEquals("[left, right]", clicks.toString());
    }

    @Test
    public void teDialogReportsClose() {
        CommonTeDialog dialog = new CommonTeDialog(activity);
        // Same argument order as CommonDialog: title, content, left text, right text.
        dialog.setContent("Rate us", "Do you like the app?", "No", "Yes");
        dialog.setDialogClickListener(listener());
        dialog.show();
        assertTrue(dialog.isShowing());

        // The close icon reports "close" and also dismisses the dialog.
        dialog.findViewById(R.id.common_dialog_iv_close).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.common_dialog_tv_right).performClick();
        assertEquals("[close, right]", clicks.toString());
    }
}
