package app.license

import android.app.Application
import common.AppEdition

object LicenseConfig {
    /**
     * The free edition is the build whose package id ends in ".free"; every other build is paid.
     */
    fun init(application: Application) {
        AppEdition.current = if (application.packageName.endsWith(".free")) AppEdition.FREE else AppEdition.PAID
    }
}
