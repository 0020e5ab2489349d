/*
 * Part of the stand-in for the app's REST API: the user's groups of contacts. A GROUP item (as in
 * my_groups) is Store.groupItem: g_id, g_name, members_available ("true" when some member is an app
 * member), members [{c_id, userFullName, userPhoneNo, c_contact_picture (may be ""),
 * type ("available"/"not synched")}]. Members are contact ids (c_id) of the group's owner.
 */
package apiserver;

import apiserver.Store.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GroupApi {

    private final Store store;

    GroupApi(Store store) {
        this.store = store;
    }

    void routes(Map<String, ApiServer.Endpoint> r) {
        r.put("group_details", this::details);
        r.put("edit_group", this::edit);
        r.put("delete_group", this::delete);
        r.put("create_group", this::create);
        r.put("my_groups", this::myGroups);
    }

    // group_details: userId, g_id -> error, message, group {GROUP item}
    private Map<String, Object> details(Map<String, String> p) {
        Group g = ownGroup(p);
        Map<String, Object> m = Store.ok("Group details");
        m.put("group", store.groupItem(g));
        return m;
    }

    // edit_group: userId, g_id, g_name, g_users (comma-joined c_ids, the whole new member list)
    //   -> error, message
    private Map<String, Object> edit(Map<String, String> p) {
        Group g = ownGroup(p);
        String name = Store.param(p, "g_name").trim();
        List<String> members = members(g.ownerId, Store.param(p, "g_users"));
        if (name.isEmpty()) {
            return Store.fail("Group name is required");
        } else if (members.isEmpty()) {
            return Store.fail("Please select at least one contact");
        }
        g.name = name;
        g.contactIds = members;
        return Store.ok("Group updated successfully");
    }

    // delete_group: userId, g_id -> error, message
    private Map<String, Object> delete(Map<String, String> p) {
        Group g = ownGroup(p);
        store.groups.remove(g.id);
        return Store.ok("Group deleted successfully");
    }

    // create_group: userId, g_name, g_users (comma-joined c_ids) -> error, message, g_id
    private Map<String, Object> create(Map<String, String> p) {
        String ownerId = store.user(Store.param(p, "userId")).id;
        String name = Store.param(p, "g_name").trim();
        List<String> members = members(ownerId, Store.param(p, "g_users"));
        if (name.isEmpty()) {
            return Store.fail("Group name is required");
        } else if (members.isEmpty()) {
            return Store.fail("Please select at least one contact");
        }
        Group g = new Group();
        g.id = store.newId();
        g.ownerId = ownerId;
        g.name = name;
        g.contactIds = members;
        store.groups.put(g.id, g);
        Map<String, Object> m = Store.ok("Group created successfully");
        m.put("g_id", g.id);
        return m;
    }

    // my_groups: userId -> error ("true" when the user has none), message, groups [GROUP item]
    private Map<String, Object> myGroups(Map<String, String> p) {
        String ownerId = store.user(Store.param(p, "userId")).id;
        List<Object> list = new ArrayList<>();
        for (Group g : store.groups.values()) {
            if (g.ownerId.equals(ownerId)) {
                list.add(store.groupItem(g));
            }
        }
        Map<String, Object> m = list.isEmpty() ? Store.fail("No group available") : Store.ok("Groups");
        m.put("groups", list);
        return m;
    }

    private Group ownGroup(Map<String, String> p) {
        String ownerId = store.user(Store.param(p, "userId")).id;
        Group g = store.groups.get(Store.param(p, "g_id").trim());
        if (g == null || !g.ownerId.equals(ownerId)) {
            throw new IllegalArgumentException("Group not found");
        }
        return g;
    }

    /** The ids in the list that are the owner's contacts. */
    private List<String> members(String ownerId, String joined) {
        List<String> members = new ArrayList<>();
        for (String id : Store.ids(joined)) {
            if (store.contact(ownerId, id) != null) {
                members.add(id);
            }
        }
        return members;
    }
}
