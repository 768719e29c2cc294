/*
 * Builds a help screen with two buttons whose targets come from the current course's URLs. The
 * help button opens the course FAQ link in another app and is hidden when there is none. The
 * feedback button is hidden for trial accounts. Otherwise it opens the course feedback link, or
 * the in-app feedback screen when no link exists.
 */
package io.selvotra.android.settings.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.data.Course;
import app.ui.binding2.HelpSettingsBinding;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.activity.FeedbackActivity;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.utils.CourseUrlUtils;

public class HelpSettingsActivity extends BaseActivity {

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final HelpSettingsBinding binding = HelpSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        final Course course = AccountManager.getInstance().getCourse();

        // Stays null without a course, which hides the help button below.
        String faqUrl = null;

        if (course != null) {
            faqUrl = CourseUrlUtils.getOptString(course, "faq");
        }

        if (!TextUtils.isEmpty(faqUrl)) {
            // Final copy of the link for capture by the click listener.
            final String helpUrl = faqUrl;
            binding.helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("onHelp()");

                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(helpUrl));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No app could open the link, so the error is reported and the tap does
                        // nothing else.
                        log.reportError(e, true);
                    }
                }
            });
        } else {
            binding.helpButton.setVisibility(View.GONE);

        }

        if (AccountManager.getInstance().isTrial()) {
            binding.feedbackButton.setVisibility(View.GONE);
        } else {
            binding.feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("onFeedback()");
                    String feedbackUrl = null;

                    if (course != null) {
                        // Looked up at click time, unlike the FAQ link, which is read once at
                        // creation.
                        feedbackUrl = CourseUrlUtils.getOptString(course, "feedback");
                    }

                    if (!TextUtils.isEmpty(feedbackUrl)) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(feedbackUrl));
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            log.reportError(e, true);
                        }
                    } else {
                        // Fallback used when there is no course or the course has no feedback
                        // link.
                        Intent i = new Intent(HelpSettingsActivity.this, FeedbackActivity.class);
                        startActivity(i);
                    }
                }
            });
        }
    }
}
