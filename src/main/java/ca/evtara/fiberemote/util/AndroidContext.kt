package ca.evtara.fiberemote.util

import android.content.Context
import android.os.Build

/**
 * Device checks. Bell's own TV devices are recognised by their device code names; Fire TV by the
 * system feature Amazon declares on it.
 */
fun isFireTv(context: Context): Boolean = context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")

@get:JvmName("isFireTvProperty")
val Context.isFireTv: Boolean
    get() = isFireTv(this)

@JvmName("isFireTvExtension")
fun Context.isFireTv(): Boolean = isFireTv(this)

fun isChiclet(context: Context): Boolean = isDevice("chiclet")

fun isMerlin(context: Context): Boolean = isDevice("merlin")

fun isBellAtv(context: Context): Boolean = isChiclet(context) || isMerlin(context)

private fun isDevice(codeName: String): Boolean =
    codeName.equals(Build.DEVICE, ignoreCase = true) || codeName.equals(Build.PRODUCT, ignoreCase = true)
