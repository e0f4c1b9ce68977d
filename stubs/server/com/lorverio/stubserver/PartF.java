/*
 * Replacement backend, part F (stand-in, not the real service): babycare life log entries and
 * simple complaints, and the chief-complaint master (body parts, categories, illnesses) of the
 * complaint pickers. Items, questions and the complaint master come from stubs/seed/f.json;
 * entries and complaints are stored as the app sends them.
 */
package com.lorverio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PartF {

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
    }
}
