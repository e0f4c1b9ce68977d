/*
 * Replacement backend (stand-in, not the real service): babycare appointments, appointment
 * invoices, emergency and booked video calls, conference participants, alternate numbers, consultation and chat
 * messages (chatappointment), and the
 * PubNub-shaped relay that the PubNub stand-in (stubs/libs/com/pubnub/api) talks to. The wallet balance
 * (account.php) is in LoginEndpoints, debits and refunds (transact.php) in ShopWalletRecordsEndpoints.
 * Seed: stubs/seed/3-appointments.json (doctor schedules and charges per doctor).
 */
package com.lorverio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import static com.lorverio.stubserver.StubServer.json;

public class AppointmentEndpoints {
    static final String ACC = "/accounts/([^/]+)/";
    static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Starts in PubNub's timetoken unit (tenths of a microsecond since the epoch) but then rises
     * by exactly one per publish, whereas PubNub's timetokens follow the clock.
     */
    static long timetoken = System.currentTimeMillis() * 10000;

    public static void register(StubServer s) {
        // availability of each kind of booking with the doctor on a day
        s.on("GET", ACC + "doctor/appointment/check/public/token/", r -> {
            String doctor = r.param("doctor_id");
            JSONObject modules = new JSONObject();
            for (JSONObject m : rows(s, "payment_settings", "doctor_id", doctor)) {
                JSONObject v = new JSONObject().put("status", m.optString("status", "true"));
                if (m.has("name")) v.put("name", m.getString("name"));
                if (m.getString("module").equals("video_call_conference")) v.put("charges", m.getString("doctor_charge"));
                modules.put(m.getString("module"), v);
            }
            boolean open = !freeSlots(s, doctor, "online", day(r.param("appt_date"))).isEmpty()
                    || !freeSlots(s, doctor, "tele", day(r.param("appt_date"))).isEmpty();
            JSONObject available = new JSONObject().put("apt_available", String.valueOf(open)).put("message", open ? "" : "Dr not available");
            return json(new JSONObject().put("success", "1").put("details", new JSONArray().put(modules).put(available)));
        });
        // the free slots of a day
        s.on("GET", ACC + "doctor/appointment/list/public/token/", r -> {
            List<JSONObject> free = freeSlots(s, r.param("doctor_id"), r.param("appt_type"), day(r.param("appt_date")));
            JSONObject o = new JSONObject().put("slot_count", String.valueOf(free.size()))
                    .put("tele_advance_session_time", "0").put("inperson_advance_session_time", "0")
                    .put("availability", new JSONArray(free));
            if (free.isEmpty()) o.put("message", "No slots");
            return json(o);
        });
        // the account's appointments with a doctor
        s.on("GET", ACC + "doctor/appointment/list/public/", r -> {
            // "doctor" is the doctor's account e-mail (the seeded "doctors"), whose doctors' ids the bookings hold
            List<String> ids = new java.util.ArrayList<>(Arrays.asList(r.param("doctor")));
            for (JSONObject d : all(s, "doctors"))
                if (r.param("doctor").equals(d.optString("account_email")) || r.param("doctor").equals(d.optString("doctor_email"))) ids.add(d.getString("doctor_id"));
            JSONArray list = new JSONArray();
            for (JSONObject a : rows(s, "appointments", "account_id", r.match.group(1)))
                if (ids.contains(a.getString("with_doctor_id"))) {
                    JSONArray complaints = LifeLogComplaintEndpoints.complaints(s, a.getString("id"));
                    list.put(new JSONObject(a.toString()).put("complaint", complaints.length() > 0 ? "1" : "0").put("complaint_details", complaints));
                }
            return json(new JSONObject().put("appointments", list.length() == 0 ? "0" : list));
        });
        // the doctor's charge for each kind of booking
        s.on("POST", ACC + "payment/settings/get/mobile/", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject m : rows(s, "payment_settings", "doctor_id", r.json().optString("doctor_id")))
                a.put(new JSONObject().put("module", m.getString("module")).put("doctor_charge", m.getString("doctor_charge")));
            return json(a);
        });
        // books the first free slot in [start, end)
        s.on("POST", ACC + "doctor/appointment/booking/token/block/", r -> {
            JSONObject b = r.json();
            String account = r.match.group(1), doctor = b.getString("doctor_id"), type = b.optString("appt_type");
            LocalDateTime start = utc(b.getString("start_datetime")), end = utc(b.getString("end_datetime"));
            for (JSONObject a : rows(s, "appointments", "account_id", account))
                if (a.getString("with_doctor_id").equals(doctor) && a.getString("type").equals(type) && a.getString("status").equals("confirmed")
                        && LocalDateTime.parse(a.getString("item.slot"), SLOT).toLocalDate().equals(start.toLocalDate()))
                    return json(new JSONObject().put("success", "0").put("message", "already booked").put("appointment", new JSONObject()
                            .put("token", a.getString("token")).put("appointment_id", a.getString("id")).put("slot", a.getString("item.slot").replace(' ', 'T'))));
            for (JSONObject slot : freeSlots(s, doctor, kind(type), start.toLocalDate())) {
                LocalDateTime at = LocalDateTime.parse(slot.getString("slot"), SLOT);
                if (at.isBefore(start) || !at.isBefore(end)) continue;
                String id = String.valueOf(s.list("appointments").length() + 1);
                JSONObject a = new JSONObject().put("id", id).put("account_id", account).put("with_doctor_id", doctor).put("type", type)
                        .put("status", "confirmed").put("token", slot.getString("token")).put("item.slot", slot.getString("slot"))
                        .put("location", b.optString("location")).put("transaction_id", "").put("prescription_status", "0")
                        .put("created_at", LocalDateTime.now(ZoneOffset.UTC).format(SLOT))
                        .put("video_conf", b.optBoolean("video_conf_add") ? "1" : "0").put("video_conf_details", "null");
                s.list("appointments").put(a);
                JSONArray conf = b.optJSONArray("video_conf");
                for (int i = 0; conf != null && i < conf.length(); i++) addConference(s, id, conf.getJSONObject(i));
                return json(new JSONObject().put("token", a.getString("token")).put("slot", slot.getString("slot").replace(' ', 'T'))
                        .put("appointment_id", id).put("slot_id", id));
            }
            return json(new JSONObject().put("success", "2").put("message", "No slot is free in this hour"));
        });
        s.on("POST", ACC + "doctor/appointment/booking/token/release/", r -> {
            JSONObject a = s.find("appointments", "id", r.json().optString("id"));
            if (a == null) return json(new JSONObject().put("success", "0"));
            a.put("status", "released");
            return json(new JSONObject().put("slot", a.getString("item.slot")));
        });
        s.on("POST", ACC + "doctor/appointment/cancel/public/token/", r -> {
            JSONObject b = r.json();
            for (JSONObject a : rows(s, "appointments", "account_id", r.match.group(1)))
                if (a.getString("token").equals(b.optString("token")) && a.getString("with_doctor_id").equals(b.optString("doctor_id"))
                        && a.getString("status").equals("confirmed")) {
                    a.put("status", "cancelled");
                    return json(new JSONObject().put("status", "Your appointment is cancelled"));
                }
            return json(new JSONObject().put("error", "No such appointment"));
        });
        // what a cancelled booking gives back: the fee paid under its transaction
        s.on("GET", ACC + "doctor/appointment/charges/", r -> {
            double paid = 0;
            for (JSONObject i : rows(s, "appointment_invoices", "transaction_id", r.param("transaction_id"))) paid += i.optDouble("fee_paid", 0);
            return json(new JSONObject().put("charges", money(paid)));
        });
        s.on("POST", ACC + "payment/raise/invoice/", r -> {
            JSONObject b = r.json();
            // a fee for a booking that is no longer held (released or cancelled) is refused; its refund is not
            JSONObject held = s.find("appointments", "id", b.optString("appointment_id"));
            if (held != null && !held.getString("status").equals("confirmed") && !"cancelrefund".equals(b.optString("appt_type")))
                return json(new JSONObject().put("error", "The booking is no longer held"));
            JSONArray invoices = s.list("appointment_invoices");
            b.put("id", String.valueOf(invoices.length() + 1)).put("account_id", r.match.group(1));
            invoices.put(b);
            JSONObject a = s.find("appointments", "id", b.optString("appointment_id"));
            if (a != null && b.optString("transaction_id").length() > 0 && !"cancelrefund".equals(b.optString("appt_type")))
                a.put("transaction_id", b.getString("transaction_id"));
            return json(new JSONObject().put("amount", b.optString("fee_paid")).put("date", LocalDate.now().toString())
                    .put("category", b.optString("category")).put("id", b.getString("id")).put("bill_no", b.optString("bill_no"))
                    .put("description", b.optString("description")));
        });
        // the server's clock, in the local time its callers read it as (no zone)
        s.on("POST", "/helyxonapi/cloud/cal.php", r -> json(new JSONArray().put(LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss")))));
        // emergency calls: booked at once when the doctor takes them
        s.on("POST", ACC + "payment/emergency_voicecall/create/", r -> json(emergency(s, r, "Booking Confirmed")));
        s.on("POST", ACC + "voicecall/video/book/emergency/videocall/", r -> json(emergency(s, r, "Booking Confirmed")));
        s.on("POST", ACC + "voicecall/video/doctor/available/", r -> {
            s.list("video_call_requests").put(r.json().put("account_id", r.match.group(1)));
            return json(new JSONObject().put("mh", new JSONObject().put("success", "1").put("message", "The doctor is told")));
        });
        s.on("GET", ACC + "appointment/appointment/doctor/wallet/status/", r -> {
            JSONObject m = null;
            for (JSONObject c : rows(s, "payment_settings", "doctor_id", r.param("doctor_id")))
                if (c.getString("module").equals(r.param("type_appointment"))) m = c;
            return json(new JSONObject().put("force_wallet", m == null ? "0" : "1").put("charge", m == null ? "0" : m.getString("doctor_charge")));
        });
        // video rooms
        s.on("POST", ACC + "voicecall/mobile/video/token/", r -> {
            JSONObject b = r.json();
            String sid = "RM" + (s.list("video_rooms").length() + 1);
            s.list("video_rooms").put(new JSONObject().put("s_id", sid).put("account_id", r.match.group(1)).put("doctor_id", b.optString("doctor_id"))
                    .put("a_id", b.optString("a_id")).put("room_name", "room_" + sid).put("status", "open"));
            return json(new JSONObject().put("success", "1").put("room_name", "room_" + sid).put("access_token", "token_" + sid).put("s_id", sid));
        });
        s.on("POST", ACC + "voicecall/video/(end/call|rejoin/room)/", r -> {
            JSONObject room = s.find("video_rooms", "s_id", r.json().optString("s_id"));
            if (room == null) return json(new JSONObject().put("success", "0"));
            room.put("status", r.match.group(2).startsWith("end") ? "ended" : "open");
            return json(new JSONObject().put("success", "1"));
        });
        // conference participants of an appointment
        s.on("GET", ACC + "appointment/conf/get/video/", r -> {
            JSONArray d = new JSONArray();
            for (JSONObject c : rows(s, "conferences", "app_id", r.param("app_id"))) if (!"0".equals(c.optString("status"))) d.put(c);
            return json(new JSONObject().put("success", d.length() > 0 ? "1" : "0").put("details", d));
        });
        s.on("POST", ACC + "appointment/(conf/video|conference/videocall/update)/", r -> {
            JSONObject b = r.json();
            JSONObject c = s.find("conferences", "id", b.optString("id", null));
            if (c == null) addConference(s, b.optString("app_id", b.optString("appointment_id")), b);
            else for (String k : Arrays.asList("conf_name", "conf_phone_no", "conf_email", "country_code", "status"))
                if (b.has(k)) c.put(k, b.getString(k));
            return json(new JSONObject().put("success", "1"));
        });
        s.on("POST", ACC + "appointment/doctor/savenotifier/", r -> {
            s.list("notifiers").put(r.json().put("account_id", r.match.group(1)));
            return json(new JSONObject().put("success", "1"));
        });
        // an appointment's consultation ("0": the account's chat with its doctor, no appointment's), the appointment's complaints (LifeLogComplaintEndpoints) first
        s.on("GET", ACC + "chat/get/chatappointment/message/", r -> {
            String account = r.match.group(1), id = r.param("appointment_id");
            JSONArray data = new JSONArray();
            JSONObject a = s.find("appointments", "id", id);
            JSONArray complaints = LifeLogComplaintEndpoints.complaints(s, id);
            if (a != null && a.getString("account_id").equals(account) && complaints.length() > 0) {
                List<String> names = new java.util.ArrayList<>(), ids = new java.util.ArrayList<>();
                for (int i = 0; i < complaints.length(); i++) {
                    names.add(complaints.getJSONObject(i).getString("complaint_type"));
                    ids.add(complaints.getJSONObject(i).getString("id"));
                }
                data.put(new JSONObject().put("message_type", "complaints").put("sender", account).put("date", a.getString("item.slot"))
                        .put("dr_id", a.getString("with_doctor_id")).put("complaint", String.join(",", names)).put("complaint_id", String.join(",", ids))
                        .put("complaint_present", "1"));
            }
            for (JSONObject m : rows(s, "chat_messages", "account_id", account)) if (m.optString("appointment_id").equals(id)) data.put(m);
            return json(new JSONObject().put("success", "1").put("data", data));
        });
        s.on("POST", ACC + "chat/save/chatappointment/message/", r -> {
            JSONObject m = r.json();
            if (m.optString("message").trim().isEmpty() || m.optString("appointment_id").isEmpty())
                return json(new JSONObject().put("success", "0").put("error", "No message"));
            s.list("chat_messages").put(m.put("id", String.valueOf(s.list("chat_messages").length() + 1)).put("account_id", r.match.group(1)));
            return json(new JSONObject().put("success", "1").put("id", m.getString("id")));
        });
        // PubNub-shaped relay: publish, subscribe (from a timetoken on), presence
        s.on("GET", "/publish/[^/]+/([^/]+)/0/([^/]+)/0/(.+)", r -> {
            String channel = decode(r.match.group(2));
            s.list("pubnub_messages").put(new JSONObject().put("c", channel).put("d", new org.json.JSONTokener(decode(r.match.group(3))).nextValue())
                    .put("t", String.valueOf(++timetoken)));
            return json(new JSONArray().put(1).put("Sent").put(String.valueOf(timetoken)));
        });
        // Replies at once with the stored messages newer than tt, or with none when tt is 0,
        // whereas PubNub holds a subscribe request open until a message arrives or the wait times
        // out.
        s.on("GET", "/v2/subscribe/([^/]+)/([^/]+)/0", r -> {
            List<String> channels = Arrays.asList(decode(r.match.group(2)).split(","));
            // A uuid stays present on a channel until a leave call removes it, whereas PubNub also
            // drops it when its heartbeat times out.
            for (String c : channels) presence(s, c, r.param("uuid"), true);
            long since = Long.parseLong(r.param("tt"));
            JSONArray m = new JSONArray();
            for (JSONObject e : all(s, "pubnub_messages"))
                if (since != 0 && Long.parseLong(e.getString("t")) > since && channels.contains(e.getString("c"))) m.put(e);
            return json(new JSONObject().put("t", new JSONObject().put("t", String.valueOf(timetoken))).put("m", m));
        });
        s.on("GET", "/v2/presence/sub-key/[^/]+/channel/([^/]+)(/leave)?", r -> {
            JSONArray uuids = new JSONArray();
            for (String c : decode(r.match.group(1)).split(",")) {
                if (r.match.group(2) != null) presence(s, c, r.param("uuid"), false);
                else for (JSONObject p : rows(s, "pubnub_presence", "channel", c)) uuids.put(p.getString("uuid"));
            }
            return json(new JSONObject().put("status", 200).put("occupancy", uuids.length()).put("uuids", uuids));
        });
    }

    static JSONObject emergency(StubServer s, StubServer.Request r, String message) throws Exception {
        JSONObject b = r.json();
        String id = String.valueOf(s.list("appointments").length() + 1);
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        s.list("appointments").put(new JSONObject().put("id", id).put("account_id", r.match.group(1)).put("with_doctor_id", b.optString("doctor_id"))
                .put("type", b.optString("appt_type")).put("status", "confirmed").put("token", "0").put("item.slot", now.format(SLOT))
                .put("transaction_id", "").put("prescription_status", "0").put("created_at", now.format(SLOT))
                .put("video_conf", "0").put("video_conf_details", "null"));
        return new JSONObject().put("status", "1").put("message", message).put("appointment_id", id)
                .put("available_time_in_utc", now.toLocalTime().withNano(0).toString());
    }

    static void addConference(StubServer s, String appointment, JSONObject c) throws Exception {
        JSONArray list = s.list("conferences");
        list.put(new JSONObject().put("id", String.valueOf(list.length() + 1)).put("app_id", appointment).put("status", "1")
                .put("conf_name", c.optString("conf_name")).put("conf_phone_no", c.optString("conf_phone_no"))
                .put("conf_email", c.optString("conf_email")).put("country_code", c.optString("country_code")));
    }

    /** The doctor's slots of that kind ("online" in person, "tele" calls) on a UTC day, less those booked. */
    static List<JSONObject> freeSlots(StubServer s, String doctor, String kind, LocalDate day) throws Exception {
        List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject sc : rows(s, "schedules", "doctor_id", doctor)) {
            if (!sc.getString("appt_type").equals(kind)) continue;
            int token = 0;
            for (LocalTime t = LocalTime.parse(sc.getString("from")); ; t = t.plusMinutes(sc.getInt("minutes"))) {
                LocalDateTime at = day.atTime(t);
                String slot = at.format(SLOT);
                token++;
                boolean taken = false;
                for (JSONObject a : all(s, "appointments"))
                    taken |= a.getString("with_doctor_id").equals(doctor) && a.getString("item.slot").equals(slot) && a.getString("status").equals("confirmed");
                if (!taken && at.isAfter(LocalDateTime.now(ZoneOffset.UTC)))
                    out.add(new JSONObject().put("token", String.valueOf(token)).put("slot", slot).put("location", sc.optString("location")));
                if (t.plusMinutes(sc.getInt("minutes")).isAfter(LocalTime.parse(sc.getString("to"))) || t.plusMinutes(sc.getInt("minutes")).isBefore(t)) break;
            }
        }
        return out;
    }

    static String kind(String type) {
        return type.equals("appointment") || type.equals("vaccination") ? "online" : "tele";
    }

    static void presence(StubServer s, String channel, String uuid, boolean here) throws Exception {
        JSONArray p = s.list("pubnub_presence");
        for (int i = p.length() - 1; i >= 0; i--)
            if (p.getJSONObject(i).getString("channel").equals(channel) && p.getJSONObject(i).getString("uuid").equals(uuid)) p.remove(i);
        if (here) p.put(new JSONObject().put("channel", channel).put("uuid", uuid));
    }

    static LocalDate day(String date) {
        return date == null || date.length() < 10 ? LocalDate.now(ZoneOffset.UTC) : LocalDate.parse(date.substring(0, 10));
    }

    static LocalDateTime utc(String iso) {
        return LocalDateTime.parse(iso.replace("Z", ""));
    }

    static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    static String decode(String s) {
        return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static List<JSONObject> all(StubServer s, String name) throws Exception {
        List<JSONObject> out = new java.util.ArrayList<>();
        JSONArray a = s.list(name);
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    static List<JSONObject> rows(StubServer s, String name, String key, String value) throws Exception {
        List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject o : all(s, name)) if (o.optString(key).equals(value)) out.add(o);
        return out;
    }
}
