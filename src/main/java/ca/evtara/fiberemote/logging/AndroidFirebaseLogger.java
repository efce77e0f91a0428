/*
 * Writes log text to a local file and uploads it to Firebase storage, tagged with account, device
 * and build metadata. sendLogcatDump records a marker exception through Crashlytics, captures
 * logcat, writes it under a timestamp name, and uploads once the first session configuration and
 * device id pair is available. The two sendLogsContentToFolder overloads build a timestamped
 * ".txt" name, with an optional suffix, and share one internal path. That path turns the upload
 * result into a promise and shows a confirmation or error toast. Every upload goes through
 * getUploadFileObservable, which adds the metadata and a per-day folder under the chosen logs
 * folder.
 */
package ca.evtara.fiberemote.logging;

import android.net.Uri;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.admin.LogUtils;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.logging.FirebaseLogger;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseAdapter;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AndroidFirebaseLogger implements FirebaseLogger {

    private final CrashlyticsAdapter crashlyticsAdapter;
    private final SCRATCHFirebaseAdapter firebaseAdapter;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final SCRATCHObservable<String> deviceId;
    private final String appVersion;
    private final String buildFingerPrint;
    private final FibeRemoteApplication context;
    private final Toaster toaster;
    /**
     * Folder used by sendLogcatDump; the content overloads take their folder from the caller.
     */
    private static final FirebaseLogsFolder DEFAULT_LOGS_FOLDER = FirebaseLogsFolder.LOGS;


    public AndroidFirebaseLogger(SCRATCHFirebaseAdapter firebaseAdapter,
                                 SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                 SCRATCHObservable<String> deviceId,
                                 String appVersion,
                                 String buildFingerPrint,
                                 FibeRemoteApplication context,
                                 Toaster toaster,
                                 CrashlyticsAdapter crashlyticsAdapter) {
        this.firebaseAdapter = firebaseAdapter;
        this.sessionConfiguration = sessionConfiguration;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.buildFingerPrint = buildFingerPrint;
        this.context = context;
        this.toaster = toaster;
        this.crashlyticsAdapter = crashlyticsAdapter;
    }

    @Override
    @NonNull
    public SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> sendLogcatDump() {
        // Records an exception named SendLogsException through the Crashlytics adapter on every
        // logcat dump request, before any file is written.
        crashlyticsAdapter.recordException(new RuntimeException("SendLogsException"), false);

        // The timestamp alone is the file name here, so unlike the content overloads no ".txt"
        // extension is added.
        final String dateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH:mm:ss.SSS", Locale.getDefault()).format(LocalDateTime.now());
        final Uri fileUri = createLogFileUri(dateTime, LogUtils.getLogcatDump());

        // first() keeps only the first combined session and device id pair, so each call uploads
        // at most once. The returned stream carries only the non-pending upload states.
        return new SCRATCHObservableCombinePair<>(sessionConfiguration, deviceId)
               .first()
               .switchMap(sessionConfigurationAndDeviceId -> getUploadFileObservable(sessionConfigurationAndDeviceId.first(), sessionConfigurationAndDeviceId.second(), dateTime, fileUri.getPath(), DEFAULT_LOGS_FOLDER));
    }

    @Override
    @NonNull
    public SCRATCHPromise<Boolean> sendLogsContentToFolder(String contentToSend, FirebaseLogsFolder uploadPath) {
        final String dateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH:mm:ss.SSS", Locale.getDefault()).format(LocalDateTime.now());
        // Name is "<timestamp>.txt", using the same millisecond pattern as the logcat dump.
        final String fileName = dateTime + ".txt";
        return sendLogsContentToFolderInternal(contentToSend, uploadPath, fileName);
    }

    @Override
    @NonNull
    public SCRATCHPromise<Boolean> sendLogsContentToFolder(String contentToSend, FirebaseLogsFolder uploadPath, String fileSufix) {
        final String dateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH:mm:ss.SSS", Locale.getDefault()).format(LocalDateTime.now());
        // Name is "<timestamp>_<suffix>.txt"; a suffix of "crash" gives a name ending in
        // "_crash.txt".
        final String fileName = String.format("%s_%s.txt", dateTime, fileSufix);
        return sendLogsContentToFolderInternal(contentToSend, uploadPath, fileName);
    }

    @NonNull
    private SCRATCHPromise<Boolean> sendLogsContentToFolderInternal(String contentToSend, FirebaseLogsFolder uploadPath, String fileName) {
        // The file is written right away, before the session and device id streams are combined,
        // so it exists on disk by the time the upload runs.
        final Uri fileUri = createLogFileUri(fileName, contentToSend);
        // The upload state stream is converted to a promise through SCRATCHPromise.fromFirst(),
        // then mapped to true or to a rejection.
        return new SCRATCHObservableCombinePair<>(sessionConfiguration, deviceId)
                .switchMap(sessionConfigurationAndDeviceId -> getUploadFileObservable(sessionConfigurationAndDeviceId.first(), sessionConfigurationAndDeviceId.second(), fileName, fileUri.getPath(), uploadPath))
                .convert(SCRATCHPromise.fromFirst())
                .onSuccessReturn(r -> {
                    // A failed result is rejected with its first error, so a failed state has to
                    // carry at least one error for get(0) to succeed.
                    if (r.isSuccess()) {
                        return SCRATCHPromise.resolved(true);
                    }
                    return SCRATCHPromise.rejected(r.getErrors().get(0));
                })
                .then(
                        success -> toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.SETTINGS_SEND_LOGS_CONFIRMATION, Toast.Style.INFO)),
                        failure -> toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.SETTINGS_SEND_LOGS_ERROR, Toast.Style.INFO))
                );
    }

    /**
     * Builds the custom metadata, the dated folder and the server file name, then starts the
     * upload and drops pending states.
     */
    private SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> getUploadFileObservable(SessionConfiguration sessionConfiguration, String deviceId, String fileName, String filePath, FirebaseLogsFolder logsFolder) {
        Map<String, String> customMetadata = new HashMap<>();
        // Reads the master TV account from the session, so the session configuration must contain
        // one.
        customMetadata.put("tvAccountNumber", sessionConfiguration.getMasterTvAccount().getTvAccountId());
        customMetadata.put("deviceId", deviceId);
        customMetadata.put("buildVersion", buildFingerPrint);
        customMetadata.put("appVersion", appVersion);

        // The day folder is taken from the clock at upload time, separately from the file
        // timestamp. For LOGS the folder is "logs/" followed by the day in yyyy-MM-dd form.
        final String dateFolder = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.getDefault()).format(LocalDateTime.now());
        final String logsFileFolder = getLogFilePathFromLogsFolder(logsFolder) + dateFolder;

        // The server name is the local name, an underscore, and the device id; "a.txt" with device
        // id "d1" becomes "a.txt_d1".
        String serverLogFileName = fileName + "_" + deviceId;
        // The local path is the app files directory followed by the path of the URI that LogUtils
        // returned.
        return firebaseAdapter.uploadFile(context.getFilesDir() + filePath, serverLogFileName, logsFileFolder, customMetadata).filter(SCRATCHFilters.isNotPending());
    }

    private Uri createLogFileUri(String fileName, String logsContent) {
        return LogUtils.createLogFile(fileName, logsContent, context);
    }

    /**
     * Maps a folder enum to its storage prefix with a trailing slash. Any other value gives "",
     * which places the day folder at the root.
     */
    private String getLogFilePathFromLogsFolder(FirebaseLogsFolder logFolder) {
        switch (logFolder){
            case LOGS:
                return "logs/";
            case DEBUG_INFORMATION:
                return "debug_information/";
            default:
                return "";
        }

    };

}
