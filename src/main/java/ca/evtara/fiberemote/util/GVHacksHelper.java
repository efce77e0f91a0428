/*
 * Logs diagnostics about the app's storage: its directory paths and, on request, a recursive
 * listing where every entry is logged with read, write and execute flags, modification time, size
 * and a SHA-1 hash. The shared default logger is real only when the device model string matches
 * one value, and a NullLogger otherwise; the constructor logs the basic paths through it.
 * executeGalaxyViewStartupHack logs those paths to the given logger, builds the directory map with
 * the data directory appended, and walks each entry when asked.
 */
package ca.evtara.fiberemote.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.logging.NullLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GVHacksHelper
{
    /**
     * Built once at class load, so the model check runs a single time per process.
     */
    public static final Logger defaultLogger = createDefaultLogger();

    @NonNull
    private static Logger createDefaultLogger()
    {
        if (isGalaxyView())
        {
            return LoggerFactory.withName("GVHacksHelper")
                    .build();
        }

        return new NullLogger();
    }

    public static boolean isGalaxyView()
    {
        return Build.MODEL.equalsIgnoreCase("SM-T670");
    }

    /**
     * Formats modification times in the device's default locale and time zone.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final Context context;
    private final String dataDir;

    public GVHacksHelper(Context context)
    {
        this.context = context;
        // Read once; executeGalaxyViewStartupHack adds it to the directory map under DataDir.
        this.dataDir = context.getApplicationInfo().dataDir;
        logDebugInfo(defaultLogger);
    }

    public void executeGalaxyViewStartupHack(Logger logger, boolean listFileAndSha)
    {
        logger.d("#####logDebugInfo");
        logDebugInfo(logger);

        // Map order decides walk order: internal dirs, the external ones present, then DataDir
        // last.
        LinkedHashMap<String, String> directoryMap = getDirectoryMap();
        directoryMap.put("DataDir", dataDir);

        if (listFileAndSha)
        {
            for (Map.Entry<String, String> entry : directoryMap.entrySet())
            {
                logger.d("#####listAllFilesIn - %s: %s", entry.getKey(), entry.getValue());
                listAllFilesInDir(entry.getValue(), logger, "");
            }
        }

    }

    public void listAllFilesInDir(String dir, Logger logger, String prefix)
    {
        // Each recursive call has its own try, so a failure inside one subdirectory is logged
        // there and its siblings are still listed.
        try
        {
            File file = new File(dir);

            logger.d("%slisting files in: %s\n%s", prefix, dir, generateFileDetails(file));
            prefix += "    ";

            // A missing path is only logged; listFiles then returns null and the NO files branch
            // logs it again.
            if (!file.exists())
            {
                logger.d("%sDirectory does not exists: %s", prefix, dir);
            }

            // Children are all logged before any recursion, so a directory's own entries appear
            // together ahead of its subtrees.
            File[] files = file.listFiles();
            if (files != null)
            {
                List<File> childDirs = new ArrayList<>();

                for (File child : files)
                {
                    logger.d("%sFileName: %s\n%s", prefix, child.getName(), generateFileDetails(child));

                    if (child.isDirectory())
                    {
                        childDirs.add(child);
                    }
                }

                for (File childDir : childDirs)
                {
                    listAllFilesInDir(childDir.getAbsolutePath(), logger, prefix);
                }
            }
            else
            {
                logger.d("%sNO files in: %s", prefix, dir);
            }
        }
        catch (Exception e)
        {
            logger.e(e, "%sAn exception occurred while listing files from: %s", prefix, dir);
        }
    }

    /**
     * Builds e.g. rw-, four spaces, the formatted time, four spaces, 1024 bytes, a space, then
     * SHA1: with 40 hex digits for a regular file or nothing for a directory.
     */
    private String generateFileDetails(File file)
    {
        StringBuilder details = new StringBuilder();

        generateFileAttributes(details, file);

        details.append(" ");

        generateFileHash(details, file);

        return details.toString();
    }

    private void generateFileHash(StringBuilder details, File file)
    {
        // Directories and other non-regular entries get no hash text.
        if (file.isFile())
        {
            try
            {
                MessageDigest sha1 = MessageDigest.getInstance("SHA1");

                // Reads 1024-byte chunks so large files are hashed without being held in memory;
                // try-with-resources closes the stream even when reading fails.
                try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file)))
                {
                    byte[] buffer = new byte[1024];
                    for (int length; (length = bufferedInputStream.read(buffer)) != -1; )
                    {
                        sha1.update(buffer, 0, length);
                    }

                    byte[] output = sha1.digest();

                    details.append("SHA1:");
                    for (byte b : output)
                    {
                        // Adding 256 forces three hex digits and substring(1) drops the leading 1,
                        // giving a zero-padded pair: byte 0x0A gives 266, hex 10a, kept as 0a.
                        details.append(Integer.toString(256 + (b & 0xff), 16).substring(1));
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure, such as an unreadable file, is written into the details instead of
                // thrown, so the listing continues.
                details.append("SHA_GENERATION_FAILED:");
                details.append(e.getClass().getCanonicalName());
                details.append(": ");
                details.append(e.getMessage());
            }
        }
    }

    private void generateFileAttributes(StringBuilder details, File file)
    {
        // Flags always come in r, w, x order, with a dash for each missing permission.
        checkFlag(details, file.canRead(), "r");
        checkFlag(details, file.canWrite(), "w");
        checkFlag(details, file.canExecute(), "x");

        details.append("    ");

        // lastModified returns 0 for a missing file or on error, which formats as the epoch
        // instant in the default zone.
        details.append(dateFormat.format(new Date(file.lastModified())));

        details.append("    ");

        details.append(file.length());
        details.append(" bytes");
    }

    private void checkFlag(StringBuilder details, boolean canCheck, String letter)
    {
        if (canCheck)
        {
            details.append(letter);
        }
        else
        {
            details.append("-");
        }
    }

    private void logDebugInfo(Logger logger)
    {
        logger.d("package = %s", context.getApplicationInfo().packageName);
        logger.d("cacheDir = %s", context.getCacheDir());
        logger.d("filesDir = %s", context.getFilesDir());
        logger.d("obbDir = %s", context.getObbDir());
        logger.d("applicationInfo.dataDir = %s", dataDir);
    }

    /**
     * Internal dirs are added directly; external ones go through putDir because
     * getExternalCacheDir and getExternalFilesDir can return null when shared storage is
     * unavailable.
     */
    public LinkedHashMap<String, String> getDirectoryMap()
    {
        LinkedHashMap<String, String> dirs = new LinkedHashMap<>();
        dirs.put("CacheDir", context.getCacheDir().getAbsolutePath());
        dirs.put("FilesDir", context.getFilesDir().getAbsolutePath());
        putDir(dirs, "ExternalCacheDir", context.getExternalCacheDir());
        dirs.put("ObbDir", context.getObbDir().getAbsolutePath());
        putDir(dirs, "ExternalFilesDir[DIRECTORY_MUSIC]", context.getExternalFilesDir(Environment.DIRECTORY_MUSIC));
        putDir(dirs, "ExternalFilesDir[DIRECTORY_PODCASTS]", context.getExternalFilesDir(Environment.DIRECTORY_PODCASTS));
        putDir(dirs, "ExternalFilesDir[DIRECTORY_RINGTONES]", context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES));
        putDir(dirs, "ExternalFilesDir[DIRECTORY_ALARMS]", context.getExternalFilesDir(Environment.DIRECTORY_ALARMS));
        putDir(dirs, "ExternalFilesDir[DIRECTORY_NOTIFICATIONS]", context.getExternalFilesDir(Environment.DIRECTORY_NOTIFICATIONS));
        putDir(dirs, "ExternalFilesDir[DIRECTORY_PICTURES]", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        putDir(dirs, "ExternalFilesDir[DIRECTORY_MOVIES]", context.getExternalFilesDir(Environment.DIRECTORY_MOVIES));
        return dirs;
    }

    private static void putDir(LinkedHashMap<String, String> dirs, String name, File dir)
    {
        if (dir != null)
        {
            dirs.put(name, dir.getAbsolutePath());
        }
    }
}
