/*
 * Replacement backend (stand-in, not the real service): babycare's profile forms, master
 * profile (parent and children), inbox and settings screens. Shares LoginEndpoints' collections
 * accounts, records, doctors and plans (stubs/seed/4-babycare-accounts.json); its own seed is stubs/seed/7-profile-menu.json:
 *   inbox       {account_id, id, title, content, short, timestamp (epoch ms), question, answer}
 *   payments    {account_id, category, description, bill_no, doctor_charges, fee_pending, fee_paid, payment_mode,
 *                payment_date, bill_date, status, payment_status, id}
 *   categories  {title, status}
 *   prefer_doctors {account_id, prefer_doctor (doctor ids, comma-separated)}: the clinic's doctors of the child
 * Written here: histories {section, patient_email, id, fields…}, allergies, prefer_doctors, whatsapp,
 * otps {key, otp}, sms {phone, text}, parents, children, devices.
 */
package com.lorverio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileMenuEndpoints {

    static final String FW = "/helyxonapi/fw/api/";
    static final String MH = "/helyxonapi/mh/api/v3.1/";
    /** History sections: the name in the path and body, and the key its get answers under. */
    static final String[][] SECTIONS = {{"antenatal", "antenatal"}, {"birth_history", "birth_history"},
            {"new_born_history", "new_born_history"}, {"social_history", "social_history"},
            {"hospitalization", "hospitalizations"}, {"op_visit", "op_visits"}, {"medical_problem", "medical_problems"},
            {"parent_history", "parents_history"}, {"sibling_history", "sibling_history"}};

    public static void register(final StubServer s) {
        // history forms: get the section of a patient, add a record, update it by id
        s.on("POST", "/accounts/([^/]+)/profile/doctor/(?!mobile/)(\\w+)/(get|add|update)/", r -> {
            String section = r.match.group(2), key = null;
            for (String[] sec : SECTIONS) if (sec[0].equals(section)) key = sec[1];
            if (key == null) return new StubServer.Response(404, "text/plain", "no such section");
            JSONObject b = r.json();
            String patient = b.optString("patient_email", r.match.group(1));
            boolean many = !key.equals(section) || key.equals("sibling_history");
            if (r.match.group(3).equals("get")) {
                JSONArray found = new JSONArray();
                JSONArray all = s.list("histories");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject h = all.getJSONObject(i);
                    if (h.getString("section").equals(section) && h.getString("patient_email").equals(patient)) found.put(h);
                }
                Object answer = many ? found : found.length() == 0 ? "" : found.get(found.length() - 1);
                return StubServer.json(new JSONObject().put(key, answer));
            }
            JSONObject in = b.optJSONObject(section);
            if (in == null) return new StubServer.Response(400, "text/html", "<h4>" + section + " missing</h4>");
            patient = in.optString("patient_email", b.optString("account_email", r.match.group(1)));
            JSONObject h;
            if (r.match.group(3).equals("add")) {
                h = new JSONObject().put("section", section).put("patient_email", patient)
                        .put("id", String.valueOf(s.list("histories").length() + 1));
                s.list("histories").put(h);
            } else {
                h = null;
                JSONArray all = s.list("histories");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject o = all.getJSONObject(i);
                    if (o.getString("section").equals(section) && o.getString("id").equals(in.optString("id"))) h = o;
                }
                if (h == null) return new StubServer.Response(404, "text/html", "<h4>no such record</h4>");
            }
            copy(in, h, "id", "patient_email");
            return StubServer.json(new JSONObject().put("status", "1").put(section, h));
        });

        // allergies: grouped by category; a create with an id updates, is_active 0 removes it from the list
        s.on("GET", "/accounts/([^/]+)/profile/get/allergywithreaction/", r -> {
            JSONObject groups = new JSONObject();
            for (String c : new String[]{"food", "drug", "environment", "others"}) groups.put(c, new JSONArray());
            JSONArray all = s.list("allergies");
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                if (a.getString("account_id").equals(r.match.group(1)) && a.getString("is_active").equals("1")) {
                    groups.getJSONArray(groups.has(a.getString("category")) ? a.getString("category") : "others").put(a);
                }
            }
            return StubServer.json(new JSONObject().put("status", "1").put("data", new JSONArray().put(groups)));
        });
        s.on("POST", "/accounts/([^/]+)/profile/create/allergywithreaction/", r -> {
            JSONArray data = r.json().optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject in = data.getJSONObject(i);
                JSONObject a = in.optString("id").isEmpty() || in.optString("id").equals("null") ? null : s.find("allergies", "id", in.getString("id"));
                if (a == null) {
                    a = new JSONObject().put("account_id", r.match.group(1)).put("id", String.valueOf(s.list("allergies").length() + 1))
                            .put("doctor_read_status", "0").put("is_active", "1");
                    s.list("allergies").put(a);
                }
                a.put("name", in.optString("name")).put("category", in.optString("category")).put("reaction", in.optString("reaction"));
                if (in.has("is_active")) a.put("is_active", in.get("is_active").toString().equals("0") ? "0" : "1");
            }
            return StubServer.json(new JSONObject().put("status", "1").put("message", "saved"));
        });

        // profile edit: the demographics document (text/xml); the photo upload (image.php) is in IvitalPatientEndpoints
        s.on("PUT", "/records/([^/]+)/demographics", r -> {
            JSONObject rec = s.find("records", "record_id", r.match.group(1));
            if (rec == null) return new StubServer.Response(404, "text/html", "<h4>no such record</h4>");
            JSONObject profile = rec.getJSONObject("profile");
            String[][] names = {{"name", "name_"}, {"fatherName", "father_name_"}, {"motherName", "mother_name_"}};
            String body = r.body;
            for (String[] n : names) {
                String block = element(body, n[0]);
                if (block == null) continue;
                body = body.replace("<" + n[0] + ">" + block + "</" + n[0] + ">", "");
                if (element(block, "givenName") != null) profile.put(n[1] + "given", unescape(element(block, "givenName")));
                if (element(block, "familyName") != null) profile.put(n[1] + "family", unescape(element(block, "familyName")));
            }
            String[][] leaves = {{"mrNumber", "mr_number"}, {"dateOfBirth", "bday"}, {"fatherDob", "father_bday"},
                    {"motherDob", "mother_bday"}, {"gender", "gender"}, {"fatherEmail", "father_email"}, {"motherEmail", "mother_email"},
                    {"bloodGroup", "blood_group"}, {"birthHeight", "birth_height"}, {"birthWeight", "birth_weight"}, {"uhid", "uhid"},
                    {"image", "image"}, {"cover", "cover"}, {"country", "adr_country"}, {"city", "adr_city"},
                    {"postalCode", "adr_postalcode"}, {"region", "adr_region"}, {"street", "adr_street"}};
            for (String[] l : leaves) {
                String v = element(body, l[0]);
                if (v != null) profile.put(l[1], v.isEmpty() && l[1].endsWith("bday") ? "null" : unescape(v));
            }
            Matcher phone = Pattern.compile("<number>([^<]*)</number>").matcher(body);
            for (String key : new String[]{"father_tel_number", "mother_tel_number"}) if (phone.find()) profile.put(key, unescape(phone.group(1)));
            return StubServer.json(new JSONObject().put("profile", profile));
        });
        s.on("GET", "/records/([^/]+)/documents/.*", r -> new StubServer.Response(200, "application/xml",
                "<Documents total_document_count=\"0\"></Documents>"));

        // settings: password change, payment history, doctor settings, preferred doctors
        s.on("POST", "/accounts/([^/]+)/authsystems/password/change", r -> {
            JSONObject a = s.find("accounts", "account_id", r.match.group(1));
            if (a == null || !a.getString("password").equals(r.param("old"))) {
                return new StubServer.Response(200, "text/html", "<h4>The old password is wrong</h4>");
            }
            a.put("password", r.param("new"));
            return new StubServer.Response(200, "application/xml", "<ok/>");
        });
        s.on("GET", "/accounts/([^/]+)/payment/history/patient/", r -> StubServer.json(mine(s, "payments", r.match.group(1))));
        s.on("GET", "/accounts/([^/]+)/profile/get/category/setting/", r -> StubServer.json(new JSONObject()
                .put("success", s.list("categories").length() > 0 ? "1" : "0").put("category", s.list("categories"))));
        s.on("GET", "/accounts/([^/]+)/profile/patient/prefer_doctor/get/", r -> {
            JSONObject p = s.find("prefer_doctors", "account_id", r.match.group(1));
            return StubServer.json(p == null ? new JSONArray() : new JSONArray().put(p));
        });
        s.on("POST", "/accounts/([^/]+)/profile/patient/prefer_doctor/create/", r -> {
            JSONObject p = s.find("prefer_doctors", "account_id", r.match.group(1));
            if (p == null) s.list("prefer_doctors").put(p = new JSONObject().put("account_id", r.match.group(1)));
            p.put("prefer_doctor", r.json().opt("prefer_doctor").toString());
            return StubServer.json(new JSONObject().put("status", "1").put("prefer_doctor", p.getString("prefer_doctor")));
        });
        s.on("POST", "/accounts/([^/]+)/profile/doctor/mobile/get/", r -> {
            JSONObject in = r.json().optJSONObject("profile");
            JSONObject d = in == null ? null : s.find("doctors", "doctor_id", in.optString("doctor_id"));
            if (d == null) return StubServer.json(new JSONObject().put("doctors", new JSONObject().put("success", "0")));
            JSONObject p = new JSONObject(d.toString());
            for (String k : new String[]{"registration", "contact_number_1", "contact_number_2", "address", "city", "state", "pin_code",
                    "biography", "vision", "mission", "summary", "email"}) if (!p.has(k)) p.put(k, "");
            p.put("contact_number_1", d.optString("mobile")).put("email", d.optString("doctor_email"))
                    .put("registration", d.optString("reg_no")).put("pin_code", d.optString("pincode"));
            return StubServer.json(new JSONObject().put("doctors", new JSONObject().put("success", "1").put("profile", p)));
        });

        // inbox: pages of ten, newest first; create and delete
        s.on("GET", "/accounts/([^/]+)/chat/push/log/list", r -> {
            JSONArray list = mine(s, "inbox", r.match.group(1));
            int page = Integer.parseInt(r.param("page") == null ? "0" : r.param("page"));
            JSONArray out = new JSONArray();
            for (int i = list.length() - 1 - page * 10; i >= 0 && out.length() < 10; i--) out.put(list.get(i));
            return StubServer.json(new JSONObject().put("total_pages", String.valueOf((list.length() + 9) / 10))
                    .put("push_log_count", String.valueOf(list.length())).put("result", out));
        });
        s.on("POST", "/accounts/([^/]+)/chat/push/log/create", r -> {
            JSONObject in = r.json();
            JSONObject m = new JSONObject().put("account_id", r.match.group(1)).put("id", String.valueOf(s.list("inbox").length() + 100))
                    .put("timestamp", String.valueOf(System.currentTimeMillis()));
            copy(in, m, "account_email");
            s.list("inbox").put(m);
            return StubServer.json(new JSONObject().put("status", "1").put("id", m.getString("id")));
        });
        s.on("POST", "/accounts/([^/]+)/chat/push/log/delete", r -> {
            JSONArray all = s.list("inbox");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("id").equals(r.json().optString("id"))) {
                    all.remove(i);
                    return StubServer.json(new JSONObject().put("status", "1"));
                }
            }
            return StubServer.json(new JSONObject().put("status", "0"));
        });

        // WhatsApp number: link, OTP, verify, then update (status 1 new number, 2 enable, 3 disable, 0 delete)
        s.on("GET", "/accounts/([^/]+)/mobcom/check/whatsapp/enabled/", r -> {
            JSONObject w = s.find("whatsapp", "account_id", r.match.group(1));
            if (w == null) return StubServer.json(new JSONObject().put("success", "0").put("message", "not linked"));
            return StubServer.json(new JSONObject().put("success", "1").put("message", new JSONArray().put(w)));
        });
        s.on("POST", "/accounts/([^/]+)/mobcom/link/whatsapp/", r -> {
            if (s.find("whatsapp", "account_id", r.match.group(1)) != null) {
                return StubServer.json(new JSONObject().put("success", "0").put("message", "already linked"));
            }
            JSONObject w = new JSONObject().put("account_id", r.match.group(1)).put("whatsapp_id", String.valueOf(s.list("whatsapp").length() + 1))
                    .put("otp_verified", false).put("status", false);
            copy(r.json(), w, "status", "whatsapp_id");
            s.list("whatsapp").put(w);
            return StubServer.json(new JSONObject().put("success", "1").put("message", "linked"));
        });
        s.on("GET", "/accounts/([^/]+)/mobcom/generate/whatsapp/otp/", r -> {
            JSONObject w = s.find("whatsapp", "account_id", r.match.group(1));
            if (w == null) return StubServer.json(new JSONObject().put("success", "0").put("message", "not linked"));
            String otp = String.format("%05d", new Random().nextInt(100000));
            JSONObject o = s.find("otps", "key", "whatsapp:" + r.match.group(1));
            if (o == null) s.list("otps").put(o = new JSONObject().put("key", "whatsapp:" + r.match.group(1)));
            o.put("otp", otp);
            s.list("sms").put(new JSONObject().put("phone", w.getString("phone_number")).put("text", "Your OTP is " + otp));
            return StubServer.json(new JSONObject().put("success", "1").put("message", "otp sent successfully"));
        });
        s.on("POST", "/accounts/([^/]+)/mobcom/validate/whatsapp/otp/", r -> {
            JSONObject w = s.find("whatsapp", "account_id", r.match.group(1));
            if (w == null || s.find("otps", "key", "whatsapp:" + r.match.group(1)) == null
                    || !s.find("otps", "key", "whatsapp:" + r.match.group(1)).getString("otp").equals(r.json().optString("otp_code"))) {
                return StubServer.json(new JSONObject().put("success", "0").put("message", "Invalid OTP"));
            }
            w.put("otp_verified", true).put("status", true);
            return StubServer.json(new JSONObject().put("success", "1").put("message", "verified"));
        });
        s.on("POST", "/accounts/([^/]+)/mobcom/update/whatsapp/", r -> {
            JSONObject w = s.find("whatsapp", "account_id", r.match.group(1));
            if (w == null) return StubServer.json(new JSONObject().put("success", "0").put("message", "not linked"));
            JSONObject in = r.json();
            switch (in.optInt("status")) {
                case 0:
                    JSONArray all = s.list("whatsapp");
                    for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i) == w) all.remove(i);
                    break;
                case 1:
                    copy(in, w, "status", "whatsapp_id", "is_active");
                    w.put("otp_verified", false);
                    break;
                default:
                    w.put("status", in.optInt("status") == 2);
            }
            return StubServer.json(new JSONObject().put("success", "1").put("message", "updated"));
        });

        // master profile: parent registration, the parent's device, relation, and the parent's children
        s.on("POST", MH + "parent_reg.php", r -> {
            JSONObject vo = r.json().optJSONObject("ClientRequest").optJSONObject("userVO");
            String oid = "P" + (1000 + s.list("parents").length() + 1);
            s.list("parents").put(new JSONObject().put("p_OOID", oid).put("parent_name", vo.optString("name"))
                    .put("parent_mobile", vo.optString("mobileNumber")).put("parent_email", "null").put("parent_type", "null")
                    .put("amount", "0").put("flashingstar", "false").put("subscription", "0"));
            return StubServer.json(new JSONObject().put("ClientResponse", new JSONObject().put("Status", "Ok").put("userOID", oid)));
        });
        s.on("*", FW + "device.php", r -> {
            JSONObject p = s.find("parents", "p_OOID", r.param("pid"));
            if (p == null) return new StubServer.Response(404, "application/json", "{\"success\":\"0\"}");
            p.put("parent_name", r.param("pname")).put("parent_mobile", r.param("pmobile")).put("parent_email", r.param("pemail"));
            s.list("devices").put(new JSONObject().put("pid", r.param("pid")).put("did", r.param("did")).put("dtoken", r.param("dtoken")));
            return StubServer.json(new JSONObject().put("success", "1"));
        });
        s.on("*", FW + "parent.php", r -> {
            JSONObject p = s.find("parents", "p_OOID", r.param("pid"));
            if (p == null) return StubServer.json(wrap(new JSONObject().put("success", "0")));
            if ("1".equals(r.param("mode"))) p.put("parent_type", r.param("ptype"));
            return StubServer.json(wrap(new JSONObject().put("success", "1").put("parent", new JSONArray().put(p))));
        });
        s.on("*", FW + "mhchild.php", r -> {
            String pid = r.param("pid"), mode = r.param("mode");
            if (mode == null || mode.isEmpty()) {
                JSONArray childs = new JSONArray();
                JSONArray all = s.list("children");
                for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("parent_id").equals(pid)) childs.put(all.get(i));
                return StubServer.json(wrap(new JSONObject().put("success", childs.length() > 0 ? "1" : "0").put("childs", childs)));
            }
            JSONObject c = null;
            JSONArray all = s.list("children");
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                if (o.getString("parent_id").equals(pid) && o.getString("child_id").equals(r.param("cid"))) c = o;
            }
            if (mode.equals("3")) {
                for (int i = 0; c != null && i < all.length(); i++) if (all.getJSONObject(i) == c) all.remove(i);
                return StubServer.json(wrap(new JSONObject().put("success", "1")));
            }
            if (c == null) all.put(c = new JSONObject().put("parent_id", pid).put("child_id", r.param("cid")));
            String[][] names = {{"cname", "child_name"}, {"atoken", "accessToken"}, {"asecret", "accessSecret"}, {"dob", "dob"},
                    {"aid", "accountid"}, {"profile", "profile_url"}, {"cover", "cover_url"}, {"gender", "gender"},
                    {"demail", "doctor_email"}, {"rstring", "refill_string"}, {"amount", "amount"}, {"fstar", "flashing_star"},
                    {"rid", "record_id"}, {"mobile", "mobile"}, {"drname", "drname"}, {"subscription", "subscription"},
                    {"profile_percent", "profile_percent"}};
            for (String[] n : names) if (r.param(n[0]) != null || !c.has(n[1])) c.put(n[1], r.param(n[0]) == null ? "" : r.param(n[0]));
            c.put("update_status", "true");
            return StubServer.json(wrap(new JSONObject().put("success", "1").put("message", "saved")));
        });
    }

    /** The text of the first element {@code name} of an XML text ("" for an empty one), or null. */
    static String element(String xml, String name) {
        if (xml.contains("<" + name + "/>")) return "";
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** An element's text as an XML parser reads it: the five named entities and character references replaced. */
    static String unescape(String text) {
        Matcher m = Pattern.compile("&(lt|gt|quot|apos|amp|#x[0-9a-fA-F]+|#[0-9]+);").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String c = e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : e.equals("apos") ? "'" : e.equals("amp") ? "&"
                    : new String(Character.toChars(e.startsWith("#x") ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
            m.appendReplacement(out, Matcher.quoteReplacement(c));
        }
        return m.appendTail(out).toString();
    }

    /** {"myhealth": [entry]}, the answer shape of the fw/*.php calls. */
    static JSONObject wrap(JSONObject entry) throws Exception {
        return new JSONObject().put("myhealth", new JSONArray().put(entry));
    }

    /** The objects of a collection that belong to an account. */
    static JSONArray mine(StubServer s, String name, String accountId) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = s.list(name);
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).optString("account_id").equals(accountId)) out.put(all.get(i));
        return out;
    }

    /** Copies every field of from into to, except the names given. */
    static void copy(JSONObject from, JSONObject to, String... except) throws Exception {
        outer:
        for (Iterator<String> k = from.keys(); k.hasNext(); ) {
            String key = k.next();
            for (String e : except) if (e.equals(key)) continue outer;
            to.put(key, from.get(key));
        }
    }
}
