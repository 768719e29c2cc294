/*
 * RecyclerView adapter that shows GrammarGuide sections as a single-selection list. setItems
 * copies the given items into the visible list, picks the first item's id when no selection exists
 * yet, reports the selected item to the listener, and redraws. Tapping a row stores that row's id,
 * redraws every row, and notifies the listener. Each bound row compares its section id with
 * selectedKey to choose the selected or default theme colors, so the selection follows the id
 * rather than the position.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.Id;
import app.resources.Layout2;
import app.resources.Ids;
import app.util.UiUtils;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.model.GrammarGuide;
import app.logging2.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

public class ChoiceListAdapter extends RecyclerView.Adapter<ChoiceListAdapter.ChoiceViewHolder> {

    private ErrorReporter logger = new ErrorReporter(this.getClass().getSimpleName());

    private List<ChoiceItem> allItems;

    /**
     * The rows actually displayed; null until setItems runs, which getItemCount handles by
     * reporting zero.
     */
    private List<ChoiceItem> visibleItems;

    public interface ChoiceListener {

        void onItemSelected(ChoiceItem item);

    }

    private ChoiceListener listener;

    public static class ChoiceItem {

        public ChoiceItem(GrammarGuide.GuideSection record) {
            this.record = record;
        }

        public GrammarGuide.GuideSection getRecord() {
            return record;
        }

        private GrammarGuide.GuideSection record;
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        private View selectorView;

        private SelvotraTextView labelView;

        public ChoiceViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            this.selectorView = UiUtils.findChildView(itemView, Id.clickArea);
            this.labelView = (SelvotraTextView) UiUtils.findChildView(itemView, Id.titleText);
        }

        /**
         * Colors are chosen on every bind, so a recycled holder never keeps the highlight of a
         * previously bound row.
         */
        public void bind(final ChoiceItem item) {
            this.labelView.setText(item.getRecord().getTitle());

            if (item.getRecord().getId().equals(selectedKey)) {
                rootView.setBackgroundColor(UiUtils.resolveThemeColor(context, Ids.selectedBackgroundColor));
                labelView.setTextColor(UiUtils.resolveThemeColor(context, Ids.selectedTextColor));
            } else {
                rootView.setBackgroundColor(UiUtils.resolveThemeColor(context, Ids.defaultBackgroundColor));
                labelView.setTextColor(UiUtils.resolveThemeColor(context, Ids.defaultTextColor));
            }

            this.selectorView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The new id is stored before notifyDataSetChanged so that the rebind
                    // highlights this row and clears the previous one.
                    selectedKey = item.getRecord().getId();

                    notifyDataSetChanged();

                    listener.onItemSelected(item);
                }
            });
        }
    }

    private Context context;

    /**
     * Id of the selected section, compared with equals against each record's id; null means
     * nothing is selected yet.
     */
    private String selectedKey = null;

    public ChoiceListAdapter(Context context, ChoiceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChoiceViewHolder(
            LayoutInflater.from(context).inflate(
                Layout2.choiceItem,
                parent,
                false
            )
        );
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, int position) {
        holder.bind(visibleItems.get(position));
    }

    @Override
    public int getItemCount() {
        return visibleItems != null ? visibleItems.size() : 0;
    }

    /**
     * Does not redraw. Call it before setItems so that the preselected id is both kept and shown.
     */
    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    public void setItems(List<ChoiceItem> items) {
        this.allItems = items;

        // find out what items to show
        visibleItems = new ArrayList<>();

        // Only the first item can set selectedKey, because the key stops being null after that;
        // for example, items A, B, C with no prior selection leave A selected.
        for (ChoiceItem item : items) {
            if (this.selectedKey == null) {
                this.selectedKey = item.getRecord().getId();
            }

            visibleItems.add(item);
        }

        // Precondition: items must be non-empty, since getSelectedItem falls back to index 0 of
        // visibleItems.
        this.listener.onItemSelected(getSelectedItem());

        notifyDataSetChanged();
    }

    /**
     * Looks for the item whose id equals selectedKey. If none matches, it clears the key and
     * returns the first visible item, but selectedKey stays null instead of taking that item's id.
     */
    public ChoiceItem getSelectedItem() {
        if (selectedKey != null) {
            for (ChoiceItem item : visibleItems) {
                if (item.getRecord().getId().equals(selectedKey)) {
                    return item;
                }
            }

            selectedKey = null;
        }

        return visibleItems.get(0);
    }
}
