/*
 * Shows a list of Invite entries, each row with a name, a mail id and a tick image, and records
 * which entries were tapped in the set ticked. Views are reused in the usual way, so getView
 * rebinds every row and looks the tick up by the Invite itself rather than by position. Tapping a
 * row only adds its entry to the set; nothing in this adapter removes an entry again.
 */
package com.dev.planit_app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.planit_app.Activites.SelectToInviteActivity;
import com.dev.planit_app.Model.Invite;
import com.dev.planit_app.R;

import java.util.ArrayList;
import java.util.HashSet;

public class SelectToInviteAdapter extends BaseAdapter {
    SelectToInviteActivity selectToInviteActivity;
    LayoutInflater mInflater;
    ArrayList<Invite> listToInvite;
    /**
     * Entries are matched with Invite's equals and hashCode; unless those are overridden, that
     * means object identity, so a list rebuilt with new Invite objects starts with no ticks.
     */
    HashSet<Invite> ticked = new HashSet<>();
    int count=0;

    public SelectToInviteAdapter(SelectToInviteActivity selectToInviteActivity, ArrayList<Invite> listToInvite) {
        this.selectToInviteActivity = selectToInviteActivity;
        this.listToInvite=listToInvite;
        mInflater = (LayoutInflater) selectToInviteActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return listToInvite.size();
    }

    @Override
    public Object getItem(int position) {
        return listToInvite.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        if (view==null){
            holder=new ViewHolder();
            view=mInflater.inflate(R.layout.selecttoinvite_single_row,null);

            holder.tv_name=view.findViewById(R.id.tv_name);
            holder.tv_mailid=view.findViewById(R.id.tv_mailid);
            holder.iv_check=view.findViewById(R.id.iv_check);
            holder.linlay=view.findViewById(R.id.linlaycheck);



            // Attached once per inflated view. It only sets the tick and never clears it. The tick
            // is kept in ticked for the Invite the row shows now (its tag), as rows can be recycled
            // across positions here.
            holder.linlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        ticked.add((Invite) v.getTag());
                        holder.iv_check.setBackgroundResource(R.mipmap.tick_circle);
                }
            });

            view.setTag(holder);
        }else {
            holder=(ViewHolder)view.getTag();
        }

        // Text and tick are rebound on every call because a recycled view may come from another
        // position.
        Invite invite=listToInvite.get(position);
        holder.tv_name.setText(invite.getName());
        holder.tv_mailid.setText(invite.getMailid());
        holder.linlay.setTag(invite);
        // A background of 0 removes the drawable, so an unticked entry shown in a recycled view
        // does not keep the tick of an earlier row.
        holder.iv_check.setBackgroundResource(ticked.contains(invite) ? R.mipmap.tick_circle : 0);

        return view;
    }

    public class ViewHolder{
        TextView tv_name,tv_mailid;
        LinearLayout linlay;
        ImageView iv_check;
        CheckBox chbox;
    }
}
