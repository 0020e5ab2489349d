/*
 * Part of the stand-in for the app's REST API: events, their participants, invitations and the
 * free-slot search. Dates come in as MM/dd/yyyy (yyyy-MM-dd is taken too) and go out as yyyy-MM-dd;
 * times are "hh:mm a" both ways. An EVENT item (as in list_event_invitations) is Store.eventItem,
 * seen by the requesting user: e_id, e_title, e_description, e_start_date, e_end_date, e_start_time,
 * e_end_time, e_location, event_created_by (creator's name), e_userId (creator's user id), e_c_id
 * (the creator's c_id in the viewer's contacts, or ""), ep_status (the viewer's: "Accept", "Decline",
 * "Pending", or "" for a non-participant), particpants [{c_id (the creator's contact id that invited
 * them; "" for the creator), userId, contact_name, c_contact_picture (never empty), ep_status}], the
 * creator first with "Accept". Invitees are members only: contacts with status "available".
 */
package apiserver;

import apiserver.Store.Contact;
import apiserver.Store.Event;
import apiserver.Store.Group;
import apiserver.Store.Participant;
import apiserver.Store.User;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EventApi {

    private static final String MONTHS = "janfebmaraprmayjunjulaugsepoctnovdec";

    private final Store store;

    EventApi(Store store) {
        this.store = store;
    }

    void routes(Map<String, ApiServer.Endpoint> r) {
        r.put("event_details", this::details);
        r.put("approve_disapprove_event", this::answer);
        r.put("report_abuse", this::reportAbuse);
        r.put("edit_event", this::edit);
        r.put("delete_event", this::delete);
        r.put("delete_participant", this::deleteParticipant);
        r.put("create_event", this::create);
        r.put("list_events_by_calendar", this::month);
        r.put("list_event_invitations", this::invitations);
        r.put("check_event_availability", this::availability);
    }

    // event_details: userId, e_id -> error, message, event {EVENT item}
    private Map<String, Object> details(Map<String, String> p) {
        User viewer = store.user(Store.param(p, "userId"));
        Map<String, Object> m = Store.ok("Event details");
        m.put("event", store.eventItem(event(p), viewer.id));
        return m;
    }

    // approve_disapprove_event: userId, e_id, ep_status ("Accept" or "Decline") -> error, message
    private Map<String, Object> answer(Map<String, String> p) {
        User u = store.user(Store.param(p, "userId"));
        Event e = event(p);
        String status = Store.param(p, "ep_status").trim();
        Participant mine = e.participant(u.id);
        if (!status.equals("Accept") && !status.equals("Decline")) {
            return Store.fail("Invalid status");
        } else if (e.ownerId.equals(u.id)) {
            return Store.fail("You created this event");
        } else if (mine == null) {
            return Store.fail("You are not invited to this event");
        }
        mine.status = status;
        String word = status.equals("Accept") ? "accepted" : "declined";
        store.push(e.ownerId, e, status.equals("Accept") ? "Event Accepted" : "Event Declined",
                u.fullName + " " + word + " " + e.title);
        return Store.ok("You have " + word + " the event");
    }

    // report_abuse: userId, e_id -> error, message
    private Map<String, Object> reportAbuse(Map<String, String> p) {
        User u = store.user(Store.param(p, "userId"));
        Event e = event(p);
        if (e.ownerId.equals(u.id)) {
            return Store.fail("You cannot report your own event");
        }
        Store.log("abuse report by " + u.email + " on event " + e.id + " (" + e.title + ") of "
                + store.users.get(e.ownerId).email);
        return Store.ok("Thank you, your report has been sent");
    }

    // edit_event (creator only): userId, e_id, e_title, e_description, e_start_date, e_end_date, e_start_time,
    //   e_end_time, e_location, e_contacts (optional: comma-joined c_ids of ALL participants besides the
    //   creator; present = replaces them), timeZone -> error, message
    private Map<String, Object> edit(Map<String, String> p) {
        User owner = store.user(Store.param(p, "userId"));
        Event e = event(p);
        if (!e.ownerId.equals(owner.id)) {
            return Store.fail("Only the creator can edit this event");
        }
        Event changed = new Event();
        String problem = fill(changed, p);
        if (problem != null) {
            return Store.fail(problem);
        }
        e.title = changed.title;
        e.description = changed.description;
        e.location = changed.location;
        e.timeZone = changed.timeZone;
        e.startDate = changed.startDate;
        e.endDate = changed.endDate;
        e.startTime = changed.startTime;
        e.endTime = changed.endTime;
        List<Participant> before = new ArrayList<>(e.participants);
        if (p.containsKey("e_contacts")) {
            List<Participant> next = new ArrayList<>();
            next.add(e.participant(owner.id));
            for (String contactId : Store.ids(Store.param(p, "e_contacts"))) {
                for (Participant old : e.participants) {
                    if (old.contactId.equals(contactId) && !contains(next, old.userId)) {
                        next.add(old);
                    }
                }
            }
            for (Map.Entry<String, String> i : invitees(owner.id, p).entrySet()) {
                if (!contains(next, i.getKey())) {
                    Participant old = e.participant(i.getKey());
                    next.add(old != null ? old : invite(e, owner, i.getKey(), i.getValue()));
                }
            }
            for (Participant old : e.participants) {
                if (!contains(next, old.userId)) {
                    store.push(old.userId, e, "Event Invitation Cancel", owner.fullName + " removed you from " + e.title);
                }
            }
            e.participants = next;
        }
        for (Participant other : e.participants) {
            if (!other.userId.equals(owner.id) && before.contains(other)) {
                store.push(other.userId, e, "Event Updated", owner.fullName + " updated " + e.title);
            }
        }
        return Store.ok("Event updated successfully");
    }

    // delete_event (creator only): userId, e_id -> error, message
    private Map<String, Object> delete(Map<String, String> p) {
        User owner = store.user(Store.param(p, "userId"));
        Event e = event(p);
        if (!e.ownerId.equals(owner.id)) {
            return Store.fail("Only the creator can delete this event");
        }
        store.events.remove(e.id);
        for (Participant other : e.participants) {
            if (!other.userId.equals(owner.id)) {
                store.push(other.userId, e, "Event Deleted", owner.fullName + " deleted " + e.title);
            }
        }
        return Store.ok("Event deleted successfully");
    }

    // delete_participant (creator only): userId, e_id, ep_userId (the participant's userId) -> error, message
    private Map<String, Object> deleteParticipant(Map<String, String> p) {
        User owner = store.user(Store.param(p, "userId"));
        Event e = event(p);
        Participant gone = e.participant(Store.param(p, "ep_userId").trim());
        if (!e.ownerId.equals(owner.id)) {
            return Store.fail("Only the creator can remove participants");
        } else if (gone == null) {
            return Store.fail("Participant not found");
        } else if (gone.userId.equals(owner.id)) {
            return Store.fail("The creator cannot be removed");
        }
        e.participants.remove(gone);
        store.push(gone.userId, e, "Event Invitation Cancel", owner.fullName + " removed you from " + e.title);
        return Store.ok("Participant removed successfully");
    }

    // create_event: userId, e_title, e_description, e_start_date, e_end_date, e_start_time, e_end_time,
    //   e_location, e_contacts (comma-joined c_ids), e_groups (comma-joined g_ids), timeZone -> error, message, e_id
    private Map<String, Object> create(Map<String, String> p) {
        User owner = store.user(Store.param(p, "userId"));
        Event e = new Event();
        String problem = fill(e, p);
        if (problem != null) {
            return Store.fail(problem);
        }
        e.id = store.newId();
        e.ownerId = owner.id;
        e.participants.add(new Participant(owner.id, "", "Accept"));
        for (Map.Entry<String, String> i : invitees(owner.id, p).entrySet()) {
            e.participants.add(invite(e, owner, i.getKey(), i.getValue()));
        }
        store.events.put(e.id, e);
        Map<String, Object> m = Store.ok("Event created successfully");
        m.put("e_id", e.id);
        return m;
    }

    // list_events_by_calendar: e_userId, month ("MMM" name, e.g. "Jun"), year, timeZone
    //   -> error, message, invitations_cnt (pending invitations), events [EVENT item] of the user's events
    //   (created, or invited and not declined) that touch the month
    private Map<String, Object> month(Map<String, String> p) {
        User u = store.user(Store.param(p, "e_userId"));
        String name = Store.param(p, "month").trim().toLowerCase();
        int month = name.length() >= 3 && MONTHS.indexOf(name.substring(0, 3)) % 3 == 0
                ? MONTHS.indexOf(name.substring(0, 3)) / 3 + 1 : 0;
        String year = Store.digits(Store.param(p, "year"));
        if (month < 1 || month > 12 || year.isEmpty()) {
            return Store.fail("Invalid month or year");
        }
        LocalDate first = LocalDate.of(Integer.parseInt(year), month, 1);
        LocalDate last = first.plusMonths(1).minusDays(1);
        List<Object> list = new ArrayList<>();
        for (Event e : eventsOf(u)) {
            Participant mine = e.participant(u.id);
            if (!mine.status.equals("Decline") && !e.startDate.isAfter(last) && !e.endDate.isBefore(first)) {
                list.add(store.eventItem(e, u.id));
            }
        }
        Map<String, Object> m = Store.ok("Events");
        m.put("invitations_cnt", store.pendingCount(u));
        m.put("events", list);
        return m;
    }

    // list_event_invitations: ep_userId, timeZone -> error, message, invitations_cnt (pending invitations),
    //   events [EVENT item] of every event the user created or is invited to, whatever the answer
    private Map<String, Object> invitations(Map<String, String> p) {
        User u = store.users.get(Store.param(p, "ep_userId").trim());
        if (u == null) {
            Map<String, Object> m = Store.fail("User not found");
            m.put("invitations_cnt", "0");
            return m;
        }
        List<Object> list = new ArrayList<>();
        for (Event e : eventsOf(u)) {
            list.add(store.eventItem(e, u.id));
        }
        Map<String, Object> m = Store.ok("Invitations");
        m.put("invitations_cnt", store.pendingCount(u));
        m.put("events", list);
        return m;
    }

    // check_event_availability: userId, e_start_date, e_end_date, e_start_time, e_end_time, e_duration (minutes),
    //   e_contacts, e_groups, my_availability ("1" = count me too), e_title, e_description, e_date, timeZone
    //   -> error, message, best_time_slots [{date (yyyy-MM-dd), slots [{start_time, end_time,
    //   users [{userId, name, email, c_id ("" for me)}]}]}]: for each day of the range (days without a slot
    //   left out), back-to-back slots of the duration within the hours, each with the people who have no
    //   event (not declined) and no unavailable hours then; slots with more people first
    private Map<String, Object> availability(Map<String, String> p) {
        User me = store.user(Store.param(p, "userId"));
        LocalDate firstDay = Store.date(Store.param(p, "e_start_date"));
        LocalDate lastDay = Store.date(Store.param(p, "e_end_date"));
        LocalTime from = Store.time(Store.param(p, "e_start_time"));
        LocalTime to = Store.time(Store.param(p, "e_end_time"));
        int minutes = Integer.parseInt(Store.param(p, "e_duration").trim());
        if (lastDay.isBefore(firstDay)) {
            return Store.fail("End date must not be before start date");
        } else if (!to.isAfter(from)) {
            return Store.fail("End time must be after start time");
        } else if (minutes <= 0) {
            return Store.fail("Invalid duration");
        }
        List<Map<String, Object>> people = new ArrayList<>();
        if (Store.param(p, "my_availability").equals("1")) {
            people.add(person(me, me.fullName, ""));
        }
        for (Map.Entry<String, String> i : invitees(me.id, p).entrySet()) {
            people.add(person(store.users.get(i.getKey()), store.contacts.get(i.getValue()).name, i.getValue()));
        }
        List<Object> days = new ArrayList<>();
        for (LocalDate day = firstDay; !day.isAfter(lastDay) && days.size() < 366; day = day.plusDays(1)) {
            List<Map<String, Object>> slots = new ArrayList<>();
            for (LocalDateTime start = day.atTime(from); !start.plusMinutes(minutes).isAfter(day.atTime(to));
                 start = start.plusMinutes(minutes)) {
                List<Object> free = new ArrayList<>();
                for (Map<String, Object> person : people) {
                    if (isFree(store.users.get((String) person.get("userId")), start, start.plusMinutes(minutes))) {
                        free.add(person);
                    }
                }
                if (!free.isEmpty()) {
                    Map<String, Object> slot = new LinkedHashMap<>();
                    slot.put("start_time", Store.time(start.toLocalTime()));
                    slot.put("end_time", Store.time(start.plusMinutes(minutes).toLocalTime()));
                    slot.put("users", free);
                    slots.add(slot);
                }
            }
            slots.sort((a, b) -> ((List<?>) b.get("users")).size() - ((List<?>) a.get("users")).size());
            if (!slots.isEmpty()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("date", Store.date(day));
                entry.put("slots", slots);
                days.add(entry);
            }
        }
        Map<String, Object> m = Store.ok(days.isEmpty() ? "No free time slot found" : "Best time slots");
        m.put("best_time_slots", days);
        return m;
    }

    /** Not in an event they have not declined, and outside their daily unavailable hours. */
    private boolean isFree(User u, LocalDateTime start, LocalDateTime end) {
        for (Event e : store.events.values()) {
            Participant p = e.participant(u.id);
            if (p != null && !p.status.equals("Decline") && e.start().isBefore(end) && start.isBefore(e.end())) {
                return false;
            }
        }
        if (u.unavailStart.isEmpty()) {
            return true;
        }
        LocalTime busyFrom = Store.time(u.unavailStart), busyTo = Store.time(u.unavailEnd);
        LocalTime s = start.toLocalTime(), t = end.toLocalTime();
        boolean overlaps = busyFrom.isBefore(busyTo)
                ? s.isBefore(busyTo) && busyFrom.isBefore(t)
                : t.isAfter(busyFrom) || s.isBefore(busyTo);
        return !overlaps;
    }

    private static Map<String, Object> person(User u, String name, String contactId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.id);
        m.put("name", name);
        m.put("email", u.email);
        m.put("c_id", contactId);
        return m;
    }

    /** Sets the event's fields from the request; returns what is wrong, or null. */
    private static String fill(Event e, Map<String, String> p) {
        e.title = Store.param(p, "e_title").trim();
        e.description = Store.param(p, "e_description");
        e.location = Store.param(p, "e_location");
        e.timeZone = Store.param(p, "timeZone");
        e.startDate = Store.date(Store.param(p, "e_start_date"));
        e.endDate = Store.date(Store.param(p, "e_end_date"));
        e.startTime = Store.time(Store.param(p, "e_start_time"));
        e.endTime = Store.time(Store.param(p, "e_end_time"));
        if (e.title.isEmpty()) {
            return "Title is required";
        } else if (!e.end().isAfter(e.start())) {
            return "End time must be after start time";
        }
        return null;
    }

    /** Members reached through the owner's chosen contacts (e_contacts) and groups (e_groups): userId -> c_id. */
    private Map<String, String> invitees(String ownerId, Map<String, String> p) {
        List<String> contactIds = Store.ids(Store.param(p, "e_contacts"));
        for (String groupId : Store.ids(Store.param(p, "e_groups"))) {
            Group g = store.groups.get(groupId);
            if (g != null && g.ownerId.equals(ownerId)) {
                contactIds.addAll(g.contactIds);
            }
        }
        Map<String, String> invitees = new LinkedHashMap<>();
        for (String contactId : contactIds) {
            Contact c = store.contact(ownerId, contactId);
            User member = c == null ? null : store.memberOf(c);
            if (member != null && !invitees.containsKey(member.id)) {
                invitees.put(member.id, c.id);
            }
        }
        return invitees;
    }

    private Participant invite(Event e, User owner, String userId, String contactId) {
        store.push(userId, e, "Event Invitation", owner.fullName + " invited you to " + e.title);
        return new Participant(userId, contactId, "Pending");
    }

    private static boolean contains(List<Participant> list, String userId) {
        for (Participant p : list) {
            if (p.userId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private Event event(Map<String, String> p) {
        Event e = store.events.get(Store.param(p, "e_id").trim());
        if (e == null) {
            throw new IllegalArgumentException("Event not found");
        }
        return e;
    }

    /** The user's events (created or invited to), earliest first. */
    private List<Event> eventsOf(User u) {
        List<Event> list = new ArrayList<>();
        for (Event e : store.events.values()) {
            if (e.participant(u.id) != null) {
                list.add(e);
            }
        }
        list.sort((a, b) -> a.start().compareTo(b.start()));
        return list;
    }
}
