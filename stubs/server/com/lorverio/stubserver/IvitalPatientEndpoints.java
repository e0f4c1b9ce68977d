/*
 * Replacement backend (stand-in, not the real service): ivitalsdk patients of a doctor (phone
 * lookup, registration, update, profile, registration under a clinic's access code), post-discharge
 * follow-up (enrolment, days, questionnaire, notes), the file uploads of the chat and the ECG report, and the
 * symptom survey of both apps. Patients and surveys start from stubs/seed/2-ivital-patients.json ("ivital_patients", "surveys");
 * everything else is stored as the app sends it.
 */
package com.lorverio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IvitalPatientEndpoints {

    /** Follow-up days after discharge. */
    static final int DAYS = 7;

    public static void register(StubServer s) {
        // Patients whose phone has the asked digits: [{name_given, mr_number, bday, gender, record_id, ...}].
        s.on("GET", "/accounts/([^/]+)/doctor/search/?", r -> {
            String mobile = String.valueOf(r.param("user_mobile")).replaceAll("[^\\d]", "");
            JSONArray out = new JSONArray(), patients = s.list("ivital_patients");
            for (int i = 0; i < patients.length(); i++) {
                JSONObject p = patients.getJSONObject(i);
                if (!mobile.isEmpty() && p.optString("father_tel_number").replaceAll("[^\\d]", "").endsWith(mobile)) out.put(p);
            }
            return StubServer.json(out);
        });

        // Registers a patient: {"success":"1", mr_number, record_id, email}, or "0" with a message.
        s.on("POST", ".*/ivital_register\\.php", r -> {
            JSONObject p = r.json();
            for (String key : new String[]{"name_given", "bday", "father_tel_number", "doctor_email"}) {
                if (p.optString(key).isEmpty()) return failure("Missing " + key);
            }
            JSONArray patients = s.list("ivital_patients");
            p.put("mr_number", String.format(Locale.ENGLISH, "MR%05d", 100 + patients.length()));
            p.put("record_id", String.valueOf(1000 + patients.length()));
            p.put("account_id", p.optString("code"));
            p.put("email", p.getString("mr_number").toLowerCase(Locale.ENGLISH) + "@patients.example");
            patients.put(p);
            return StubServer.json(new JSONObject().put("success", "1").put("mr_number", p.get("mr_number"))
                    .put("record_id", p.get("record_id")).put("email", p.get("email")));
        });

        // Updates a registered patient's details.
        s.on("POST", ".*/patient_update\\.php", r -> {
            JSONObject sent = r.json();
            JSONObject p = s.find("ivital_patients", "mr_number", sent.optString("mr_number"));
            if (p == null) return failure("No such patient");
            for (Iterator<String> k = sent.keys(); k.hasNext(); ) {
                String key = k.next();
                p.put(key, sent.get(key));
            }
            return StubServer.json(new JSONObject().put("success", "1"));
        });

        // Whether a patient id is free under a clinic's code: {"patient":[{success "1" free, "0" taken, message}]}.
        s.on("GET", ".*/patient_id\\.php", r -> StubServer.json(new JSONObject().put("patient", new JSONArray().put(
                clinicPatient(s, r.param("pid"), r.param("code")) == null ? new JSONObject().put("success", "1").put("message", "Patient ID available")
                        : new JSONObject().put("success", "0").put("message", "Patient ID already exists")))));

        // Registers a patient id with a clinic's code and the device (a known patient gets the code).
        s.on("GET", ".*/mpatient_update\\.php", r -> {
            JSONObject p = s.find("ivital_patients", "mr_number", r.param("pid"));
            if (p == null) {
                p = new JSONObject().put("mr_number", r.param("pid")).put("name_given", r.param("pname"))
                        .put("gender", "1".equals(r.param("psex")) ? "female" : "male");
                s.list("ivital_patients").put(p);
            }
            p.put("account_id", r.param("dcode")).put("device_id", r.param("did")).put("caretaker", r.param("caretaker"));
            return StubServer.json(new JSONObject().put("patient", new JSONArray().put(new JSONObject().put("success", "1")
                    .put("message", "Patient registered"))));
        });

        // A patient's profile: {"profile":[{success, details:{force_cloud, the stored patient}}]}.
        s.on("GET", ".*/profile\\.php", r -> {
            JSONObject p = s.find("ivital_patients", "mr_number", r.param("pid"));
            JSONObject answer = p == null ? new JSONObject().put("success", "0")
                    : new JSONObject().put("success", "1").put("details", new JSONObject(p.toString()).put("force_cloud", p.optString("force_cloud", "0")));
            return StubServer.json(new JSONObject().put("profile", new JSONArray().put(answer)));
        });

        // Enrols a patient in post-discharge follow-up.
        s.on("POST", ".*/PD/create_postdischarge\\.php", r -> {
            JSONObject sent = r.json();
            if (sent.optString("mrn").isEmpty() || sent.optString("discharge_date").isEmpty()) return failure("Missing mrn or discharge_date");
            JSONObject old = enrolment(s, sent.optString("code"), sent.optString("mrn"));
            if (old != null) return failure("Already enrolled");
            s.list("postdischarge").put(sent.put("discharge_id", String.valueOf(s.list("postdischarge").length() + 1)));
            return StubServer.json(new JSONObject().put("success", "1"));
        });

        // The enrolment: success "1" with details, "0" when there is none.
        s.on("POST", ".*/PD/get_postdischargedetails\\.php", r -> {
            JSONObject e = enrolment(s, r.json().optString("code"), r.json().optString("mrn"));
            if (e == null) return StubServer.json(new JSONObject().put("success", "0"));
            return StubServer.json(new JSONObject().put("success", "1").put("details", e));
        });

        // The follow-up days since discharge, each with what was sent for it.
        s.on("POST", ".*/PD/get_postdischarge_followup\\.php", r -> {
            String code = r.json().optString("code"), mrn = r.json().optString("mrn");
            JSONObject e = enrolment(s, code, mrn);
            if (e == null) return StubServer.json(new JSONObject().put("success", "0"));
            JSONArray days = new JSONArray();
            for (int day = 1; day <= DAYS; day++) {
                String date = plusDays(e.getString("discharge_date"), day);
                JSONObject filled = followup(s, code, mrn, date);
                days.put(filled != null ? new JSONObject(filled.toString()).put("followup_visit", day).put("date", date)
                        : new JSONObject().put("followup_visit", day).put("date", date));
            }
            return StubServer.json(new JSONObject().put("success", "1").put("data", days));
        });

        // Stores the answers and vitals of one follow-up date.
        s.on("POST", ".*/PD/update_postdischarge_followup\\.php", r -> {
            JSONObject sent = r.json();
            JSONObject data = sent.optJSONObject("followup_data");
            // The app counts any answer holding the word "success" as saved, so a refusal carries an error only.
            if (data == null || enrolment(s, sent.optString("code"), sent.optString("mrn")) == null)
                return StubServer.json(new JSONObject().put("error", "Not enrolled"));
            JSONObject old = followup(s, sent.optString("code"), sent.optString("mrn"), sent.optString("followup_date"));
            if (old != null) old.put("followup_data", data);
            else s.list("postdischarge_followups").put(sent);
            return StubServer.json(new JSONObject().put("success", "1"));
        });

        // Notes of a patient: the doctor's and those the app sent, oldest first.
        s.on("POST", ".*/PD/get_pd_doctornotes\\.php", r -> {
            JSONArray out = new JSONArray(), notes = s.list("pd_notes");
            for (int i = 0; i < notes.length(); i++) {
                JSONObject n = notes.getJSONObject(i);
                if (n.optString("mrn").equals(r.json().optString("mrn")) && n.optString("code").equals(r.json().optString("code"))) out.put(n);
            }
            return StubServer.json(new JSONObject().put("data", out));
        });

        // A note the app (the nurse) sends.
        s.on("POST", ".*/PD/update_nurse_notes\\.php", r -> {
            JSONObject sent = r.json();
            if (sent.optString("notes").isEmpty()) return failure("Empty note");
            s.list("pd_notes").put(sent.put("source", "nurse").put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
            return StubServer.json(new JSONObject().put("success", "1"));
        });

        // Multipart uploads: the file is kept under a new name, returned as {"<kind>":[{success, filename}]};
        // names start with "img_" or "pdf_", the marks by which the apps tell an uploaded file from a local path.
        s.on("POST", "/helyxonapi/cloud/(image/image|image/video|pdf/pdf)\\.php", r -> {
            String kind = r.match.group(1).substring(r.match.group(1).indexOf('/') + 1);
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(r.raw, StandardCharsets.ISO_8859_1));
            if (!m.find()) return StubServer.json(new JSONObject().put("error", "no file"));
            JSONArray uploads = s.list("ivital_uploads");
            String name = (kind.equals("image") ? "img_" : kind.equals("pdf") ? "pdf_" : "") + (uploads.length() + 1) + "_" + m.group(1);
            uploads.put(new JSONObject().put("kind", kind).put("filename", name).put("bytes", r.raw.length));
            return StubServer.json(new JSONObject().put(kind, new JSONArray().put(new JSONObject().put("success", "1").put("filename", name))));
        });

        // The symptoms of a patient's record from the survey.
        s.on("POST", "/accounts/([^/]+)/records/([^/]+)/symptoms/?", r -> {
            JSONObject sent = r.json();
            if (sent.optJSONArray("symptoms") == null) return new StubServer.Response(400, "application/json", "{\"error\":\"symptoms\"}");
            s.list("ivital_symptoms").put(sent.put("account", r.match.group(1)).put("record_id", r.match.group(2)));
            return StubServer.json(new JSONObject().put("success", "1"));
        });

        // The symptom survey: a patient's survey {account_id, start_date yyyy-MM-dd, questions} is seeded
        // ("surveys"); the answers of a day are a document of the patient's record {type "survey", date, answers,
        // percentage}, the last one of a date counting.
        s.on("GET", "/accounts/([^/]+)/survey/get/patient/startdate/?", r -> {
            JSONObject survey = s.find("surveys", "account_id", r.param("patient_email"));
            if (survey == null || survey.getString("start_date").compareTo(String.valueOf(r.param("from_date"))) > 0)
                return StubServer.json(new JSONObject().put("status", "0").put("message", "No survey has been started"));
            return StubServer.json(new JSONObject().put("status", "1").put("start_date", survey.getString("start_date")));
        });
        s.on("GET", "/accounts/([^/]+)/survey/get/patientsurvey/bydate/?", r -> {
            JSONObject survey = s.find("surveys", "account_id", r.param("patient_email"));
            JSONObject account = s.find("accounts", "account_id", r.param("patient_email"));
            if (survey == null || account == null) return StubServer.json(new JSONObject().put("status", "0"));
            java.util.TreeMap<String, JSONObject> days = new java.util.TreeMap<>();
            JSONArray all = s.list("documents");
            for (int i = 0; i < all.length(); i++) {
                JSONObject d = all.getJSONObject(i);
                String date = d.optString("date");
                if (d.optString("record_id").equals(account.getString("record_id")) && "survey".equals(d.optString("type"))
                        && date.compareTo(r.param("from_date")) >= 0 && date.compareTo(r.param("to_date")) <= 0) days.put(date, d);
            }
            return StubServer.json(new JSONObject().put("status", "1").put("questions", survey.getJSONArray("questions"))
                    .put("surveys", new JSONArray(days.values())));
        });
        // A new document of a record (the survey's answers), stored as sent.
        s.on("POST", "/records/([^/]+)/documents/new", r -> {
            String id = String.valueOf(s.list("documents").length() + 1);
            s.list("documents").put(r.json().put("record_id", r.match.group(1)).put("id", id));
            return StubServer.json(new JSONObject().put("Document", new JSONObject().put("id", id)));
        });
        // The iVital readings of a patient (ivital_cloud rows of the account's MR number, dated dd-MM-yyyy) between two dates.
        s.on("GET", "/accounts/([^/]+)/doctor/get/helvital/survey/?", r -> {
            JSONObject account = s.find("accounts", "account_id", r.param("patient_email"));
            JSONArray out = new JSONArray(), all = s.list("ivital_cloud");
            for (int i = 0; account != null && i < all.length(); i++) {
                JSONObject v = all.getJSONObject(i);
                String day = v.optString("date").replaceFirst("^(\\d\\d)-(\\d\\d)-(\\d{4})$", "$3-$2-$1");
                if (v.optString("pid").equals(account.getString("username")) && day.compareTo(r.param("from_date")) >= 0
                        && day.compareTo(r.param("to_date")) <= 0)
                    out.put(new JSONObject().put("date", day).put("type", v.optString("dtype")).put("value", v.optString("ddata")));
            }
            return StubServer.json(new JSONObject().put("status", "1").put("data", out));
        });

        // The ECG report of a patient was uploaded.
        s.on("POST", ".*/update_vital_ecg\\.php", r -> {
            s.list("ecg_reports").put(r.json());
            return StubServer.json(new JSONObject().put("success", "1"));
        });
    }

    static StubServer.Response failure(String message) throws Exception {
        return StubServer.json(new JSONObject().put("success", "0").put("message", message));
    }

    /** The patient of this id registered under this clinic's code, or null. */
    static JSONObject clinicPatient(StubServer s, String pid, String code) {
        JSONObject p = s.find("ivital_patients", "mr_number", pid);
        return p != null && p.optString("account_id").equals(code) ? p : null;
    }

    static JSONObject enrolment(StubServer s, String code, String mrn) {
        JSONArray all = s.list("postdischarge");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.optJSONObject(i);
            if (e.optString("code").equals(code) && e.optString("mrn").equals(mrn)) return e;
        }
        return null;
    }

    /** The stored follow-up data of one date, or null. */
    static JSONObject followup(StubServer s, String code, String mrn, String date) {
        JSONArray all = s.list("postdischarge_followups");
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.optJSONObject(i);
            if (f.optString("code").equals(code) && f.optString("mrn").equals(mrn) && f.optString("followup_date").equals(date))
                return f.optJSONObject("followup_data");
        }
        return null;
    }

    /** A dd-MM-yyyy (or yyyy-MM-dd) date plus some days, in the same form. */
    static String plusDays(String date, int days) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(date.matches("\\d{4}-.*") ? "yyyy-MM-dd" : "dd-MM-yyyy", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        c.setTime(f.parse(date));
        c.add(Calendar.DAY_OF_MONTH, days);
        return f.format(c.getTime());
    }
}
