/*
 * Reads a JSON public-config map cached in preferences and binds single entries to typed objects,
 * then uses one entry to decide whether an upgrade is required. config() parses the stored string
 * on the IO dispatcher. getObjectConfig picks a key from that map and converts its value to the
 * requested class. getUpgradeInfo reads the "android_client_version" entry and compares its
 * required version code with the installed package's version code.
 */
package io.selvotra.android.business.repository

import android.text.TextUtils
import network.Api
import com.google.gson.reflect.TypeToken
import app.data.AnnotatedDbHelper
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.VersionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.logging2.ErrorReporter

class PublicConfigRepository {

    /**
     * Yields null when the preference is absent or empty; the string is re-read and re-parsed on
     * every call, with no caching.
     */
    private suspend fun config(): Map<String, Any>? = withContext(Dispatchers.IO) {
        val json = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_PUBLIC_CONFIG")
        return@withContext json?.let {
            if (!TextUtils.isEmpty(it)) {
                AnnotatedDbHelper.fromJsonType<Map<String, Any>>(it, object : TypeToken<Map<String, Any>>() {})
            } else null
        }
    }

    suspend fun <T> getObjectConfig(key: String, clazz: Class<T>) = withContext(Dispatchers.IO) {
        // Parsed values are generic maps, lists and primitives, so each one is turned back into a
        // JSON tree before Gson binds it to clazz; a missing key gives null.
        return@withContext config()?.get(key)?.let { Api.gson().fromJson(Api.gson().toJsonTree(it), clazz) }
    }

    // Returns the upgrade info only when the required version code is newer than the installed one.
    suspend fun getUpgradeInfo() = withContext(Dispatchers.IO) {
        val info = getObjectConfig("android_client_version", VersionInfo::class.java)
        return@withContext info?.required?.versionCode?.let { requiredVersion ->
            val context = DataProvider.context
            val pm = context.packageManager
            try {
                val pi = pm.getPackageInfo(context.packageName, 0)
                // With required 42 and installed 42 the result is null; only 43 or higher returns
                // info.
                if (requiredVersion <= pi.versionCode) return@withContext null

                info
            } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
                null
            }
        }
    }

    private val logger: ErrorReporter = ErrorReporter(PublicConfigRepository::class.java.simpleName)
}
