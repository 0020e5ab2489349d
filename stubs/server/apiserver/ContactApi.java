/*
 * Part of the stand-in for the app's REST API: the user's contacts (the uploaded phone book and
 * the ones made by hand). A CONTACT item is Store.contactItem: c_id, c_full_name, c_email_id,
 * c_phone_no, c_country_code, c_country_code_text, status ("available" when the phone belongs to
 * a member, else "not synched"), c_contact_picture ("" unless a member). Note the request keys
 * " c_full_name", " c_email_id", " c_phone_no" start with a space, as Constants spells them.
 */
package apiserver;

import apiserver.Store.Contact;
import apiserver.Store.Group;
import apiserver.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ContactApi {

    private final Store store;

    ContactApi(Store store) {
        this.store = store;
    }

    void routes(Map<String, ApiServer.Endpoint> r) {
        r.put("create_contact", this::create);
        r.put("edit_contact", this::edit);
        r.put("delete_contact", this::delete);
        r.put("sync_contacts", this::sync);
        r.put("show_user_list", this::showUserList);
        r.put("get_contact_list", this::contactList);
        r.put("send_invitation", this::sendInvitation);
    }

    // create_contact: c_userId, " c_full_name", " c_email_id", " c_phone_no", c_country_code, c_country_code_text
    //   -> error, message, data {CONTACT item}
    private Map<String, Object> create(Map<String, String> p) {
        User u = store.user(Store.param(p, "c_userId"));
        Contact c = new Contact();
        c.ownerId = u.id;
        String problem = fill(c, p, u);
        if (problem != null) {
            return Store.fail(problem);
        }
        c.id = store.newId();
        store.contacts.put(c.id, c);
        Map<String, Object> m = Store.ok("Contact created successfully");
        m.put("data", store.contactItem(c));
        return m;
    }

    // edit_contact: c_id, c_userId, " c_full_name", " c_email_id", " c_phone_no", c_country_code, c_country_code_text
    //   -> error, message, data {CONTACT item}
    private Map<String, Object> edit(Map<String, String> p) {
        User u = store.user(Store.param(p, "c_userId"));
        Contact c = ownContact(u, p);
        Contact changed = new Contact();
        changed.id = c.id;
        changed.ownerId = u.id;
        String problem = fill(changed, p, u);
        if (problem != null) {
            return Store.fail(problem);
        }
        store.contacts.put(c.id, changed);
        Map<String, Object> m = Store.ok("Contact updated successfully");
        m.put("data", store.contactItem(changed));
        return m;
    }

    // delete_contact: c_id, c_userId -> error, message (the contact also leaves the user's groups)
    private Map<String, Object> delete(Map<String, String> p) {
        User u = store.user(Store.param(p, "c_userId"));
        Contact c = ownContact(u, p);
        store.contacts.remove(c.id);
        for (Group g : store.groups.values()) {
            g.contactIds.remove(c.id);
        }
        return Store.ok("Contact deleted successfully");
    }

    // sync_contacts: c_userId, contact (JSON array [{"Name": ..., "Phone no.": ...}]), user_contact_synched,
    //   ui_imei_no, timeZone -> error, message (entries are upserted by phone number)
    private Map<String, Object> sync(Map<String, String> p) {
        User u = store.user(Store.param(p, "c_userId"));
        Object book = ApiServer.parseJson(Store.param(p, "contact").isEmpty() ? "[]" : Store.param(p, "contact"));
        if (!(book instanceof List)) {
            return Store.fail("Invalid contact list");
        }
        int count = 0;
        for (Object entry : (List<?>) book) {
            if (!(entry instanceof Map)) {
                continue;
            }
            String name = String.valueOf(((Map<?, ?>) entry).get("Name")).trim();
            Object phone = ((Map<?, ?>) entry).get("Phone no.");
            if (phone == null || Store.digits(phone.toString()).isEmpty()
                    || Store.samePhone("", phone.toString(), u.countryCode, u.phone)) {
                continue;
            }
            Contact c = samePhone(u, "", phone.toString(), null);
            if (c == null) {
                c = new Contact();
                c.id = store.newId();
                c.ownerId = u.id;
                c.email = "";
                c.countryCode = "";
                c.countryCodeText = "";
                c.phone = phone.toString().trim();
                store.contacts.put(c.id, c);
            }
            c.name = name.isEmpty() || name.equals("null") ? c.phone : name;
            count++;
        }
        u.contactSynched = "1";
        return Store.ok(count + " contacts synched");
    }

    // show_user_list: userId -> error ("true" when the user has no contacts), message, invitaions_cnt (sic),
    //   userPhoneNo, user_country_code, user_country_code_text, users [CONTACT item]
    private Map<String, Object> showUserList(Map<String, String> p) {
        User u = store.user(Store.param(p, "userId"));
        List<Object> users = items(u);
        Map<String, Object> m = users.isEmpty() ? Store.fail("No contacts found") : Store.ok("Contacts");
        m.put("invitaions_cnt", store.pendingCount(u));
        m.put("userPhoneNo", u.phone);
        m.put("user_country_code", u.countryCode);
        m.put("user_country_code_text", u.countryCodeText);
        m.put("users", users);
        return m;
    }

    // get_contact_list: userId -> error, message, contacts [CONTACT item]
    private Map<String, Object> contactList(Map<String, String> p) {
        User u = store.user(Store.param(p, "userId"));
        Map<String, Object> m = Store.ok("Contacts");
        m.put("contacts", items(u));
        return m;
    }

    // send_invitation: c_id -> error, message (the invitation to join goes to the log as a text message and mail)
    private Map<String, Object> sendInvitation(Map<String, String> p) {
        Contact c = store.contacts.get(Store.param(p, "c_id").trim());
        if (c == null) {
            return Store.fail("Contact not found");
        } else if (store.memberOf(c) != null) {
            return Store.fail("This contact is already a member");
        }
        String text = store.users.get(c.ownerId).fullName + " invites you to join them on the calendar app";
        Store.log("text message to " + c.countryCode + " " + c.phone + ": \"" + text + "\"");
        if (!c.email.isEmpty()) {
            Store.log("mail to " + c.email + ": \"" + text + "\"");
        }
        return Store.ok("Invitation sent to " + c.name);
    }

    private List<Object> items(User u) {
        List<Object> list = new ArrayList<>();
        for (Contact c : store.contactsOf(u.id)) {
            list.add(store.contactItem(c));
        }
        return list;
    }

    /** Sets the contact's fields from the request; returns what is wrong, or null. */
    private String fill(Contact c, Map<String, String> p, User u) {
        c.name = Store.param(p, " c_full_name").trim();
        c.email = Store.param(p, " c_email_id").trim();
        c.phone = Store.param(p, " c_phone_no").trim();
        c.countryCode = Store.param(p, "c_country_code").trim();
        c.countryCodeText = Store.param(p, "c_country_code_text");
        if (c.name.isEmpty()) {
            return "Name is required";
        } else if (Store.digits(c.phone).isEmpty()) {
            return "Mobile number is required";
        } else if (Store.samePhone(c.countryCode, c.phone, u.countryCode, u.phone)) {
            return "You cannot add yourself";
        } else if (samePhone(u, c.countryCode, c.phone, c.id) != null) {
            return "A contact with this number already exists";
        }
        return null;
    }

    /** The user's contact (other than the one with skipId) with this phone number, or null. */
    private Contact samePhone(User u, String code, String phone, String skipId) {
        for (Contact c : store.contactsOf(u.id)) {
            if (!c.id.equals(skipId) && Store.samePhone(c.countryCode, c.phone, code, phone)) {
                return c;
            }
        }
        return null;
    }

    private Contact ownContact(User u, Map<String, String> p) {
        Contact c = store.contact(u.id, Store.param(p, "c_id"));
        if (c == null) {
            throw new IllegalArgumentException("Contact not found");
        }
        return c;
    }
}
