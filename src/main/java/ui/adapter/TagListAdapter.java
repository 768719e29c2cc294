/*
 * RecyclerView adapter with one row per TagGroup, each holding a list of dictionary translations
 * plus an optional label and flag code. Binding joins the formatted translations with commas into
 * the title, and joins every translation's comments, each translation's set sorted by
 * AppUtils.sortBySectionRank, with semicolons into a detail line. It shows the label with a start
 * drawable looked up from the flag code. Each bind resets the title text and the visibility of the
 * detail and flag views, and sets or clears the drawable, so recycled rows keep no old title,
 * detail or flag.
 */
package ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.Id;
import app.resources.Layout2;
import app.util.PluralRulesCache;
import app.util.UiUtils;
import io.selvotra.android.business.model.DictionaryEntry;
import io.selvotra.android.business.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagViewHolder> {

    public static class TagGroup {
        public TagGroup(List<DictionaryEntry.Translation> items, String label, String flagCode) {
            this.items = items;

            this.label = label;
            this.flagCode = flagCode;
        }

        private List<DictionaryEntry.Translation> items;

        private String label;

        private String flagCode;
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private TextView detailView;

        private TextView flagView;

        public TagViewHolder(View itemView) {
            super(itemView);

            this.titleView = (TextView) UiUtils.findChildView(itemView, Id.mainText);
            this.detailView = (TextView) UiUtils.findChildView(itemView, Id.detailText);
            this.flagView = (TextView) UiUtils.findChildView(itemView, Id.flagText);
        }

        public void bind(TagGroup group) {
            SpannableStringBuilder title = new SpannableStringBuilder();
            SpannableStringBuilder detail = new SpannableStringBuilder();

            // Example: translations A and B with comments [c1] and [c2, c3] give title "A, B" and
            // detail "c1; c2; c3"; comments are sorted within each translation, not across
            // translations.
            for (DictionaryEntry.Translation item: group.items) {
                Spannable t = UiUtils.buildFormattedText(context, item);

                if (title.length() > 0) {
                    title.append(", ");
                }

                title.append(t);

                List<DictionaryEntry.Comment> comments = item.getComments();

                if (comments != null && comments.size() > 0) {
                    // Sorting a copy leaves the translation's own comment list in its original
                    // order.
                    comments = new ArrayList<>(comments);

                    AppUtils.sortBySectionRank(comments);

                    for (DictionaryEntry.Comment c : comments) {
                        if (detail.length() > 0) detail.append("; ");

                        detail.append(c.getText());
                    }
                }
            }

            this.titleView.setText(title);

            if (detail.length() > 0) {
                this.detailView.setVisibility(View.VISIBLE);

                this.detailView.setText(detail);
            } else {
                this.detailView.setVisibility(View.GONE);
            }

            // The flag view carries the text label; when the label is empty the view is hidden
            // entirely, even if a flag code is present.
            if (!TextUtils.isEmpty(group.label)) {
                flagView.setText(group.label);
                flagView.setVisibility(View.VISIBLE);
            } else {
                flagView.setVisibility(View.GONE);
            }

            // Stays null when flagCode is empty; otherwise it takes whatever getResId gives for
            // that code.
            Integer flagId = null;

            if (!TextUtils.isEmpty(group.flagCode)) {
                flagId = PluralRulesCache.getInstance().getResId(group.flagCode);
            }

            // A null id clears the start drawable with 0 so a recycled row loses its previous
            // flag; the relative variant puts the drawable on the start side, which follows layout
            // direction.
            if (flagId != null) {
                flagView.setCompoundDrawablesRelativeWithIntrinsicBounds(flagId, 0, 0, 0);
            } else {
                flagView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    private Context context;

    private List<TagGroup> tagGroups;

    /**
     * The list is kept by reference, and the adapter never calls notify for it, so later changes
     * to it must be announced by the caller.
     */
    public TagListAdapter(List<TagGroup> tagGroups, Context context) {
        this.tagGroups = tagGroups;

        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so onCreateViewHolder ignores viewType.
        return 1;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(
            LayoutInflater.from(context).inflate(
                Layout2.tagGroupItem,
                parent,
                false
            )
        );
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.bind(tagGroups.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return tagGroups == null ? 0 : tagGroups.size();
    }

}
