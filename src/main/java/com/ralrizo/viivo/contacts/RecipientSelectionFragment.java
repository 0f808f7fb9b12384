/*
 * Shows the people who can be given access to an asset as a checkable list, with a contact picker
 * for adding more people by email. When the done menu item is chosen, it passes the changes to the
 * hosting activity. Recipients come from saved state, then from the arguments, or otherwise from
 * AssetRecipients obtained through the hosting EncryptionActivity's graph. The list is shared with
 * RecipientAdapter, so check box edits land in it and are saved with the state. The host must
 * implement OnRecipientsSelectedListener.
 */
package com.ralrizo.viivo.contacts;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.ex.chips.BaseRecipientAdapter;
import com.android.ex.chips.RecipientEditTextView;
import com.android.ex.chips.recipientchip.DrawableRecipientChip;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.encryption.EncryptionActivity;

import java.util.ArrayList;
import java.util.List;

public class RecipientSelectionFragment extends Fragment {

    public static final String TAG = RecipientSelectionFragment.class.getSimpleName();
    private static final String ARG_RECIPIENTS = "recipients";
    private static final String ARG_ASSET_URN = "asset_marker_json";
    @Bind(android.R.id.list)
    ListView xpidList;
    @Bind(R.id.contacts_picker)
    RecipientEditTextView contactsPicker;
    /**
     * Same object as the adapter's list, so onSaveInstanceState stores the current allowed values.
     */
    private ArrayList<Recipient> recipients;
    private OnRecipientsSelectedListener onRecipientsSelectedListener;
    private RecipientAdapter xpidAdapter;

    public static RecipientSelectionFragment newInstance(String assetJson) {
        RecipientSelectionFragment fragment = new RecipientSelectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_URN, assetJson);
        fragment.setArguments(args);
        return fragment;
    }

    public static RecipientSelectionFragment newInstance(ArrayList<Parcelable> recipient) {
        RecipientSelectionFragment fragment = new RecipientSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_RECIPIENTS, recipient);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast throws ClassCastException if the hosting activity does not implement
        // OnRecipientsSelectedListener.
        onRecipientsSelectedListener = (OnRecipientsSelectedListener) getActivity();
        setHasOptionsMenu(true);

        final View view = inflater.inflate(R.layout.fragment_recipients, container, false);
        ButterKnife.bind(this, view);

        // Saved state takes priority over the arguments, so the user's toggles are restored after
        // recreation instead of being reloaded.
        if (savedInstanceState != null) {
            //Restore the fragment's state here
            recipients = savedInstanceState.getParcelableArrayList(ARG_RECIPIENTS);
        } else {
            recipients = getArguments().getParcelableArrayList(ARG_RECIPIENTS);
            // The list is null when the fragment was made with the String overload of newInstance,
            // which stores only the asset string. The host must then be an EncryptionActivity.
            // getRecipients returns an empty list if fetching the asset fails.
            if (recipients == null) {
                AssetRecipients assetRecipients = ((EncryptionActivity)getActivity()).encryptionGraph.get(AssetRecipients.class);
                recipients = assetRecipients.getRecipients(getArguments().getString(ARG_ASSET_URN));
            }
        }

        //setup the header
        final TextView header = new TextView(getActivity());
        header.setText(R.string.section_header_viivo_users);
        header.setTextAppearance(getActivity(), R.style.SecondaryTextStyle_SingleLine_Bold);
        header.setHeight(getResources().getDimensionPixelSize(R.dimen.single_line_list_item_height));
        final int padding = getResources().getDimensionPixelSize(R.dimen.keyline_vertical);
        header.setPadding(padding, 0, padding, 0);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // Adding the header before setAdapter keeps this working on older platform versions, which
        // require that order.
        xpidList.addHeaderView(header);

        xpidAdapter = new RecipientAdapter(getActivity(), recipients);
        xpidList.setAdapter(xpidAdapter);
        xpidList.setDivider(null);

        //setup the contacts list
        final BaseRecipientAdapter baseRecipientAdapter = new BaseRecipientAdapter(
                BaseRecipientAdapter.QUERY_TYPE_EMAIL, getActivity());
        baseRecipientAdapter.setShowMobileOnly(true);
        contactsPicker.setAdapter(baseRecipientAdapter);
        contactsPicker.dismissDropDownOnItemSelected(true);
        // The comma tokenizer lets the picker hold several addresses, each becoming its own chip.
        contactsPicker.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_modify_asset, menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //take care of any state saving here
        outState.putParcelableArrayList(ARG_RECIPIENTS, recipients);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // Example: one existing user unticked plus two contact chips gives three entries, the
            // first with allowed false and the two chips with allowed true.
            case R.id.action_done: {

                // Find recipients that changed access levels
                ArrayList<Recipient> changedRecipients = xpidAdapter.getChangedRecipients();
                // Also find recipients that were selected from contacts
                final DrawableRecipientChip[] sortedRecipients = contactsPicker.getSortedRecipients();
                // Add these to the ones that changed access levels
                for (DrawableRecipientChip chip : sortedRecipients) {
                    // Each chip becomes a Recipient created as allowed, using the chip's display
                    // name and its destination, which is an email address because the picker
                    // queries emails.
                    changedRecipients.add(new Recipient(chip.getEntry().getDisplayName(), chip.getEntry()
                            .getDestination(), true));
                }
                // ModifyAccessActivity reacts by starting ModifyAccessService with this list and
                // then finishing.
                onRecipientsSelectedListener.onRecipientsSelected(changedRecipients);

                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        // Returning true marks the done item as consumed.
        return true;
    }

    /**
     * The list passed in holds only recipients whose access should change, plus new ones picked
     * from contacts.
     */
    public interface OnRecipientsSelectedListener {

        void onRecipientsSelected(List<Recipient> changedRecipients);
    }
}
