/*
 * Drives the old registration screens in Robolectric: a sent-back personal registration is
 * reloaded, passed to the delivery form and submitted for review; the type choice screen routes to
 * the company or the personal form; and the old company form resends a corrected licence number.
 * Each flow builds real activities, taps their views, reads the next started intent from the
 * shadow activity, and ends by checking the stored registration through RegMethods on the
 * inherited server field. click and nextScreen serve every flow, and reloadedPersonalForm is the
 * shared first half of both personal tests.
 */
package com.elvelin.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.register.activity.ChooseRegisterTypeActivity;
import com.elvelin.framework.register.activity.CompanyDeliveryAddressActivity;
import com.elvelin.framework.register.activity.CompanyRegisterActivity;
import com.elvelin.framework.register.activity.NaturalPersonRegisterActivity;
import com.elvelin.vip.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.RegMethods;

/** The old registration screens: the choice of registration type, the old company form, and the
 * natural-person registration NaturalPersonRegisterActivity, then its delivery and invoice form
 * CompanyDeliveryAddressActivity. */
@RunWith(RobolectricTestRunner.class)
public class OldRegTest extends AppTest {

    /** A tap on a ButterKnife-bound view: its debouncer, re-enabled by a main-looper post that an
     * earlier test's looper may have dropped, is let through first. */
    private static void click(android.view.View view) {
        try {
            // The flag is static and shared by every bound view, which is why the reflection uses
            // a null receiver. A false value left over from an earlier tap would make this click
            // do nothing.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once, rather than letting the tap be dropped
            // without notice.
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** The next screen the activity started, past the permission request of its onCreate. */
    private static Intent nextScreen(android.app.Activity activity) {
        Intent next;
        // Started intents without a component, such as the permission request, are skipped. A null
        // result means the queue holds nothing more.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The personal registration R0084, sent back for changes, reloaded and passed on. */
    private static Intent reloadedPersonalForm() {
        startup.AppInitializer.initialize(App.getInstance()); // Fresco, for the ID photos
        NaturalPersonRegisterActivity form = Robolectric.buildActivity(NaturalPersonRegisterActivity.class,
                new Intent(App.getInstance(), NaturalPersonRegisterActivity.class)
                        .putExtra("Account", "13800000084").putExtra("OrderId", "R0084")).setup().get();
        EditText idNumber = form.findViewById(R.id.idcard_input);
        // The ID number field fills only after the stored registration has been fetched. Waiting
        // for it ensures the whole form has loaded before its text is checked.
        waitUntil(() -> "350102198805050014".equals(idNumber.getText().toString()));
        String shown = textOf(form.getWindow().getDecorView());
        // The shown text doubles as the assertion message, so a failure prints what the screen
        // actually holds.
        assertTrue(shown, shown.contains("林十四") && shown.contains("福建省福州市鼓楼区鼓东街道") && shown.contains("五四路88号"));
        // Nothing is edited here. The reloaded data alone must pass the form's checks for a next
        // screen to start.
        click(form.findViewById(R.id.submit));
        Intent next = nextScreen(form);
        assertNotNull("no next step", next);
        return next;
    }

    @Test
    public void aSentBackPersonalRegistrationIsReloadedAndGoesOnToTheDeliveryForm() {
        Intent next = reloadedPersonalForm();
        // The personal path reuses the company delivery activity, with the register_type extra
        // marking it as personal.
        assertEquals(CompanyDeliveryAddressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("personal", next.getStringExtra("register_type"));
        // The preview info is JSON text, and only the ID number's key and value are checked, as a
        // substring.
        assertTrue(next.getStringExtra("register_preview_info").contains("\"RepresentativeIDNumber\":\"350102198805050014\""));
    }

    @Test
    public void theDeliveryFormSendsThePersonalRegistrationForReview() {
        Intent next = reloadedPersonalForm();
        assertEquals("personal", next.getStringExtra("register_type"));
        // The delivery form is built from the very intent the personal form started, so it gets
        // the extras checked above.
        CompanyDeliveryAddressActivity delivery = Robolectric.buildActivity(CompanyDeliveryAddressActivity.class, next).setup().get();
        String shown = textOf(delivery.getWindow().getDecorView());
        // The no-invoice choice and the address carried over from the personal form are both
        // expected on screen.
        assertTrue(shown, shown.contains("不需要发票") && shown.contains("福建省福州市鼓楼区鼓东街道"));
        ((EditText) delivery.findViewById(R.id.phone_input)).setText("13900000085");
        click(delivery.findViewById(R.id.submit));
        // Submitting first asks for confirmation, and only the positive button sends the data.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(textOf(confirm.getWindow().getDecorView()).contains("是否确认提交"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the reply arrives, the success dialog replaces the confirmation as the latest
        // dialog. The wait therefore checks the dialog's text, not just that a dialog exists.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && textOf(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("提交成功"));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog's click is posted
        assertEquals(WXEntryActivity.class.getName(), nextScreen(delivery).getComponent().getClassName());
        // The server record now holds the pending status and the newly typed phone. The ID photo
        // path kept from the reload is unchanged.
        assertEquals("待审核", RegMethods.registrationField(server, "R0084", "Status"));
        assertEquals("13900000085", RegMethods.registrationField(server, "R0084", "Phone"));
        assertEquals("/img/R0084/front.jpg", RegMethods.registrationField(server, "R0084", "FrontOfIDCard"));
    }

    @Test
    public void theRegisterTypeChoiceLeadsToTheCompanyOrThePersonalForm() {
        ChooseRegisterTypeActivity choice = Robolectric.buildActivity(ChooseRegisterTypeActivity.class,
                new Intent(App.getInstance(), ChooseRegisterTypeActivity.class).putExtra("Account", "13800000086")).setup().get();
        // Building the screen for an account shows a dialog saying the account is registered.
        assertTrue(textOf(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("账号已注册成功"));
        click(choice.findViewById(R.id.company_resgister));
        Intent company = nextScreen(choice);
        assertEquals(CompanyRegisterActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("13800000086", company.getStringExtra("Account"));
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the click debouncer re-enables
        // A plain performClick is enough here, because the idle above let the debouncer re-enable.
        choice.findViewById(R.id.natural_person_register).performClick();
        assertEquals(NaturalPersonRegisterActivity.class.getName(), nextScreen(choice).getComponent().getClassName());
    }

    @Test
    public void theOldCompanyFormResendsACorrectedRegistration() {
        startup.AppInitializer.initialize(App.getInstance()); // Fresco, for the photos
        CompanyRegisterActivity form = Robolectric.buildActivity(CompanyRegisterActivity.class,
                new Intent(App.getInstance(), CompanyRegisterActivity.class)
                        .putExtra("Account", "13800000086").putExtra("OrderId", "R0086")).setup().get();
        EditText licenseNo = form.findViewById(R.id.license_number_input);
        // The reloaded licence number has 16 characters. The one typed below has 18, and it is the
        // value the server must end up storing.
        waitUntil(() -> "91350100MA2XYZ12".equals(licenseNo.getText().toString()));
        String shown = textOf(form.getWindow().getDecorView());
        assertTrue(shown, shown.contains("福州示例商贸有限公司") && shown.contains("福建省福州市鼓楼区鼓东街道") && shown.contains("长期有效"));

        licenseNo.setText("91350100MA2XYZ1234");
        click(form.findViewById(R.id.submit));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && textOf(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("提交成功"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog's click is posted
        // Once the success dialog is acknowledged, the form moves on to the WXEntryActivity
        // screen, as the personal delivery form does.
        assertEquals(WXEntryActivity.class.getName(), nextScreen(form).getComponent().getClassName());
        assertEquals("待审核", RegMethods.registrationField(server, "R0086", "Status"));
        assertEquals("91350100MA2XYZ1234", RegMethods.registrationField(server, "R0086", "LicenseNumber"));
        // The licence photo path kept from the reload is sent back unchanged.
        assertEquals("/img/R0086/license.jpg", RegMethods.registrationField(server, "R0086", "LicenseImgUrl"));
    }
}
