/*
 * Holds descriptive and status values for one set-top box behind the EditableSTBInfo interface.
 * Each setter only assigns its field and each getter only returns it. Until set, strings read null
 * and flags read false, while audio level reads 0. PairedStbStore wraps a new instance with
 * PropertyObservingProxy.propertyObserve and persists only box type and disk presence, so the
 * other values are lost when boxes are reloaded from file.
 */
package com.evtara.cts.iptv.companion.sdk.stb.impl;

import com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo;
import com.evtara.cts.iptv.companion.sdk.util.PropertyObservableImpl;

public class STBInfoImpl extends PropertyObservableImpl implements EditableSTBInfo {

	private String locale;
	private String boxVendor;
	/**
	 * PairedStbStore saves and restores this value, but skips the restore when the stored text is
	 * "null".
	 */
	private String boxType;
	private String application;
	private String clientVersion;
	private boolean diskPresent;
	private boolean muted;
	/**
	 * Boxed so that a level that was never set is null, which the class keeps distinct from a real
	 * level of 0.
	 */
	private Integer audioLevel;
	private boolean recording;
	private boolean streaming;
	private boolean awake;
	/**
	 * PairedStbStore sets the device id on the paired box, not here, so this stays null after a
	 * reload unless it is set elsewhere.
	 */
	private String deviceId;
	private String accountId;

	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#setDeviceId(java.lang.String)
	 */
	@Override
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#getAccountId()
	 */
	@Override
	public String getAccountId() { 
		return accountId; 
	}
	
	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#setAccountId(java.lang.String)
	 */
	@Override
	public void setAccountId(String accountId) { 
		this.accountId = accountId; 
	}
	
	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#getLocale()
	 */
	@Override
	public String getLocale() {
		return locale;
	}
	
	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#getBoxVendor()
	 */
	@Override
	public String getBoxVendor() {
		return boxVendor;
	}
	
	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#getBoxType()
	 */
	@Override
	public String getBoxType() {
		return boxType;
	}
	
	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#getApplication()
	 */
	@Override
	public String getApplication() {
		return application;
	}
	
	@Override
	public String getClientVersion() {
		return clientVersion;
	}
	
	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#isDiskPresent()
	 */
	@Override
	public boolean isDiskPresent() {
		return diskPresent;
	}
	
	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#getAudioLevel()
	 */
	@Override
	public int getAudioLevel() {
		// Returns 0 if this is called before setAudioLevel, as the other getters return null or
		// false.
		return audioLevel == null ? 0 : audioLevel;
	}
	
	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#setAudioLevel(int)
	 */
	@Override
	public void setAudioLevel(int audioLevel) {
		// The parameter is a primitive int, so once a level is set it can never go back to the
		// unset null through this class.
		this.audioLevel = audioLevel;
	}

	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#setLocale(java.lang.String)
	 */
	@Override
	public void setLocale(String locale) {
		this.locale = locale;
	}	
	
	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#setBoxVendor(java.lang.String)
	 */
	@Override
	public void setBoxVendor(String boxVendor) {
		this.boxVendor = boxVendor;
	}

	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#setBoxType(java.lang.String)
	 */
	@Override
	public void setBoxType(String boxType) {
		// Accepts null, which PairedStbStore passes when a stored box type was an actual JSON
		// null.
		this.boxType = boxType;
	}

	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#setApplication(java.lang.String)
	 */
	@Override
	public void setApplication(String application) {
		this.application = application;
	}

	@Override
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	/* (non-Javadoc)
	 * @see com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo#setDiskPresent(boolean)
	 */
	@Override
	public void setDiskPresent(boolean diskPresent) {
		// PairedStbStore restores this from the stored record on each reload; otherwise it
		// defaults to false.
		this.diskPresent = diskPresent;
	}

	@Override
	public boolean isMuted() {
		// This flag and the recording, awake and streaming flags below are not persisted, so they
		// read false after boxes are rebuilt from file until set again.
		return muted;
	}

	@Override
	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	@Override
	public boolean isRecording() {
		return recording;
	}

	@Override
	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	@Override
	public boolean isAwake() {
		return awake;
	}

	@Override
	public void setAwake(boolean awake) {
		this.awake = awake;
	}

	@Override
	public boolean isStreaming() {
		return streaming;
	}

	@Override
	public void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}

	@Override
	public String getDeviceId() {
		// Unlike getAudioLevel, no default is applied, so this returns null until setDeviceId
		// runs.
		return deviceId;
	}

}
