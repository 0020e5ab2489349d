/*
 * Lists the time slots of one availability entry, picked by index from bestTimeSlotArr, as rows
 * with a start and end time, a contact count and a name tag for each other user. getCount resolves
 * that entry's slot list and caches it in arrayListSolts, which getItem, getView and the click
 * handler then read, so getCount has to run before them. Tapping a row's create-event button
 * refills the shared static CheckAvailabilityActivity.SelectedContactList from that slot's users.
 * It then opens CreateEventActivity with the entry index, the row position, the times and the
 * entry's date.
 */
package com.dev.planit_app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.planit_app.Activites.CheckAvailabilityActivity;
import com.dev.planit_app.Activites.CreateEventActivity;
import com.dev.planit_app.Activites.SelectTimeSlotsActivity;
import com.dev.planit_app.Model.CheckAvailability;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.Model.Slots;
import com.dev.planit_app.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTimeSlotsAdapter extends BaseAdapter {
    SelectTimeSlotsActivity selectTimeSlotsActivity;
    LayoutInflater mInflater;
    ArrayList<CheckAvailability> bestTimeSlotArr;
    Slots slots;
    /**
     * Filled by getCount, not by the constructor, so it stays null until getCount has run.
     */
    ArrayList<Slots> arrayListSolts;
    /**
     * Position in bestTimeSlotArr of the entry whose slots are shown; it is also passed on as the
     * "index" extra.
     */
    int index = 0;
    /**
     * Users whose userId equals this value get no name tag.
     */
    String mUserID="";


    public SelectTimeSlotsAdapter(SelectTimeSlotsActivity selectTimeSlotsActivity, ArrayList<CheckAvailability> bestTimeSlotArr, int index, String mUserID) {
        this.selectTimeSlotsActivity = selectTimeSlotsActivity;
        this.bestTimeSlotArr = bestTimeSlotArr;
        this.index = index;
        this.mUserID = mUserID;
        mInflater = (LayoutInflater) selectTimeSlotsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Re-reads the entry on every call, so a changed slot list for the same index is picked
        // up; an index outside bestTimeSlotArr throws here.
        CheckAvailability checkAval = bestTimeSlotArr.get(index);
        arrayListSolts = checkAval.getSlotsArrayList();
        return arrayListSolts.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayListSolts.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    // One view type per row so rows are never recycled into another position
    @Override
    public int getViewTypeCount() {
        // Calling getCount here also refreshes arrayListSolts. With an empty slot list this still
        // returns 1, the least a list adapter accepts.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Row content is bound only when a view is inflated. Reuse still shows the right slot
        // because each position has its own view type, so a recycled view only comes back to the
        // position it was built for.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.select_time_slots_row, null);
            holder.tv_starttime = view.findViewById(R.id.start_time);
            holder.tv_endtime = view.findViewById(R.id.end_time);
            holder.tvCountOfUser = view.findViewById(R.id.tvCountOfUser);
            holder.btnCreateEvent = view.findViewById(R.id.btnCreateEvent);
            holder.flexbox_layout = view.findViewById(R.id.flexbox_layout);

            // Although slots is a field, it is only read inside this block; the click handler
            // fetches its slot from arrayListSolts again.
            slots = arrayListSolts.get(position);
            holder.tv_starttime.setText(slots.getStrtTime());
            holder.tv_endtime.setText(slots.getEndTime());

            JSONArray jsonUserArr = slots.getUserJsonArr();

            // Uses the singular for 0 or 1 users: 1 gives "1 Contact", 0 gives "0 Contact" and 3
            // gives "3 Contacts". The count includes the user who is left out of the tags below.
            if (jsonUserArr.length() <= 1) {
                holder.tvCountOfUser.setText(jsonUserArr.length() + " Contact");
            } else {
                holder.tvCountOfUser.setText(jsonUserArr.length() + " Contacts");
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // These margins are in pixels, not dp.
            params.setMargins(10, 0, 10, 0);
            holder.flexbox_layout.setLayoutParams(params);
            // One name tag per user in the slot, except the logged-in user
            for (int k = 0; k < jsonUserArr.length(); k++) {
                try {
                    JSONObject singleUser = jsonUserArr.getJSONObject(k);
                    // getString throws JSONException when userId or name is missing; the catch
                    // below then skips the tag for that user only.
                    if(!singleUser.getString("userId").equals(mUserID)) {
                        RelativeLayout tr_head = (RelativeLayout) selectTimeSlotsActivity.getLayoutInflater().inflate(R.layout.single_row_for_name, null);
                        TextView textView = tr_head.findViewById(R.id.tag_name);
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params2.setMargins(10, 10, 10, 10);

                        // View.setBackground exists from API 16 on, so on older devices the tag
                        // keeps the background from its layout.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            textView.setBackground(selectTimeSlotsActivity.getResources().getDrawable(R.mipmap.roundedrectanglefortime));
                        }


                        textView.setText(singleUser.getString("name"));
                        holder.flexbox_layout.addView(tr_head, params2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.btnCreateEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static list is emptied first so that it holds only this slot's users when
                // CreateEventActivity reads it.
                CheckAvailabilityActivity.SelectedContactList.clear();

                Slots s = arrayListSolts.get(position);
                JSONArray jsonArrayUser = s.getUserJsonArr();
                for (int i = 0; i < jsonArrayUser.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArrayUser.getJSONObject(i);

                        // Users with an empty c_id are left out. A user missing c_id, name or
                        // email throws before the add and is skipped by the catch, while the other
                        // users are still added.
                        if (!jsonObject.getString("c_id").equals("")) {
                            GetContactList gcl = new GetContactList();
                            gcl.setC_id(jsonObject.getString("c_id"));
                            gcl.setFullname(jsonObject.getString("name"));
                            gcl.setEmail(jsonObject.getString("email"));
                            CheckAvailabilityActivity.SelectedContactList.add(gcl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Intent in = new Intent(selectTimeSlotsActivity, CreateEventActivity.class);
                in.putExtra("index", index);
                in.putExtra("indexOfRow", position);
                // The times come from the row's text views, which hold the strings set from this
                // slot when the row was inflated.
                in.putExtra("startTime", holder.tv_starttime.getText().toString());
                in.putExtra("endTime", holder.tv_endtime.getText().toString());
                in.putExtra("selectedDate", bestTimeSlotArr.get(index).getDate());
                in.putExtra("fromWhich", "TimeSlots");
                // Logs the date and both indexes at error level.
                Log.e("selectedDate ", bestTimeSlotArr.get(index).getDate());
                Log.e("index ", index + " index of row " + position);

                selectTimeSlotsActivity.startActivity(in);
            }
        });

        return view;
    }

    public class ViewHolder {
        TextView tv_starttime, tv_endtime, tvCountOfUser;
        Button btnCreateEvent;
        FlexboxLayout flexbox_layout;
    }
}
