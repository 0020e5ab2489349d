/*
 * Drives the group screens under Robolectric against the backend. Each test signs in a fresh owner
 * who has three contacts that are also users. It then creates, edits or deletes a group, either by
 * tapping through GroupListActivity, CreateGroupActivity and the two contact pickers or by posting
 * create_group directly. Finally it checks what the group list and the shared Constants
 * collections show. The groups field holds the list screen built by openGroups, so later
 * pause().resume() calls and openedGroups reads go to that same screen.
 */
package com.dev.planit_app;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dev.planit_app.Activites.AddContactsToEditGroupActivity;
import com.dev.planit_app.Activites.AddContactsToGroup;
import com.dev.planit_app.Activites.ContactListActivity;
import com.dev.planit_app.Activites.CreateGroupActivity;
import com.dev.planit_app.Activites.GroupDetailActivity;
import com.dev.planit_app.Activites.GroupListActivity;
import com.dev.planit_app.Adapter.AddContactsToEditGroupAdapter;
import com.dev.planit_app.Adapter.AddContactsToGroupAdapter;
import com.dev.planit_app.Model.GroupDetailModel;
import com.dev.planit_app.Model.GroupMemberInfo;
import com.dev.planit_app.Utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Groups are listed, created, changed and deleted through the app's screens. */
public class GroupsTest extends AppTestCase {

    /**
     * Id of the signed-in owner, sent as userId in every post below.
     */
    String userId;
    /**
     * Contact ids of Ann, Ben and Cat in that order, so ids[0] is Ann; tests build g_users from
     * them.
     */
    String[] ids = new String[3];
    /**
     * Set only by openGroups and replaced on each call; tests must call openGroups before
     * groups.pause().resume().
     */
    ActivityController<GroupListActivity> groups;

    @Before
    public void signedInWithThreeMemberContacts() throws Exception {
        userId = logIn(newUser("Gus Grouper")[0]);
        String[] names = {"Ann Able", "Ben Baker", "Cat Cole"};
        for (int i = 0; i < 3; i++) {
            ids[i] = newContact(userId, names[i], newUser(names[i])[1]);
        }
        // The contacts in memory, as the contact list leaves them.
        Robolectric.buildActivity(ContactListActivity.class).setup();
        // The pickers list Constants.AllContacts, so setup waits until all three contacts are
        // loaded there.
        waitFor(() -> Constants.AllContacts.size() == 3);
        settle();
    }

    @Test
    public void createGroupWithTwoContacts() {
        // No groups exist yet, so the list must first load as empty.
        GroupListActivity list = openGroups(0);
        list.findViewById(R.id.fabaddgroup).performClick();
        ActivityController<CreateGroupActivity> create = openNext(list, CreateGroupActivity.class);
        ((EditText) create.get().findViewById(R.id.et_groupname)).setText("Tennis");

        create.get().findViewById(R.id.addgrpcontact).performClick();
        AddContactsToGroup pick = openNext(create.get(), AddContactsToGroup.class).get();
        // Rows 0 and 1 are Ann and Ben, as the final "Ann Able, Ben Baker" check shows; the tap
        // goes to the row's mainLayout, not the row itself.
        click(pick.findViewById(R.id.addconlistview), 0, R.id.mainLayout);
        click(pick.findViewById(R.id.addconlistview), 1, R.id.mainLayout);
        pick.findViewById(R.id.Linlay_addcongrp).performClick();
        assertTrue(pick.isFinishing());
        // The picks are counted after pause().resume(), the point at which the creation screen is
        // expected to show them.
        create.pause().resume();
        assertEquals(2, ((ListView) create.get().findViewById(R.id.addedcontactgrouplist)).getCount());

        create.get().findViewById(R.id.iv_done).performClick();
        confirm(waitForDialog("Group Created"));
        assertTrue(create.get().isFinishing());
        // Resuming the list makes it reload, and openedGroups(1) then waits for exactly the new
        // group.
        groups.pause().resume();
        assertEquals("Tennis: Ann Able, Ben Baker", describe(openedGroups(1).get(0)));
    }

    @Test
    public void changeGroupMembersAndName() throws Exception {
        // g_users is a comma-joined id list, here Ann's and Ben's, which skips the creation
        // screens.
        post("create_group", "userId", userId, "g_name", "Tennis", "g_users", ids[0] + "," + ids[1]);
        ActivityController<GroupDetailActivity> detail = openDetail(openGroups(1));
        GroupDetailActivity d = detail.get();
        ListView members = d.findViewById(R.id.addedcontactgrouplist);
        assertEquals("Tennis", ((EditText) d.findViewById(R.id.et_groupname)).getText().toString());

        click(members, 0, R.id.layClose);
        d.findViewById(R.id.addgrpcontact).performClick();
        AddContactsToEditGroupActivity pick = openNext(d, AddContactsToEditGroupActivity.class).get();
        click(pick.findViewById(R.id.addconeditlistview), 2, R.id.mainLayout);
        pick.findViewById(R.id.Linlay_addconeditgrp).performClick();
        detail.pause().resume();
        assertEquals(2, members.getCount());

        ((EditText) d.findViewById(R.id.et_groupname)).setText("Tennis Club");
        d.findViewById(R.id.iv_done).performClick();
        confirm(waitForDialog("Group Updated"));
        assertTrue(d.isFinishing());
        groups.pause().resume();
        assertEquals("Tennis Club: Ben Baker, Cat Cole", describe(openedGroups(1).get(0)));
    }

    @Test
    public void deleteGroup() throws Exception {
        post("create_group", "userId", userId, "g_name", "Tennis", "g_users", ids[0]);
        GroupDetailActivity d = openDetail(openGroups(1)).get();
        d.findViewById(R.id.iv_deletegroup).performClick();
        // The delete asks for confirmation before the "Group Deleted" dialog appears.
        answerYes();
        confirm(waitForDialog("Group Deleted"));
        assertTrue(d.isFinishing());
        groups.pause().resume();
        // An empty list shows tvNoGroupAval; openedGroups(0) then expects no rows.
        waitFor(() -> groups.get().findViewById(R.id.tvNoGroupAval).getVisibility() == View.VISIBLE);
        assertEquals(0, openedGroups(0).size());
    }

    @Test
    public void createNeedsANameAndAContact() throws Exception {
        CreateGroupActivity create = open(CreateGroupActivity.class, null);
        EditText name = create.findViewById(R.id.et_groupname);
        // With an empty name the error lands on the name field and nothing is sent.
        create.findViewById(R.id.iv_done).performClick();
        assertEquals(create.getString(R.string.groupnm_required), name.getError().toString());

        name.setText("Lonely");
        create.findViewById(R.id.iv_done).performClick();
        // A name with no picked contacts is refused by toast.
        assertEquals("Please select at least one contact to create a Group", ShadowToast.getTextOfLatestToast());
        settle();
        // my_groups answers error as the string "true", showing no group was stored.
        assertEquals("true", post("my_groups", "userId", userId).getString("error"));
    }

    @Test
    public void onlyGroupsWithAvailableMembersJoinAllGroups() throws Exception {
        // The stranger's phone comes from newPhone, not from a user made by newUser.
        String stranger = newContact(userId, "Sam Stranger", newPhone());
        post("create_group", "userId", userId, "g_name", "Friends", "g_users", ids[0] + "," + stranger);
        post("create_group", "userId", userId, "g_name", "Strangers", "g_users", stranger);
        // Both posted groups still appear in the list (two rows), while Constants.AllGroups keeps
        // only Friends, whose member Ann is a user. The Friends entry still lists the stranger, so
        // whole groups are filtered, not members.
        openGroups(2);
        assertEquals(1, Constants.AllGroups.size());
        assertEquals("Friends: Ann Able, Sam Stranger", describe(Constants.AllGroups.get(0)));
    }

    @Test
    public void pickerRowShowsTheCheckOfTheContactItNowHolds() {
        AddContactsToGroup pick = open(AddContactsToGroup.class, null);
        ListView list = pick.findViewById(R.id.addconlistview);
        // Checks Ann, who is row 0 before filtering.
        list.getChildAt(0).findViewById(R.id.mainLayout).performClick();
        ((EditText) pick.findViewById(R.id.edtSearchContact)).setText("ben");
        // After filtering, the single row is Ben. Its check must be hidden even if the row view is
        // the one Ann's check was drawn on.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ivChecked).getVisibility());
        ((EditText) pick.findViewById(R.id.edtSearchContact)).setText("");
        waitFor(() -> list.getChildCount() == 3);
        // With the filter cleared, row 0 is Ann again and shows her check, so the mark follows the
        // contact rather than the row view.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivChecked).getVisibility());
    }

    @Test
    public void pickersTakeAnEmptyContactList() {
        AddContactsToGroup pick = open(AddContactsToGroup.class, null);
        ListView list = pick.findViewById(R.id.addconlistview);
        // Both adapters are given empty lists and put on the first picker's ListView; building and
        // laying them out must not fail, and the list then counts 0.
        list.setAdapter(new AddContactsToGroupAdapter(pick, new ArrayList<>()));
        AddContactsToEditGroupActivity edit = open(AddContactsToEditGroupActivity.class,
                new Intent().putExtra("fromWhichActivity", "GroupDetailActivity"));
        list.setAdapter(new AddContactsToEditGroupAdapter(edit, new ArrayList<>(), "GroupDetailActivity"));
        assertEquals(0, list.getCount());
    }

    // ---- helpers

    GroupListActivity openGroups(int count) {
        groups = Robolectric.buildActivity(GroupListActivity.class).setup();
        openedGroups(count);
        return groups.get();
    }

    /** Waits for the group list's reload, which must show the given number of groups, and returns them. */
    List<GroupDetailModel> openedGroups(int count) {
        // Waits for the list's request before polling the ListView, whose adapter stays null until
        // a reply is shown.
        waitForRequest();
        ListView list = groups.get().findViewById(R.id.grouplistview);
        waitFor(() -> list.getAdapter() != null && list.getCount() == count);
        List<GroupDetailModel> shown = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            shown.add((GroupDetailModel) list.getItemAtPosition(i));
        }
        return shown;
    }

    /** Taps the first group and waits for its members. */
    ActivityController<GroupDetailActivity> openDetail(GroupListActivity list) {
        ListView rows = list.findViewById(R.id.grouplistview);
        // Row 0's view is built fresh from the adapter and passed with position 0 and id 0, as a
        // real tap would.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ActivityController<GroupDetailActivity> detail = openNext(list, GroupDetailActivity.class);
        // The expected member count comes from the tapped group. The wait covers both
        // Constants.groupDetailModelArrayList and the detail screen's list, since tests read
        // either.
        int count = ((GroupDetailModel) rows.getItemAtPosition(0)).getGrpMmbrList().size();
        waitFor(() -> Constants.groupDetailModelArrayList.size() == count
                && ((ListView) detail.get().findViewById(R.id.addedcontactgrouplist)).getCount() == count);
        return detail;
    }

    /**
     * Formats a group as its name, a colon and its member names in list order, e.g. "Tennis: Ann
     * Able, Ben Baker"; a group without members gives "Tennis: ".
     */
    static String describe(GroupDetailModel group) {
        List<String> names = new ArrayList<>();
        for (GroupMemberInfo member : group.getGrpMmbrList()) {
            names.add(member.getUserFullName());
        }
        return group.getG_name() + ": " + String.join(", ", names);
    }
}
