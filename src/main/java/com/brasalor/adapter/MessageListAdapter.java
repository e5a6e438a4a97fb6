/*
 * Lays out the messages followed by one footer row, and the footer exists only while there is at
 * least one message. Rows are bound by adapter position, which equals the index in messages
 * because there is no header. Deletion goes back to MessageListActivity: the delete button asks
 * the activity to delete, and removeItem reports the remaining count to it. Selections are stored
 * as positions and reported through selectionListener. The loading flag is only stored here for
 * callers to read.
 */
package com.brasalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.R;
import com.brasalor.activity.MessageListActivity;
import com.brasalor.component.StateListener;
import com.brasalor.component.refresh.EndFooterView;
import com.brasalor.component.swipe.SwipeLayout;
import com.brasalor.component.swipe.adapter.SwipeRecyclerAdapter;
import com.brasalor.data.MessageInfo;
import com.brasalor.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of one type, one swipe row each (swiped open it offers delete), then a footer row that
 * shows the end text once the last page is in (setFooterIdle(true)). In edit mode each row shows
 * a check box. A tap opens the message's link.
 */
public class MessageListAdapter extends SwipeRecyclerAdapter<RecyclerView.ViewHolder> {

    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_FOOTER = 1;

    private final MessageListActivity activity;
    private final List<MessageInfo> messages = new ArrayList<MessageInfo>();
    /**
     * Message positions, which are also indexes into messages. Cleared by clear, removeItem,
     * resetState and leaving edit mode.
     */
    private final List<Integer> selectedPositions = new ArrayList<Integer>();
    private boolean editMode = false;
    /**
     * Set and read only through setLoading and isLoading; nothing else in this adapter changes it.
     */
    private boolean loading = false;
    private boolean footerIdle = false;
    private boolean swipeEnabled = false;
    private View.OnClickListener footerClickListener;
    private StateListener selectionListener;

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public SwipeLayout swipeLayout;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        View deleteButton;

        MessageViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkbox);
            swipeLayout = view.findViewById(R.id.swipe);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            timeView = view.findViewById(R.id.tv_time);
            deleteButton = view.findViewById(R.id.btn_delete);
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View view) {
            super(view);
        }
    }

    /** msgType is the message type the activity lists; every type shows in the same row. */
    public MessageListAdapter(MessageListActivity activity, int msgType) {
        // Only the activity is kept; it serves as the Context for inflating and as the target of
        // the delete and count callbacks.
        this.activity = activity;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public int getItemCount() {
        // Zero messages give zero rows with no footer; 10 messages give 11 rows, with the footer
        // at position 10.
        return messages.isEmpty() ? 0 : messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the last message is the footer.
        return position < messages.size() ? TYPE_MESSAGE : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            EndFooterView footer = new EndFooterView(activity);
            // Built in code, so it needs explicit RecyclerView layout params to fill the width.
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterHolder(footer);
        }
        return new MessageViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            EndFooterView footer = (EndFooterView) viewHolder.itemView;
            // Shows the spinner while more pages may come and the end text once footerIdle is
            // true.
            if (footerIdle) {
                footer.stopLoading();
            } else {
                footer.startLoading();
            }
            // A tap on the footer goes to footerClickListener; if that is null, the tap does
            // nothing.
            footer.setOnClickListener(footerClickListener);
            return;
        }
        final MessageViewHolder holder = (MessageViewHolder) viewHolder;
        final MessageInfo info = messages.get(position);
        // Registers the row with the inherited swipe helper by its position.
        helper.bindSwipeLayout(holder.itemView, position);
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Edit mode turns swiping off even after setSwipeEnabled(true).
        holder.swipeLayout.setSwipeEnabled(swipeEnabled && !editMode);
        holder.titleView.setText(info.getTitle());
        holder.contentView.setText(info.getContent());
        holder.timeView.setText(info.getCreate_time());
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the literal "-1", the message id and the position captured when the row
                // was bound.
                activity.deleteMessages("-1", info.getId(), position);
            }
        });

        // Detached first, so restoring a recycled row's state does not fire the previous row's
        // listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Recomputed from selectedPositions, because a recycled box keeps the previous row's
        // state.
        holder.checkBox.setChecked(selectedPositions.contains(position));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!selectedPositions.contains(position)) {
                        selectedPositions.add(position);
                    }
                } else {
                    // Integer.valueOf removes the value, not the element at that list index.
                    selectedPositions.remove(Integer.valueOf(position));
                }
                if (selectionListener != null) {
                    // True when every message is selected, for example 3 of 3.
                    selectionListener.onStateChanged(selectedPositions.size() == messages.size());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap precedence: an open swipe row is closed; otherwise edit mode toggles the
                // box; otherwise the message's link opens, if it has one.
                if (holder.swipeLayout.getOpenStatus() == SwipeLayout.OpenStatus.Open) {
                    holder.swipeLayout.close(true);
                } else if (editMode) {
                    // Goes through the box's listener, so the selection and selectionListener
                    // update as they would for a direct tap.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                } else if (CommonUtils.hasValue(info.getUrl())) {
                    // The title and the login requirement are passed along with the link.
                    CommonUtils.openLink(info.getUrl(), activity, info.getTitle(), info.getNeedLogin());
                }
            }
        });
    }

    public List<MessageInfo> getMessages() {
        return messages;
    }

    public void appendMessages(List<MessageInfo> data) {
        // Appends at the end, so earlier positions and selections stay valid.
        messages.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        messages.clear();
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /** Removes the message at position and tells the activity how many are left. */
    public void removeItem(int position) {
        messages.remove(position);
        // The selection is dropped because the positions after the removed message shift down by
        // one.
        selectedPositions.clear();
        // Swipe state is tied to positions that just shifted, so every open row is closed.
        closeAllItems();
        notifyDataSetChanged();
        // Reports the count after removal, for example 9 after removing one of 10; at 0 the footer
        // row disappears too.
        activity.onCountChanged(messages.size());
    }

    /** Positions into getMessages(), live: callers may change it. */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selectedPositions.clear();
        }
        // Rows are closed both when entering and when leaving edit mode, and the redraw shows or
        // hides the boxes.
        closeAllItems();
        notifyDataSetChanged();
    }

    /** Drops the selection and closes the open rows. */
    public void resetState() {
        selectedPositions.clear();
        // Does not notify; the rows update at the next redraw.
        closeAllItems();
    }

    /** This list has no header row. */
    public void hideHeader() {
    }

    /** This list has no banner row. */
    public void hideBanner() {
    }

    /** true while a page is being loaded or the list is being edited; paging waits then. */
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The last page is in. */
    public void setEndReached() {
        // Same as setFooterIdle(true).
        setFooterIdle(true);
    }

    /** true: no more pages, the footer shows the end text. */
    public void setFooterIdle(boolean idle) {
        footerIdle = idle;
        // Redraws so the footer switches between the spinner and the end text.
        notifyDataSetChanged();
    }

    public void setFooterClickListener(View.OnClickListener listener) {
        footerClickListener = listener;
    }

    public void setSelectionListener(StateListener listener) {
        selectionListener = listener;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        // Read when a row is bound, so it applies to rows bound afterwards.
        this.swipeEnabled = swipeEnabled;
    }
}
