/*
 * Saves paired set-top boxes as a JSON array in an app-private file and rebuilds them from it.
 * store flattens each managed box into a StoredSTB record and overwrites the file. retrieve parses
 * the array and turns each record into a new PairedSTBImpl, built with the collaborators and
 * failure limit held in the fields. Only identity, pairing, account, availability, box type and
 * disk fields are written, so other box and tuner state starts fresh after a reload.
 */
package com.evtara.cts.iptv.companion.sdk.stb.impl;

import android.content.Context;

import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor;
import com.evtara.cts.iptv.companion.sdk.stb.PairedSTB;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandExecutor;
import com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo;
import com.evtara.cts.iptv.companion.sdk.stb.editable.EditableTunerStatusInfo;
import com.evtara.cts.iptv.companion.sdk.util.BackgroundCallbacks;
import com.evtara.cts.iptv.companion.sdk.util.PropertyObservingProxy;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses file persistence to store/retrieve PairedSTBs.
 */
@Instrumented
public class PairedStbStore {

	/**
	 * Used only to open the private file; the other collaborators and the failure limit go to
	 * every box rebuilt in convertFromStore.
	 */
	private final Context androidContext;
	private final CommandExecutor commandExecutor;
	private final BackgroundCallbacks backgroundCallbacks;
	private final ConnectivityMonitor connectivityMonitor;
	
	private final int stbMaxFailureCount;
	
	public PairedStbStore(Context androidContext, CommandExecutor commandExecutor, 
			BackgroundCallbacks backgroundCallbacks, ConnectivityMonitor connectivityMonitor,
			int stbMaxFailureCount) {
		super();
		this.androidContext = androidContext;
		this.commandExecutor = commandExecutor;
		this.backgroundCallbacks = backgroundCallbacks;
		this.connectivityMonitor = connectivityMonitor;
		this.stbMaxFailureCount = stbMaxFailureCount;
	}

	/**
	 * Each element must be a STBManagerImpl.ManagedPairedSTB, or the cast below throws
	 * ClassCastException. MODE_PRIVATE replaces the previous file, so passing an empty list writes
	 * an empty JSON array.
	 */
	public void store(List<PairedSTB> pairedSTBs) throws IOException {
		final List<StoredSTB> storedStbs = new ArrayList<StoredSTB>(pairedSTBs.size());
		for (final PairedSTB pairedSTB : pairedSTBs) {
			storedStbs.add(convertForStoring((STBManagerImpl.ManagedPairedSTB) pairedSTB));
		}
		final String json = GsonInstrumentation.toJson(new Gson(), storedStbs);
		final FileOutputStream outputStream = androidContext.openFileOutput(
				"companionstbs.dat", Context.MODE_PRIVATE);
		try {
			// getBytes uses the platform default charset, the same default the InputStreamReader
			// in retrieve decodes with.
			outputStream.write(json.getBytes());
			outputStream.flush();
		} finally {
			outputStream.close();
		}
	}
	
	/**
	 * Throws FileNotFoundException when nothing has been stored yet. Each call builds new box
	 * objects rather than returning earlier ones.
	 */
	public List<PairedSTB> retrieve() throws FileNotFoundException {
		final List<PairedSTB> pairedStbs = new ArrayList<PairedSTB>();
		final Gson gson = new Gson();
		final FileInputStream inputStream = androidContext.openFileInput("companionstbs.dat");
		try {
			final StoredSTB[] storedStbs = GsonInstrumentation.fromJson(gson, new InputStreamReader(inputStream), StoredSTB[].class);
			for (final StoredSTB storedStb : storedStbs) {
				pairedStbs.add(convertFromStore(storedStb));
			}
		} finally {
			// The stream is closed even when parsing throws, and a close failure is swallowed so
			// it cannot replace the parse error or the result.
			try {
				inputStream.close();
			} catch (IOException ignored) {
				// Nothing more to do if the file cannot be closed
			}
		}
		return pairedStbs;
	}
	
	/**
	 * The new info objects are wrapped by PropertyObservingProxy before the box is built, so the
	 * box holds them only through the editable interfaces.
	 */
	private PairedSTB convertFromStore(StoredSTB storedStb) {
		EditableTunerStatusInfo tunerInfo = PropertyObservingProxy.propertyObserve(
				new TunerStatusInfoImpl(), EditableTunerStatusInfo.class);
		EditableSTBInfo stbInfo = PropertyObservingProxy.propertyObserve(
				new STBInfoImpl(), EditableSTBInfo.class);
		PairedSTBImpl pairedStbImpl = new PairedSTBImpl(commandExecutor, stbInfo, tunerInfo, backgroundCallbacks, connectivityMonitor, stbMaxFailureCount);
		pairedStbImpl.setDeviceId(storedStb.deviceId);
		pairedStbImpl.setCompanionId(storedStb.companionId);
		pairedStbImpl.setPairingKey(storedStb.pairingKey);
		pairedStbImpl.setUsn(storedStb.usn);
		pairedStbImpl.setIpAddress(storedStb.ipAddress);
		pairedStbImpl.setFriendlyName(storedStb.friendlyName);
		pairedStbImpl.setAuthnzToken(storedStb.authnzToken);
		pairedStbImpl.setTvAccountId(storedStb.tvAccountId);
		pairedStbImpl.setLastAvailability(storedStb.lastAvailability);
		String boxType = storedStb.boxType;
		// Stored text equal to the four letters "null" leaves the box type unset, but an actual
		// JSON null passes this check and is set.
		if (!"null".equals(boxType)) {
			stbInfo.setBoxType(boxType);
		}
		stbInfo.setDiskPresent(storedStb.diskPresent);
		// Returns the property-observed form of the box rather than pairedStbImpl itself.
		return pairedStbImpl.propertyObservedSTB();
	}
	
	private StoredSTB convertForStoring(STBManagerImpl.ManagedPairedSTB pairedSTB) {
		final StoredSTB storedStb = new StoredSTB();
		storedStb.deviceId = pairedSTB.getDeviceId();
		storedStb.companionId = pairedSTB.getCompanionId();
		storedStb.pairingKey = pairedSTB.getPairingKey();
		storedStb.usn = pairedSTB.getUsn();
		storedStb.ipAddress = pairedSTB.getIpAddress();
		storedStb.friendlyName = pairedSTB.getFriendlyName();
		storedStb.authnzToken = pairedSTB.getAuthnzToken();
		storedStb.tvAccountId = pairedSTB.getTvAccountId();
		storedStb.boxType = pairedSTB.getSTBInfo().getBoxType();
		storedStb.diskPresent = pairedSTB.getSTBInfo().isDiskPresent();
		storedStb.lastAvailability = pairedSTB.getLastAvailability();
		return storedStb;
	}
	
	/**
	 * Gson uses these field names as the JSON keys, so renaming a field changes the file format,
	 * and older files then leave that field at its default.
	 */
	private static class StoredSTB {
		String deviceId;
		String companionId;
		String pairingKey;
		String usn;
		String ipAddress;
		String friendlyName;
		String authnzToken;
		String tvAccountId;
		String boxType;
		boolean diskPresent;
		long lastAvailability;
	}

	/**
	 * Loading is left to the manager; this method does not read the file itself.
	 */
	public void initialize(STBManagerImpl stbManager) {
		stbManager.loadPersistedPairedStbs();
	}
	
}
