/*
 * A dialog that shows and sets the music stream volume and switches its icon and header between
 * Bluetooth and built-in output. onCreate gets the AudioManager and a SoundPool-backed click
 * player. onViewCreated registers a settings observer and an audio device callback, and the
 * callback's Bluetooth flag feeds a behavior subject whose subscription redraws the seek bar and
 * header. The seek bar writes user moves back to the stream. onDestroyView unregisters both
 * listeners and onDestroy releases the sound pool.
 */
package ca.evtara.fiberemote.tv.audio

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.database.ContentObserver
import android.media.AudioAttributes
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.fragment.app.DialogFragment

import ca.evtara.fiberemote.core.CoreLocalizedStrings
import ca.evtara.fiberemote.databinding.FragmentAudioControlBinding
import ca.evtara.fiberemote.dynamic.dialog.BaseDialogFragment
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

@TargetApi(Build.VERSION_CODES.N)
class AudioControlFragment : BaseDialogFragment() {
    /**
     * Keeps the seek bar in step with volume changes made outside this dialog. Its setProgress
     * call is programmatic, so fromUser is false and OnVolumeChangeListener does not write the
     * value back.
     */
    private val settingsContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            binding.volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), true)
        }
    }

    private lateinit var audioDeviceCallback: MyAudioDeviceCallback

    companion object {
        /**
         * Only A2DP and SCO output types count as Bluetooth; any other sink type leads to the TV
         * icon and header.
         */
        private val bluetoothDeviceTypes = setOf(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_BLUETOOTH_SCO)

        @JvmStatic
        fun newInstance(): DialogFragment {
            return AudioControlFragment()
        }
    }

    private lateinit var audioManager: AudioManager
    private lateinit var binding: FragmentAudioControlBinding
    private lateinit var soundEffectPlayer: SoundEffectPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The player lives as long as the fragment rather than the view and is released only in
        // onDestroy.
        soundEffectPlayer = SoundEffectPlayer(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAudioControlBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)

        binding.volumeControl.setOnClickListener { dismiss() }

        // Passing true for descendants means a change to any URI under the system settings fires
        // the observer, not only the exact content URI.
        context?.contentResolver?.registerContentObserver(Settings.System.CONTENT_URI, true, settingsContentObserver)
        // Holds whether a Bluetooth sink is among the outputs; MyAudioDeviceCallback writes it and
        // the subscription below redraws on its events.
        val activeAudioDevice = SCRATCHObservables.behaviorSubject<Boolean>()
        audioDeviceCallback = MyAudioDeviceCallback(audioManager, activeAudioDevice)
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, null)
        // Each event re-reads the stream's max and current volume before it swaps the logo and the
        // localized header.
        activeAudioDevice.subscribe(subscriptionManager) { event ->
            refreshVolumeControl(binding.volumeControl, audioManager)
            if (event) {
                binding.audioLogo.setImageResource(R.drawable.ic_audio_bluetooth)
                binding.header.text = CoreLocalizedStrings.VOLUME_CONTROL_BLUETOOTH_HEADER.get()
            } else {
                binding.audioLogo.setImageResource(R.drawable.ic_audio_tv)
                binding.header.text = CoreLocalizedStrings.VOLUME_CONTROL_DEVICE_HEADER.get()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registrations in onViewCreated, so a recreated view registers fresh
        // listeners instead of stacking them.
        audioManager.unregisterAudioDeviceCallback(audioDeviceCallback)
        context?.contentResolver?.unregisterContentObserver(settingsContentObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        soundEffectPlayer.release()
    }

    private fun refreshVolumeControl(volumeControl: SeekBar, audioManager: AudioManager) {
        // The listener is detached while max and progress are set, so these writes cannot reach
        // setStreamVolume, and it is then reattached.
        volumeControl.setOnSeekBarChangeListener(null)
        volumeControl.max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        volumeControl.progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        volumeControl.setOnSeekBarChangeListener(OnVolumeChangeListener(audioManager, soundEffectPlayer))
    }

    private class SoundEffectPlayer(context: Context?) {
        private val soundPool = SoundPool.Builder()
                .setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()).build()
        /**
         * Loading runs in the background, so play with this id may stay silent until loading has
         * finished.
         */
        private val soundEffectId = soundPool.load(context, R.raw.lb_voice_open, 1)

        fun play() {
            // Plays at half volume on both channels, with priority 1, no loop and normal rate.
            soundPool.play(soundEffectId, 0.5f, 0.5f, 1, 0, 1f)
        }

        fun release() {
            soundPool.release()
        }
    }

    private class OnVolumeChangeListener(private val audioManager: AudioManager, private val soundEffectPlayer: SoundEffectPlayer) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (!fromUser) return
            // The bar's max equals the stream max, so progress maps straight to a volume index;
            // flags 0 asks for no system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
            soundEffectPlayer.play()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    private class MyAudioDeviceCallback(private val audioManager: AudioManager, private val activeAudioDevice: SCRATCHBehaviorSubject<Boolean>) : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
            super.onAudioDevicesAdded(addedDevices)
            updateDevices()
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
            super.onAudioDevicesRemoved(removedDevices)
            updateDevices()
        }

        fun updateDevices() {
            var hasBluetoothDevice = false
            @SuppressLint("WrongConstant")
            audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).forEach {
                if (it.isSink && bluetoothDeviceTypes.contains(it.type)) {
                    hasBluetoothDevice = true
                    return@forEach
                }
            }
            // The flag is worked out again on each add or remove, so the removal of the last
            // Bluetooth sink yields false.
            activeAudioDevice.notifyEventIfChanged(hasBluetoothDevice)
        }
    }
}
