/*
 * Fragment that renders the alert stream of the monitoring manager. onViewCreated subscribes on
 * the UI thread. Each alert clears and refills the text container with a bold title and a
 * description per message, shows the hint only when it has text, takes focus and restarts the
 * audio. The audioPlayer field is shared by playAudio, stopAudio, onStop and the cancellation of
 * the view's subscriptions, and stopAudio is the one place that releases it. The same locale
 * filter picks both the messages and the audio, and falls back to all items when none match.
 */
package ca.evtara.fiberemote.tv.eas;

import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;
import ca.evtara.fiberemote.ticore.eas.EASAlertInfo;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAudioResource;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASMessage;
import ca.evtara.fiberemote.tv.BaseTvFragment;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the emergency alert on display: the title and text of each of its messages in the device
 * language (in every language it has when none is in the device language), and plays its audio
 * message in the same language.
 */
public class EASDisplayTvFragment extends BaseTvFragment
{
    /**
     * Source of the alerts; subscribed once per view in onViewCreated.
     */
    EASMonitoringManager easMonitoringManager;

    /**
     * The containers below are bound by ButterKnife in onCreateView.
     */
    @BindView(R.id.eas_alerts_root_container)
    LinearLayout alertsRootContainer;
    @BindView(R.id.eas_alerts_text_container)
    LinearLayout alertsTextContainer;
    @BindView(R.id.eas_alerts_hint_container)
    TextView alertsHintContainer;

    /**
     * Player of the current alert's audio, set only once preparation has started; null when
     * nothing plays.
     */
    @Nullable
    private MediaPlayer audioPlayer;

    public static EASDisplayTvFragment newInstance()
    {
        return new EASDisplayTvFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentTvComponent component)
    {
        component.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_tv_eas_display, container, false);
        // Must run before onViewCreated uses the bound containers.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        // observeOn moves each alert onto the UI thread, since showAlert builds views.
        easMonitoringManager.easAlertToDisplay()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, this::showAlert);
        // Audio is also released when the view's subscriptions are cancelled.
        subscriptionManager.add(this::stopAudio);
    }

    @Override
    public void onStop()
    {
        // Playback ends when the fragment stops, not only when its view is destroyed.
        stopAudio();
        super.onStop();
    }

    private void showAlert(EASAlertInfo easAlertInfo)
    {
        // Each new alert replaces the text of the previous one.
        alertsTextContainer.removeAllViews();
        for (EASMessage message : inDeviceLanguage(easAlertInfo.getMessages()))
        {
            TextView title = new TextView(alertsTextContainer.getContext());
            title.setText(message.getTitle());
            title.setTypeface(Typeface.DEFAULT_BOLD);
            alertsTextContainer.addView(title);

            TextView description = new TextView(alertsTextContainer.getContext());
            description.setText(message.getDescription());
            alertsTextContainer.addView(description);
        }
        // The hint keeps whatever text it already holds, and its view is hidden when that text is
        // empty.
        alertsHintContainer.setVisibility(alertsHintContainer.getText().length() > 0 ? View.VISIBLE : View.GONE);
        // The alert is read aloud as a whole by accessibility services.
        alertsRootContainer.setFocusable(true);
        alertsRootContainer.requestFocus();

        playAudio(easAlertInfo.getAudioResources());
    }

    private void playAudio(List<EASAudioResource> audioResources)
    {
        // A new alert first releases the player of the previous one.
        stopAudio();
        List<EASAudioResource> inLanguage = inDeviceLanguage(audioResources, EASAudioResource::getLocaleCode);
        // Only the first matching resource is played. No match, or a match without a URL, means
        // silence.
        if (inLanguage.isEmpty() || inLanguage.get(0).getAudioUrl() == null)
        {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        // Alarm usage with speech content tells the system this stream is a spoken alarm.
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        // prepareAsync returns at once, and playback starts only from this callback once the
        // source is ready.
        player.setOnPreparedListener(MediaPlayer::start);
        // On a playback error the player is released. Returning true marks the error as handled,
        // so the completion listener is not called.
        player.setOnErrorListener((mediaPlayer, what, extra) -> {
            stopAudio();
            return true;
        });
        try
        {
            player.setDataSource(inLanguage.get(0).getAudioUrl());
            player.prepareAsync();
            // The field is set only after preparation has started, so a failed setup leaves it
            // null.
            audioPlayer = player;
        }
        catch (IOException | IllegalArgumentException | IllegalStateException e)
        {
            // Without its audio the alert is still shown.
            player.release();
        }
    }

    private void stopAudio()
    {
        MediaPlayer player = audioPlayer;
        // The field is cleared before release, so a second call, from the error listener or a
        // cancellation, finds nothing to release.
        audioPlayer = null;
        if (player != null)
        {
            player.release();
        }
    }

    private static List<EASMessage> inDeviceLanguage(List<EASMessage> messages)
    {
        // Messages are filtered by their own locale code.
        return inDeviceLanguage(messages, EASMessage::getLocaleCode);
    }

    /**
     * @return the items whose locale is the device language, or all of them when there is none
     */
    private static <T> List<T> inDeviceLanguage(List<T> items, LocaleCodeGetter<T> localeCodeGetter)
    {
        String language = Locale.getDefault().getLanguage();
        List<T> inLanguage = new ArrayList<>();
        for (T item : items)
        {
            String localeCode = localeCodeGetter.localeCodeOf(item);
            // Matches on prefix: with a device language of "fr", the codes "fr", "fr-CA" and
            // "FR_ca" all match, while "en-CA" does not.
            if (localeCode != null && localeCode.toLowerCase(Locale.ROOT).startsWith(language))
            {
                inLanguage.add(item);
            }
        }
        // With no match, the input list itself is returned, so every language is kept.
        return inLanguage.isEmpty() ? items : inLanguage;
    }

    /**
     * Lets the one filter read the locale of messages and audio resources alike.
     */
    private interface LocaleCodeGetter<T>
    {
        String localeCodeOf(T item);
    }
}
