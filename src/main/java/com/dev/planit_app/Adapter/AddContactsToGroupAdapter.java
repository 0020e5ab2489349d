/*
 * Backs a list for choosing contacts for a new group, keeping the choice in the static list
 * Constants.selectedContacts. contList is the visible list, the caller's own list object, and
 * contactslistArr is a snapshot of the same contact objects from which filter rebuilds contList by
 * name. Tapping a row flips the contact's checked flag and adds it to or removes it from
 * Constants.selectedContacts. getView redraws the check mark, name, phone and photo from the model
 * on each call.
 */
package com.dev.planit_app.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.planit_app.Activites.AddContactsToGroup;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddContactsToGroupAdapter extends BaseAdapter {

    AddContactsToGroup addContactsToGroup;
    /**
     * The caller's list itself, so filter changes what the caller sees as well.
     */
    ArrayList<GetContactList> contList = new ArrayList<>();
    List<GetContactList> contactslistArr = new ArrayList<>();


    private boolean[] mHighlightedPositions;

    LayoutInflater mInflater;

    public AddContactsToGroupAdapter(AddContactsToGroup addContactsToGroup, ArrayList<GetContactList> contList) {
        this.addContactsToGroup = addContactsToGroup;
        this.contList = contList;
        // The snapshot shares objects with contList, so checked flags set on one show in the
        // other.
        this.contactslistArr.addAll(contList);
        mHighlightedPositions = new boolean[getCount()];
        mInflater = (LayoutInflater) addContactsToGroup.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return contList.size();
    }

    @Override
    public Object getItem(int position) {
        return contList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // This is the position itself unless an earlier element is equal to the one at this
        // position.
        return contList.indexOf(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // ListView refuses a count below one, which an empty list would give.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a recycled view is only reused at the position its
        // click listener captured.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The click listener is attached only on first inflation and keeps this position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.addcontacts_togroup_singlerow, null);
            holder.tv_contctname = convertView.findViewById(R.id.tv_contactnamegrp);
            holder.tv_cntct_phone = convertView.findViewById(R.id.tv_phone_no_grp);
            holder.iv_cont = convertView.findViewById(R.id.imviewcontactgrp);
            holder.ivChecked = convertView.findViewById(R.id.ivChecked);
            holder.mainLayout = convertView.findViewById(R.id.mainLayout);
            convertView.setTag(holder);

            Log.e("contList -----> ", "" + contList.get(position).getFullname() + " is Checked : " + contList.get(position).isChecked() + "");

            final ViewHolder clickHolder = holder;

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A contact is added only if its id is found in the full snapshot and no
                    // selected contact has that id yet. The loop stops at the first match.
                    if (!contList.get(position).isChecked()) {
                        clickHolder.ivChecked.setVisibility(View.VISIBLE);
                        // Computed once, before the snapshot search, from ids already in the
                        // shared selection.
                        boolean isSelected = false;
                        for (GetContactList selected : Constants.selectedContacts) {
                            isSelected = isSelected || selected.getC_id().equals(contList.get(position).getC_id());
                        }

                        for (int j = 0; j < contactslistArr.size(); j++) {
                            if (contList.get(position).getC_id().equals(contactslistArr.get(j).getC_id())) {

                                if (!isSelected) {
                                    Constants.selectedContacts.add(contList.get(position));
                                    // contList and contactslistArr hold the same object here, so
                                    // setChecked updates both and the set calls store that object
                                    // back in place.
                                    GetContactList getContactList = contList.get(position);
                                    getContactList.setChecked(true);
                                    contactslistArr.set(j, getContactList);
                                    contactslistArr.get(j).setChecked(true);
                                    contList.set(position, getContactList);
                                    contList.get(position).setChecked(true);

                                    Log.e("contList -----> ", "in click " + contList.get(position).getFullname() + " is Checked : " + contList.get(position).isChecked() + "");

                                    break;
                                }
                            }

                        }
                    } else {
                        clickHolder.ivChecked.setVisibility(View.GONE);
                        // Removing with l-- checks again the shifted index, so every selected
                        // entry with this id is dropped.
                        for (int l = 0; l < Constants.selectedContacts.size(); l++) {
                            if (contList.get(position).getC_id().equals(Constants.selectedContacts.get(l).getC_id())) {
                                Constants.selectedContacts.remove(l--);
                                contList.get(position).setChecked(false);
                            }
                        }


                    }
                }
            });


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The check mark reflects the model on every call, as filtering can put another contact at
        // this position. Taps toggle it directly afterwards.
        if (contList.get(position).isChecked()) {
            holder.ivChecked.setVisibility(View.VISIBLE);
        } else {
            holder.ivChecked.setVisibility(View.GONE);
        }
        holder.tv_contctname.setText(contList.get(position).getFullname());
        holder.tv_cntct_phone.setText(contList.get(position).getPhone_no());
        // The photo loads only for a non-empty profile URL, so getProfile must not return null.
        // Otherwise any pending load for this view is cancelled and the default image is shown.
        if (!contList.get(position).getProfile().isEmpty()) {
            Picasso.with(addContactsToGroup)
                    .load(contList.get(position).getProfile())
                    .placeholder(R.mipmap.profile)
                    .into(holder.iv_cont);

        } else {
            Picasso.with(addContactsToGroup).cancelRequest(holder.iv_cont);
            holder.iv_cont.setImageResource(R.mipmap.profile);
        }
        return convertView;
    }


    public class ViewHolder {

        TextView tv_contctname;
        TextView tv_cntct_phone;
        ImageView iv_cont, ivChecked;
        LinearLayout mainLayout;


    }


    /**
     * Matches a case-insensitive substring of the full name in the default locale, and an empty
     * query restores every contact. There is no catch here, so a null query or name throws to the
     * caller before notifyDataSetChanged runs.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        contList.clear();
        if (charText.length() == 0) {
            contList.addAll(contactslistArr);
        } else {
            for (GetContactList wp : contactslistArr) {
                if (wp.getFullname().toLowerCase(Locale.getDefault()).contains(charText)) {
                    contList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
