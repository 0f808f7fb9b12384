/*
 * Feeds EncryptionDestination entries to a list, inflating one row layout per item and binding the
 * destination's label and icon to it. The list is fixed at construction and rejected if null.
 */
package com.ralrizo.viivo.encryption;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.common.base.Preconditions;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.widget.BindableAdapter;

import java.util.List;

class EncryptionDestinationAdapter extends BindableAdapter<EncryptionDestination> {
        private final List<EncryptionDestination> apps;

        EncryptionDestinationAdapter(Context context, List<EncryptionDestination> destinations) {
            super(context);
            // A null list throws immediately; the list reference is kept as given.
            this.apps = Preconditions.checkNotNull(destinations);
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public EncryptionDestination getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because destinations carry no identifier of their own.
            return position;
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup container) {
            // The row is inflated without attaching it, since the list attaches the row itself.
            return inflater.inflate(R.layout.list_item_external_app, container, false);
        }

        @Override
        public void bindView(EncryptionDestination item, int position, View view) {
            ((TextView) ButterKnife.findById(view, R.id.text_name)).setText(item.label);
            ((ImageView) ButterKnife.findById(view, R.id.icon)).setImageDrawable(item.icon);
        }
    }
