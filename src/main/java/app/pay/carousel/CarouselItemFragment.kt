/*
 * Shows one page of a paywall carousel: a title, description and image chosen by a string key
 * passed in the fragment's arguments. getCarouselKeys builds the ordered key list, newInstance
 * turns one position of that list into a fragment carrying its key, and onCreateView reads the key
 * back to pick the localized texts and the image attribute.
 */
package app.pay.carousel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.CarouselItemBinding
import app.resources.Ids
import app.strings.StringIds
import app.util.UiUtils
import io.selvotra.android.base.fragment.BaseFragment

class CarouselItemFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CarouselItemBinding.inflate(inflater)

        // Null when arguments are missing or lack the key; it is passed on as is to the text
        // setters.
        val key = arguments?.getString(EXTRA_KEY)

        binding.descriptionText.setLocalizedText(StringIds.pay_carousel_description, key, null)
        binding.titleText.setLocalizedText(StringIds.pay_carousel_title, key, null)

        // Each key maps to a theme attribute that is resolved to a drawable; black_friday shares
        // the discount_30 image, and any other key passes 0.
        binding.image.setImageResource(
            UiUtils.resolveAttributeResourceId(
                requireActivity(),
                when (key) {
                    "study_you_want" -> Ids.carouselStudyYouWant
                    "learn_faster" -> Ids.carouselLearnFaster
                    "unlock_languages" -> Ids.carouselUnlockLanguages
                    "start_level" -> Ids.carouselStartLevel
                    "no_ads" -> Ids.carouselNoAds
                    "free_trial" -> Ids.carouselFreeTrial
                    "discount_30" -> Ids.carouselDiscount
                    "track_progress" -> Ids.carouselTrackProgress
                    "learn_when" -> Ids.carouselLearnWhen
                    "featured_in" -> Ids.carouselFeaturedIn
                    "scientists" -> Ids.carouselScientists
                    "new_year" -> Ids.carouselNewYear
                    "black_friday" -> Ids.carouselDiscount
                    else -> 0
                },
            ),
        )

        return binding.root
    }

    companion object {
        private const val EXTRA_KEY: String = "io.selvotra.android.pay.fragment.CarouselItemFragment.EXTRA_KEY"

        /**
         * The order is the campaign key if the campaign is one of three known ones, then
         * free_trial when offered, then nine fixed keys; e.g. freeTrial true with new_year gives
         * 11 keys starting new_year, free_trial, unlock_languages, while no trial and a null
         * campaign give 9.
         */
        fun getCarouselKeys(freeTrial: Boolean, campaignType: String?): ArrayList<String> {
            val carouselKeys = ArrayList<String>()

            when (campaignType) {
                "discount_30" -> {
                    carouselKeys.add("discount_30")
                }

                "new_year" -> {
                    carouselKeys.add("new_year")
                }

                "black_friday" -> {
                    carouselKeys.add("black_friday")
                }
            }

            if (freeTrial) {
                carouselKeys.add("free_trial")
            }

            carouselKeys.add("unlock_languages")
            carouselKeys.add("learn_faster")
            carouselKeys.add("study_you_want")
            carouselKeys.add("track_progress")
            carouselKeys.add("start_level")
            carouselKeys.add("learn_when")
            carouselKeys.add("scientists")
            carouselKeys.add("no_ads")
            carouselKeys.add("featured_in")

            return carouselKeys
        }

        fun newInstance(position: Int, items: ArrayList<String>): CarouselItemFragment {
            // position must be within items, as ArrayList.get throws otherwise; only the chosen
            // key is stored in the arguments, not the list.
            val key = items[position]

            val args = Bundle()
            args.putString(EXTRA_KEY, key)

            val f = CarouselItemFragment()
            f.arguments = args
            return f
        }
    }
}
