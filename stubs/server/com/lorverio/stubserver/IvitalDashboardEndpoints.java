/*
 * Replacement backend (stand-in, not the real service): the ivitalsdk dashboard's calls.
 * Read: clinics {c_code, account_email, is_live} (the access codes). Written here: ivital_devices (devices
 * registered under an access code), ivital_vitals (POST update/ivital/data), ivital_cloud (ivital_update.php),
 * ivital_locations, ivital_sensors, ivital_vitalsigns (update_vitalsigns.php), ivital_ecg, sms {phone, text}
 * and appointments {id, account_id, with_doctor_id, type, status, token, slot, allow_status} (video-call
 * bookings; allow_status "1" once the doctor lets the patient join). Read: video_rooms {account_id,
 * doctor_id, room_status, room_name, room_sid} (a doctor's open call) and the stored vitals (ivital_vitals
 * {code, timeStamp, o2, bpm, temp, rr}: the charts).
 */
package com.lorverio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import static com.lorverio.stubserver.StubServer.json;

public class IvitalDashboardEndpoints {

    static final String ACC = "/accounts/([^/]+)";
    static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    public static void register(StubServer s) {
        s.on("POST", "/v1/update/ivital/data", r -> {
            s.list("ivital_vitals").put(r.json());
            return json(new JSONObject().put("success", "1"));
        });
        s.on("GET", ".*/ivital_update\\.php", r -> store(s, "ivital_cloud", r));
        s.on("GET", ".*/updatelocation\\.php", r -> store(s, "ivital_locations", r));
        // the clinic's access code: {"Coupon":[{success, mode|message, account_email, is_live}]}
        s.on("GET", ".*/coupon\\.php", r -> {
            JSONObject clinic = s.find("clinics", "c_code", String.valueOf(r.param("c_code")).toUpperCase());
            JSONObject answer = clinic == null ? new JSONObject().put("success", "0").put("message", "Invalid access code")
                    : new JSONObject().put("success", "1").put("mode", "Valid access code")
                    .put("account_email", clinic.getString("account_email")).put("is_live", clinic.optString("is_live", "0"));
            return json(new JSONObject().put("Coupon", new JSONArray().put(answer)));
        });
        // "1" for a device not registered yet (the app then registers it), "0" for a known one
        s.on("GET", ".*/device_id\\.php", r -> json(new JSONObject().put("device", new JSONArray().put(
                s.find("ivital_devices", "deviceID", r.param("d_code")) == null
                        ? new JSONObject().put("success", "1").put("message", "New device")
                        : new JSONObject().put("success", "0").put("message", "Device already registered")))));
        // registers the device under a clinic's access code
        s.on("GET", ".*/device\\.php", r -> {
            JSONObject answer = new JSONObject().put("success", "0").put("message", "Invalid access code");
            if (s.find("clinics", "c_code", r.param("c_code")) != null) {
                s.list("ivital_devices").put(new JSONObject(r.query));
                answer = new JSONObject().put("success", "1").put("message", "Device registered");
            }
            return json(new JSONObject().put("device", new JSONArray().put(answer)));
        });
        s.on("GET", ".*/msg\\.php", r -> {
            s.list("sms").put(new JSONObject().put("phone", r.param("mobile")).put("text", r.param("message")).put("sender", r.param("sender")));
            return json(new JSONObject().put("success", "1"));
        });
        s.on("GET", ".*/sensor_update\\.php", r -> {
            store(s, "ivital_sensors", r);
            return json(new JSONObject().put("sensor", new JSONArray().put(new JSONObject().put("success", "1")
                    .put("message", "Sensor " + r.param("mac_id") + " registered"))));
        });
        s.on("POST", ".*/update_vitalsigns\\.php", r -> {
            JSONObject doc = r.json().put("id", String.valueOf(s.list("ivital_vitalsigns").length() + 1));
            s.list("ivital_vitalsigns").put(doc);
            return json(new JSONObject().put("Document", doc));
        });
        s.on("POST", ".*/update_vital_ecg\\.php", r -> {
            s.list("ivital_ecg").put(r.json());
            return json(new JSONObject().put("success", "1"));
        });
        // video calls: emergency booking, the calendar, the doctor's status and open rooms
        s.on("POST", ACC + "/voicecall/ivital/book/emergency/videocall/", r -> {
            JSONObject b = r.json();
            String id = String.valueOf(s.list("appointments").length() + 1);
            s.list("appointments").put(new JSONObject().put("id", id).put("account_id", r.match.group(1))
                    .put("with_doctor_id", b.optString("doctor_id")).put("type", b.optString("appt_type")).put("status", "confirmed")
                    .put("token", "0").put("slot", LocalDateTime.now(ZoneOffset.UTC).format(SLOT)).put("allow_status", "0"));
            return json(new JSONObject().put("status", "1").put("message", "Booking Confirmed"));
        });
        s.on("GET", ACC + "/appointment/getcalender/v2/patient/", r -> {
            String from = r.param("from_date"), to = r.param("to_date"), type = strip(r.param("appt_type"));
            JSONArray details = new JSONArray();
            JSONArray all = s.list("appointments");
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                String day = a.optString("slot", a.optString("item.slot")).substring(0, 10);
                if (a.getString("account_id").equals(r.match.group(1)) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0
                        && (type.isEmpty() || type.equals(a.optString("type"))))
                    details.put(new JSONObject().put("id", a.getString("id")).put("status", a.getString("status"))
                            .put("token", a.getString("token")).put("slot", a.optString("slot", a.optString("item.slot")))
                            .put("with_doctor_id", a.getString("with_doctor_id")).put("type", a.getString("type")));
            }
            return json(new JSONArray().put(new JSONObject().put("mr_number", strip(r.param("mr_number"))).put("details", details)));
        });
        s.on("GET", ACC + "/appointment/appointment/doctor/get/status/", r -> {
            JSONObject a = s.find("appointments", "id", r.param("a_id"));
            JSONArray out = new JSONArray();
            if (a != null) out.put(new JSONObject().put("status", a.getString("status")).put("allow_status", a.optString("allow_status", "0")));
            return json(out);
        });
        s.on("POST", ACC + "/voicecall/ivital/peer/details/patient/", r -> {
            JSONArray rooms = s.list("video_rooms");
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                if (room.getString("account_id").equals(r.match.group(1)) && room.getString("doctor_id").equals(r.json().optString("doctor_id")))
                    return json(new JSONObject().put("success", "1").put("details", room));
            }
            return json(new JSONObject().put("success", "0"));
        });
        // the readings the app uploaded (update/ivital/data) under an access code on the days from_date..to_date, for
        // the charts: their times, then the datasets SpO2, pulse, temperature and RR, one value a time
        s.on("GET", ACC + "/ivital/vital/get/chart/data/", r -> {
            LocalDate from = LocalDate.parse(r.param("from_date"), DAY), to = LocalDate.parse(r.param("to_date"), DAY);
            String[] kinds = {"o2", "bpm", "temp", "rr"};
            JSONArray x = new JSONArray(), datasets = new JSONArray(), all = s.list("ivital_vitals");
            for (int k = 0; k < kinds.length; k++) datasets.put(new JSONObject().put("data", new JSONArray()));
            for (int i = 0; i < all.length(); i++) {
                JSONObject v = all.getJSONObject(i);
                if (!v.optString("code").equals(r.param("a_code"))) continue;
                // the first ten digits of the time are its epoch seconds, as the app reads them
                String time = v.getString("timeStamp");
                LocalDate day = Instant.ofEpochSecond(Long.parseLong(time.substring(0, 10))).atZone(ZoneId.systemDefault()).toLocalDate();
                if (!day.isBefore(from) && !day.isAfter(to)) {
                    x.put(time);
                    // a kind the upload has no value of (a thermometer's reading has no SpO2) is 0, the app's no-reading value
                    for (int k = 0; k < kinds.length; k++) datasets.getJSONObject(k).getJSONArray("data").put(v.optString(kinds[k]).isEmpty() ? "0" : v.optString(kinds[k]));
                }
            }
            return json(new JSONObject().put("xData", x).put("datasets", datasets));
        });
    }

    static StubServer.Response store(StubServer s, String collection, StubServer.Request r) throws Exception {
        s.list(collection).put(new JSONObject(r.query));
        return json(new JSONObject().put("success", "1"));
    }

    /** "[MR00001]" as the calendar query sends it, without the brackets. */
    static String strip(String v) {
        return v == null ? "" : v.replace("[", "").replace("]", "");
    }
}
