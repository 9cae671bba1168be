/*
 * Each test publishes a version through /admin/version, starts MainActivity and waits for the
 * update dialog. Tapping update hides that dialog and opens a download dialog whose install button
 * appears once the APK has downloaded. Install must start an activity for an APK file. A normal
 * update can be closed and comes back when the screen is recreated. A forced one hides its close
 * button and ignores back presses, and its download dialog stays open after install.
 */
package com.melroto.tikball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.melroto.tikball.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The version check at start, the update dialog, the APK download (Aria) and its install. */
public class UpdateTest extends AppTestBase {

    @Test
    public void newVersionDownloadsAndInstalls() {
        // closed, then the screen made again (turned): the dialog comes back, and the gone screen hears no download
        updateDialog("/admin/version?code=2&name=1.1").findViewById(R.id.ivClose).performClick();
        // Recreating the first started activity acts like a rotation, and the update check has to
        // show the dialog again.
        controllers.get(0).recreate();
        await("the update dialog again", () -> dialogWith(R.id.btnUpdate) != null);
        Dialog update = dialogWith(R.id.btnUpdate);
        assertEquals("版本号：1.1", text(update, R.id.tvVersionName));
        assertEquals("修复已知问题\n优化比分页体验", text(update, R.id.tvVersionDesc));
        assertEquals(View.VISIBLE, update.findViewById(R.id.ivClose).getVisibility());

        // download() also checks that the update dialog closes and the download dialog appears.
        Dialog download = download(update);
        assertEquals("100%", text(download, R.id.tvDownload));
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.pbDownload)).getProgress());
        download.findViewById(R.id.btnInstall).performClick();
        assertInstallStarted();
        // A normal update's download dialog closes after install, while a forced one stays open.
        assertFalse(download.isShowing());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        Dialog update = updateDialog("/admin/version?code=2&force=1");
        assertEquals(View.GONE, update.findViewById(R.id.ivClose).getVisibility());
        // Back does not dismiss a forced dialog.
        update.onBackPressed();
        idle();
        assertTrue(update.isShowing());

        Dialog download = download(update);
        download.onBackPressed();
        download.findViewById(R.id.btnInstall).performClick();
        assertInstallStarted();
        assertTrue(download.isShowing());
    }

    private Dialog updateDialog(String version) {
        call(version);
        Application app = RuntimeEnvironment.getApplication();
        // as blankj's UtilsFileProvider does at process start; its static app would be an earlier test's
        Utils.init(app);
        // INTERNET is granted at install (a normal permission), storage as the user allows it; room for the APK
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 1000, 1000, 1000);
        start(MainActivity.class);
        await("the update dialog", () -> dialogWith(R.id.btnUpdate) != null);
        return dialogWith(R.id.btnUpdate);
    }

    /**
     * Taps update, then waits until the install button is visible, which marks the end of the
     * download.
     */
    private static Dialog download(Dialog update) {
        update.findViewById(R.id.btnUpdate).performClick();
        assertFalse(update.isShowing());
        Dialog download = dialogWith(R.id.btnInstall);
        View install = download.findViewById(R.id.btnInstall);
        await("the APK downloaded", () -> install.getVisibility() == View.VISIBLE);
        assertTrue(download.isShowing());
        return download;
    }

    private static void assertInstallStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no install intent", intent);
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The install intent's data has to point at the downloaded tikball.apk.
        assertTrue(intent.getData().toString(), intent.getData().toString().endsWith("/tikball.apk"));
    }

    /**
     * Returns the first showing dialog that contains the view, or null, so it can serve as an
     * await condition.
     */
    private static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
