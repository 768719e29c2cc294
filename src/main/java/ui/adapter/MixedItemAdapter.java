/*
 * RecyclerView adapter that renders a GrammarGuide item list with mixed row kinds. getItemViewType
 * maps each record's type string and hideTitle flag to a view type code, and onCreateViewHolder
 * inflates the matching layout and holder for that code. Each holder's bind then fills its views
 * from the ListItem. Records typed item become detail rows built from their forms and last prefix,
 * records typed heading become heading rows, and any other type gets an empty base row. setItems
 * replaces the list and redraws everything.
 */
package ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.Id;
import app.resources.Layout2;
import app.util.UiUtils;
import base.LayoutRes;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.model.GrammarGuide;
import app.logging2.ErrorReporter;

import java.util.List;

public class MixedItemAdapter extends RecyclerView.Adapter<MixedItemAdapter.BaseViewHolder> {

    private ErrorReporter logger = new ErrorReporter(this.getClass().getSimpleName());

    private List<ListItem> items;

    /**
     * Wraps one record with two display flags: underlined underlines the whole body, and hideTitle
     * chooses the layout without a title and skips filling the title view.
     */
    public static class ListItem {

        public ListItem(GrammarGuide.GuideItem record, boolean underlined, boolean hideTitle) {
            this.record = record;

            this.underlined = underlined;

            this.hideTitle = hideTitle;
        }

        private final GrammarGuide.GuideItem record;

        private final boolean underlined;

        private final boolean hideTitle;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Used as-is for the default view type, so rows with an unrecognised record type stay
         * blank.
         */
        public void bind(ListItem item) {
            // base implementation is empty
        }

    }

    public class HeadingViewHolder extends BaseViewHolder {

        private SelvotraTextView headingView;

        public HeadingViewHolder(View itemView) {
            super(itemView);

            this.headingView = (SelvotraTextView) UiUtils.findChildView(itemView, Id.mainText);
        }

        @Override
        public void bind(ListItem item) {
            this.headingView.setXml(item.record.getHeading());
        }
    }

    public class DetailViewHolder extends BaseViewHolder {

        private SelvotraTextView titleView;

        private SelvotraTextView bodyView;

        public DetailViewHolder(View itemView) {
            super(itemView);

            this.titleView = (SelvotraTextView) UiUtils.findChildView(itemView, Id.titleText);
            this.bodyView = (SelvotraTextView) UiUtils.findChildView(itemView, Id.bodyText);
        }

        @Override
        public void bind(ListItem item) {
            // When hideTitle is set, the title view is left untouched; that row was inflated from
            // the hidden-title layout (view type 1).
            if (! item.hideTitle) {
                List<String> prefixes = item.record.getPrefixes();

                // Only the last prefix is shown, so prefixes [a, b] give title b; a null or empty
                // list clears the title so a recycled row does not keep old text.
                if (prefixes != null && prefixes.size() > 0) {
                    titleView.setXml(prefixes.get(prefixes.size() - 1));
                } else {
                    titleView.setText("");
                }
            }

            // Forms are joined with <br/> line breaks for setXml, with no separator before the
            // first; for example, [x, y] becomes x<br/>y.
            StringBuilder s = new StringBuilder();
            for (String form: item.record.getForms()) {
                if (s.length() > 0) s.append("<br/>");

                s.append(form);
            }

            bodyView.setXml(s.toString());

            if (item.underlined) {
                // The span is built over the text already set by setXml, so this step must come
                // after setXml or it would underline stale content.
                SpannableStringBuilder b = new SpannableStringBuilder(bodyView.getText());

                // The span runs from 0 to b.length(), covering the whole body; an empty body gets
                // a zero-length span.
                b.setSpan(new UnderlineSpan(), 0, b.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                bodyView.setText(b);
            }
        }
    }

    private Context context;

    public MixedItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes 1 to 4 must match getItemViewType: 1 and 2 are item rows with hidden or shown
        // title, and 3 and 4 are heading rows in the same way.
        switch (viewType) {
            case 1: {
                return new DetailViewHolder(
                    LayoutInflater.from(context).inflate(
                        Layout2.itemHiddenTitle,
                        parent, false
                    )
                );
            }

            case 2: {
                return new DetailViewHolder(
                    LayoutInflater.from(context).inflate(
                        Layout2.itemWithTitle,
                        parent, false
                    )
                );
            }

            case 3: {
                return new HeadingViewHolder(
                    LayoutInflater.from(context).inflate(
                        Layout2.headingHiddenTitle,
                        parent, false
                    )
                );
            }

            case 4: {
                return new HeadingViewHolder(
                    LayoutInflater.from(context).inflate(
                        Layout2.headingWithTitle,
                        parent, false
                    )
                );
            }

            // Code 0, and any other value, gets a plain BaseViewHolder whose bind does nothing.
            default: {
                return new BaseViewHolder(
                    LayoutInflater.from(context).inflate(
                        LayoutRes.emptyItem,
                        parent, false
                    )
                );
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);

        // A switch on a String compares with equals, so the type must match "item" or "heading"
        // exactly, including case; anything else maps to 0.
        switch (item.record.getType()) {
            case "item":
                if (item.hideTitle) {
                    return 1;
                } else {
                    return 2;
                }

            case "heading":
                if (item.hideTitle) {
                    return 3;
                } else {
                    return 4;
                }

            default:
                return 0;
        }
    }

    /**
     * The list is held, not copied, so later changes to it need another notify call before they
     * appear.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;

        notifyDataSetChanged();
    }
}
