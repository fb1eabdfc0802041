/*
 * Caches device identity strings from android.os.Build in one shared instance and exposes them as
 * read-only properties. Each private backing property starts empty, and its getter copies the
 * Build value in on first read, so later reads return the stored copy. If Util.isEmpty judges the
 * stored value empty, the getter reads Build again.
 */
package com.game.sdk.util

import android.os.Build

class PhoneInfoUtils {

    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers get the same instance.
         */
        val INSTANCE: PhoneInfoUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PhoneInfoUtils()
        }
    }

    /**
     * Every backing property below follows this pattern; the writes are not synchronized, but
     * concurrent first reads would store the same Build value.
     */
    private var buildModel: String = ""
        get() {
            if (Util.isEmpty(field)) {
                field = Build.MODEL
            }
            return field
        }

    private var buildBrand = ""
        get() {
            if (Util.isEmpty(field)) {
                field = Build.BRAND
            }
            return field
        }

    private var buildBoard = ""
        get() {
            if (Util.isEmpty(field)) {
                field = Build.BOARD
            }
            return field
        }

    private var buildFingerpring = ""
        get() {
            if (Util.isEmpty(field)) {
                field = Build.FINGERPRINT
            }
            return field
        }

    private var buildSerial = ""
        get() {
            if (Util.isEmpty(field)) {
                field = Build.SERIAL
            }
            return field
        }

    private var buildManufacturer = ""
        get() {
            if (Util.isEmpty(field)) {
                field = Build.MANUFACTURER
            }
            return field
        }

    private var buildProduct = ""
        get() {
            if (Util.isEmpty(field)) {
                field = Build.PRODUCT
            }
            return field
        }

    private var buildDevice = ""
        get() {
            if (Util.isEmpty(field)) {
                field = Build.DEVICE
            }
            return field
        }

    /**
     * These public names, such as MODE and fingerpring, are what SystemUtils.isEmulator reads.
     */
    val MODE: String
        get() = buildModel
    val brand: String
        get() = buildBrand
    val board: String
        get() = buildBoard
    val fingerpring: String
        get() = buildFingerpring
    val serial: String
        get() = buildSerial
    val manufacturer: String
        get() = buildManufacturer
    val product: String
        get() = buildProduct
    val device: String
        get() = buildDevice
}
