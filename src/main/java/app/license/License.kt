/*
 * Runs a licence check through the licensing library's LicenseChecker with a ServerManagedPolicy,
 * and reports the result to a caller's Listener on the main thread. check launches a coroutine on
 * the main dispatcher, creates the checker once and reuses it, and writes each outcome into the
 * companion statusCode that all instances share. release passes onDestroy to the cached checker.
 */
package app.license

import android.content.Context
import android.os.Handler
import com.google.android.vending.licensing.AESObfuscator
import com.google.android.vending.licensing.LicenseChecker
import com.google.android.vending.licensing.LicenseCheckerCallback
import com.google.android.vending.licensing.ServerManagedPolicy
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import utils.DeviceUtils

class License(val context: Context) {
    interface Listener {
        fun onLicensed(reason: Int, data: Any?)

        fun onNotLicensed(reason: Int, data: Any?)

        fun onError(reason: Int, data: Any?)
    }

    companion object {
        /**
         * The current licence status of this application.
         */
        var statusCode = 561
            /**
             * Only this class writes it: it holds the allow or error reason, or 291 after a denial
             * or a missing device ID.
             */
            private set

        /**
         * Passed to onNotLicensed as the reason when no device ID can be read, in place of a
         * library reason.
         */
        val retryCode = 10

        private const val CODE_7 = 7

        private const val CODE_8 = 8

        private const val CODE_9 = 9
    }

    // Replace with the application's own salt.
    private val salt = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)

    private val publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY"

    private var checker: LicenseChecker? = null

    private fun createChecker(deviceID: String): LicenseChecker {
        if (checker == null) {
            checker = LicenseChecker(
                context,
                ServerManagedPolicy(context, AESObfuscator(salt, context.packageName, deviceID)),
                publicKey
            )
        }

        return checker!!
    }

    private fun setStatusCode(code: Int) {
        statusCode = code
    }

    fun release() {
        checker?.onDestroy()
    }

    fun check(listener: Listener?, data: Any?) {
        GlobalScope.launch(Dispatchers.Main) {
            // Made on the main thread so that the library callbacks post the status update and
            // listener call back onto its looper.
            val handler = Handler()

            val deviceID = DeviceUtils.getDeviceId(context)

            if (deviceID == null) {
                setStatusCode(291)

                listener?.onNotLicensed(retryCode, data)
            } else {
                val internalListener = object : LicenseCheckerCallback {
                    override fun allow(reason: Int) {
                        handler.post {
                            setStatusCode(reason)

                            listener?.onLicensed(reason, data)
                        }
                    }

                    override fun dontAllow(reason: Int) {
                        handler.post {
                            // A denial always stores 291, while the listener still gets the
                            // library's reason.
                            setStatusCode(291)

                            listener?.onNotLicensed(reason, data)
                        }
                    }

                    override fun applicationError(reason: Int) {
                        handler.post {
                            setStatusCode(reason)

                            listener?.onError(reason, data)
                        }
                    }
                }

                // Each check makes a new callback, so it reports the listener and data given to
                // that call.
                createChecker(deviceID).checkAccess(internalListener)
            }
        }
    }
}
