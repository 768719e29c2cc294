/*
 * Lists skills, each pairing an ExerciseRow with its CourseState3 progress. setSkills replaces the
 * list, re-reads whether a paid feature is enabled to decide if badge icons are hidden, and
 * redraws every row. SkillViewHolder.bind takes title and subtitle from the first present section
 * among speaking, listening, reading and article, fills a meta line with an activity label and
 * level, and sets a click handler. That handler finds the item's current index in the list and
 * passes the whole list and that index to the listener.
 */
package exercise.adapter;

import app.data.ExerciseRow;
import app.logging2.ErrorReporter;
import app.model.Article;
import app.model.ArticleDisplay;
import app.model.CourseState3;
import app.model.ExerciseDisplay;
import app.model.ExerciseLanguageConfig;
import app.model.LanguageSide;
import app.model.SkillSection;
import app.resources.DrawableIds;
import app.resources.Ids;
import app.util.UiUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.utils.SubscriptionsUtilCompat;

import java.util.HashMap;
import java.util.List;

import skills.IdRes;
import skills.LayoutRes;
import skills.StringIds;

public class SkillListAdapter extends RecyclerView.Adapter<SkillListAdapter.SkillBaseViewHolder> {
    private Context context;
    /**
     * Set only in setSkills, so it reflects the paid feature state at the last setSkills call;
     * true hides the badge on every row.
     */
    private boolean iconsHidden;
    private OnSkillClickListener listener;
    private ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());
    /**
     * Null until setSkills; getItemCount returns 0 until then.
     */
    private List<SkillItem> skills;

    public static class SkillItem {
        private CourseState3 progress;
        private ExerciseRow skill;

        public SkillItem(ExerciseRow skill, CourseState3 progress) {
            this.skill = skill;
            this.progress = progress;
        }

        public ExerciseRow getSkill() {
            return this.skill;
        }

        public CourseState3 getProgress() {
            return this.progress;
        }

        /**
         * Items are equal when their skills share an id, whatever their progress; the click
         * handler relies on this to find an item with indexOf. The other item's skill id must be
         * non-null.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            return ((SkillItem) obj).skill.id.equals(this.skill.id);
        }
    }

    public interface OnSkillClickListener {
        /**
         * Receives the full list and the tapped index rather than the item alone.
         */
        void onSkillClicked(List<SkillItem> list, int position);
    }

    public SkillListAdapter(Context context, OnSkillClickListener onSkillClickListener) {
        this.context = context;
        this.listener = onSkillClickListener;
    }

    /**
     * Maps a category to its label string. A category with no case gives an empty label, and a
     * null category makes the string switch throw NullPointerException.
     */
    private String getActivityLabel(String category) {
        switch (category) {
            case "speaking":
                return this.context.getString(StringIds.speakingLabel);
            case "listening":
                return this.context.getString(StringIds.listeningLabel);
            case "grammar":
                return this.context.getString(StringIds.grammarLabel);
            case "reading":
                return this.context.getString(StringIds.readingLabel);
            default:
                return "";
        }
    }

    @Override
    public int getItemCount() {
        List<SkillItem> list = this.skills;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(SkillBaseViewHolder skillBaseViewHolder, int position) {
        skillBaseViewHolder.bind(this.skills.get(position), position);
    }

    @Override
    public SkillBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SkillViewHolder(LayoutInflater.from(this.context).inflate(LayoutRes.skillItem, parent, false));
    }

    public void setSkills(List<SkillItem> skills) {
        this.skills = skills;
        // Read again on every setSkills, so a change in the paid feature state shows up only after
        // the list is set again.
        this.iconsHidden = SubscriptionsUtilCompat.isPaidFeatureEnabled();
        notifyDataSetChanged();
    }

    public abstract class SkillBaseViewHolder extends RecyclerView.ViewHolder {
        protected View rowView;

        public abstract void bind(SkillItem skillItem, int position);

        public SkillBaseViewHolder(View view) {
            super(view);
            this.rowView = view;
        }
    }

    public class SkillViewHolder extends SkillBaseViewHolder {
        private ImageView iconView;
        private SelvotraTextView metaView;
        private SelvotraTextView subtitleView;
        private SelvotraTextView titleView;

        public SkillViewHolder(View view) {
            super(view);
            this.titleView = (SelvotraTextView) UiUtils.findChildView(view, IdRes.skillTitle);
            this.subtitleView = (SelvotraTextView) UiUtils.findChildView(view, IdRes.skillSubtitle);
            this.metaView = (SelvotraTextView) UiUtils.findChildView(view, IdRes.skillMeta);
            this.iconView = (ImageView) UiUtils.findChildView(view, IdRes.skillIcon);
        }

        @Override
        public void bind(SkillItem skillItem, int position) {
            // Sections are checked in a fixed order, so when a progress has several, the first
            // non-null one wins. Each branch picks source or target text for title and subtitle
            // separately, for example a source title with a target subtitle.
            if (skillItem.progress.getSpeaking() != null) {
                ExerciseLanguageConfig speaking = skillItem.progress.getSpeaking();
                this.titleView.setXml(speaking.getLanguageSide().getTitleSide() == LanguageSide.SourceSide.SOURCE ? skillItem.progress.getTitle().getSourceText() : skillItem.progress.getTitle().getTargetText());
                this.subtitleView.setXml(speaking.getLanguageSide().getDescriptionSide() == LanguageSide.DescriptionSide.SOURCE ? skillItem.progress.getDescription().getSourceText() : skillItem.progress.getDescription().getTargetText());
            } else if (skillItem.progress.getListening() != null) {
                SkillSection listening = skillItem.progress.getListening();
                this.titleView.setXml(listening.getDisplay().getTitle() == ExerciseDisplay.TitleSide.SOURCE ? skillItem.progress.getTitle().getSourceText() : skillItem.progress.getTitle().getTargetText());
                this.subtitleView.setXml(listening.getDisplay().getDescription() == ExerciseDisplay.DescriptionSide.SOURCE ? skillItem.progress.getDescription().getSourceText() : skillItem.progress.getDescription().getTargetText());
            } else if (skillItem.progress.getReading() != null) {
                SkillSection reading = skillItem.progress.getReading();
                this.titleView.setXml(reading.getDisplay().getTitle() == ExerciseDisplay.TitleSide.SOURCE ? skillItem.progress.getTitle().getSourceText() : skillItem.progress.getTitle().getTargetText());
                this.subtitleView.setXml(reading.getDisplay().getDescription() == ExerciseDisplay.DescriptionSide.SOURCE ? skillItem.progress.getDescription().getSourceText() : skillItem.progress.getDescription().getTargetText());
            } else if (skillItem.progress.getArticle() != null) {
                Article article = skillItem.progress.getArticle();
                this.titleView.setXml(article.getDisplay().getTitleSide() == ArticleDisplay.TitleSide.SOURCE ? skillItem.progress.getTitle().getSourceText() : skillItem.progress.getTitle().getTargetText());
                this.subtitleView.setXml(article.getDisplay().getDescriptionSide() == ArticleDisplay.DescriptionSide.SOURCE ? skillItem.progress.getDescription().getSourceText() : skillItem.progress.getDescription().getTargetText());
            } else {
                // With no section both texts are blanked, so a recycled row does not keep the
                // previous skill's title.
                this.titleView.setText("");
                this.subtitleView.setText("");
            }
            // Holds the "activity" and "level" values that setXmlResource places into the meta
            // format string; the level is turned into text with String.valueOf.
            HashMap<String, String> hashMap = new HashMap<>();
            String primary = skillItem.progress.getCategory();
            // Reading skills are labelled as grammar.
            if ("reading".equals(primary)) {
                primary = "grammar";
            }
            hashMap.put("activity", SkillListAdapter.this.getActivityLabel(primary));
            hashMap.put("level", String.valueOf(skillItem.progress.getLevel()));
            this.metaView.setXmlResource(StringIds.skillMetaFormat, hashMap);
            // The visibility is set in both branches, so a recycled row is never left showing or
            // hiding a badge from an earlier bind.
            if (!SkillListAdapter.this.iconsHidden) {
                Drawable drawable = SkillListAdapter.this.context.getDrawable(DrawableIds.skillBadge);
                UiUtils.tintDrawable(SkillListAdapter.this.context, drawable, Ids.skillBadgeTint);
                this.iconView.setImageDrawable(drawable);
                this.iconView.setVisibility(View.VISIBLE);
            } else {
                this.iconView.setVisibility(View.GONE);
            }
            this.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is looked up when tapped, not taken from the bound position, so it
                    // matches the list at that moment. Matching is by skill id, and an item no
                    // longer in the list gives -1 and the tap is ignored.
                    int indexOf = SkillListAdapter.this.skills.indexOf(skillItem);
                    if (indexOf > -1) {
                        SkillListAdapter.this.listener.onSkillClicked(SkillListAdapter.this.skills, indexOf);
                    }
                }
            });
        }
    }
}
