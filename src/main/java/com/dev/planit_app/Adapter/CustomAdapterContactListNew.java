/*
 * Binds the same contact rows, row actions and name filter as the recycling contact adapter, but
 * inflates a fresh row on every getView call instead of reusing one. The displayed list is the
 * caller's own list, and filter() refills it from a snapshot taken at construction.
 */
package com.dev.planit_app.Adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dev.planit_app.Activites.ContactListActivity;
import com.dev.planit_app.Activites.EditContactActivity;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomAdapterContactListNew extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList<GetContactList> contList = new ArrayList<GetContactList>();
    List<GetContactList> contactslistArr = new ArrayList<GetContactList>();
    ContactListActivity contactList;
    /**
     * Shared by all rows and overwritten on each getView, so it only points at the views of the
     * row bound most recently.
     */
    ViewHolder holder;

    public CustomAdapterContactListNew(ContactListActivity contactList, ArrayList<GetContactList> contacts) {
        this.contactList = contactList;
        this.contList = contacts;
        contactslistArr.addAll(contacts);
        // Gets the same inflater service that a getSystemService lookup would return.
        inflater = LayoutInflater.from(contactList);
    }

    @Override
    public int getCount() {
        return contList.size();
    }

    @Override
    public GetContactList getItem(int position) {
        return contList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when filter() reorders or removes rows.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // The convertView argument is ignored. Each bind pays for one inflate and five lookups,
        // but no view state from another position can carry over.
        View rowView = inflater.inflate(R.layout.contactlist_single_row, null);

        holder = new ViewHolder();

        holder.tv_contctname = rowView.findViewById(R.id.tv_contactname);
        holder.tv_cntct_phone = rowView.findViewById(R.id.tv_phone_no);
        holder.iv_cont = rowView.findViewById(R.id.imviewcontact);
        holder.btnInvite = rowView.findViewById(R.id.btnInvite);
        holder.mainLayout = rowView.findViewById(R.id.mainLayout);

        // Logs the country code text for one specific contact id only.
        if(contList.get(position).getC_id().equals("5752")){
            Log.e("c_country_code_text in adapter", "c_country_code_text in adapter " + contList.get(position).getCntryCodeText());
        }


        // "available" shows the globe icon, and any other status shows the invite icon. The status
        // must not be null.
        if(contList.get(position).getStatus().equals("available"))
        {
            holder.btnInvite.setBackgroundResource(R.drawable.globe_contact);

        }else{
            holder.btnInvite.setBackgroundResource(R.drawable.invite_contact);

        }

        holder.tv_contctname.setText(contList.get(position).getFullname());

        // A non-empty code is joined to the phone as "code - phone", and a null or empty code
        // shows the phone alone.
        if(contList.get(position).getCntryCode()!=null && !contList.get(position).getCntryCode().isEmpty() ) {
            holder.tv_cntct_phone.setText(contList.get(position).getCntryCode() + " - " + contList.get(position).getPhone_no());
        }else{
            holder.tv_cntct_phone.setText(contList.get(position).getPhone_no());
        }


        // Captures this call's position, so a tap opens the contact at that index of the displayed
        // list as it is when tapped.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(contactList, EditContactActivity.class);
                GetContactList contactLists = contList.get(position);
                intent.putExtra("fname", contactLists.getFullname());
                intent.putExtra("email", contactLists.getEmail());
                intent.putExtra("phone_no", contactLists.getPhone_no());
                intent.putExtra("email", contactLists.getEmail());
                intent.putExtra("c_id", contactLists.getC_id());
                intent.putExtra("c_Pic", contactLists.getProfile());
                intent.putExtra("c_country_code", contactLists.getCntryCode());

                if(contactLists.getC_id().equals("5752")){
                    Log.e("c_country_code_text", "c_country_code_text " + contactLists.getCntryCodeText());
                }
                // A null country code text becomes an empty string in the extras.
                if(contactLists.getCntryCodeText() == null){
                    intent.putExtra("c_country_code_text", "");
                }else{
                    intent.putExtra("c_country_code_text", contactLists.getCntryCodeText());
                }

                // Records the tapped index in ContactListActivity's static field before the editor
                // opens.
                ContactListActivity.selectedPosition=position;
                contactList.startActivity(intent);



            }
        });

        holder.btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only "not synched" triggers sendInvitation, and every other status shows the
                // toast.
                if(contList.get(position).getStatus().equals("not synched"))
                {
                    contactList.sendInvitation(contList.get(position).getC_id());
                }else
                {
                    Toast.makeText(contactList, "This contact is already a Planit member", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The image is only requested for a non-empty profile string. Otherwise the freshly
        // inflated row keeps whatever image its layout defines.
        if (!contList.get(position).getProfile().isEmpty()) {
            Picasso.with(contactList).load(contList.get(position).getProfile())
                    .placeholder(R.mipmap.profile)
                    .into(holder.iv_cont);
        }
        return rowView;
    }

    public class ViewHolder {
        TextView tv_contctname;
        TextView tv_cntct_phone;
        ImageView iv_cont,btnInvite;
        LinearLayout mainLayout;
    }

    // Filters the list by full name
    public void filter(String charText) {
        // Case-insensitive substring match on the full name, rebuilt from the snapshot. An empty
        // query restores every contact.
        charText = charText.toLowerCase(Locale.getDefault());
        contList.clear();
        if (charText.length() == 0) {
            contList.addAll(contactslistArr);
        }
        else
        {
            for (GetContactList wp : contactslistArr)
            {
                if (wp.getFullname().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    contList.add(wp);
                }
            }
        }
        // Asks ListView to redraw with the new count and rows.
        notifyDataSetChanged();
    }

}
