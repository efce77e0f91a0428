package ca.evtara.fiberemote.app.pairing

import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairingResult

/**
 * @property deviceId id provided by Pairing web service
 * @property stbOriginalName original stb name provided by Pairing web service
 * @property stbName stb name override by customer
 * @property deviceName deviceName to be displayed in Pairing count by Pairing web service
 * @property code device code provided by Pairing web service
 * @property tvAccountId tvAccountId to be displayed in Pairing count by Pairing web service
 */
class PairingViewData(
    val deviceId: String? = "",
    val stbOriginalName: String? = "",
    var stbName: String? = "",
    var deviceName: String? = "",
    var code: String? = "",
    val tvAccountId: String? = ""
) {
    /**
     * Both stbOriginalName and stbName start from the result's stbName. Only stbName is mutable,
     * so a customer override leaves the name from the web service intact in stbOriginalName.
     */
    constructor(pairingResult: PairingResult) : this(
        deviceId = pairingResult.deviceId,
        stbOriginalName = pairingResult.stbName,
        stbName = pairingResult.stbName,
        deviceName = pairingResult.deviceName,
        code = pairingResult.code,
        tvAccountId = pairingResult.tvAccountId
    )
}
