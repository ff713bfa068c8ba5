/*
 * Walks through the settings screen from two entry points. A new client who logs in is sent to it,
 * with a button that leads to the main screen. Picking only a stage is refused, while picking a
 * level as well saves both, updates UserInfoManager and starts the main screen with the client's
 * id. Opened from the Mine tab, the screen shows the stored choice as selected. There one level
 * can replace another, and saving finishes the screen without starting anything.
 */
package com.dorraria.transnparing.mine;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorraria.transnparing.TranSparringMainActivity;
import com.dorraria.transnparing.UserInfoManager;
import com.dorraria.transnparing.bean.ClientParams;
import com.google.gson.JsonObject;
import com.pciverson.transparing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.brarilin.iolht.core.StandIn.await;
import static com.dorraria.transnparing.LessonModule.click;
import static com.dorraria.transnparing.LessonModule.enter;
import static com.dorraria.transnparing.LessonModule.follow;
import static com.dorraria.transnparing.LessonModule.fragment;
import static com.dorraria.transnparing.LessonModule.mainScreen;
import static com.dorraria.transnparing.LessonModule.newClientId;
import static com.dorraria.transnparing.LessonModule.row;
import static com.dorraria.transnparing.LessonModule.texts;
import static com.dorraria.transnparing.LessonModule.toast;
import static com.dorraria.transnparing.LessonModule.user;
import static com.dorraria.transnparing.LessonModule.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: choosing stage and level, first after login, then from Mine. */
@RunWith(RobolectricTestRunner.class)
public class SettingInfoActivityTest {

    @Test
    public void newUserChoosesStageAndLevelThenEntersMainScreen() {
        String clientId = newClientId();
        enter(clientId);
        SettingInfoActivity settings = follow(SettingInfoActivity.class);
        LinearLayout stages = settings.findViewById(R.id.ll_stages);
        // Stages load asynchronously, so the test waits for the first child before it checks the
        // button text and the layout.
        await("stages", 10000, () -> stages.getChildCount() > 0);
        assertEquals("进入首页", ((Button) settings.findViewById(R.id.btn_change)).getText().toString());
        // six stages, three in a row
        assertEquals(2, stages.getChildCount());
        assertEquals(Arrays.asList("学龄前", "小学", "初中", "高中", "大学", "职场"), texts(stages));

        // a stage alone is not enough
        click(withText(stages, "初中"));
        // Without a level, commit shows the toast below and nothing is stored, which the absent
        // userStage in user(clientId) confirms.
        click(settings.findViewById(R.id.btn_change));
        assertEquals("请选择级别！", toast());
        assertFalse(user(clientId).has("userStage"));

        // A level is picked by clicking the cl_item view that row finds around the level's text.
        click(row(withText(settings.findViewById(R.id.ll_levels), "中级"), R.id.cl_item));
        click(settings.findViewById(R.id.btn_change));
        // Saving finishes the screen, and the toast and the user record are read only after that
        // has happened.
        await("saved", 10000, settings::isFinishing);

        assertEquals("收集成功", toast());
        JsonObject user = user(clientId);
        assertEquals("初中", user.getAsJsonObject("userStage").get("stageName").getAsString());
        assertEquals("中级", user.getAsJsonObject("userLevel").get("levelName").getAsString());
        // The app's own UserInfoManager.INSTANCE is updated as well as the record in
        // user(clientId).
        assertEquals("中级", UserInfoManager.INSTANCE.getUserInfo().getUserLevel().getLevelName());
        // The main screen started after saving must carry a ClientParams with the same client id.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(TranSparringMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(clientId, ((ClientParams) main.getSerializableExtra("ClientParams")).getClientId());
    }

    @Test
    public void settingsFromMineShowTheCurrentChoiceAndChangeIt() {
        String clientId = newClientId();
        // The rest of this test expects the client from mainScreen to already have 小学 and 初级
        // stored.
        TranSparringMainActivity main = mainScreen(clientId);
        click(main.findViewById(R.id.main_rb_task));
        MineFragment mine = fragment(main, MineFragment.class);
        click(mine.getView().findViewById(R.id.right_container_left_image));
        SettingInfoActivity settings = follow(SettingInfoActivity.class);
        LinearLayout levels = settings.findViewById(R.id.ll_levels);
        await("levels", 10000, () -> levels.getChildCount() > 0);
        // From Mine the button shows the change-confirm string instead of 进入首页.
        assertEquals(settings.getString(R.string.setting_info_confirm_change), ((Button) settings.findViewById(R.id.btn_change)).getText().toString());
        // the stored choice is shown selected
        assertTrue(withText(settings.findViewById(R.id.ll_stages), "小学").isSelected());
        assertTrue(row(withText(levels, "初级"), R.id.cl_item).isSelected());

        click(row(withText(levels, "高级"), R.id.cl_item));
        // Selecting 高级 clears 初级, so the old and new levels are never both selected here.
        assertFalse(row(withText(levels, "初级"), R.id.cl_item).isSelected());
        click(settings.findViewById(R.id.btn_change));
        await("saved", 10000, settings::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("高级", user(clientId).getAsJsonObject("userLevel").get("levelName").getAsString());
        // Only the level was changed, and the stored stage 小学 is kept on save.
        assertEquals("小学", user(clientId).getAsJsonObject("userStage").get("stageName").getAsString());
        // Nothing is started after saving from Mine, unlike the login path, which opened the main
        // screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
