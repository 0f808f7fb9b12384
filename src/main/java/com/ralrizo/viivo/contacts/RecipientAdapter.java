/*
 * Backs the recipient list: each row shows a name, an email, a fixed account icon and a check box,
 * and ticking the box writes straight into that Recipient's allowed flag. The adapter keeps the
 * caller's list rather than a copy, so every toggle is visible to the caller and to
 * getChangedRecipients. newView inflates a row and stores a ViewHolder in its tag; bindView casts
 * the tag back, so it expects views made by newView.
 */
package com.ralrizo.viivo.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.widget.BindableAdapter;

import java.util.ArrayList;

public class RecipientAdapter extends BindableAdapter<Recipient> {

    /**
     * The same list object the fragment holds and saves, so toggles made here survive in its saved
     * state.
     */
    private final ArrayList<Recipient> recipients;

    public RecipientAdapter(Context context, ArrayList<Recipient> recipients) {
        super(context);
        this.recipients = recipients;
    }

    /**
     * Example: a recipient loaded with allowed true is unticked, so allowed becomes false and it
     * is returned; ticking it again makes the flags equal and drops it.
     */
    public ArrayList<Recipient> getChangedRecipients() {
        ArrayList<Recipient> changedRecipients = new ArrayList<>();
        for (Recipient recipient : recipients) {
            if (recipient.allowed != recipient.wasOriginallyAllowed) {
                changedRecipients.add(recipient);
            }
        }
        return changedRecipients;
    }

    @Override
    public int getCount() {
        return recipients.size();
    }

    @Override
    public Recipient getItem(int position) {
        return recipients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id.
        return position;
    }

    @Override
    public View newView(LayoutInflater layoutInflater, int i, ViewGroup viewGroup) {
        final View view = layoutInflater.inflate(R.layout.recipient_list_item, viewGroup, false);
        // The holder is built once per inflated row and reused on every later bind of that view.
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(final Recipient item, int i, View view) {

        final ViewHolder holder = (ViewHolder) view.getTag();

        holder.recipientName.setText(item.name);
        holder.recipientEmail.setText(item.email);
        holder.recipientPhoto.setImageResource(R.drawable.ic_account_circle_grey);
        // Clearing the listener first stops setChecked from firing the old listener, which on a
        // recycled row belongs to the previous item and would overwrite that item's allowed flag.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.allowed);

        // The new listener captures this row's item, so a later tick updates only this recipient.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.allowed = isChecked;
            }
        });
    }

    static class ViewHolder {

        @Bind(R.id.recipient_name)
        TextView recipientName;
        @Bind(R.id.recipient_email)
        TextView recipientEmail;
        @Bind(R.id.recipient_photo)
        ImageView recipientPhoto;
        @Bind(R.id.check_box)
        CheckBox checkBox;

        public ViewHolder(View view) {
            // ButterKnife fills the @Bind fields below through the generated binder.
            ButterKnife.bind(this, view);
        }
    }
}
