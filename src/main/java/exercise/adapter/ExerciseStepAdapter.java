/*
 * Shows the answer options of a translation lesson as rows, each paired with a state. The caller
 * supplies the list, a display setting that chooses source or target text, and a click listener.
 * Every position has view type 1, for which onCreateViewHolder inflates the step layout, and
 * StepViewHolder.bind resets the row and then styles it by state. Only ACTIVE rows take taps, and
 * they hand their StepItem back to the listener.
 */
package exercise.adapter;

import app.exercise.LayoutIds;
import app.exercise.ViewIds;
import app.logging2.ErrorReporter;
import app.model.ExerciseDisplay;
import app.resources.Colors;
import app.resources.DrawableIds;
import app.util.UiUtils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.model.TranslationLesson;

import java.util.List;

public class ExerciseStepAdapter extends RecyclerView.Adapter<ExerciseStepAdapter.StepBaseViewHolder> {
    private Context context;
    private ExerciseDisplay display;
    private OnStepClickListener listener;
    private ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());
    /**
     * Held as the caller's list object; when it is null, getItemCount reports 0, so no row is
     * bound.
     */
    private List<StepItem> steps;

    public static class StepItem {
        /**
         * Decides in bind which icon, background, text colour and click handling the row gets.
         */
        private StepState state;
        private TranslationLesson.AnswerOption step;

        /**
         * INCORRECT_INACTIVE has no case in bind, so it gets only the reset look: no icon, no
         * background, no click and unchanged text colour.
         */
        public enum StepState {
            INACTIVE,
            ACTIVE,
            CORRECT,
            INCORRECT,
            INCORRECT_INACTIVE
        }

        public StepItem(TranslationLesson.AnswerOption answerOption, StepState stepState) {
            this.step = answerOption;
            this.state = stepState;
        }

        public TranslationLesson.AnswerOption getStep() {
            return this.step;
        }
    }

    public interface OnStepClickListener {
        void onStepClicked(StepItem stepItem);
    }

    public ExerciseStepAdapter(List<StepItem> steps, ExerciseDisplay display, Context context, OnStepClickListener onStepClickListener) {
        this.steps = steps;
        this.display = display;
        this.context = context;
        this.listener = onStepClickListener;
    }

    @Override
    public int getItemCount() {
        List<StepItem> list = this.steps;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has type 1, the only type onCreateViewHolder builds a holder for.
        return 1;
    }

    @Override
    public void onBindViewHolder(StepBaseViewHolder stepBaseViewHolder, int position) {
        stepBaseViewHolder.bind(this.steps.get(position));
    }

    @Override
    public StepBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            // Any type other than 1 gets no holder.
            return null;
        }
        return new StepViewHolder(LayoutInflater.from(this.context).inflate(LayoutIds.stepItem, parent, false));
    }

    public abstract class StepBaseViewHolder extends RecyclerView.ViewHolder {
        protected View rowView;

        public abstract void bind(StepItem stepItem);

        public StepBaseViewHolder(View view) {
            super(view);
            this.rowView = view;
        }
    }

    public class StepViewHolder extends StepBaseViewHolder {
        private View bgView;
        private ImageView iconView;
        private SelvotraTextView textView;

        public StepViewHolder(View view) {
            super(view);
            this.textView = (SelvotraTextView) UiUtils.findChildView(view, ViewIds.stepText);
            this.iconView = (ImageView) UiUtils.findChildView(view, ViewIds.stepIcon);
            this.bgView = UiUtils.findChildView(view, ViewIds.itemBackground);
        }

        @Override
        public void bind(StepItem stepItem) {
            // Holders are recycled, so icon, background and click listener are cleared first;
            // without this a row would keep the look or listener of the item it showed before.
            this.iconView.setVisibility(View.GONE);
            this.bgView.setBackgroundDrawable(null);
            // The side shown, source or target, follows display.getAnswers() for every step.
            this.textView.setXml(ExerciseStepAdapter.this.display.getAnswers() == ExerciseDisplay.AnswersSide.SOURCE ? stepItem.step.getSource() : stepItem.step.getTarget());
            this.rowView.setOnClickListener(null);
            switch (stepItem.state) {
                case ACTIVE:
                    this.rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener gets the bound StepItem itself, not its position.
                            ExerciseStepAdapter.this.listener.onStepClicked(stepItem);
                        }
                    });
                    return;
                case CORRECT:
                    this.iconView.setVisibility(View.VISIBLE);
                    // The correct icon is tinted with the accent colour, while the incorrect icon
                    // below is used as it is.
                    this.iconView.setImageDrawable(UiUtils.getTintedDrawable(ExerciseStepAdapter.this.context, DrawableIds.correctIcon, ExerciseStepAdapter.this.context.getResources().getColor(Colors.accent)));
                    this.bgView.setBackgroundResource(DrawableIds.correctBackground);
                    return;
                case INCORRECT:
                    this.iconView.setVisibility(View.VISIBLE);
                    this.iconView.setImageResource(DrawableIds.incorrectIcon);
                    this.bgView.setBackgroundResource(DrawableIds.incorrectBackground);
                    return;
                case INACTIVE:
                    // Replace any existing text colours with the inactive colour.
                    SpannableStringBuilder builder = new SpannableStringBuilder(this.textView.getText());
                    // Works on the text setXml just put in the view; only its foreground colour
                    // spans are removed and any other spans stay.
                    for (ForegroundColorSpan span : builder.getSpans(0, builder.length(), ForegroundColorSpan.class)) {
                        builder.removeSpan(span);
                    }
                    // The span covers the whole text.
                    builder.setSpan(new ForegroundColorSpan(ExerciseStepAdapter.this.context.getResources().getColor(Colors.inactiveText)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.textView.setText(builder);
                    return;
                default:
                    return;
            }
        }
    }
}
