/*
 * Binds a list of event participants to rows that show each one's name, picture and a status or
 * remove control. getView fills a cached ViewHolder, loads the picture with Picasso and chooses
 * the control's look from mIsFromEdit. With "no" it shows a tick or a mark by the participant's
 * status; otherwise it shows a cross with its label. In the "yes" mode a tap on the control passes
 * the row's position to the owning activity's removeSelectedMember, so the removal itself happens
 * outside this adapter.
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

import com.dev.planit_app.Activites.EventParticepantsActivity;
import com.dev.planit_app.Model.EventParticpants;
import com.dev.planit_app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ParticepantsOfEventDetailsAdapter extends BaseAdapter  {
    EventParticepantsActivity mContext;

    LayoutInflater mInflater;
    ArrayList<EventParticpants> AllContacts = new ArrayList<>();

    int index = 0;
    private boolean[] mHighlightedPositions;
    private Context applicationContext;
    /**
     * Works as a mode flag: "no" gives the read-only status icons, and only "yes" makes a tap on
     * the control remove the row.
     */
    String mIsFromEdit = "no";


    public ParticepantsOfEventDetailsAdapter(EventParticepantsActivity eventParticepantsActivity, ArrayList<EventParticpants> arrContacts, String mIsFromEdit) {
        mContext = eventParticepantsActivity;
        this.AllContacts = arrContacts;
        mHighlightedPositions = new boolean[getCount()];
        this.mIsFromEdit = mIsFromEdit;
        mInflater = (LayoutInflater) eventParticepantsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return AllContacts.size();
    }

    @Override
    public Object getItem(int pos) {
        return AllContacts.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Looks the item up again with indexOf, so the id is the first position whose element
        // equals this one; with equal duplicates, later rows report the earlier row's id.
        return AllContacts.indexOf(getItem(pos));
    }

    // One view type per row so rows are never recycled into another position
    @Override
    public int getViewTypeCount() {
        // Never below 1, because a list adapter needs at least one view type even when the list is
        // empty; with 0 participants this returns 1.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            view = mInflater.inflate(R.layout.event_participants_singlerow, null);

            holder.tv_contctname = view.findViewById(R.id.tv_contactnamegrp);
            holder.iv_cont = view.findViewById(R.id.imviewcontactgrp);
            holder.mainLayout = view.findViewById(R.id.mainLayout);
            holder.layClose = view.findViewById(R.id.layClose);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();

        }
        // Name and picture are rebound on every call, whether the view was just inflated or
        // reused.
        holder.tv_contctname.setText(AllContacts.get(position).getcName());
        // A failure while starting the Picasso load is only printed, so the row still appears with
        // its name.
        try {
            Picasso p = Picasso.with(mContext);
            p.load(AllContacts.get(position).getcPic())
                    .placeholder(R.mipmap.profile)
                    .into(holder.iv_cont);
        } catch (Exception e) {
            e.printStackTrace();

        }

        if (mIsFromEdit.equals("no")) {

            // Exact, case-sensitive match: only the status "Accept" gets the tick, and every other
            // value gets the mark.
            if (AllContacts.get(position).getcStatus().equals("Accept")) {
                holder.layClose.setBackground(mContext.getResources().getDrawable(R.mipmap.tick));
            } else {
                holder.layClose.setBackground(mContext.getResources().getDrawable(R.mipmap.mark));
            }
            view.findViewById(R.id.tv_close_label).setVisibility(View.GONE);
        } else {
            holder.layClose.setBackground(mContext.getResources().getDrawable(R.mipmap.cross));
            view.findViewById(R.id.tv_close_label).setVisibility(View.VISIBLE);
        }

        // A fresh listener is set on each bind so that it captures this call's position.
        holder.layClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFromEdit.equals("yes")) {
                    mContext.removeSelectedMember(position);
                }
            }

        });

        return view;

    }

    public class ViewHolder {
        TextView tv_contctname;
        ImageView iv_cont;
        LinearLayout layClose;
        ImageView ivChecked;
        LinearLayout mainLayout;
    }

}
