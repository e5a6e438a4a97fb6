/*
 * Supplies one persistent device id string for the app. getDeviceId2 checks an in-memory copy,
 * then two preference keys through CacheUtils, and only when none holds a usable id does it build
 * a new one with the prefix "newcar_". The new id is stored under the second key, so later calls
 * and later launches return it. All of this runs under a lock on the class object, so concurrent
 * first calls produce a single id.
 */
package app.cache

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import app.extensions.isValidString
import com.brasalor.util.CacheUtils
import java.util.UUID

object DeviceIdHelper {

    private var cachedDeviceId: String? = null

    @JvmStatic
    fun getDeviceId2(context: Context): String {
        // Holding the lock across the read, the generation and the write keeps two threads from
        // generating and storing different ids.
        synchronized(DeviceIdHelper::class.java) {
            if (isValidId(cachedDeviceId)) {
                return cachedDeviceId!!
            }

            cachedDeviceId = CacheUtils.getString(context, "deviceId")
            if (isValidId(cachedDeviceId)) {
                return cachedDeviceId!!
            }

            cachedDeviceId = CacheUtils.getString(context, "che300_c2c_device_id_key")
            if (isValidId(cachedDeviceId)) {
                return cachedDeviceId!!
            }
            val generateDeviceId = generateDeviceId(context)
            cachedDeviceId = "newcar_$generateDeviceId"
            // The id is saved only under this key; the "deviceId" key is read but never written
            // here.
            CacheUtils.putString(context, "che300_c2c_device_id_key", cachedDeviceId)
            return cachedDeviceId!!
        }
    }

    @SuppressLint("HardwareIds")
    private fun generateDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val uuid: UUID?
        if (androidId != null && androidId != "9774d56d682e549c") {
            uuid = UUID.nameUUIDFromBytes(androidId.toByteArray())
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val deviceId = tm.deviceId
                uuid = if (isValidString(deviceId)) {
                    UUID.nameUUIDFromBytes(deviceId.toByteArray())
                } else {
                    UUID.randomUUID()
                }
            } else {
                uuid = UUID.randomUUID()
            }
        }
        return uuid.toString()
    }

    /**
     * The id is checked twice: as given, and again with every '0' removed. An id made only of
     * zeros is therefore judged by what remains after the removal.
     */
    private fun isValidId(id: String?): Boolean {
        if (!isValidString(id)) {
            return false
        }

        return isValidString(id!!.replace("0", ""))
    }
}
