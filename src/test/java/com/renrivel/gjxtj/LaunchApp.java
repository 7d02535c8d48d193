/*
 * Starts the app from its launcher entry once for each tap named in the taps property, plus one
 * final start, and prints what each start shows. For each start it prints the dialog's title,
 * message and buttons, then the activity that the tap started and its flags, whether the process
 * was killed, and the stored consent value. The process-kill record and dialog tracking are
 * cleared before each start. The application and its SharedPreferences carry over between starts,
 * so an earlier "agree" decides whether a later start shows a dialog.
 */
package com.renrivel.gjxtj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import java.lang.reflect.Field;
import java.util.List;
import java.util.StringJoiner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Starts the app as a phone's launcher does, with Robolectric as the Android host, once for each
 * tap in -Dtaps and once more, and delivers each tap to that start's dialog:
 * {@code mvn -q test -Plaunch -Dtaps=back,refuse,agree}.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    /**
     * Only membership is checked, so the order here does not matter.
     */
    private static final List<String> TAPS = List.of("agree", "refuse", "back");

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launch() throws Exception {
        String given = System.getProperty("taps", "");
        // An empty property means no taps and a single start. Splitting "" would give [""], which
        // validation would reject. For example, "back,agree" gives [back, agree] and three starts,
        // while "agree,,back" fails on the empty name.
        List<String> taps = given.isEmpty() ? List.of() : List.of(given.split(","));
        // All names are checked before the first start, so a typo fails before any preference is
        // written.
        for (String tap : taps) {
            if (!TAPS.contains(tap)) {
                throw new IllegalArgumentException(
                        "Unknown tap '" + tap + "': use agree (同意), refuse (拒绝) or back");
            }
        }
        // The bound is inclusive, so there is always one more start than there are taps. With
        // [refuse], start 1 gets the tap and start 2 only shows what follows it.
        for (int i = 0; i <= taps.size(); i++) {
            System.out.println("== Start " + (i + 1));
            // Each start from the icon begins in a process that is alive.
            ShadowProcess.clearKilledProcesses();
            // Without this reset, getLatestAlertDialog could return the previous start's dialog.
            ShadowAlertDialog.reset();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // asSubclass throws if the manifest's launcher class is not an Activity.
            Class<? extends Activity> activity =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(activity, launch).setup();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A missing or dismissed dialog uses up this start's tap. Taps stay matched to start
            // numbers and are not moved to the next start.
            if (dialog == null || !dialog.isShowing()) {
                System.out.println(i < taps.size()
                        ? "No dialog, so tap '" + taps.get(i) + "' goes nowhere." : "No dialog.");
                printStarted();
                continue;
            }
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            System.out.println(shadowOf(dialog).getMessage());
            System.out.println("Buttons: " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                    + " / " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            // On the final start the dialog is only printed, with nothing tapped and nothing
            // inspected.
            if (i == taps.size()) {
                break;
            }
            String tap = taps.get(i);
            System.out.println("Tap: " + tap);
            if (tap.equals("back")) {
                // Back goes through the dialog's cancel path, not through either button.
                dialog.onBackPressed();
            } else {
                dialog.getButton(tap.equals("agree")
                        ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            }
            // Idling runs the work the click posted to the main thread, such as dismissal or an
            // activity start, before the results are read.
            shadowOf(Looper.getMainLooper()).idle();
            printStarted();
            System.out.println("Process killed: " + ShadowProcess.wasKilled(Process.myPid()));
            SharedPreferences base = app.getSharedPreferences("base", Activity.MODE_PRIVATE);
            // contains() separates "unset" from a stored value; getBoolean's default alone would
            // hide that difference.
            System.out.println("\"isFirstStart\" in \"base\": " + (base.contains("isFirstStart")
                    ? base.getBoolean("isFirstStart", true) : "unset"));
        }
    }

    /**
     * Each call takes one entry from the shadow's queue of started activities. Any other started
     * activities stay queued and appear on later calls.
     */
    private void printStarted() throws IllegalAccessException {
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            System.out.println("Started: nothing");
            return;
        }
        StringJoiner flags = new StringJoiner(" | ");
        // getFields lists only public fields. The FLAG_ACTIVITY_ constants are static, so
        // getInt(null) reads them.
        for (Field field : Intent.class.getFields()) {
            if (field.getName().startsWith("FLAG_ACTIVITY_")) {
                int bit = field.getInt(null);
                // Zero-valued constants are skipped because they would match every intent.
                // Constants that share a bit are both printed.
                if (bit != 0 && (started.getFlags() & bit) == bit) {
                    flags.add(field.getName());
                }
            }
        }
        System.out.println("Started: " + started.getComponent().getClassName() + " with " + flags);
    }
}
