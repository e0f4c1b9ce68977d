/*
 * Replacement backend (stand-in, not the real service): babycare life log entries and
 * simple complaints, and the chief-complaint master (body parts, categories, illnesses) of the
 * complaint pickers. Items, questions and the complaint master come from stubs/seed/6-lifelog-complaints.json;
 * entries and complaints are stored as the app sends them.
 */
package com.lorverio.stubserver;

import com.lorverio.stubserver.StubServer.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LifeLogComplaintEndpoints {

    public static void register(StubServer s) {
        String acc = "/accounts/([^/]+)";

        // Life log items: [{id, ailment, active}], "filter=active" keeps the active ones.
        s.on("GET", acc + "/lifelog/items/list/mobile/?", r -> {
            JSONArray out = new JSONArray();
            JSONArray items = s.list("lifelog_items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                if (!"active".equals(r.param("filter")) || o.optBoolean("active")) out.put(o);
            }
            return StubServer.json(out);
        });

        // Questions per complaint type: [{complaint_type, questions (JSON text)}].
        s.on("GET", acc + "/complaint/question/list/?", r -> StubServer.json(s.list("complaint_questions")));

        // Adds one entry of the sent issues: {"log_items":[{log_item, details}]}.
        s.on("POST", acc + "/lifelog/v2/entry/add/?", r -> {
            JSONObject entry = r.json().optJSONObject("life_log_entry");
            if (entry == null) return new StubServer.Response(400, "application/json", "{\"error\":\"life_log_entry\"}");
            JSONArray issues = entry.optJSONArray("entries");
            JSONArray data = new JSONArray(), logItems = new JSONArray();
            for (int i = 0; issues != null && i < issues.length(); i++) {
                JSONObject issue = issues.getJSONObject(i);
                data.put(new JSONObject().put("complaint", issue.optString("issue")).put("details", issue.opt("details")));
                logItems.put(new JSONObject().put("log_item", issue.optString("issue")).put("details", issue.opt("details")));
            }
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            JSONArray entries = s.list("lifelog_entries");
            entries.put(new JSONObject().put("account", r.match.group(1)).put("doctor_email", entry.optString("doctor_email"))
                    .put("entry_id", String.valueOf(entries.length() + 1)).put("status", "open")
                    .put("date", utc.format(new Date())).put("data", data));
            return StubServer.json(new JSONObject().put("log_items", logItems));
        });

        // The account's entries for a doctor: {"entries":[{data, status, date, entry_id}]}.
        s.on("POST", acc + "/lifelog/v2/entry/list/?", r -> {
            JSONObject entry = r.json().optJSONObject("life_log_entry");
            String doctor = entry == null ? null : entry.optString("doctor_email", null);
            JSONArray out = new JSONArray(), entries = s.list("lifelog_entries");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject o = entries.getJSONObject(i);
                if (o.getString("account").equals(r.match.group(1)) && (doctor == null || doctor.equals(o.optString("doctor_email")))) {
                    out.put(new JSONObject().put("data", o.get("data")).put("status", o.get("status"))
                            .put("date", o.get("date")).put("entry_id", o.get("entry_id")));
                }
            }
            return StubServer.json(new JSONObject().put("entries", out));
        });

        // Stores a simple complaint: {"complaint":{"id"}}.
        s.on("POST", acc + "/complaint/simple/add/?", r -> {
            JSONObject c = r.json().optJSONObject("simple_complaint");
            if (c == null) return StubServer.json(new JSONObject().put("error", "simple_complaint missing"));
            JSONArray all = s.list("simple_complaints");
            String id = String.valueOf(all.length() + 1);
            all.put(new JSONObject(c.toString()).put("id", id).put("account", r.match.group(1)));
            return StubServer.json(new JSONObject().put("complaint", new JSONObject().put("id", id)));
        });
            // Device registration for pushes: the account's device is stored (or replaced by device_id).
        s.on("POST", acc + "/mobcom/register/device/mh/?", r -> {
            JSONObject device = r.json();
            if (!device.has("device_id")) return StubServer.json(new JSONObject().put("error", "device_id missing"));
            JSONArray all = s.list("devices");
            for (int i = all.length() - 1; i >= 0; i--) {
                if (all.getJSONObject(i).optString("device_id").equals(device.getString("device_id"))) all.remove(i);
            }
            all.put(device.put("account", r.match.group(1)));
            return StubServer.json(new JSONObject().put("response", "device added successfully"));
        });
        s.on("POST", ".*/user\\.php", r -> {
            s.list("device_users").put(new JSONObject(r.query));
            return StubServer.json(new JSONObject().put("status", "1"));
        });

        // Chief-complaint master of the pickers, by the MH (OAuth, under the patient's account) and
        // the service paths: {"success":"1","details":[...]} of body parts, a part's categories, a
        // category's illnesses.
        for (String prefix : new String[]{acc + "/complaint/get/complaint/", "/service/getcomplaint"}) {
            s.on("GET", prefix + "master/?", r -> details(s, "complaint_master", null, null));
            s.on("GET", prefix + "category/?", r -> details(s, "complaint_categories", "body_part_id", r.param("body_part_id")));
            s.on("GET", prefix + "illness/?", r -> details(s, "complaint_illnesses", "category_id", r.param("category_id")));
        }

        // Removes stored complaints by id: {"complaint_id":[ids]} -> {"success":"1"}.
        Handler delete = r -> {
            JSONArray ids = r.json().optJSONArray("complaint_id");
            JSONArray all = s.list("appointment_complaints");
            for (int i = all.length() - 1; i >= 0; i--) {
                for (int k = 0; ids != null && k < ids.length(); k++) {
                    if (all.getJSONObject(i).getString("id").equals(ids.getString(k))) {
                        all.remove(i);
                        break;
                    }
                }
            }
            return StubServer.json(new JSONObject().put("success", "1"));
        };
        s.on("POST", acc + "/complaint/delete/complaints/?", delete);
        s.on("POST", "/service/deletecomplaints/?", delete);

        // An appointment's complaint names, the one place that holds them (the appointment list and the
        // consultation read them through complaints()): chooser creates them (refused when it has some),
        // update adds to them (refused when it has none).
        s.on("POST", acc + "/complaint/category/(chooser|update)/?", r -> {
            JSONObject body = r.json();
            String appointment = body.optString("appointment_id");
            JSONArray names = body.optJSONArray("complaint_name");
            JSONArray all = s.list("appointment_complaints");
            boolean create = r.match.group(2).equals("chooser");
            if (create == (complaints(s, appointment).length() > 0)) {
                return StubServer.json(new JSONObject().put("status", "0").put("message", create ? "unable to create" : "unable to update"));
            }
            for (int i = 0; names != null && i < names.length(); i++) {
                all.put(new JSONObject().put("id", String.valueOf(all.length() + 1)).put("appointment_id", appointment)
                        .put("name", names.getString(i)).put("account", r.match.group(1)));
            }
            return StubServer.json(new JSONObject().put("status", "1"));
        });
    }

    /** An appointment's complaints as the appointment list and its consultation read them: [{id, complaint_type, active}]. */
    static JSONArray complaints(StubServer s, String appointment) throws Exception {
        JSONArray out = new JSONArray(), all = s.list("appointment_complaints");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.getString("appointment_id").equals(appointment))
                out.put(new JSONObject().put("id", c.getString("id")).put("complaint_type", c.getString("name")).put("active", "true"));
        }
        return out;
    }

    private static StubServer.Response details(StubServer s, String collection, String key, String value) throws Exception {
        JSONArray out = new JSONArray(), all = s.list(collection);
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (key == null || o.optString(key).equals(value)) out.put(o);
        }
        return StubServer.json(new JSONObject().put("success", "1").put("details", out));
    }
}
