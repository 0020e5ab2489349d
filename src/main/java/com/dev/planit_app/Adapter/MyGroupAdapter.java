/*
 * Lists GroupListActivity's groups, each row showing the group name and a member count taken from
 * the size of that group's member list. Row views are reused through a ViewHolder kept in the
 * view's tag, and the list is the caller's own, not a copy.
 */
package com.dev.planit_app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.planit_app.Activites.GroupListActivity;
import com.dev.planit_app.Model.GroupDetailModel;
import com.dev.planit_app.Model.GroupMemberInfo;
import com.dev.planit_app.R;

import java.util.ArrayList;

public class MyGroupAdapter extends BaseAdapter {
    ArrayList<GroupDetailModel> groupdetail = new ArrayList<GroupDetailModel>();
    GroupListActivity groupList;
    LayoutInflater mInflater;


    public MyGroupAdapter(GroupListActivity groupList, ArrayList<GroupDetailModel> grpdetail) {
        this.groupList = groupList;
        // Held by reference, so the activity's later changes show after the list is refreshed.
        this.groupdetail = grpdetail;
        mInflater = (LayoutInflater) this.groupList.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        // Inflation and the two lookups happen only for a new row, and a reused row gets its
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.grouplist_single_row, null);
            holder.tv_groupname = convertView.findViewById(R.id.tv_groupname);
            holder.tv_member = convertView.findViewById(R.id.tv_membersize);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupDetailModel grpdetailobj = groupdetail.get(position);
        holder.tv_groupname.setText(grpdetailobj.getG_name());
        // getGrpMmbrList() must not return null. A group with three members shows "3 Members
        // avaliable", text that is rewritten on every bind.
        ArrayList<GroupMemberInfo> mmbrList = grpdetailobj.getGrpMmbrList();
        holder.tv_member.setText(mmbrList.size()+" Members avaliable");

        return convertView;
    }

    public class ViewHolder {
        ImageView iv_cont;
        TextView tv_member,tv_groupname;
    }

}
