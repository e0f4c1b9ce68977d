/*
 * Replacement backend (stand-in, not the real service): babycare's login chain, forgot
 * password and refer-code registration. Seed collections (stubs/seed/4-babycare-accounts.json), shared with the other
 * endpoint classes:
 *   accounts      {username "MR…", password, account_id, oauth_token, oauth_token_secret, record_id, phone,
 *                  full_name, gender, birth_day yyyy-MM-dd, access "1"|"0", doctor_email (the doctor's account)}
 *   records       {record_id, percentage, profile: {demographics as GET records/{id}/demographics answers}}
 *   doctors       {account_email (the doctor's account), doctor_id, name, fullname, display_name, doctor_email,
 *                  avatar, cover_art, role, mobile, contact_no2, hospital_name, speciality, degree}
 *   wallets       {mrid, total, timestamp}       plans {doctor_email, id, name, product_code, amount, …}
 *   subscriptions {account_id}                   referrals {rcode, dremail, drname}
 * Written here: otps {key (user name or phone), otp}, sms {phone, text}.
 */
package com.lorverio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class LoginEndpoints {

    static final String MH = "/helyxonapi/mh/api/v3.1/";
    static final Random random = new Random();

    public static void register(final StubServer s) {
        s.on("POST", "/oauth/internal/session_create", r -> {
            JSONObject a = account(s, r.param("username"));
            if (a == null || !a.getString("password").equals(r.param("password"))) {
                return new StubServer.Response(403, "text/plain", "Invalid username or password");
            }
            return StubServer.text("oauth_token=" + a.getString("oauth_token") + "&oauth_token_secret="
                    + a.getString("oauth_token_secret") + "&account_id=" + a.getString("account_id"));
        });
        s.on("GET", "/accounts/([^/]+)/records/", r -> {
            JSONObject a = s.find("accounts", "account_id", r.match.group(1));
            if (a == null) return new StubServer.Response(404, "text/plain", "no such account");
            return new StubServer.Response(200, "application/xml", "<Records><Record id=\"" + a.getString("record_id")
                    + "\" label=\"" + a.getString("full_name") + "\" accountId=\"" + a.getString("account_id") + "\"/></Records>");
        });
        s.on("GET", "/doctorinfo/([^/]+)", r -> {
            JSONObject a = s.find("accounts", "account_id", r.match.group(1));
            if (a == null) return new StubServer.Response(404, "text/plain", "no such account");
            JSONObject d = s.find("doctors", "account_email", a.getString("doctor_email"));
            return StubServer.json(new JSONObject().put("account_id", a.getString("doctor_email"))
                    .put("name", d == null ? "" : d.getString("hospital_name")));
        });
        s.on("GET", "/records/([^/]+)/demographics", r -> {
            JSONObject rec = s.find("records", "record_id", r.match.group(1));
            if (rec == null) return new StubServer.Response(404, "text/plain", "no such record");
            return StubServer.json(new JSONObject().put("profile", rec.getJSONObject("profile"))
                    .put("percentage", new JSONObject().put("percentage", rec.getString("percentage"))));
        });
        s.on("POST", MH + "account.php", r -> {
            JSONObject w = s.find("wallets", "mrid", r.json().optString("mrid"));
            JSONObject entry = new JSONObject().put("success", w == null ? "0" : "1");
            if (w != null) {
                entry.put("response", new JSONArray().put(new JSONObject().put("total", w.getString("total"))
                        .put("timestamp", w.getString("timestamp"))));
            }
            return StubServer.json(new JSONObject().put("wallet", new JSONArray().put(entry)));
        });
        s.on("GET", "/accounts/([^/]+)/payment/subscription/plan/doctor/", r -> {
            JSONArray plans = new JSONArray();
            JSONArray all = s.list("plans");
            for (int i = 0; i < all.length(); i++) plans.put(all.getJSONObject(i));
            return StubServer.json(new JSONObject().put("status", "1").put("is_subscribed", subscribed(s, r.match.group(1)))
                    .put("result", plans));
        });
        s.on("GET", "/accounts/([^/]+)/payment/subscription/list/", r ->
                StubServer.json(new JSONObject().put("is_subscribed", subscribed(s, r.match.group(1)))));
        s.on("POST", "/accounts/([^/]+)/doctor/get/doctorlist/", r -> {
            String account = r.json().optString("account_email");
            JSONArray list = new JSONArray();
            JSONArray all = s.list("doctors");
            for (int i = 0; i < all.length(); i++) {
                if (account.equals(all.getJSONObject(i).getString("account_email"))) list.put(all.getJSONObject(i));
            }
            return StubServer.json(new JSONObject().put("doctors", new JSONArray().put(new JSONObject()
                    .put("success", list.length() > 0 ? "1" : "0").put("doctor_list", list))));
        });

        // forgot password: children of a phone number, an OTP to the child's phone, then the credentials by SMS
        s.on("GET", "/accounts/forgot_password/", r -> {
            JSONArray result = new JSONArray();
            JSONArray all = s.list("accounts");
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                if (a.getString("phone").equals(r.param("phone_number"))) {
                    result.put(new JSONObject().put("full_name", a.getString("full_name")).put("mr_number", a.getString("username"))
                            .put("gender", a.getString("gender")).put("birth_day", a.getString("birth_day"))
                            .put("username", a.getString("username")).put("access", a.getString("access")));
                }
            }
            return StubServer.json(new JSONObject().put("status", 1).put("result", result));
        });
        s.on("POST", "/accounts/(forgot/password|resend/otp)/", r -> {
            JSONObject body = r.json();
            String user = body.has("user_name") ? body.getString("user_name") : body.optString("username");
            JSONObject a = account(s, user);
            if (a == null || !a.getString("phone").equals(body.optString("phone"))) {
                return new StubServer.Response(400, "application/json", new JSONObject().put("error", "No such user for this phone number").toString());
            }
            sendOtp(s, user.toLowerCase(), a.getString("phone"));
            return StubServer.json(new JSONObject().put("message", "OTP sent").put("success", "1"));
        });
        s.on("POST", "/accounts/validate/otp/", r -> {
            JSONObject body = r.json();
            String user = body.optString("username").toLowerCase();
            if (!checkOtp(s, user, body.optString("otp"))) return StubServer.json(new JSONObject().put("success", "0"));
            JSONObject a = account(s, user);
            sms(s, a.getString("phone"), "User name " + a.getString("username") + ", password " + a.getString("password"));
            return StubServer.json(new JSONObject().put("success", "1"));
        });

        // refer code: the code and phone, an OTP, then the child's registration and credentials
        s.on("GET", MH + "verify.php", r -> {
            JSONObject ref = s.find("referrals", "rcode", r.param("rcode"));
            JSONObject entry = ref == null ? new JSONObject().put("success", "0").put("message", "Invalid refer code")
                    : new JSONObject().put("success", "1").put("message", "Valid refer code")
                    .put("dremail", ref.getString("dremail")).put("drname", ref.getString("drname"));
            return StubServer.json(new JSONObject().put("wallet", new JSONArray().put(entry)));
        });
        s.on("POST", "/accounts/referral/send_otp/", r -> {
            sendOtp(s, r.json().optString("phone_number"), r.json().optString("phone_number"));
            return StubServer.json(new JSONObject().put("status", 1).put("message", "OTP has been sent."));
        });
        s.on("GET", "/accounts/referral/verify_otp/", r -> checkOtp(s, r.param("phone_number"), r.param("otp"))
                ? StubServer.json(new JSONObject().put("status", 1).put("message", "Verified successfully."))
                : StubServer.json(new JSONObject().put("status", 0).put("message", "Invalid OTP.")));
        s.on("POST", MH + "reg.php", r -> {
            JSONObject b = r.json();
            JSONObject entry = new JSONObject().put("success", "1");
            if (b.optInt("mode") == 1) {
                String id = String.valueOf(1001 + s.list("accounts").length());
                String dob = b.optString("dob").substring(0, 10);
                String[] ymd = dob.split("-");
                String name = b.optString("fname") + " " + b.optString("lname");
                JSONObject profile = new JSONObject().put("name_given", b.optString("fname")).put("name_family", b.optString("lname"))
                        .put("mother_name_given", b.optString("mother")).put("mother_name_family", "").put("father_name_given", b.optString("father"))
                        .put("father_name_family", "").put("mr_number", "MR" + id).put("father_tel_number", b.optString("phone1"))
                        .put("mother_tel_number", b.optString("phone2")).put("bday", dob).put("father_bday", "null").put("mother_bday", "null")
                        .put("father_email", b.optString("email")).put("mother_email", "").put("blood_group", b.optString("bgroup"))
                        .put("adr_street", b.optString("address")).put("adr_city", "").put("adr_region", "").put("adr_postalcode", "")
                        .put("adr_country", "").put("uhid", "").put("image", "").put("cover", "").put("gender", b.optString("gender"))
                        .put("birth_weight", b.optString("weight")).put("birth_height", "");
                s.list("records").put(new JSONObject().put("record_id", id).put("percentage", "20").put("profile", profile));
                s.list("accounts").put(new JSONObject().put("username", "MR" + id).put("password", ymd[0] + ymd[1] + ymd[2])
                        .put("account_id", "mr" + id + "@babycare.example").put("oauth_token", "t" + id).put("oauth_token_secret", "s" + id)
                        .put("record_id", id).put("phone", b.optString("phone1")).put("full_name", name).put("gender", b.optString("gender"))
                        .put("birth_day", dob).put("access", "1").put("doctor_email", b.optString("demail")));
                s.list("wallets").put(new JSONObject().put("mrid", "MR" + id).put("total", "0").put("timestamp", now()));
                entry.put("message", "Registered " + name).put("account", new JSONObject()
                        .put("Account_info", new JSONObject().put("email", "mr" + id + "@babycare.example"))
                        .put("Demographics", new JSONObject().put("Record", new JSONObject().put("id", id).put("mr_number", "MR" + id)
                                .put("phone", b.optString("phone1")))));
            } else {
                JSONObject a = s.find("accounts", "record_id", b.optString("rid"));
                if (a == null) return StubServer.json(new JSONObject().put("mh", new JSONArray().put(new JSONObject().put("success", "0"))));
                sms(s, a.getString("phone"), "User name " + a.getString("username") + ", password " + a.getString("password"));
                entry.put("account", new JSONObject().put("username", a.getString("username")).put("password", a.getString("password")));
            }
            return StubServer.json(new JSONObject().put("mh", new JSONArray().put(entry)));
        });
    }

    /** The account of a user name, in any letter case, with or without its "MR". */
    static JSONObject account(StubServer s, String user) throws Exception {
        JSONArray all = s.list("accounts");
        for (int i = 0; user != null && i < all.length(); i++) {
            String name = all.getJSONObject(i).getString("username");
            if (name.equalsIgnoreCase(user) || name.equalsIgnoreCase("MR" + user)) return all.getJSONObject(i);
        }
        return null;
    }

    static String subscribed(StubServer s, String accountId) {
        return String.valueOf(s.find("subscriptions", "account_id", accountId) != null);
    }

    static void sendOtp(StubServer s, String key, String phone) throws Exception {
        String otp = String.format("%05d", random.nextInt(100000));
        JSONObject o = s.find("otps", "key", key);
        if (o == null) s.list("otps").put(o = new JSONObject().put("key", key));
        o.put("otp", otp);
        sms(s, phone, "Your OTP is " + otp);
    }

    static boolean checkOtp(StubServer s, String key, String otp) {
        JSONObject o = s.find("otps", "key", key);
        return o != null && o.optString("otp").equals(otp);
    }

    static void sms(StubServer s, String phone, String text) throws Exception {
        s.list("sms").put(new JSONObject().put("phone", phone).put("text", text).put("time", now()));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
