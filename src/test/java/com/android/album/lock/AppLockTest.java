/*
 * Drives the app-lock screens through Robolectric: the settings switch and PIN row, the
 * security-question screen and the PIN pad. Each test checks the stored preferences, the latest
 * toast and the next started activity. A flow is followed by taking the intent the previous
 * activity started and building that activity from it (start), so the screens run in the order a
 * user meets them. Digits are entered by clicking views tagged with each digit character. The main
 * looper is idled after setup and after spinner changes, so posted work has run before the
 * assertions.
 */
package com.android.album.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.album.activities.MainActivity;
import com.android.album.activities.SettingsActivity;
import com.quick.gallery.phonephoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void lockSwitchLeadsThroughQuestionToNewPin() {
        // Checking the switch writes the on flag at once and starts the security screen, which
        // start below picks up and asserts.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((SwitchCompat) settings.findViewById(R.id.sw_lock)).setChecked(true);
        assertTrue(PreferenceHelper.getBoolean(settings, PreferenceHelper.ON_OFF_KEY, false));
        SecurityActivity security = start(SecurityActivity.class, settings);

        Spinner spinner = security.findViewById(R.id.spinner1);
        // A spinner selection is reported through the main looper, so the looper is idled before
        // the answer is typed.
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) security.findViewById(R.id.edt_answer)).setText("Rex");
        security.findViewById(R.id.btnOk).performClick();
        // The stored question is compared with the spinner item's text, trimmed, so the test holds
        // whatever the question list contains.
        assertEquals(spinner.getItemAtPosition(2).toString().trim(), stored("securityquestion"));
        assertEquals("Rex", stored("securityanswer"));

        PinLockActivity pin = start(PinLockActivity.class, security);
        // The pad asks twice, first for a new PIN and then for its confirmation, and the PIN is
        // stored only once both entries match.
        assertEquals("Set a new password", title(pin));
        press(pin, "1234");
        assertEquals("Confirm new password", title(pin));
        press(pin, "1234");

        assertEquals("1234", stored("PASSWORD"));
        assertEquals("Password set successfully", ShadowToast.getTextOfLatestToast());
        // On success the pad goes on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongConfirmationOrEmptyAnswerIsRefused() {
        // Launched directly with type newpassword, the pad starts at the set-new step without
        // going through settings.
        PinLockActivity pin = Robolectric.buildActivity(PinLockActivity.class,
                new Intent().putExtra("type", "newpassword")).setup().get();
        press(pin, "1234");
        press(pin, "4321");
        // The confirmation 4321 does not match 1234; the clock is advanced 300 ms so that delayed
        // work posted by the pad runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals("Enter correct password", ShadowToast.getTextOfLatestToast());
        assertNull(stored("PASSWORD"));
        // After the refusal, the first dot's background is expected to have no colour set.
        assertNull(((GradientDrawable) pin.findViewById(R.id.dot_one).getBackground()).getColor());

        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No answer has been typed, so OK must be refused with a toast and start nothing.
        security.findViewById(R.id.btnOk).performClick();
        assertEquals("Enter security answer", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(security).getNextStartedActivity());
    }

    @Test
    public void switchOffClearsOnlyTheFlag() {
        // The stored values are written before the activity is created, so the switch comes up on;
        // coming up on must not start the security flow.
        PreferenceHelper.put(RuntimeEnvironment.getApplication(), "securityanswer", "Rex");
        PreferenceHelper.put(RuntimeEnvironment.getApplication(), "PASSWORD", "1234");
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), PreferenceHelper.ON_OFF_KEY, true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat lock = settings.findViewById(R.id.sw_lock);
        assertEquals(true, lock.isChecked());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Turning the switch off writes only the flag, and the PIN and the answer stay stored.
        lock.setChecked(false);
        assertFalse(PreferenceHelper.getBoolean(settings, PreferenceHelper.ON_OFF_KEY, true));
        assertEquals("1234", stored("PASSWORD"));
        assertEquals("Rex", stored("securityanswer"));
    }

    @Test
    public void pinRowChangesAStoredPinAfterTheOldOne() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // While no PASSWORD is stored, the row only shows a toast.
        settings.findViewById(R.id.tv_pin).performClick();
        assertEquals("Need to Set Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        PreferenceHelper.put(settings, "PASSWORD", "1234");
        settings.findViewById(R.id.tv_pin).performClick();
        // With a PIN stored, the pad first asks for the old one. The wrong 9999 is refused and the
        // title does not change.
        PinLockActivity pin = start(PinLockActivity.class, settings);
        assertEquals("Enter your old password", title(pin));
        press(pin, "9999");
        assertEquals("Please enter correct password", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter your old password", title(pin));

        // The right old PIN leads to the same set-and-confirm steps as a first PIN.
        press(pin, "1234");
        assertEquals("Set a new password", title(pin));
        press(pin, "5678");
        press(pin, "5678");
        assertEquals("5678", stored("PASSWORD"));
    }

    @Test
    public void pressedDigitButtonChangesColourOnTouch() {
        PinLockActivity pin = Robolectric.buildActivity(PinLockActivity.class,
                new Intent().putExtra("type", "newpassword")).setup().get();
        View one = pin.findViewById(R.id.btn_1);
        // One digit is pressed first. A down touch must then show the pressed colour, and an up
        // touch must bring back the normal one.
        press(pin, "1");
        one.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(0xFF5C6BC0, ((GradientDrawable) one.getBackground()).getColor().getDefaultColor());
        one.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(0xFF37474F, ((GradientDrawable) one.getBackground()).getColor().getDefaultColor());
    }

    /**
     * Takes the intent that from last started, asserts that it targets type, and builds that
     * activity from it, so the intent's extras reach the new screen. Idling runs the work posted
     * during setup. getNextStartedActivity consumes the intent, so each started activity can be
     * picked up only once.
     */
    private static <T extends Activity> T start(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Each button is found by its tag, which is the digit as a one-character string, anywhere in
     * the window. An unknown tag gives null, and the click then throws.
     */
    private static void press(Activity pin, String digits) {
        for (char c : digits.toCharArray()) {
            pin.getWindow().getDecorView().findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    private static String title(Activity pin) {
        return ((TextView) pin.findViewById(R.id.txt_title)).getText().toString();
    }

    /**
     * The default is null, so a key that was never written reads as null.
     */
    private static String stored(String key) {
        return (String) PreferenceHelper.get(RuntimeEnvironment.getApplication(), String.class, key, null);
    }
}
