/*
 * Gathers diagnostics and hands them to a send chooser. sendLogs records a marker exception,
 * builds a subject from a timestamp, the device name and the app version, and writes logcat output
 * plus the in-memory app log to a file shared through FileProvider. It then attaches that file
 * together with the account number and diagnostic details. Separately, accumulateLog keeps a
 * bounded queue of recent messages, capped by setLogAccumulationCount and shared across threads
 * under the queue's own lock. appendAppLogs reads that queue when a dump is built.
 */
package ca.evtara.fiberemote.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.analytics.AnalyticsContextProvider;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticInfoPopup;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.ticore.videocapabilities.VideoCapabilitiesService;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public final class LogUtils
{

    /**
     * Oldest entries sit at the head and newest at the tail; every read or write of this list is
     * done while synchronized on it.
     */
    private static final LinkedList<LogEntry> accumulatedLogs = new LinkedList<>();
    /**
     * Upper bound on the queue size, 100 by default; setLogAccumulationCount never stores a
     * negative value.
     */
    private static int accumulatedLogsMaxCount = 100;

    /**
     * A blank toAddress leaves the recipient unset, so the user picks one in the chosen app.
     */
    public static void sendLogs(Activity activity, String toAddress)
    {
        // Records a RuntimeException through the environment's reporting adapter before any logs
        // are gathered.
        EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter().recordException(new RuntimeException("SendLogsException"), false);
        AnalyticsContextProvider contextProvider = EnvironmentFactory.currentEnvironment.provideAnalyticsContextProvider();
        VideoCapabilitiesService videoCapabilitiesService = EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().provideVideoCapabilitiesService();

        // Formats day, month, year and then time down to milliseconds, separated by dots. The same
        // string appears in both the subject and the attachment name, so the two match.
        String timestamp = new SimpleDateFormat("dd.MM.yyyy.HH.mm.ss.SSS", Locale.getDefault()).format(new Date(KompatClock.System.INSTANCE.now().toEpochMilliseconds()));
        String subject = "Logs (" + timestamp + ") - " + PlatformSpecificImplementations.getInstance().getDeviceName() + " - ";
        try
        {
            // Looking up the app's own package; if it fails, the subject gets a placeholder
            // instead of the version name and code.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            subject += packageInfo.versionName + "(" + packageInfo.versionCode + ")";
        }
        catch (PackageManager.NameNotFoundException e)
        {
            subject += "(Unable to retrieve version info)";
        }
        String attachmentFileName = "logfile." + timestamp + ".log";
        // Runs logcat and reads its whole output on the calling thread, so sendLogs blocks until
        // the dump finishes.
        String logcatDump = getLogcatDump();
        // Null when writing or sharing the file fails, in which case the message is sent without
        // an attachment.
        Uri logFile = createLogFile(attachmentFileName, logcatDump, activity);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        if (SCRATCHStringUtils.isNotBlank(toAddress))
        {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toAddress});
        }
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (logFile != null)
        {
            emailIntent.putExtra(Intent.EXTRA_STREAM, logFile);
        }
        // The body is the localized account-number label with the value stored under that key in
        // the analytics context, followed by the diagnostic details string.
        emailIntent.putExtra(Intent.EXTRA_TEXT, CoreLocalizedStrings.SETTINGS_TV_ACCOUNT_NUMBER.get()
                                                + ": " + contextProvider.getContext().get("tva")
                                                + "\n" + DiagnosticInfoPopup.getDetailsString(contextProvider, videoCapabilitiesService));
        // The chooser is titled with the subject, so the user sees which log bundle is being sent.
        activity.startActivityForResult(Intent.createChooser(emailIntent, subject), 0);
    }

    /**
     * Runs logcat, appends each line with a trailing newline, and keeps whatever was read before
     * any IOException. The process is always destroyed in finally. The accumulated app log is then
     * appended after the logcat output.
     */
    public static String getLogcatDump()
    {
        StringBuilder log = new StringBuilder();
        Process process = null;
        try
        {
            // The -d flag makes logcat print the current buffer and exit instead of streaming,
            // which is what lets the read loop reach end of stream.
            process = Runtime.getRuntime().exec("logcat -d");
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream())))
            {
                String line;
                while ((line = bufferedReader.readLine()) != null)
                {
                    log.append(line).append("\n");
                }
            }
        }
        catch (IOException e)
        {
            // ignore error
        }
        finally
        {
            // process stays null if exec itself threw, so there is nothing to destroy in that
            // case.
            if (process != null)
            {
                process.destroy();
            }
        }

        appendAppLogs(log);

        return log.toString();
    }

    /**
     * Rebases each entry's wall-clock time onto the environment's date provider. For example, an
     * entry logged 5000 ms before the dump is printed at provider-now minus 5000 ms, formatted as
     * MM-dd HH:mm:ss.SSS, followed by the pid, thread id and message. The header is written only
     * when the queue is non-empty.
     */
    private static void appendAppLogs(final StringBuilder log)
    {
        // Both clocks are sampled once, before the lock is taken, so every entry is rebased
        // against the same pair of reference values.
        final long startNow = EnvironmentFactory.currentEnvironment.provideDateProvider().now().toEpochMilliseconds();
        final long startSystem = System.currentTimeMillis();
        DateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
        synchronized (accumulatedLogs)
        {
            if (!accumulatedLogs.isEmpty())
            {
                int pid = android.os.Process.myPid();
                log.append("\n---- FIBE LOGS ----\n");
                for (LogEntry entry : accumulatedLogs)
                {
                    long delta = startSystem - entry.systemMs;
                    KompatInstant kompatInstant = KompatInstant.Companion.fromEpochMilliseconds(startNow - delta);
                    log.append(df.format(new Date(kompatInstant.toEpochMilliseconds())));
                    log.append(" ").append(pid).append(" ").append(entry.threadId).append(" ").append(entry.msg).append("\n");
                }
            }
        }
    }

    /**
     * Writes data into a logs folder under the app's internal files directory, replacing any file
     * with the same name. It returns a content URI for that file from FileProvider. If the folder
     * cannot be created, the file cannot be written, or the authority's path configuration does
     * not cover the file, the exception is caught and null is returned.
     */
    public static Uri createLogFile(String name, String data, Context context)
    {
        try
        {
            File logFileFolder = new File(context.getFilesDir(), "logs");

            if (!logFileFolder.exists())
            {
                logFileFolder.mkdir();
            }
            File logFile = new File(logFileFolder, name);
            try (FileOutputStream fos = new FileOutputStream(logFile))
            {
                // getBytes uses the platform default charset.
                fos.write(data.getBytes());
            }
            return FileProvider.getUriForFile(context, "ca.virginmobile.tv.android.fileprovider", logFile);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Truncates the message to its first 1000 characters, so a 1500-character message keeps only
     * 1000. It records the wall-clock time and the current thread id, appends the entry, and drops
     * the oldest entries beyond the cap.
     */
    public static void accumulateLog(String message)
    {
        final int maxLength = 1000;
        if (message.length() > maxLength)
        {
            message = message.substring(0, maxLength);
        }
        LogEntry logEntry = new LogEntry(System.currentTimeMillis(), message, android.os.Process.myTid());
        synchronized (accumulatedLogs)
        {
            accumulatedLogs.addLast(logEntry);
            // With a cap of 0, the entry just added is removed again at once.
            while (accumulatedLogs.size() > accumulatedLogsMaxCount)
            {
                accumulatedLogs.pollFirst();
            }
        }
    }

    /**
     * Negative counts are clamped to 0. A lowered cap trims the oldest entries right away, for
     * example from 100 entries down to 10 by removing the first 90.
     */
    public static void setLogAccumulationCount(int count)
    {
        count = Math.max(count, 0);
        accumulatedLogsMaxCount = count;
        synchronized (accumulatedLogs)
        {
            while (accumulatedLogs.size() > accumulatedLogsMaxCount)
            {
                accumulatedLogs.pollFirst();
            }
        }
    }

    /**
     * One accumulated message: systemMs comes from System.currentTimeMillis and threadId from
     * Process.myTid, which is the kernel thread id rather than the Java Thread id.
     */
    private static class LogEntry
    {
        long systemMs;
        String msg;
        long threadId;

        public LogEntry(long systemMs, String msg, long threadId)
        {
            this.systemMs = systemMs;
            this.msg = msg;
            this.threadId = threadId;
        }
    }
}
