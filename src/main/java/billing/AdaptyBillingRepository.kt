/*
 * Wraps the Adapty SDK so callers can use suspend functions that return sealed results instead of
 * handling SDK callbacks. The companion object handles process-wide setup: activation, identify or
 * logout, and the AppsFlyer integration id. It also holds the flow cache and the profile cache, so
 * every repository instance shares them. fetchCatalog loads a flow and then its products, and
 * caches the combined PaywallState per id. fetchProfile caches a ProfileSummary in the same way,
 * and each entry expires through CacheEntry. purchaseProduct may read the profile to build
 * subscription-replacement parameters before calling makePurchase, and handlePurchaseResult then
 * stores the profile returned by a successful purchase.
 */
package billing

import android.app.Activity
import android.content.Context
import com.adapty.Adapty
import com.adapty.errors.AdaptyError
import com.adapty.errors.AdaptyErrorCode
import com.adapty.models.AdaptyConfig
import com.adapty.models.AdaptyFlow
import com.adapty.models.AdaptyIntegrationIdentifier
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyPurchaseParameters
import com.adapty.models.AdaptyPurchaseResult
import com.adapty.models.AdaptySubscriptionUpdateParameters
import com.adapty.utils.AdaptyResult
import io.selvotra.android.business.data.DataProvider
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.suspendCancellableCoroutine
import app.logging2.ErrorReporter
import strings.AudioStrings
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AdaptyBillingRepository {
    /**
     * Instance logger tagged with this class's simple name; the companion keeps a separate logger
     * tagged with its own class name.
     */
    private val log = ErrorReporter(AdaptyBillingRepository::class.java.simpleName)

    companion object {
        private val log = ErrorReporter(Companion::class.java.simpleName)
        // Shared by all instances; stays null until the first successful profile fetch or
        // purchase, and is replaced on each of them.
        private var cachedProfile: CacheEntry<ProfileSummary>? = null
        // Set by markProfileSynced and cleared just before it is called again after a purchase.
        private var profileSynced = false
        @JvmStatic
        fun activate(context: Context, appKey: String) {
            // runCatching sends an activation failure to the Sentry logcat adapter instead of
            // letting it propagate to the caller.
            runCatching {
                Adapty.activate(context, AdaptyConfig.Builder(appKey).withAdaptyAttributionEnabled(true).build())
            }.onFailure { SentryLogcatAdapter.e("AdaptyBillingRepository", "Adapty.activate failed", it) }
        }

        @JvmStatic
        fun identify(id: String?) {
            ErrorReporter.addBreadcrumb("Adapty identify: $id")
            // A non-null id identifies the user. Null logs out and empties the flow cache, so
            // catalogs loaded for the previous user are not returned again.
            if (id != null) {
                Adapty.identify(id) { onIdentifyError(it) }
            } else {
                Adapty.logout { onLogoutError(it) }
                flowCache.clear()
            }
        }

        // The SDK callback passes null on success, so only non-null errors are reported.
        private fun onIdentifyError(it: AdaptyError?) {
            it?.let {
                log.captureException(it)
            }
        }

        private fun onLogoutError(it: AdaptyError?) {
            it?.let {
                log.captureException(it)
            }
        }

        @JvmStatic
        fun setAppsflyerId(appsflyerId: String) {
            ErrorReporter.addBreadcrumb("Adapty setIntegrationIdentifier appsflyer: $appsflyerId")
            Adapty.setIntegrationIdentifier(AdaptyIntegrationIdentifier.appsflyerId(appsflyerId)) { onIntegrationError(it) }
        }
 
        private fun onIntegrationError(it: AdaptyError?) {
            it?.let {
                log.captureException(it)
            }
        }

        private val flowCache = HashMap<String, CacheEntry<PaywallState>>()
    }

    /**
     * With the default false, the label for non-members is returned.
     */
    fun getLocalizedLabel(isMember: Boolean = false): String = if (isMember) {
        DataProvider.holder.context.getString(AudioStrings.labelMember)
    } else DataProvider.holder.context.getString(AudioStrings.labelDefault)

    /**
     * Only flips the flag from false to true; later calls change nothing until
     * handlePurchaseResult resets it.
     */
    private fun markProfileSynced(profile: ProfileSummary) {
        if (!profileSynced) {
            profileSynced = true
        }
    }

    private fun createCatalog(flow: AdaptyFlow, products: List<AdaptyPaywallProduct>): PaywallState {
        return PaywallState(flow, products)
    }

    suspend fun fetchCatalog(id: String): CatalogResult {
        // A cache hit returns without any SDK call; an expired entry gives null and falls through
        // to a fresh fetch.
        flowCache[id]?.getProduct()?.let { return CatalogResult.CatalogSuccess(it) }
        // Two chained callbacks: getFlow, then getPaywallProducts for that flow. Each branch
        // resumes the continuation exactly once.
        return suspendCancellableCoroutine { state ->
            Adapty.getFlow(id) { paywallResult ->
                when (paywallResult) {
                    is AdaptyResult.Success -> {
                        val paywall = paywallResult.value
                        ErrorReporter.addBreadcrumb("paywall: $paywall")
                        Adapty.getPaywallProducts(paywall) { productsResult ->
                            when (productsResult) {
                                is AdaptyResult.Success -> {
                                    val products = productsResult.value
                                    // An empty product list counts as failure and is not cached,
                                    // so the next call fetches again.
                                    if (products.isEmpty()) {
                                        log.captureMessage("no products")
                                        state.resume(CatalogResult.CatalogError(errorCode = ErrorCode.NO_PRODUCTS))
                                    } else {
                                        val catalog = createCatalog(paywall, products)
                                        // Only a catalog with at least one product is cached,
                                        // keyed by the same id the caller passed.
                                        flowCache[id] = CacheEntry<PaywallState>(catalog)
                                        state.resume(CatalogResult.CatalogSuccess(catalog))
                                    }
                                }

                                is AdaptyResult.Error -> {
                                    log.captureException(productsResult.error)
                                    state.resume(CatalogResult.CatalogError(errorCode = mapError(productsResult.error)))
                                }
                            }
                        }
                    }

                    is AdaptyResult.Error -> {
                        log.captureException(paywallResult.error)
                        state.resume(CatalogResult.CatalogError(mapError(paywallResult.error)))
                    }
                }
            }
        }
    }

    /**
     * Collapses every failure to null, so the ErrorCode is lost.
     */
    suspend fun getCatalogOrNull(id: String) = (fetchCatalog(id) as? CatalogResult.CatalogSuccess)?.catalog

    /**
     * For example, BILLING_SERVICE_UNAVAILABLE maps to BILLING_UNAVAILABLE, ITEM_ALREADY_OWNED
     * maps to ALREADY_OWNED, and every other SDK code maps to GENERAL.
     */
    fun mapError(adaptyError: AdaptyError): ErrorCode = when (adaptyError.adaptyErrorCode) {
        AdaptyErrorCode.ITEM_ALREADY_OWNED -> ErrorCode.ALREADY_OWNED
        AdaptyErrorCode.BILLING_UNAVAILABLE, AdaptyErrorCode.BILLING_SERVICE_UNAVAILABLE -> ErrorCode.BILLING_UNAVAILABLE
        else -> ErrorCode.GENERAL
    }

    suspend fun fetchProfile(): ProfileResult {
        // Returns the cached summary if it is younger than the cache lifetime, even if
        // entitlements changed on the server in the meantime.
        cachedProfile?.getProduct()?.let { return ProfileResult.ProfileSuccess(it) }
        return suspendCoroutine { state ->
            Adapty.getProfile { profileResult ->
                when (profileResult) {
                    is AdaptyResult.Success -> {
                        val profile = profileResult.value
                        ErrorReporter.addBreadcrumb("profile: $profile")
                        val summary = ProfileSummary(profile)
                        // The cache is written before resuming, so a call made right after this
                        // result already hits the cache.
                        cachedProfile = CacheEntry<ProfileSummary>(summary)
                        state.resume(ProfileResult.ProfileSuccess(summary))
                        markProfileSynced(summary)
                    }

                    is AdaptyResult.Error -> {
                        log.captureException(profileResult.error)
                        state.resume(ProfileResult.ProfileError(mapError(profileResult.error)))
                    }
                }
            }
        }
    }

    suspend fun getProfileOrNull() = (fetchProfile() as? ProfileResult.ProfileSuccess)?.profile

    fun logCatalogShown(catalog: PaywallState) {
        Adapty.logShowFlow(catalog.paywall)
    }

    /**
     * Callers pass purchaseProduct's result here. On success, the profile returned with the
     * purchase replaces the cached one, so fetchProfile reflects the purchase without waiting for
     * expiry.
     */
    fun handlePurchaseResult(result: PurchaseResult) {
        when (result) {
            is PurchaseResult.PurchaseSuccess -> {
                ErrorReporter.addBreadcrumb("purchase: ${result.product}")
                val profile = result.profile
                cachedProfile = CacheEntry<ProfileSummary>(profile)
                // Reset so that markProfileSynced sets the flag again for the new profile.
                profileSynced = false
                markProfileSynced(profile)
                return
            }

            is PurchaseResult.PurchaseError -> {
                log.captureMessage("purchase: ${result.errorCode}")
                // Both the SDK error and its underlying original error are reported, when present;
                // a pending or other non-success result carries no SDK error, so only the message
                // is logged.
                result.adaptyError?.let {
                    log.captureException(it)
                    it.originalError?.let { e -> log.captureException(e) }
                }
                return
            }
        }
    }

    suspend fun purchaseProduct(
        activity: Activity,
        product: ProductWrapper,
    ): PurchaseResult {
        // Replacement parameters are built only for a product with an intro offer while an active,
        // non-lifetime purchase exists. That purchase's id is then replaced with
        // CHARGE_FULL_PRICE; otherwise null means a plain purchase. The profile may come from the
        // cache and be up to five minutes old.
        val params: AdaptySubscriptionUpdateParameters? = if (product.introOffer != null) {
            val profile = getProfileOrNull()
            val oldPurchase = profile?.activePurchase
            if (oldPurchase != null && oldPurchase.isActive() && !oldPurchase.isLifetime()) {
                AdaptySubscriptionUpdateParameters(
                    oldPurchase.getId(),
                    AdaptySubscriptionUpdateParameters.ReplacementMode.CHARGE_FULL_PRICE
                )
            } else {
                null
            }
        } else {
            null
        }

        // Records which path was taken; the breadcrumb shows null for a plain purchase.
        ErrorReporter.addBreadcrumb("updateParams: $params")

        // suspendCoroutine is not cancellable, so the caller stays suspended until the SDK invokes
        // the callback.
        return suspendCoroutine { cont ->
            Adapty.makePurchase(
                activity,
                product.product,
                AdaptyPurchaseParameters.Builder()
                    .withSubscriptionUpdateParams(params)
                    .build()
            ) { result ->
                when (result) {
                    is AdaptyResult.Success -> {
                        val purchaseResult = result.value
                        when (purchaseResult) {
                            is AdaptyPurchaseResult.Pending -> {
                                ErrorReporter.addBreadcrumb("purchase pending: ${product.product.vendorProductId}")

                                cont.resume(
                                    PurchaseResult.PurchaseError(
                                        product = product,
                                        errorCode = ErrorCode.USER_CANCELLED,
                                        adaptyError = null
                                    )
                                )
                                return@makePurchase
                            }

                            is AdaptyPurchaseResult.Success -> {
                                // The profile returned with the purchase is wrapped here so
                                // handlePurchaseResult can store it directly.
                                cont.resume(PurchaseResult.PurchaseSuccess(product, ProfileSummary(purchaseResult.profile)))
                                return@makePurchase
                            }

                            else -> {
                                cont.resume(
                                    PurchaseResult.PurchaseError(
                                        product,
                                        ErrorCode.USER_CANCELLED,
                                        adaptyError = null
                                    )
                                )
                                return@makePurchase
                            }
                        }
                    }

                    is AdaptyResult.Error -> {
                        // The raw SDK error is kept next to the mapped code so
                        // handlePurchaseResult can report it and its original cause.
                        val adaptyError = result.error
                        cont.resume(
                            PurchaseResult.PurchaseError(
                                product,
                                mapError(adaptyError),
                                adaptyError = adaptyError
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Records its creation time once; the stored value never changes, so a refresh means creating
     * a new entry.
     */
    private class CacheEntry<T>(private val value: T) {
        private val savedAt = System.currentTimeMillis()

        // Entries expire five minutes after they were stored
        fun getProduct(): T? {
            val diff = System.currentTimeMillis() - savedAt
            // 300000 ms is five minutes. An entry saved at time t is returned when read at
            // t+299999 and gives null at t+300000.
            if (diff < 300000) {
                return value
            }

            return null
        }
    }

    /**
     * Each code carries human-readable text for display or logging.
     */
    enum class ErrorCode(val message: String) {
        GENERAL("Unknown"),
        BILLING_UNAVAILABLE("Billing unavailable"),
        ALREADY_OWNED("Already owned"),
        USER_CANCELLED("Cancelled"),
        NO_PRODUCTS("No products"),
    }

    sealed class CatalogResult {
        /**
         * Holds only the mapped code; the SDK error has already been logged by fetchCatalog.
         */
        class CatalogError(val errorCode: ErrorCode) : AdaptyBillingRepository.CatalogResult()
        class CatalogSuccess(val catalog: PaywallState) : AdaptyBillingRepository.CatalogResult()
    }

    /**
     * Both variants carry the product that was attempted, so handlePurchaseResult can log it
     * without a separate argument.
     */
    sealed class PurchaseResult(val product: ProductWrapper) {
        class PurchaseError(product: ProductWrapper, val errorCode: ErrorCode, val adaptyError: AdaptyError?) : PurchaseResult(product)
        class PurchaseSuccess(product: ProductWrapper, val profile: ProfileSummary) : PurchaseResult(product)
    }

    sealed class ProfileResult {
        /**
         * The code is private, so callers can tell success from failure only by the variant type.
         */
        class ProfileError(private val errorCode: ErrorCode) : ProfileResult()
        class ProfileSuccess(val profile: ProfileSummary) : ProfileResult()
    }
}
