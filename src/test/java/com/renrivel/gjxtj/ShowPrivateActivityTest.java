/*
 * Tests ShowPrivateActivity's first-run consent flow under Robolectric. A first launch shows the
 * privacy dialog. Agree stores isFirstStart=false in the "base" preferences and starts
 * UnityPlayerActivity with exactly NEW_TASK and CLEAR_TASK. Refuse kills the process, and back
 * cancels; neither stores anything, so the next launch asks again. Later launches skip the dialog,
 * and a non-root instance finishes only when it receives the launcher intent. Within a test,
 * preferences and started-activity records persist across launch() calls, which is what lets one
 * test check a second launch.
 */
package com.renrivel.gjxtj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ShowPrivateActivityTest {
    /**
     * assertEquals compares the whole flag word, so any extra flag on the game intent fails the
     * test.
     */
    private static final int GAME_FLAGS =
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent that a tap on the app's icon sends, as the PackageManager resolves it. */
    private Intent launchIntent() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry is not ShowPrivateActivity.
        assertEquals(ShowPrivateActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private ActivityController<ShowPrivateActivity> start(Intent intent, boolean taskRoot) {
        ActivityController<ShowPrivateActivity> controller =
                Robolectric.buildActivity(ShowPrivateActivity.class, intent);
        // The task-root state is set before setup(), so the lifecycle calls that setup() runs
        // already see it.
        shadowOf(controller.get()).setIsTaskRoot(taskRoot);
        return controller.setup();
    }

    /** Starts the app from the launcher and returns the dialog it shows, or null. */
    private AlertDialog launch() {
        // Clears the last tracked dialog so that a dialog from an earlier launch in the same test
        // is not returned.
        ShadowAlertDialog.reset();
        start(launchIntent(), true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that was created but already dismissed counts as no dialog.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs what the click posted, such as dismissal, the activity start or the kill,
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences base() {
        return app.getSharedPreferences("base", Activity.MODE_PRIVATE);
    }

    private void assertGameStarted() {
        // This takes the next queued start. If nothing was started, started is null and the test
        // errors.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(GAME_FLAGS, started.getFlags());
    }

    @Test
    public void firstStartShowsTheWholePolicyWithBothButtons() {
        AlertDialog dialog = launch();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("隐私协议", shadow.getTitle().toString());
        String message = shadow.getMessage().toString();
        assertTrue(message.startsWith("隐私政策\n\n更新时间：【2022】年【7】月【16】日\n"));
        assertTrue(message.contains("\n5. 信息共享\n"));
        assertTrue(message.endsWith("寻求父母或监护人的同意和指导。\n\n \n"));
        assertEquals("拒绝", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("同意", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Being cancelable is what lets backCancelsAndStoresNothing dismiss the dialog with back.
        assertTrue(shadow.isCancelable());
        // Nothing starts until the user chooses.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void agreeStoresConsentAndStartsTheGame() {
        tap(launch(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(base().getBoolean("isFirstStart", true));
        assertGameStarted();
    }

    @Test
    public void refuseKillsTheProcessAndStoresNothing() {
        AlertDialog dialog = launch();
        tap(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Robolectric only records the kill, so the test keeps running afterwards.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(base().contains("isFirstStart"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A relaunch asks again because refusing stored no consent.
        assertTrue(launch() != null);
    }

    @Test
    public void backCancelsAndStoresNothing() {
        AlertDialog dialog = launch();
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertFalse(base().contains("isFirstStart"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(launch() != null);
    }

    @Test
    public void laterStartGoesStraightToTheGame() {
        tap(launch(), AlertDialog.BUTTON_POSITIVE);
        // Discards the first launch's game start so that assertGameStarted checks the second
        // launch.
        shadowOf(app).clearNextStartedActivities();
        assertNull(launch());
        assertGameStarted();
    }

    @Test
    public void nonRootInstanceDropsOnlyTheLauncherIntent() {
        // A launcher intent that reaches an instance which is not the task root finishes it before
        // any dialog is shown.
        ShowPrivateActivity dropped = start(launchIntent(), false).get();
        assertTrue(dropped.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Intent other = launchIntent();
        // Without CATEGORY_LAUNCHER, the same non-root start is kept and shows the dialog, so both
        // conditions are needed to drop an instance.
        other.removeCategory(Intent.CATEGORY_LAUNCHER);
        assertFalse(start(other, false).get().isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
