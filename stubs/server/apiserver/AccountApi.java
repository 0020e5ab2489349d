/*
 * Part of the stand-in for the app's REST API: accounts (sign-up, login, device, password, profile,
 * unavailable hours). Every reply has "error" ("false"/"true") and "message"; the account fields
 * marked USER below are those of Store.putUser: userId, userFullName, userFirstName, userLastName,
 * userEmail, userProfilePic (never empty), userPhoneNo, user_country_code,
 * user_country_code_text, user_contact_synched ("0"/"1"), user_notfications, calendar_synched ("0"/"1").
 */
package apiserver;

import apiserver.Store.User;

import java.util.Map;
import java.util.Random;

final class AccountApi {

    private final Store store;
    private final Random random = new Random();

    AccountApi(Store store) {
        this.store = store;
    }

    void routes(Map<String, ApiServer.Endpoint> r) {
        r.put("forgot_password", this::forgotPassword);
        r.put("getUserDetails", this::userDetails);
        r.put("update_profile", this::updateProfile);
        r.put("unavailability_settings", this::unavailability);
        r.put("update_unavailability_settings", this::updateUnavailability);
        r.put("user_reg_step1", this::registerStepOne);
        r.put("user_reg_step2", this::registerStepTwo);
        r.put("login", this::login);
        r.put("insert_imei_no", this::insertImei);
        r.put("change_password", this::changePassword);
    }

    // forgot_password: userEmail -> error, message (the new password goes out by mail, i.e. to the log)
    private Map<String, Object> forgotPassword(Map<String, String> p) {
        User u = store.userByEmail(Store.param(p, "userEmail"));
        if (u == null) {
            return Store.fail("No account found with this email");
        }
        StringBuilder password = new StringBuilder();
        String letters = "abcdefghjkmnpqrstuvwxyz23456789";
        for (int i = 0; i < 8; i++) {
            password.append(letters.charAt(random.nextInt(letters.length())));
        }
        u.password = password.toString();
        Store.log("mail to " + u.email + ": \"Your password has been reset. Your new password is "
                + u.password + "\"");
        return Store.ok("A new password has been sent to your email");
    }

    // getUserDetails: userId -> error, message, USER fields
    private Map<String, Object> userDetails(Map<String, String> p) {
        User u = store.user(Store.param(p, "userId"));
        Map<String, Object> m = Store.ok("User details");
        Store.putUser(m, u);
        return m;
    }

    // update_profile: userId, userFullName, userEmail, userPhoneNo, user_country_code, user_country_code_text
    //   -> error, message, USER fields
    private Map<String, Object> updateProfile(Map<String, String> p) {
        User u = store.user(Store.param(p, "userId"));
        String email = Store.param(p, "userEmail").trim();
        String name = Store.param(p, "userFullName").trim();
        User other = store.userByEmail(email);
        if (name.isEmpty()) {
            return Store.fail("Name is required");
        } else if (!email.contains("@")) {
            return Store.fail("Please enter a valid email");
        } else if (other != null && other != u) {
            return Store.fail("This email is already registered");
        }
        u.fullName = name;
        u.email = email;
        u.phone = Store.param(p, "userPhoneNo").trim();
        u.countryCode = Store.param(p, "user_country_code").trim();
        u.countryCodeText = Store.param(p, "user_country_code_text");
        Map<String, Object> m = Store.ok("Profile updated successfully");
        Store.putUser(m, u);
        return m;
    }

    // unavailability_settings: userId -> error, message, unavail_start_time, unavail_end_time ("hh:mm a", "" when none)
    private Map<String, Object> unavailability(Map<String, String> p) {
        User u = store.user(Store.param(p, "userId"));
        Map<String, Object> m = Store.ok("Unavailability settings");
        m.put("unavail_start_time", u.unavailStart);
        m.put("unavail_end_time", u.unavailEnd);
        return m;
    }

    // update_unavailability_settings: userId, unavail_start_time, unavail_end_time ("hh:mm a" each; start after
    //   end means overnight) -> error, message
    private Map<String, Object> updateUnavailability(Map<String, String> p) {
        User u = store.user(Store.param(p, "userId"));
        String start = Store.param(p, "unavail_start_time");
        String end = Store.param(p, "unavail_end_time");
        if (Store.time(start).equals(Store.time(end))) {
            return Store.fail("Start and end time cannot be the same");
        }
        u.unavailStart = Store.time(Store.time(start));
        u.unavailEnd = Store.time(Store.time(end));
        return Store.ok("Unavailability settings updated successfully");
    }

    // user_reg_step1: userEmail, userPassword, userFullName, gender, userPhoneNo, user_country_code,
    //   user_country_code_text, deviceToken, timeZone -> error, message, userId
    private Map<String, Object> registerStepOne(Map<String, String> p) {
        String email = Store.param(p, "userEmail").trim();
        if (!email.contains("@")) {
            return Store.fail("Please enter a valid email");
        } else if (Store.param(p, "userPassword").isEmpty()) {
            return Store.fail("Password is required");
        } else if (store.userByEmail(email) != null) {
            return Store.fail("This email is already registered");
        }
        User u = new User();
        u.id = store.newId();
        u.email = email;
        u.password = Store.param(p, "userPassword");
        u.fullName = Store.param(p, "userFullName").trim();
        u.gender = Store.param(p, "gender");
        u.phone = Store.param(p, "userPhoneNo").trim();
        u.countryCode = Store.param(p, "user_country_code").trim();
        u.countryCodeText = Store.param(p, "user_country_code_text");
        u.deviceToken = Store.param(p, "deviceToken");
        u.timeZone = Store.param(p, "timeZone");
        store.users.put(u.id, u);
        Map<String, Object> m = Store.ok("Registration successful");
        m.put("userId", u.id);
        return m;
    }

    // user_reg_step2: c_userId, c_personal_calendar_email, c_work_calendar_email, c_personal_calendar_synched,
    //   c_work_calendar_synched, ui_imei_no -> error, message "You have already synched your google calendar!",
    //   USER fields, new_device ("yes"/"no")
    private Map<String, Object> registerStepTwo(Map<String, String> p) {
        User u = store.user(Store.param(p, "c_userId"));
        u.personalCalendarEmail = Store.param(p, "c_personal_calendar_synched").equals("1")
                ? Store.param(p, "c_personal_calendar_email").trim() : "";
        u.workCalendarEmail = Store.param(p, "c_work_calendar_synched").equals("1")
                ? Store.param(p, "c_work_calendar_email").trim() : "";
        u.calendarSynched = "1";
        Map<String, Object> m = Store.ok("You have already synched your google calendar!");
        Store.putUser(m, u);
        m.put("new_device", newDevice(u, Store.param(p, "ui_imei_no")));
        return m;
    }

    // login: login_type "normal" (userEmail, userPassword) or "social" (userEmail, userFullName; a new
    //   email makes an account), deviceToken, timeZone, ui_imei_no -> error, message, USER fields,
    //   new_device ("yes"/"no"), is_old_user ("true"/"false")
    private Map<String, Object> login(Map<String, String> p) {
        String email = Store.param(p, "userEmail").trim();
        User u = store.userByEmail(email);
        boolean oldUser = u != null;
        if (Store.param(p, "login_type").equals("social")) {
            if (!email.contains("@")) {
                return Store.fail("Your account did not share an email address");
            }
            if (u == null) {
                u = new User();
                u.id = store.newId();
                u.email = email;
                u.password = "";
                u.fullName = Store.param(p, "userFullName").trim();
                store.users.put(u.id, u);
            }
        } else if (u == null || u.password.isEmpty() || !u.password.equals(Store.param(p, "userPassword"))) {
            return Store.fail("Invalid email or password");
        }
        u.deviceToken = Store.param(p, "deviceToken");
        u.timeZone = Store.param(p, "timeZone");
        Map<String, Object> m = Store.ok("Login successful");
        Store.putUser(m, u);
        m.put("new_device", newDevice(u, Store.param(p, "ui_imei_no")));
        m.put("is_old_user", oldUser ? "true" : "false");
        return m;
    }

    // insert_imei_no: userId, ui_imei_no -> error, message (the device becomes the user's known one)
    private Map<String, Object> insertImei(Map<String, String> p) {
        User u = store.user(Store.param(p, "userId"));
        u.imei = Store.param(p, "ui_imei_no").trim();
        return Store.ok("Device registered successfully");
    }

    // change_password: userId, userOldPassword, userPassword, userConfirmPassword -> error, message
    private Map<String, Object> changePassword(Map<String, String> p) {
        User u = store.user(Store.param(p, "userId"));
        String password = Store.param(p, "userPassword");
        if (!u.password.equals(Store.param(p, "userOldPassword"))) {
            return Store.fail("Old password is incorrect");
        } else if (password.isEmpty() || !password.equals(Store.param(p, "userConfirmPassword"))) {
            return Store.fail("New password and confirm password do not match");
        }
        u.password = password;
        return Store.ok("Password changed successfully");
    }

    /** "yes" while the device is not the one the user registered through insert_imei_no. */
    private static String newDevice(User u, String imei) {
        return u.imei.isEmpty() || !u.imei.equals(imei.trim()) ? "yes" : "no";
    }
}
