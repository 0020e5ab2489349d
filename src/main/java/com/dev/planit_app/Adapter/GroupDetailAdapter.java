/*
 * Lists a group's members in GroupDetailActivity with name, phone and profile image, reusing row
 * views through a ViewHolder. The member list is the one the activity passed in, and the close
 * control on a row removes that member from it by index and refreshes the list, so the activity
 * sees the removal too.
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

import com.dev.planit_app.Activites.GroupDetailActivity;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.Model.GroupMemberInfo;
import com.dev.planit_app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GroupDetailAdapter extends BaseAdapter {
    ArrayList<GroupMemberInfo> groupdetail = new ArrayList<GroupMemberInfo>();
    ArrayList<GetContactList> selectedContacts =new ArrayList<GetContactList>();


    GroupDetailActivity groupDetailActivity;
    LayoutInflater mInflater;


    public GroupDetailAdapter(GroupDetailActivity groupDetailActivity,ArrayList<GroupMemberInfo> groupDetailModelArrayList) {
        this.groupDetailActivity = groupDetailActivity;
        // Held by reference, so removals in the row listener change the activity's list.
        this.groupdetail = groupDetailModelArrayList;
        mInflater = (LayoutInflater) this.groupDetailActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return groupdetail.size();
    }

    @Override
    public Object getItem(int position) {
        return groupdetail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.groupdetail_single_row, null);
            holder.tv_grpmembers = convertView.findViewById(R.id.tv_grpmembers);
            holder.iv_close = convertView.findViewById(R.id.iv_deletemember);
            holder.layClose = convertView.findViewById(R.id.layClose);
            holder.tv_phone_no_grp = convertView.findViewById(R.id.tv_phone_no_grp);
            holder.profile = convertView.findViewById(R.id.imviewcontactgrp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name and phone are set on every bind, so reused rows drop the previous member's text.
        GroupMemberInfo grpdetailobj = groupdetail.get(position);
        holder.tv_grpmembers.setText(grpdetailobj.getUserFullName());
        holder.tv_phone_no_grp.setText(grpdetailobj.getUserPhoneNo());

        // The listener is replaced on each bind so that it captures this row's current position,
        // not the one the reused view showed before.
        holder.layClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal by index shifts later members down. Removing index 1 of three moves the
                // old index 2 to index 1, and notifyDataSetChanged rebinds the rows so their
                // listeners capture the new positions.
                groupdetail.remove(position);
                notifyDataSetChanged();
            }
        });

        // The image is only requested when the profile string is non-empty. Otherwise any load
        // still pending for this recycled row is cancelled and the default image shown.
        if(!grpdetailobj.getcProfile().isEmpty())
        {
            Picasso.with(groupDetailActivity).load(grpdetailobj.getcProfile())
                    .placeholder(R.mipmap.profile)
                    .into(holder.profile);
        }
        else
        {
            Picasso.with(groupDetailActivity).cancelRequest(holder.profile);
            holder.profile.setImageResource(R.mipmap.profile);
        }

        return convertView;
    }

    public class ViewHolder {
        TextView tv_grpmembers,tv_phone_no_grp;
        ImageView iv_close;
        LinearLayout layClose;
        ImageView profile;
    }
}
