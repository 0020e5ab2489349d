/*
 * Feeds a ListView in ContactListActivity with contact rows showing a name, a phone number with an
 * optional country code, a status icon and a profile image loaded through Picasso. The constructor
 * keeps the caller's list as the displayed list and copies its entries into a snapshot. filter()
 * rebuilds the displayed list in place from that snapshot, so the caller's list changes with it.
 * Tapping a row stores its position in ContactListActivity.selectedPosition and opens
 * EditContactActivity with the contact's fields as extras. Tapping the icon asks the activity to
 * send an invitation, but only for contacts whose status is "not synched".
 */
package com.dev.planit_app.Adapter;

import android.content.Context;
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

public class CustomAdapterContactList extends BaseAdapter {
    /**
     * Displayed rows. After construction this is the same list object the caller passed, so the
     * clear and add calls in filter() change the caller's list as well.
     */
    ArrayList<GetContactList> contList = new ArrayList<GetContactList>();
    /**
     * Snapshot that filter() always rebuilds from, so a contact added to the caller's list after
     * construction is dropped from the display at the next filter() call.
     */
    List<GetContactList> contactslistArr = new ArrayList<GetContactList>();
    ContactListActivity contactList;
    LayoutInflater mInflater;


    public CustomAdapterContactList(ContactListActivity contactList, ArrayList<GetContactList> contacts ) {
        this.contactList = contactList;
        this.contList = contacts;
        // addAll copies references only, so changes made to a GetContactList object show through
        // both lists.
        contactslistArr.addAll(contacts);
        mInflater = (LayoutInflater) this.contactList.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return contList.size(); // total number of elements in the list
    }

    @Override
    public Object getItem(int i) {
        return contList.get(i); // single item in the list
    }

    @Override
    public long getItemId(int position) {
        // The id is the index of the first element equal to this row's item, which is the position
        // itself unless an earlier element compares equal.
        return contList.indexOf(getItem(position));
    }




    // every row of the snapshot gets its own view type, so rows are never recycled for another
    // position; at least one type, as ListView refuses fewer. Rows the caller's list gains later
    // are beyond the count ListView took at setAdapter, so they are not recycled at all.
    @Override
    public int getViewTypeCount() {
        return Math.max(1, contactslistArr.size());
    }

    @Override
    public int getItemViewType(int position) {
        // With three snapshot rows, positions 0 to 2 get types 0 to 2, and position 3 onward gets
        // IGNORE_ITEM_VIEW_TYPE.
        return position < contactslistArr.size() ? position : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when ListView hands back nothing to reuse. The holder caches the
        // child views in the row's tag, so a reused row skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied against the ListView.
            convertView = mInflater.inflate(R.layout.contactlist_single_row, null);
            holder.tv_contctname = convertView.findViewById(R.id.tv_contactname);
            holder.tv_cntct_phone = convertView.findViewById(R.id.tv_phone_no);
            holder.iv_cont = convertView.findViewById(R.id.imviewcontact);
            holder.btnInvite = convertView.findViewById(R.id.btnInvite);
            holder.mainLayout = convertView.findViewById(R.id.mainLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Logs the country code text for one specific contact id only.
        if(contList.get(i).getC_id().equals("5752")){
            Log.e("c_country_code_text in adapter", "c_country_code_text in adapter " + contList.get(i).getCntryCodeText());
        }
        // "available" gets the globe icon, and every other status gets the invite icon.
        // getStatus() must not return null here, or equals throws.
        if (contList.get(i).getStatus().equals("available")) {
            holder.btnInvite.setBackgroundResource(R.drawable.globe_contact);

        } else {
            holder.btnInvite.setBackgroundResource(R.drawable.invite_contact);
        }

        holder.tv_contctname.setText(contList.get(i).getFullname());

        // A code of "+1" with phone "5550100" shows "+1 - 5550100". A null or empty code shows the
        // phone number alone.
        if(contList.get(i).getCntryCode()!=null && !contList.get(i).getCntryCode().isEmpty() ) {
            holder.tv_cntct_phone.setText(contList.get(i).getCntryCode() + " - " + contList.get(i).getPhone_no());
        }else{
           holder.tv_cntct_phone.setText(contList.get(i).getPhone_no());
        }
        // A new listener is set on every bind so that the captured i is this row's current
        // position, replacing the one left from the position this view showed before.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(contactList, EditContactActivity.class);
                // The contact is read at tap time, so after a filter() it is whatever now sits at
                // index i of the displayed list.
                GetContactList contactLists = contList.get(i);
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
                // A null country code text is sent as an empty string, so the editor always
                // receives a value under this key. The other extras are passed exactly as the
                // getters return them.
                if(contactLists.getCntryCodeText() == null){
                    intent.putExtra("c_country_code_text", "");
                }else{
                    intent.putExtra("c_country_code_text", contactLists.getCntryCodeText());
                }

                // Stores the tapped index in a static field of ContactListActivity before the
                // editor starts.
                ContactListActivity.selectedPosition=i;
                contactList.startActivity(intent);

            }
        });
        holder.btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact status "not synched" sends an invitation. Any other status shows
                // the toast, even one that is drawn with the invite icon.
                if(contList.get(i).getStatus().equals("not synched"))
                {
                    contactList.sendInvitation(contList.get(i).getC_id());
                }else{
                    Toast.makeText(contactList, "This contact is already a Planit member", Toast.LENGTH_SHORT).show();
                }
            }
        });




        // No request is made for an empty profile string; any load still pending for this view is
        // cancelled and the default image shown instead.
        if (!contList.get(i).getProfile().isEmpty()) {
            Picasso.with(contactList).load(contList.get(i).getProfile())
                    .placeholder(R.mipmap.profile)
                    .into(holder.iv_cont);
        } else {
            Picasso.with(contactList).cancelRequest(holder.iv_cont);
            holder.iv_cont.setImageResource(R.mipmap.profile);
        }


        return convertView;
    }


    /**
     * Per-row cache of child views, stored in the row's tag.
     */
    public class ViewHolder {
        TextView tv_contctname;
        TextView tv_cntct_phone;
        ImageView iv_cont,btnInvite;
        LinearLayout mainLayout;
    }

    // Filters the list by full name
    public void filter(String charText) {
        // Both the query and each name are lower-cased with the default locale, so matching
        // ignores case. For example, "jo" keeps "John" and "Major Jones".
        charText = charText.toLowerCase(Locale.getDefault());
        contList.clear();
        // An empty query restores every contact from the snapshot.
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
        // Makes ListView call getCount and getView again against the rebuilt list.
        notifyDataSetChanged();
    }

}
