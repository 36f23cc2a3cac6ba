/*
 * Checks the default uncaught-exception handler end to end. External storage is mounted and the
 * crash folder already holds 100 older logs. One crash must then remove the oldest log and write a
 * new one that carries the version, the device fields and the whole cause chain. It must also
 * record the throwable with Crashlytics, show the crash toast, finish the open screen, kill the
 * process and exit with status 1.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.calberio.merchant.AppTestBase;
import com.calberio.merchant.LoginActivity;
import com.calberio.merchant.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** J19: an uncaught exception is logged to a file, reported, told to the user, and ends the app. */
public class CrashCaptureTest extends AppTestBase {

    @Test
    public void uncaughtExceptionLeavesALogAndAReportThenExits() throws Exception {
        // Storage is marked mounted before the folder is looked up, so both the lookup and the
        // handler see mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = CacheDirs.getCrashLogDir(app);
        // a full folder of older logs, named as the handler names them: the oldest one makes room
        for (int i = 0; i < 100; i++) {
            // The names differ only in the trailing number, base plus 0 to 99. The smallest, i =
            // 0, is the one expected to go.
            assertTrue(new File(dir, "crash-2020-01-01-00-00-00-" + (1577836800000L + i) + ".txt").createNewFile());
        }
        LoginActivity screen = launch(LoginActivity.class, new Intent());
        Throwable crash = new IllegalStateException("boom", new ArithmeticException("root cause"));

        // exitStatusOf catches the handler's System.exit. The status stays -1 if the handler
        // returns without asking to exit.
        int status = exitStatusOf(() -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash));

        assertEquals(1, status);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(screen.isFinishing());
        // Still 100 files: one old log was removed and one new log was written.
        assertEquals(100, dir.list().length);
        assertFalse(new File(dir, "crash-2020-01-01-00-00-00-1577836800000.txt").exists());
        // The new log is the only file whose name lacks the seeded prefix.
        File[] fresh = dir.listFiles((d, name) -> !name.startsWith("crash-2020"));
        String log = new String(Files.readAllBytes(fresh[0].toPath()), "UTF-8");
        assertTrue(log.contains("versionName=1.1\n"));
        assertTrue(log.contains("MODEL="));
        assertTrue(log.contains("IllegalStateException: boom"));
        assertTrue(log.contains("ArithmeticException: root cause"));
        assertTrue(FirebaseCrashlytics.getInstance().getRecordedExceptions().contains(crash));
        assertEquals(app.getString(R.string.message_crash), ShadowToast.getTextOfLatestToast());
    }
}
