/*
 * Shows DashBoardActivity's events as rows with the event name, start time, end time and location,
 * reusing row views through a ViewHolder kept in each view's tag. The adapter holds the caller's
 * list itself rather than a copy, so changes the activity makes appear once the list is refreshed.
 */
package com.dev.planit_app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.planit_app.Activites.DashBoardActivity;
import com.dev.planit_app.Model.MyEvent;
import com.dev.planit_app.R;

import java.util.ArrayList;

public class EventCalenderAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    DashBoardActivity event;
    ArrayList<MyEvent> arrayList;

    public EventCalenderAdapter(DashBoardActivity event, ArrayList<MyEvent> eventList) {
        this.event=event;
        // Kept by reference, so count and rows always reflect the activity's current list.
        this.arrayList=eventList;
        mInflater = (LayoutInflater) this.event.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflation and the four lookups happen only for a new row, and a reused row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.event_row, null);
            holder.tv_event = convertView.findViewById(R.id.tv_event);
            holder.tv_starttime = convertView.findViewById(R.id.start_time);
            holder.tv_endtime = convertView.findViewById(R.id.end_time);
            holder.location = convertView.findViewById(R.id.tv_loc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four texts are set on every bind, so a reused row never shows another event's
        // values.
        MyEvent myEvent=arrayList.get(position);
        holder.tv_event.setText(myEvent.getEvent());
        holder.tv_starttime.setText(myEvent.getStarttime());
        holder.tv_endtime.setText(myEvent.getEndtime());
        holder.location.setText(myEvent.getLocation());

        return convertView;
    }

    public class ViewHolder {
        TextView tv_event,tv_starttime,tv_endtime,location;
        ImageView iv_event,iv_loc;
    }
}
