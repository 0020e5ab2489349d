/*
 * Shows event invitations as rows with title, start and end times, a date or date range, a
 * location with a pin icon, and the creator's name. Stored dates are parsed in year-month-day form
 * and shown as month/day/year, and row views are reused through a ViewHolder in each view's tag.
 */
package com.dev.planit_app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.Model.InvitationList;
import com.dev.planit_app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InviationEventListAdapter extends BaseAdapter {
    List<GetContactList> contacts;
    ArrayList<InvitationList> mParticpantses =new ArrayList<InvitationList>();

    Context context;
    LayoutInflater mInflater;


    public InviationEventListAdapter(Context context,ArrayList<InvitationList> particpantses) {
        this.context = context;
        // The caller's list is kept by reference, not copied.
        this.mParticpantses = particpantses;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mParticpantses.size(); // total number of elements in the list
    }

    @Override
    public Object getItem(int i) {
        return mParticpantses.get(i); // single item in the list
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first element equal to this row's item, which is the position
        // unless an earlier element compares equal.
        return mParticpantses.indexOf(getItem(position));
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated and its seven views looked up only when no view is handed back for
        // reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.single_invitation_row, null);
            holder.tvStartTimePart = convertView.findViewById(R.id.tvStartTimePart);
            holder.tvEndTimePart = convertView.findViewById(R.id.tvEndTimePart);
            holder.tvEventTitlePart = convertView.findViewById(R.id.tvEventTitlePart);
            holder.tvEventDesc = convertView.findViewById(R.id.tvEventDesc);
            holder.tvDates = convertView.findViewById(R.id.tvDates);
            holder.tvInvitedByName = convertView.findViewById(R.id.tvInvitedByName);
            holder.iv_loc=convertView.findViewById(R.id.iv_loc);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first format is used for display and the second for parsing the stored strings. Both
        // are built with the default locale on every bind.
        SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdfDate1 = new SimpleDateFormat("yyyy-MM-dd");

        Date startDate = null;
        Date endDate = null;
        try {
            startDate = sdfDate1.parse(mParticpantses.get(position).geteStartDate());
            endDate = sdfDate1.parse(mParticpantses.get(position).geteEndDate());

            // Compares the raw strings, not the parsed dates. Identical strings show one date, and
            // otherwise the row shows "start TO end", each part in month/day/year.
            if(mParticpantses.get(position).geteStartDate().equals(mParticpantses.get(position).geteEndDate()))
            {
                holder.tvDates.setText(sdfDate.format(startDate));
            }
            else
            {
                holder.tvDates.setText(sdfDate.format(startDate) + " TO "+ sdfDate.format(endDate));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.tvStartTimePart.setText(mParticpantses.get(position).geteStartTime());
        holder.tvEndTimePart.setText(mParticpantses.get(position).geteEndTime());
        holder.tvEventTitlePart.setText(mParticpantses.get(position).geteTitle());
        // The location text goes into tvEventDesc.
        holder.tvEventDesc.setText(mParticpantses.get(position).geteLocation());

        // An empty location hides both the text and the pin with INVISIBLE, which keeps their
        // space in the layout. The else branch is needed because a reused row may have been hidden
        // before.
        if(mParticpantses.get(position).geteLocation().isEmpty())
        {
            holder.tvEventDesc.setVisibility(View.INVISIBLE);
            holder.iv_loc.setVisibility(View.INVISIBLE);
        }else {
            holder.tvEventDesc.setVisibility(View.VISIBLE);
            holder.iv_loc.setVisibility(View.VISIBLE);
        }
        // The creator's name is shown as given, with no formatting.
        holder.tvInvitedByName.setText(mParticpantses.get(position).geteCreatedBy());

        return convertView;
    }

    public class ViewHolder {
        TextView tvStartTimePart, tvEndTimePart, tvEventTitlePart, tvEventDesc, tvDates,tvInvitedByName;
        ImageView iv_loc;
    }
}
