/*
 * Drives start-up through real activities against the seeded server answers: the consent dialog on
 * first start, login and its checks, the role and company choice, and the main tabs, reached
 * either after login or from a saved account, and again after recreation. Small helpers share the
 * steps: login fills and submits the login screen, bootChild looks inside BootFragment for a child
 * dialog, mainTabs waits until the tab bar has rendered, and nextStarted reads starts made through
 * the application. Tests that skip consent set the agreement flag and restart the boot before
 * anything else.
 */
package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvelin.framework.boot.AccountStore;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.AppPrefs;
import com.elvelin.framework.boot.BootFragment;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.boot.HashUtils;
import com.elvelin.framework.boot.LoginActivity;
import com.elvelin.framework.boot.ProtocolDialogFragment;
import com.elvelin.framework.boot.SelectRoleAndCompanyActivity2;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.ui22.widget.TallListBottomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The program's start: consent, login, role and company, main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    private static Intent nextStarted() {
        // Pops the next start recorded on the application's shadow, where starts made through the
        // application rather than an activity land; each call consumes one intent.
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    private static Fragment bootChild(FragmentActivity activity, String tag) {
        // BootFragment is found by its simple class name used as tag; while it is absent, null is
        // returned without a child lookup, so waitUntil can poll before the boot fragment exists.
        Fragment boot = activity.getSupportFragmentManager().findFragmentByTag(BootFragment.class.getSimpleName());
        return boot == null ? null : boot.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static LoginActivity login(String account, String password, boolean agree) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.id)).setText(account);
        ((EditText) activity.findViewById(R.id.psw)).setText(password);
        // A click on the protocol row ticks the terms; with agree false they stay unticked, which
        // the confirm button reflects.
        if (agree) {
            activity.findViewById(R.id.protocalLayout).performClick();
        }
        activity.findViewById(R.id.confirm).performClick();
        return activity;
    }

    private static MainTabsFragment mainTabs(BootMainActivity activity) {
        // The fragment is awaited first, then its view, until the text holds the cart tab's label,
        // so the tabs have bound their titles.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName()) != null);
        MainTabsFragment tabs = (MainTabsFragment) activity.getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName());
        waitUntil(() -> tabs.getView() != null && textOf(tabs.getView()).contains("购物车"));
        return tabs;
    }

    @Test
    public void firstStartAsksForConsentAndAgreeingLeadsToLogin() {
        BootMainActivity activity = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        waitUntil(() -> bootChild(activity, ProtocolDialogFragment.class.getSimpleName()) != null);
        // mainColor is still 0 while consent is pending and is set only after agreeing, as checked
        // again below.
        assertEquals(0, App.getInstance().mainColor);
        ProtocolDialogFragment dialog = (ProtocolDialogFragment) bootChild(activity, ProtocolDialogFragment.class.getSimpleName());
        assertTrue(textOf(dialog.getView()).contains(activity.getString(R.string.user_register_protocal)));

        // Agreeing finishes the boot activity, stores the consent flag and starts the login
        // screen.
        dialog.getView().findViewById(R.id.confirm).performClick();
        waitUntil(() -> activity.isFinishing());
        assertTrue(AppPrefs.isAgreedProtocol(activity));
        assertNotEquals(0, App.getInstance().mainColor);
        LoginActivity login = launch(shadowOf(activity).getNextStartedActivity(), LoginActivity.class);
        assertEquals(login, App.getInstance().currentResumedActivity);
    }

    @Test
    public void cancellingConsentLeaves() {
        BootMainActivity activity = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        waitUntil(() -> bootChild(activity, ProtocolDialogFragment.class.getSimpleName()) != null);
        bootChild(activity, ProtocolDialogFragment.class.getSimpleName()).getView().findViewById(R.id.cancel).performClick();
        // Cancelling finishes at once, without waiting, and starts nothing.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        login("13800000001", "000000", true);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is the server's message as sent, and no boot info is kept after a failed
        // login.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(App.getInstance().getGlobalData().bootInfo);
    }

    @Test
    public void emptyFieldOrUntickedTermsSendNothing() throws Exception {
        // The first attempt has an empty password with the terms ticked; the second has a full
        // pair with the terms unticked. Only the second activity is kept, but the toast and boot
        // info checks below are global and cover both attempts.
        LoginActivity activity = login("13800000001", "", true);
        activity = login("13800000001", "123456", false);
        assertTrue(((TextView) activity.findViewById(R.id.confirm)).isActivated() == false);
        // The pause and wait give any request that was sent time to answer, so the null checks
        // below cannot pass merely by running early.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(App.getInstance().getGlobalData().bootInfo);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rightPasswordLeadsThroughRoleAndCompanyToMainTabs() {
        AppPrefs.setAgreedProtocol(App.getInstance());
        // Consent is stored directly and the boot restarted, so the login flow runs without the
        // consent dialog.
        App.getInstance().getGlobalData().restartBoot();
        LoginActivity login = login("13800000001", "123456", true);
        // peek leaves the intent in place; the next line consumes it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        SelectRoleAndCompanyActivity2 select = launch(shadowOf(login).getNextStartedActivity(), SelectRoleAndCompanyActivity2.class);
        // One role with one company: both are chosen for the user and confirmed.
        waitUntil(() -> select.isFinishing());
        assertEquals("采购员", ((TextView) select.findViewById(R.id.role_name)).getText().toString());
        BootInfo saved = AccountStore.getSavedAccount(select);
        assertEquals("C1001", saved.clientId);

        // After the choice, the main activity is started through the application, hence
        // nextStarted.
        BootMainActivity boot = launch(nextStarted(), BootMainActivity.class);
        MainTabsFragment tabs = mainTabs(boot);
        String text = textOf(tabs.getView());
        assertTrue(text, text.contains("首页") && text.contains("我的"));
        // The cart tab's badge shows GetCartCount for the selected sale type: 2 of the seed's 3
        // cart lines are in the first sale type.
        waitUntil(() -> badges(tabs.getView()).contains("2"));
    }

    private static String badges(View view) {
        // A count view ends the descent: a visible one gives its text and a hidden one gives
        // nothing.
        if (view.getId() == R.id.count) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        // Other views concatenate their children's results depth first, so visible badges 2 and 15
        // would give 215; the contains check then matches a substring.
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text.append(badges(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void aUserWithTwoRolesPicksTheRole() {
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        LoginActivity login = login("13800000002", "654321", true);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        AppCompatActivity select = launch(shadowOf(login).getNextStartedActivity(), SelectRoleAndCompanyActivity2.class);
        waitUntil(() -> select.getSupportFragmentManager().findFragmentByTag(TallListBottomDialog.class.getSimpleName()) != null);
        // With two roles nothing is preselected, so the bottom list of roles opens and confirm
        // stays inactive.
        assertTrue(select.findViewById(R.id.confirm).isActivated() == false);
    }

    @Test
    public void aSavedLoginGoesStraightToTheMainTabs() {
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        // The password is saved as its upper-cased hash, the same form the other tests save.
        BootInfo info = new BootInfo("13800000001", HashUtils.hashString("123456").toUpperCase(), "6", "采购员", "C1001", "客户一");
        AccountStore.saveAccount(App.getInstance(), info);
        BootMainActivity boot = Robolectric.buildActivity(BootMainActivity.class).setup().get();
        mainTabs(boot);
        // With a saved account no login or selection screen is started.
        assertNull(shadowOf(boot).getNextStartedActivity());
    }

    @Test
    public void turningTheScreenKeepsTheMainTabs() {
        AppPrefs.setAgreedProtocol(App.getInstance());
        App.getInstance().getGlobalData().restartBoot();
        AccountStore.saveAccount(App.getInstance(), new BootInfo("13800000001", HashUtils.hashString("123456").toUpperCase(), "6", "采购员", "C1001", "客户一"));
        org.robolectric.android.controller.ActivityController<BootMainActivity> boot = Robolectric.buildActivity(BootMainActivity.class).setup();
        mainTabs(boot.get());
        // After recreate the boot fragment is not added again, yet the main tabs are found once
        // more.
        boot.recreate();
        assertNull(boot.get().getSupportFragmentManager().findFragmentByTag(BootFragment.class.getSimpleName()));
        mainTabs(boot.get());
    }
}
