/*
 * Exercises the account flows: login, registration, password reset, a user's public page, the user
 * tab in MainActivity, profile editing, logout and the followers list. Tests type with fill, tap
 * buttons, and check toasts, the latest AlertDialog's message and the Intent of the next started
 * activity. They also read the stored session back through AppTools. Later steps rely on server
 * state left by earlier ones, such as logging in with a just-reset password or seeing an edited
 * nickname on the user page.
 */
package com.fa158.baoma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fa158.baoma.activity.HomeActivity;
import com.fa158.baoma.activity.LoginActivity;
import com.fa158.baoma.activity.RegActivity;
import com.fa158.baoma.activity.WebActivity;
import com.fa158.baoma.activity.forum.MyForumActivity;
import com.fa158.baoma.activity.message.ChatActivity;
import com.fa158.baoma.activity.user.EditUserActivity;
import com.fa158.baoma.activity.user.FensiActivity;
import com.fa158.baoma.activity.user.FindPassActivity;
import com.fa158.baoma.activity.user.MyAskActivity;
import com.fa158.baoma.activity.user.SettingActivity;
import com.fa158.baoma.common.AppTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class UserTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Throws ClassCastException if the id names a view that is not an EditText.
     */
    private static void fill(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * A new AppTools on the application context, used to read back session values such as uid and
     * token.
     */
    private static AppTools tools() {
        return new AppTools(RuntimeEnvironment.getApplication());
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog was shown or the latest is not an AlertDialog
        // (instanceof is false for null), so waitFor conditions can call it before any dialog
        // exists.
        return dialog instanceof AlertDialog ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : "";
    }

    private static void logInWith(LoginActivity activity, String username, String password) {
        fill(activity, R.id.username, username);
        fill(activity, R.id.password, password);
        activity.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void loginAnswersEachCaseAndSavesTheSession() throws Exception {
        LoginActivity activity = start(LoginActivity.class);
        // Empty fields and then a wrong password must both leave the user logged out.
        activity.findViewById(R.id.loginBtn).performClick();
        waitForToast("请输入用户名和密码");
        logInWith(activity, "mama", "wrong");
        waitForToast("用户名或密码错误");
        assertFalse(tools().checkLogin());
        logInWith(activity, "mama", "123456");
        // The right password shows a success dialog and stores uid 2 and a non-empty token.
        waitFor(() -> dialogMessage().equals("登录成功"));
        assertEquals("2", tools().getSharedVal("uid"));
        assertFalse(tools().getSharedVal("token").isEmpty());
        activity.findViewById(R.id.regGo).performClick();
        assertEquals(RegActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.findPass).performClick();
        assertEquals(FindPassActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void registeringFromLoginClosesBoth() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.regGo).performClick();
        Intent toReg = next(login);
        RegActivity back = Robolectric.buildActivity(RegActivity.class, toReg).setup().get();
        // Marking login as the caller makes this RegActivity look started for a result; its right
        // button must then just finish, starting nothing.
        shadowOf(back).setCallingActivity(login.getComponentName());
        back.findViewById(R.id.right).performClick();
        assertTrue(back.isFinishing() && next(back) == null);
        // A second RegActivity from the same Intent runs the form: empty fields are refused, and
        // the taken name mama gets the name-exists toast.
        RegActivity reg = Robolectric.buildActivity(RegActivity.class, toReg).setup().get();
        reg.findViewById(R.id.id_submit).performClick();
        waitForToast("请输入用户名和密码");
        fill(reg, R.id.username, "mama");
        fill(reg, R.id.password, "abcdef");
        reg.findViewById(R.id.id_submit).performClick();
        waitForToast("用户名已存在");
        // A new name registers as uid 5 and finishes with RESULT_OK.
        fill(reg, R.id.username, "xinmama");
        reg.findViewById(R.id.id_submit).performClick();
        waitFor(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals("5", tools().getSharedVal("uid"));
        // Passing that result back to login must close login too, so both screens end.
        shadowOf(login).receiveResult(toReg, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        FindPassActivity activity = start(FindPassActivity.class);
        // The new password is still missing, so the form is refused; then a phone that does not
        // match mama is rejected.
        fill(activity, R.id.username, "mama");
        fill(activity, R.id.phone, "13900000000");
        activity.findViewById(R.id.id_submit).performClick();
        waitForToast("请填写用户名、手机号和新密码");
        fill(activity, R.id.password, "654321");
        activity.findViewById(R.id.id_submit).performClick();
        waitForToast("用户名和手机号不匹配");
        fill(activity, R.id.phone, "13800000002");
        activity.findViewById(R.id.id_submit).performClick();
        waitFor(activity::isFinishing);
        // Logging in with the new password proves the reset was stored.
        logInWith(start(LoginActivity.class), "mama", "654321");
        waitFor(() -> tools().checkLogin());
    }

    @Test
    public void userPageShowsProfilePostsFollowAndChat() throws Exception {
        HomeActivity activity = start(HomeActivity.class, "uid", "3");
        ListView list = activity.findViewById(R.id.list_view);
        // User 3's page lists 4 posts, and the profile labels fill in once loaded.
        waitFor(() -> list.getCount() == 4 && text(activity, R.id.id_nick).equals("乐乐爸爸"));
        assertEquals("用户ID：3", text(activity, R.id.id_uid));
        assertEquals("全职奶爸", text(activity, R.id.id_remark));
        // Row 0 is a one-picture post: it has a cover and a hidden id_top.
        View onePic = list.getAdapter().getView(0, null, list);
        assertEquals("蒸熟再打泥，口感更细。", ((TextView) onePic.findViewById(R.id.id_info)).getText());
        assertTrue(onePic.findViewById(R.id.id_cover) != null);
        assertEquals(View.GONE, onePic.findViewById(R.id.id_top).getVisibility());
        // Passing row 0 as convertView for row 1, a post with a photo list, checks that the
        // adapter still returns a row with photolist.
        View recycled = list.getAdapter().getView(1, onePic, list);
        assertEquals("牙胶哪个牌子好用？", ((TextView) recycled.findViewById(R.id.id_info)).getText());
        assertTrue(recycled.findViewById(R.id.photolist) != null);
        // A guest's follow tap is refused with a login toast. After login it shows the success
        // toast and the button reads 已关注.
        activity.findViewById(R.id.id_gz).performClick();
        waitForToast("请先登录或注册！");
        login("lily");
        activity.findViewById(R.id.id_gz).performClick();
        waitForToast("关注成功");
        assertEquals("已关注", text(activity, R.id.id_gz));
        activity.findViewById(R.id.id_chat).performClick();
        // The chat Intent starts later than the click, so the test polls for it before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = next(activity);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("3", chat.getStringExtra("userid"));
        assertEquals("乐乐爸爸", chat.getStringExtra("nickname"));
    }

    @Test
    public void unknownUserIsAnsweredWithADialog() throws Exception {
        start(HomeActivity.class, "uid", "99");
        // An unknown uid is answered with a dialog, not a toast.
        waitFor(() -> dialogMessage().equals("用户不存在或被禁用"));
    }

    @Test
    public void userTabShowsFiguresAndRoutesRowsByLogin() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.tab_user).performClick();
        // The user tab's views exist only after the tab is opened, so the test waits for the
        // version label.
        waitFor(() -> activity.findViewById(R.id.ver) != null);
        assertEquals("v 1.0", text(activity, R.id.ver));
        // As a guest, my_forum leads to registration, whose right button reads 登录 and opens
        // LoginActivity.
        activity.findViewById(R.id.my_forum).performClick();
        Intent toReg = next(activity);
        assertEquals(RegActivity.class.getName(), toReg.getComponent().getClassName());
        RegActivity reg = Robolectric.buildActivity(RegActivity.class, toReg).setup().get();
        assertEquals("登录", text(reg, R.id.right));
        reg.findViewById(R.id.right).performClick();
        assertEquals(LoginActivity.class.getName(), next(reg).getComponent().getClassName());
        activity.findViewById(R.id.my_about).performClick();
        // The about and privacy rows pass App.HOST followed by a double-slash path as the url
        // extra.
        assertEquals(App.HOST + "//about.html", next(activity).getStringExtra("url"));
        activity.findViewById(R.id.id_yinsi).performClick();
        assertEquals(App.HOST + "//privacy.html", next(activity).getStringExtra("url"));
        activity.findViewById(R.id.id_reg).performClick();
        assertEquals(WebActivity.class.getName(), next(activity).getComponent().getClassName());
        login("mama");
        // Login happens outside the activity, so a pause and resume lets the tab reload with
        // mama's figures.
        controller.pause().resume();
        waitFor(() -> text(activity, R.id.user_nickname).equals("小糖妈妈(ID:2)"));
        assertEquals("120", text(activity, R.id.id_jifen));
        assertEquals("2", text(activity, R.id.id_fensi));
        assertEquals("1", text(activity, R.id.id_guanzhu));
        // Once logged in, each row opens its own screen, paired by index.
        int[] rows = {R.id.edit_user, R.id.my_forum, R.id.my_ask, R.id.id_setting};
        Class<?>[] screens = {EditUserActivity.class, MyForumActivity.class, MyAskActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(activity).getComponent().getClassName());
        }
    }

    @Test
    public void editedProfileShowsOnTheUserPage() throws Exception {
        login("mama");
        // The nickname is preset in the stored session and shows at once, while the remark arrives
        // later from the server.
        tools().setSharedVal("nickname", "小糖妈妈");
        EditUserActivity activity = start(EditUserActivity.class);
        assertEquals("小糖妈妈", text(activity, R.id.nickname));
        waitFor(() -> text(activity, R.id.remark).equals("宝宝八个月啦"));
        fill(activity, R.id.nickname, "糖糖妈");
        // Saving a changed nickname must keep the remark, and user 2's page then shows both.
        activity.findViewById(R.id.id_submit).performClick();
        waitForToast("修改成功");
        assertTrue(activity.isFinishing());
        HomeActivity page = start(HomeActivity.class, "uid", "2");
        waitFor(() -> text(page, R.id.id_nick).equals("糖糖妈") && text(page, R.id.id_remark).equals("宝宝八个月啦"));
    }

    @Test
    public void logOutClearsTheSession() throws Exception {
        login("mama");
        SettingActivity activity = start(SettingActivity.class);
        activity.findViewById(R.id.logout).performClick();
        // Logout clears the session before the screen finishes, and its next Intent carries
        // FLAG_ACTIVITY_CLEAR_TASK.
        assertFalse(tools().checkLogin());
        assertTrue(activity.isFinishing());
        Intent main = next(activity);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A MainActivity built from that Intent shows the guest placeholders on the user tab.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        fresh.findViewById(R.id.tab_user).performClick();
        waitFor(() -> fresh.findViewById(R.id.user_nickname) != null);
        assertEquals("未登录", text(fresh, R.id.user_nickname));
        assertEquals("0", text(fresh, R.id.id_jifen));
    }

    @Test
    public void fansListShowsFollowersOrAHint() throws Exception {
        FensiActivity activity = start(FensiActivity.class, "userid", "2");
        ListView list = activity.findViewById(R.id.list_view);
        // User 2 has 2 followers, and clicking position 1 opens user 4's page.
        waitFor(() -> list.getCount() == 2);
        assertEquals("乐乐爸爸", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.id_name)).getText());
        list.performItemClick(null, 1, 1);
        assertEquals("4", next(activity).getStringExtra("uid"));
        // User 4 has no followers, so the list's empty view is visible with its hint text.
        FensiActivity none = start(FensiActivity.class, "userid", "4");
        waitFor(() -> true);
        assertEquals(View.VISIBLE, ((ListView) none.findViewById(R.id.list_view)).getEmptyView().getVisibility());
        assertEquals("还没有粉丝", ((TextView) ((ListView) none.findViewById(R.id.list_view)).getEmptyView()).getText());
    }
}
