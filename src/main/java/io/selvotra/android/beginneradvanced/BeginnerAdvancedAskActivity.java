/*
 * Asks the user to choose beginner or advanced, on one of two pages picked by whether the
 * second-page extra is present. onCreate fills the title, text, icon and buttons for that page and
 * wires BeginnerClickListener and AdvancedClickListener. Both listeners can end in
 * openLearnAndFinish. Without an active course the screen closes at once.
 */
package io.selvotra.android.beginneradvanced;

import android.os.Bundle;
import android.widget.ImageView;

import io.selvotra.android.base.ActivityHelper;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.CourseManager;
import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.ResourceUtils;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.utils.WordListStore;
import io.selvotra.android.base.view.SelvotraTextView;

public class BeginnerAdvancedAskActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(LayoutIds.activity_beginner_advanced_ask);
        // Returns before any view is set up, so nothing is wired or tracked when there is no
        // course.
        if (CourseManager.getInstance().getActiveCourse() == null) {
            this.logger.log((Object) "no course");
            this.finish();
            return;
        }
        // Only the extra's presence is checked, so its value, true or false, makes no difference.
        boolean bl = this.getIntent().hasExtra("io.selvotra.android.activity.BeginnerAdvancedAskActivity.EXTRA_SECOND_PAGE");
        SelvotraTextView selvotraTextView2 = (SelvotraTextView) ViewHelper.findView(this, ViewIds.primaryButton);
        SelvotraTextView selvotraTextView3 = (SelvotraTextView) ViewHelper.findView(this, ViewIds.secondaryButton);
        SelvotraTextView selvotraTextView4 = (SelvotraTextView) ViewHelper.findView(this, ViewIds.title);
        SelvotraTextView selvotraTextView5 = (SelvotraTextView) ViewHelper.findView(this, ViewIds.text);
        ImageView imageView = (ImageView) ViewHelper.findView(this, ViewIds.icon);
        selvotraTextView4.setXml(bl ? TextIds.advanced_choice_doorslam_title : TextIds.beg_adv_doorslam_title);
        selvotraTextView5.setXml(bl ? TextIds.advanced_choice_doorslam_text : TextIds.beg_adv_doorslam_text);
        selvotraTextView3.setXml(bl ? TextIds.advanced_choice_doorslam_btm : TextIds.beg_adv_doorslam_test_btn);
        if (bl) {
            // 8 is View.GONE. The second page offers only the secondary button, so the hidden
            // primary button's listener set below cannot be tapped there.
            selvotraTextView2.setVisibility(8);
        } else {
            selvotraTextView2.setXml(TextIds.beg_adv_doorslam_continue_btn);
        }
        imageView.setImageResource(ResourceUtils.getAttrResource(this, bl ? AttrIds.illustration_advanced_choice : AttrIds.illustration_ft_start));
        selvotraTextView2.setOnClickListener(new BeginnerClickListener(this));
        selvotraTextView3.setOnClickListener(new AdvancedClickListener(this, bl));
        // The screen name also follows the page, so the two pages are counted separately.
        AnalyticsTracker.getInstance().trackScreen(bl ? "advancedPledge" : "beginneradvancedask");
    }

    /**
     * Resets the word list store, then starts the learn screen by class name. finishAffinity then
     * closes this activity and those below it with the same affinity, which removes both pages
     * from the back stack.
     */
    final void openLearnAndFinish() {
        WordListStore.getInstance().reset();
        BeginnerAdvancedAskActivity activity = BeginnerAdvancedAskActivity.this;
        activity.startActivity(ActivityHelper.createIntent(activity, "io.selvotra.android.learn.activity.LearnActivity"));
        BeginnerAdvancedAskActivity.this.finishAffinity();
    }
}
