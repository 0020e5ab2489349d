/*
 * Backs a list for picking contacts to add either to a group being edited or to an event's
 * participants, chosen by the whichActivity string. contList is the visible, possibly filtered
 * list, and contactslistArr is a snapshot of all contacts taken in the constructor; filter
 * rebuilds contList from that snapshot by name. Tapping a row toggles the contact's checked flag
 * and adds or removes a matching entry in a static list shared with other screens. That list is
 * Constants.groupDetailModelArrayList when whichActivity is "GroupDetailActivity", and
 * EventDetailActivity.particent otherwise. getView redraws the check mark, name, phone and photo
 * from the model on every call.
 */
package com.dev.planit_app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.planit_app.Activites.AddContactsToEditGroupActivity;
import com.dev.planit_app.Activites.EventDetailActivity;
import com.dev.planit_app.Model.EventParticpants;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.Model.GroupMemberInfo;
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddContactsToEditGroupAdapter extends BaseAdapter {

    AddContactsToEditGroupActivity addContactsToEditGroupActivity;
    private Context applicationContext;
    /**
     * This is the very list passed to the constructor, so filter's clear and refill also change
     * the caller's list.
     */
    ArrayList<GetContactList> contList = new ArrayList<>();
    /**
     * Holds the same contact objects as contList, so checked flags set through contList show here
     * too.
     */
    List<GetContactList> contactslistArr = new ArrayList<>();
    /**
     * Compared against "GroupDetailActivity" on each tap to pick which shared list is edited.
     */
    String mWhichActivity;

    LayoutInflater mInflater;

    public AddContactsToEditGroupAdapter(AddContactsToEditGroupActivity addContactsToEditGroupActivity, ArrayList<GetContactList> contList, String whichActivity) {
        this.addContactsToEditGroupActivity = addContactsToEditGroupActivity;
        this.contList = contList;
        // Copies references only, so the snapshot sees later setChecked calls but not later
        // additions or removals in the caller's list.
        this.contactslistArr.addAll(contList);
        this.mWhichActivity = whichActivity;
        mInflater = (LayoutInflater) addContactsToEditGroupActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // indexOf returns the first equal element, which is the position itself unless an earlier
        // element is equal to it.
        return contList.indexOf(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // Each position has its own view type, so ListView only hands back a convertView built for
        // that same position. The click listener's captured position therefore matches the row.
        // ListView refuses a count below one, which an empty list would give.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The click listener is attached only when a row view is first inflated, and it captures
        // this position for the life of that view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.addcontacts_togroup_singlerow, null);
            holder.tv_contctname = convertView.findViewById(R.id.tv_contactnamegrp);
            holder.tv_cntct_phone = convertView.findViewById(R.id.tv_phone_no_grp);
            holder.iv_cont = convertView.findViewById(R.id.imviewcontactgrp);
            holder.ivChecked = convertView.findViewById(R.id.ivChecked);
            holder.mainLayout = convertView.findViewById(R.id.mainLayout);
            convertView.setTag(holder);

            // The listener keeps this holder so a tap can toggle the check mark without calling
            // getView again.
            final ViewHolder clickHolder = holder;

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mWhichActivity.equals("GroupDetailActivity")) {
                        // Built before the branch, but it reaches the shared list only on the add
                        // path.
                        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                        groupMemberInfo.setCid(contList.get(position).getC_id());
                        groupMemberInfo.setUserFullName(contList.get(position).getFullname());
                        groupMemberInfo.setUserPhoneNo(contList.get(position).getPhone_no());
                        groupMemberInfo.setcProfile(contList.get(position).getProfile());

                        if (contList.get(position).isChecked()) {
                            clickHolder.ivChecked.setVisibility(View.GONE);
                            // Removing with l-- checks again the index that the next entry has
                            // shifted into, so every entry with this id goes, not only the first.
                            // Example: for ids [7, 7, 9] and contact 7, index 0 is removed and
                            // checked again, the second 7 is removed, and [9] remains.
                            for (int l = 0; l < Constants.groupDetailModelArrayList.size(); l++) {
                                if (contList.get(position).getC_id().equals(Constants.groupDetailModelArrayList.get(l).getCid())) {
                                    Constants.groupDetailModelArrayList.remove(l--);
                                    contList.get(position).setChecked(false);
                                }
                            }


                        } else {
                            clickHolder.ivChecked.setVisibility(View.VISIBLE);
                            // A contact already present by id is not added a second time.
                            boolean isMember = false;
                            for (GroupMemberInfo member : Constants.groupDetailModelArrayList) {
                                isMember = isMember || member.getCid().equals(contList.get(position).getC_id());
                            }
                            if (!isMember) {
                                Constants.groupDetailModelArrayList.add(groupMemberInfo);
                                contList.get(position).setChecked(true);
                            }

                        }

                    } else {

                        EventParticpants eventParticpants = new EventParticpants();
                        eventParticpants.setcID(contList.get(position).getC_id());
                        eventParticpants.setcName(contList.get(position).getFullname());
                        eventParticpants.setcPic(contList.get(position).getProfile());



                        if (contList.get(position).isChecked()) {
                            clickHolder.ivChecked.setVisibility(View.GONE);

                            // The same l-- removal as the group branch, so duplicate participants
                            // with this id are all dropped.
                            for (int l = 0; l < EventDetailActivity.particent.size(); l++) {
                                if (contList.get(position).getC_id().equals(EventDetailActivity.particent.get(l).getcID())) {
                                    EventDetailActivity.particent.remove(l--);
                                    contList.get(position).setChecked(false);
                                }
                            }

                        } else {
                            clickHolder.ivChecked.setVisibility(View.VISIBLE);
                            // Participants are matched by id, not by object, so a separately built
                            // entry for this contact also counts as present.
                            boolean isParticipant = false;
                            for (EventParticpants participant : EventDetailActivity.particent) {
                                isParticipant = isParticipant || participant.getcID().equals(contList.get(position).getC_id());
                            }
                            if (!isParticipant) {
                                EventDetailActivity.particent.add(eventParticpants);
                                contList.get(position).setChecked(true);
                            }
                        }

                    }
                }
            });


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The check mark is set from the model on every call, as filtering can put another contact
        // at this position. Clicks update it directly.
        if (contList.get(position).isChecked()) {
            holder.ivChecked.setVisibility(View.VISIBLE);
        } else {
            holder.ivChecked.setVisibility(View.GONE);
        }
        holder.tv_contctname.setText(contList.get(position).getFullname());
        holder.tv_cntct_phone.setText(contList.get(position).getPhone_no());
        // A load is started only for a non-empty profile URL. getProfile must not return null.
        // Otherwise any load still pending for this view is cancelled and the default image shown.
        if (!contList.get(position).getProfile().isEmpty()) {
            // Shows the profile placeholder while Picasso loads the photo into this row's image.
            Picasso.with(addContactsToEditGroupActivity)
                    .load(contList.get(position).getProfile())
                    .placeholder(R.mipmap.profile)
                    .into(holder.iv_cont);

        } else {
            Picasso.with(addContactsToEditGroupActivity).cancelRequest(holder.iv_cont);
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
     * Matches a case-insensitive substring of the full name using the default locale, and an empty
     * query restores every contact. Example: "an" matches "Anna" and "Dan". Any exception is
     * caught and printed, in which case notifyDataSetChanged is skipped.
     */
    public void filter(String charText) {
        try {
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
