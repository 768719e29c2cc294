/*
 * Exposes Java-callable static wrappers that block on suspend queries of one shared
 * SubscriptionRepository. Each method runs runBlocking on the calling thread, so a call from the
 * main thread stalls it until the repository answers. The repository instance is created once when
 * the companion initializes and is reused by every wrapper.
 */
package io.selvotra.android.business.utils

import android.content.Context
import billing.SubscriptionRepository
import app.data.Course
import kotlinx.coroutines.runBlocking
import app.model.UserSubscription

class SubscriptionsUtilCompat {
    companion object {
        /**
         * Single instance shared by all wrappers below.
         */
        private val subscriptionsManager: SubscriptionRepository = SubscriptionRepository()

        @JvmStatic
        fun isSubscriptionActive(userSubscriptionStatus: UserSubscription.SubscriptionStatus?): Boolean {
            // A null status is passed through unchanged to the repository.
            return runBlocking {
                subscriptionsManager.isAccessGranted(userSubscriptionStatus)
            }
        }

        @JvmStatic
        fun isSubscriptionActive(): Boolean {
            return runBlocking {
                subscriptionsManager.hasActiveAccess()
            }
        }

        @JvmStatic
        fun isPaidFeatureEnabled(): Boolean {
            return runBlocking {
                // Delegates to the repository's isSubscriptionActive, not the hasActiveAccess used
                // by the no-argument isSubscriptionActive above.
                subscriptionsManager.isSubscriptionActive()
            }
        }

        @JvmStatic
        fun isOnTrial(): Boolean {
            return runBlocking {
                subscriptionsManager.isTrialSubscription()
            }
        }

        @JvmStatic
        fun isPreTrial(): Boolean {
            return runBlocking {
                subscriptionsManager.isPreTrial()
            }
        }

        @JvmStatic
        fun isGuessEnabled(course: Course?): Boolean {
            return runBlocking {
                // A null course is forwarded as-is.
                subscriptionsManager.isGuessEnabled(course)
            }
        }

        @JvmStatic
        fun isPlayStoreInstalled(context: Context): Boolean {
            return runBlocking {
                subscriptionsManager.isPlayStoreInstalledAsync(context)
            }
        }
    }
}
