/*
 * Part of the stand-in for the app's REST API: the in-memory state (users, contacts, groups,
 * events) and the shapes and formats the app reads.
 */
package apiserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {

    /** The picture the app names for a user without one (DashBoardActivity). */
    static final String DEFAULT_PICTURE = "http://server.example/assets/images/use_defualt.png";

    /** Dates come in as the app shows them (MM/dd/yyyy) and go out as yyyy-MM-dd; times are hh:mm a both ways. */
    private static final DateTimeFormatter DATE_IN = DateTimeFormatter.ofPattern("M/d/uuuu", Locale.US);
    private static final DateTimeFormatter DATE_OUT = DateTimeFormatter.ofPattern("uuuu-MM-dd", Locale.US);
    private static final DateTimeFormatter TIME_IN = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("h:mm a").toFormatter(Locale.US);
    private static final DateTimeFormatter TIME_OUT = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    static final class User {
        String id, email, password, fullName;
        String gender = "", phone = "", countryCode = "", countryCodeText = "";
        String deviceToken = "", timeZone = "", imei = "";
        String personalCalendarEmail = "", workCalendarEmail = "";
        String calendarSynched = "0", contactSynched = "0";
        String unavailStart = "", unavailEnd = "";
    }

    static final class Contact {
        String id, ownerId, name, email, phone, countryCode, countryCodeText;
    }

    static final class Group {
        String id, ownerId, name;
        List<String> contactIds = new ArrayList<>();
    }

    static final class Participant {
        String userId, contactId, status;

        Participant(String userId, String contactId, String status) {
            this.userId = userId;
            this.contactId = contactId;
            this.status = status;
        }
    }

    static final class Event {
        String id, ownerId, title, description, location, timeZone;
        LocalDate startDate, endDate;
        LocalTime startTime, endTime;
        List<Participant> participants = new ArrayList<>();

        LocalDateTime start() {
            return startDate.atTime(startTime);
        }

        LocalDateTime end() {
            return endDate.atTime(endTime);
        }

        Participant participant(String userId) {
            for (Participant p : participants) {
                if (p.userId.equals(userId)) {
                    return p;
                }
            }
            return null;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Contact> contacts = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Event> events = new LinkedHashMap<>();
    private int lastId;

    String newId() {
        return String.valueOf(++lastId);
    }

    // ---- look-ups

    User user(String id) {
        User u = users.get(id.trim());
        if (u == null) {
            throw new IllegalArgumentException("User not found");
        }
        return u;
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    /** The contact with this id in the owner's list, or null. */
    Contact contact(String ownerId, String contactId) {
        Contact c = contacts.get(contactId.trim());
        return c != null && c.ownerId.equals(ownerId) ? c : null;
    }

    List<Contact> contactsOf(String ownerId) {
        List<Contact> list = new ArrayList<>();
        for (Contact c : contacts.values()) {
            if (c.ownerId.equals(ownerId)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        return list;
    }

    /** The member (other than the owner) whose phone number is the contact's, or null. */
    User memberOf(Contact c) {
        for (User u : users.values()) {
            if (!u.id.equals(c.ownerId) && samePhone(c.countryCode, c.phone, u.countryCode, u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** "available" when the contact's phone belongs to a member, else "not synched". */
    String status(Contact c) {
        return memberOf(c) != null ? "available" : "not synched";
    }

    /**
     * Same number when the digits match with or without the country code on either side, or when
     * one number (of 7 digits or more) ends the other, as "5550002" does "+1 555-0002".
     */
    static boolean samePhone(String code1, String phone1, String code2, String phone2) {
        String p1 = digits(phone1), p2 = digits(phone2);
        if (p1.isEmpty() || p2.isEmpty()) {
            return false;
        }
        String full1 = digits(code1) + p1, full2 = digits(code2) + p2;
        String shorter = p1.length() < p2.length() ? p1 : p2, longer = p1.length() < p2.length() ? p2 : p1;
        return p1.equals(p2) || full1.equals(full2) || p1.equals(full2) || full1.equals(p2)
                || (shorter.length() >= 7 && longer.endsWith(shorter));
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    // ---- shapes the app reads

    /** One contact as show_user_list, get_contact_list, create_contact and edit_contact return it. */
    Map<String, Object> contactItem(Contact c) {
        String status = status(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("c_id", c.id);
        m.put("c_full_name", c.name);
        m.put("c_email_id", c.email);
        m.put("c_phone_no", c.phone);
        m.put("c_country_code", c.countryCode);
        m.put("c_country_code_text", c.countryCodeText);
        m.put("status", status);
        m.put("c_contact_picture", status.equals("available") ? DEFAULT_PICTURE : "");
        return m;
    }

    /** One group as my_groups lists it and group_details returns it. */
    Map<String, Object> groupItem(Group g) {
        List<Object> members = new ArrayList<>();
        boolean available = false;
        for (String contactId : g.contactIds) {
            Contact c = contacts.get(contactId);
            if (c == null) {
                continue;
            }
            String status = status(c);
            available |= status.equals("available");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("c_id", c.id);
            m.put("userFullName", c.name);
            m.put("userPhoneNo", c.phone);
            m.put("c_contact_picture", status.equals("available") ? DEFAULT_PICTURE : "");
            m.put("type", status);
            members.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("g_id", g.id);
        m.put("g_name", g.name);
        m.put("members_available", available ? "true" : "false");
        m.put("members", members);
        return m;
    }

    /** One event as the viewer sees it in list_event_invitations, list_events_by_calendar and event_details. */
    Map<String, Object> eventItem(Event e, String viewerId) {
        User owner = users.get(e.ownerId);
        Participant mine = e.participant(viewerId);
        String ownerContactId = "";
        for (Contact c : contactsOf(viewerId)) {
            User member = memberOf(c);
            if (member != null && member.id.equals(e.ownerId)) {
                ownerContactId = c.id;
            }
        }
        List<Object> participants = new ArrayList<>();
        for (Participant p : e.participants) {
            User u = users.get(p.userId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("c_id", p.contactId);
            m.put("userId", p.userId);
            m.put("contact_name", u.fullName);
            m.put("c_contact_picture", DEFAULT_PICTURE);
            m.put("ep_status", p.status);
            participants.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("e_id", e.id);
        m.put("e_title", e.title);
        m.put("e_description", e.description);
        m.put("e_start_date", date(e.startDate));
        m.put("e_end_date", date(e.endDate));
        m.put("e_start_time", time(e.startTime));
        m.put("e_end_time", time(e.endTime));
        m.put("e_location", e.location);
        m.put("event_created_by", owner.fullName);
        m.put("e_userId", e.ownerId);
        m.put("e_c_id", ownerContactId);
        m.put("ep_status", mine != null ? mine.status : "");
        m.put("particpants", participants);
        return m;
    }

    /** The account fields login, user_reg_step2, getUserDetails and update_profile return. */
    static void putUser(Map<String, Object> m, User u) {
        int space = u.fullName.trim().indexOf(' ');
        String name = u.fullName.trim();
        m.put("userId", u.id);
        m.put("userFullName", u.fullName);
        m.put("userFirstName", space < 0 ? name : name.substring(0, space));
        m.put("userLastName", space < 0 ? "" : name.substring(space + 1).trim());
        m.put("userEmail", u.email);
        m.put("userProfilePic", DEFAULT_PICTURE);
        m.put("userPhoneNo", u.phone);
        m.put("user_country_code", u.countryCode);
        m.put("user_country_code_text", u.countryCodeText);
        m.put("user_contact_synched", u.contactSynched);
        m.put("user_notfications", "1");
        m.put("calendar_synched", u.calendarSynched);
    }

    /** The user's invitations not yet answered, as the count the app shows on its bell. */
    String pendingCount(User u) {
        int count = 0;
        for (Event e : events.values()) {
            Participant mine = e.participant(u.id);
            if (mine != null && mine.status.equals("Pending")) {
                count++;
            }
        }
        return String.valueOf(count);
    }

    // ---- parameters, formats, replies

    static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    /** Comma-joined ids ("4,9,12") as a list, blanks dropped. */
    static List<String> ids(String joined) {
        List<String> list = new ArrayList<>();
        for (String s : joined.split(",")) {
            if (!s.trim().isEmpty() && !list.contains(s.trim())) {
                list.add(s.trim());
            }
        }
        return list;
    }

    /** MM/dd/yyyy as the app sends it; yyyy-MM-dd is taken too. */
    static LocalDate date(String s) {
        try {
            return s.contains("-") ? LocalDate.parse(s.trim(), DATE_OUT) : LocalDate.parse(s.trim(), DATE_IN);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("Invalid date: " + s);
        }
    }

    /** hh:mm a as the app sends it ("09:30 PM"). */
    static LocalTime time(String s) {
        try {
            return LocalTime.parse(s.trim(), TIME_IN);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("Invalid time: " + s);
        }
    }

    static String date(LocalDate d) {
        return DATE_OUT.format(d);
    }

    static String time(LocalTime t) {
        return TIME_OUT.format(t);
    }

    static Map<String, Object> ok(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", "false");
        m.put("message", message);
        return m;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", "true");
        m.put("message", message);
        return m;
    }

    /** The server's log: requests, and the mails and push messages it would send. */
    static void log(String line) {
        System.out.println("[apiserver] " + line);
    }

    /** Logs the push message the app's MyFirebaseMessagingService would receive. */
    void push(String userId, Event e, String type, String message) {
        User u = users.get(userId);
        log("push to " + u.email + " (token " + u.deviceToken + "): {e_id=" + e.id + ", type=" + type
                + ", message=" + message + ", event_details=" + e.title + "}");
    }
}
