/*
 * Shows the answer options of a multiple-choice exercise as RecyclerView rows, one row per Item.
 * Each Item pairs a RichText answer with a status. On bind, a row shows the source or target side
 * of the answer, chosen by ExerciseDisplay, and is then styled by its status with a tick, a cross,
 * a background or recoloured text. Only ACTIVE rows accept taps, and each tap hands the tapped
 * Item to the OnAnswerSelectedListener. The adapter never changes an Item's status itself.
 */
package io.selvotra.android.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.selvotra.android.R;
import app.logging2.ErrorReporter;
import app.model.ExerciseDisplay;
import app.model.RichText;
import app.util.UiUtils;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.List;

public class MultipleChoiceAnswersAdapter extends RecyclerView.Adapter<MultipleChoiceAnswersAdapter.BaseAnswerViewHolder> {

    private ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());

    /**
     * Held by reference and may be null, which getItemCount reports as zero rows; RecyclerView
     * only sees later changes to the caller's list after one of the adapter's notify methods is
     * called.
     */
    private List<Item> items;
    private ExerciseDisplay exerciseDisplay;
    /**
     * Used both to inflate rows and to resolve the text colour for INACTIVE rows.
     */
    private Context context;
    private OnAnswerSelectedListener listener;

    public interface OnAnswerSelectedListener {
        void onAnswerSelected(Item option);
    }

    /**
     * Item declares no setters and no getter for status; the holders read answer and status
     * directly, which Java allows because all these classes are nested in the same top-level
     * class.
     */
    public static class Item {

        public enum ItemStatus {
            INACTIVE, ACTIVE, CORRECT, INCORRECT, INCORRECT_INACTIVE
        }

        private RichText answer;
        private ItemStatus status;

        public Item(RichText answer, ItemStatus status) {
            this.answer = answer;
            this.status = status;
        }

        public RichText getAnswer() {
            return answer;
        }
    }

    public MultipleChoiceAnswersAdapter(List<Item> items, ExerciseDisplay exerciseDisplay, Context context, OnAnswerSelectedListener listener) {
        this.items = items;
        this.exerciseDisplay = exerciseDisplay;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public BaseAnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 1 for every position, so this case is the one taken; any other
        // type would fall through to null.
        switch (viewType) {
            case 1:
                return new AnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.multiple_choice_answer_item, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onBindViewHolder(BaseAnswerViewHolder holder, final int position) {
        // Indexes items directly; items cannot be null here, because a null list makes
        // getItemCount return 0 and no row is ever bound.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * An inner rather than static class, so subclasses can reach the adapter's context, listener
     * and exerciseDisplay.
     */
    public abstract class BaseAnswerViewHolder extends RecyclerView.ViewHolder {

        protected View view;

        public BaseAnswerViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;
        }

        public abstract void bind(final Item item);
    }

    public class AnswerViewHolder extends BaseAnswerViewHolder {

        private SelvotraTextView text;
        private ImageView icon;
        private View container;

        public AnswerViewHolder(View itemView) {
            super(itemView);

            // The child views are looked up once per holder and kept, because bind runs again each
            // time the holder is recycled for another row.
            text = (SelvotraTextView) UiUtils.findChildView(itemView, R.id.text);
            icon = (ImageView) UiUtils.findChildView(itemView, R.id.icon);
            container = (View) UiUtils.findChildView(itemView, R.id.container);
        }

        @Override
        public void bind(final Item item) {
            // Clear styling and listeners to reuse view
            icon.setVisibility(View.GONE);
            // A null background is the baseline for ACTIVE, CORRECT and INACTIVE rows; only the
            // two incorrect statuses set their own.
            container.setBackgroundDrawable(null);
            // Any other AnswersSide, including null, shows the target text.
            if (exerciseDisplay.getAnswers() == ExerciseDisplay.AnswersSide.SOURCE) {
                text.setXml(item.answer.getSourceText());
            } else {
                text.setXml(item.answer.getTargetText());
            }

            // Cleared before the switch so that a recycled holder that was ACTIVE for another Item
            // does not stay tappable.
            view.setOnClickListener(null);

            switch (item.status) {
                case ACTIVE:
                    // Attach listener
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the Item captured at bind time, so the callback always refers
                            // to the answer this row is showing.
                            listener.onAnswerSelected(item);
                        }
                    });
                    break;

                case CORRECT:
                    // Style as correct
                    icon.setVisibility(View.VISIBLE);
                    // Only the icon changes here; the background stays null from the reset above.
                    icon.setImageResource(R.drawable.ic_correct_tick_impact);
                    break;

                case INCORRECT:
                    // Style as incorrect
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.ic_incorrect_cross);
                    container.setBackgroundResource(R.drawable.multiple_choice_answer_frame_incorrect);
                    break;

                // The icon stays hidden from the reset; only the background marks this row.
                case INCORRECT_INACTIVE:
                    // Style as incorrect and inactive
                    container.setBackgroundResource(R.drawable.multiple_choice_answer_bg_incorrect_inactive);
                    break;

                case INACTIVE:
                    // This depends on setXml having already put the styled answer into the view.
                    // The text is copied, every ForegroundColorSpan is stripped, and one span is
                    // laid over the whole length, so any colours from the markup are replaced; for
                    // a 5-character answer the new span covers 0 to 5.
                    SpannableStringBuilder sb = new SpannableStringBuilder(text.getText());
                    ForegroundColorSpan[] foregroundColorSpans = sb.getSpans(0, sb.length(), ForegroundColorSpan.class);
                    for (ForegroundColorSpan color : foregroundColorSpans) {
                        sb.removeSpan(color);
                    }
                    sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.background_dark_paper)), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setText(sb);
                    break;
            }
        }
    }

}
