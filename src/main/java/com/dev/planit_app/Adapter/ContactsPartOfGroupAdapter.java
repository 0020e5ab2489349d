/*
 * Feeds a list of GetContactList entries from CreateGroupActivity into a list view, one row per
 * contact with name and phone number. getView inflates a row only when no recycled view is given,
 * caches its two TextViews in a ViewHolder stored as the view's tag, and refills them on every
 * call. An item's id is just its position.
 */
package com.dev.planit_app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dev.planit_app.Activites.CreateGroupActivity;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.R;

import java.util.ArrayList;

/**
 * Lists the contacts picked for a new group, one row each with name and phone number.
 */
public class ContactsPartOfGroupAdapter extends BaseAdapter {
    /**
     * The initial empty list is always replaced in the constructor.
     */
    ArrayList<GetContactList> contList = new ArrayList<>();
    CreateGroupActivity createGroupActivity;
    LayoutInflater mInflater;

    public ContactsPartOfGroupAdapter(CreateGroupActivity createGroupActivity, ArrayList<GetContactList> contList) {
        this.createGroupActivity = createGroupActivity;
        // This is the caller's list, not a copy.
        this.contList = contList;
        mInflater = (LayoutInflater) this.createGroupActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Reads the shared list live, so the activity's additions or removals change the count on
        // the next refresh.
        return contList.size();
    }

    @Override
    public Object getItem(int position) {
        return contList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the position, so it changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view must have come from this adapter, as its tag is cast to ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.addcontacts_togroup_singlerow, null);
            holder.tv_contctname = convertView.findViewById(R.id.tv_contactnamegrp);
            holder.tv_cntct_phone = convertView.findViewById(R.id.tv_phone_no_grp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set every time because a recycled row still shows its previous contact.
        GetContactList contact = contList.get(position);
        holder.tv_contctname.setText(contact.getFullname());
        holder.tv_cntct_phone.setText(contact.getPhone_no());

        return convertView;
    }

    public class ViewHolder {
        TextView tv_contctname, tv_cntct_phone;
    }
}
