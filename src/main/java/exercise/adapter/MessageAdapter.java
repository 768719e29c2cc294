/*
 * Lists dialog lines as chat messages. setMessages supplies the list and redraws every row, while
 * addMessage appends one line and reports only that insertion. Every row uses one layout, and
 * MessageViewHolder.bind shows the line's prompt, aligned and coloured by whether its speaker type
 * is "user".
 */
package exercise.adapter;

import app.exercise.LayoutIds;
import app.exercise.ViewIds;
import app.logging2.ErrorReporter;
import app.resources.Colors;
import app.util.UiUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.model.DialogLesson;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageBaseViewHolder> {
    private Context context;
    private ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());
    /**
     * Null until setMessages runs; getItemCount then returns 0, and addMessage needs a non-null
     * list that accepts add.
     */
    private List<MessageItem> messages;

    public static class MessageItem {
        private DialogLesson.DialogLine message;
        private boolean outgoing;

        public MessageItem(DialogLesson.DialogLine dialogLine, boolean outgoing) {
            this.message = dialogLine;
            this.outgoing = outgoing;
        }
    }

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void addMessage(MessageItem messageItem) {
        this.messages.add(messageItem);
        // After add the new item is last, so 3 items become 4 and position 3 is reported.
        notifyItemInserted(this.messages.size() - 1);
    }

    @Override
    public void onBindViewHolder(MessageBaseViewHolder messageBaseViewHolder, int position) {
        messageBaseViewHolder.bind(this.messages.get(position));
    }

    @Override
    public int getItemCount() {
        List<MessageItem> list = this.messages;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type; onCreateViewHolder ignores viewType and always inflates the message
        // layout.
        return 0;
    }

    @Override
    public MessageBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(this.context).inflate(LayoutIds.messageItem, parent, false));
    }

    public void setMessages(List<MessageItem> messages) {
        // Held as the caller's list object, and notifyDataSetChanged rebinds every visible row.
        this.messages = messages;
        notifyDataSetChanged();
    }

    public abstract class MessageBaseViewHolder extends RecyclerView.ViewHolder {
        protected View rowView;

        public abstract void bind(MessageItem messageItem);

        public MessageBaseViewHolder(View view) {
            super(view);
            this.rowView = view;
        }
    }

    public class MessageViewHolder extends MessageBaseViewHolder {
        private View bgView;
        private SelvotraTextView textView;

        public MessageViewHolder(View view) {
            super(view);
            this.textView = (SelvotraTextView) UiUtils.findChildView(view, ViewIds.messageText);
            this.bgView = UiUtils.findChildView(view, ViewIds.itemBackground);
        }

        @Override
        public void bind(MessageItem messageItem) {
            this.textView.setXml(messageItem.message.getPrompt());
            // The cast needs the background view's parent to be a FrameLayout, or it throws
            // ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.bgView.getLayoutParams();
            // The user's own lines go to the end side, the others to the start side.
            if ("user".equals(messageItem.message.getSpeaker().getType())) {
                // END and START rather than RIGHT and LEFT, so the sides flip in right-to-left
                // layouts.
                layoutParams.gravity = Gravity.END;
            } else {
                layoutParams.gravity = Gravity.START;
            }
            this.bgView.invalidate();
            // Both branches set a colour, so a recycled row never keeps the previous line's
            // colour: user lines use the accent colour and all others the primary text colour.
            if ("user".equals(messageItem.message.getSpeaker().getType())) {
                this.textView.setTextColor(MessageAdapter.this.context.getResources().getColor(Colors.accent));
            } else {
                this.textView.setTextColor(MessageAdapter.this.context.getResources().getColor(Colors.primaryText));
            }
        }
    }
}
