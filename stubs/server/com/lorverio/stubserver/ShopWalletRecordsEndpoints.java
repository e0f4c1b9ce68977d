/*
 * Replacement backend (stand-in, not the real service): babycare wallet, payment gateway,
 * e-shop, lab reports, prescriptions, immunisation, milestones, growth, the discharge card and referrals. Catalogue, schedules
 * and records start from stubs/seed/5-shop-wallet-records.json; what the app sends is stored and answered from the
 * store. The payment gateway is a billing service and is not rebuilt: its page (gateway.php) never
 * takes money and always sends the payer to the failure address, so nothing is ever paid and the
 * wallet is credited by nobody.
 */
package com.lorverio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public class ShopWalletRecordsEndpoints {

    static final String ACC = "/accounts/([^/]+)", PAY = "/helyxonapi/mh/api/v3\\.1/";

    static JSONObject wrap(String key, Object o) throws Exception {
        return new JSONObject().put(key, o);
    }

    /**
     * The wallet ("wallets" {mrid, total, timestamp}, seeded with the accounts) of a request: by its mrid, else
     * by its Hash header, SHA-1 of mrid + the wallet's timestamp as account.php gave it.
     */
    static JSONObject wallet(StubServer s, StubServer.Request r) throws Exception {
        String mr = param(r, "mrid");
        if (mr != null) return s.find("wallets", "mrid", mr);
        JSONArray all = s.list("wallets");
        for (int i = 0; i < all.length(); i++) {
            JSONObject w = all.getJSONObject(i);
            byte[] d = java.security.MessageDigest.getInstance("SHA-1").digest((w.getString("mrid") + w.getString("timestamp")).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02x", b));
            if (hex.toString().equalsIgnoreCase(String.valueOf(r.header("Hash")))) return w;
        }
        return null;
    }

    /** Rows of collection {@code name} whose {@code key} equals {@code value} (seed rows without the key serve everyone). */
    static JSONArray where(StubServer s, String name, String key, String value) {
        JSONArray out = new JSONArray(), all = s.list(name);
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            if (o != null && (value == null || !o.has(key) || value.equals(o.optString(key)))) out.put(o);
        }
        return out;
    }

    /** The row of vaccine {@code sno} in the schedule of child (account) {@code account}, or null. */
    static JSONObject vaccination(StubServer s, String account, String sno) {
        JSONArray mine = where(s, "vaccinations", "account", account);
        for (int i = 0; i < mine.length(); i++) if (mine.optJSONObject(i).optString("sno").equals(sno)) return mine.optJSONObject(i);
        return null;
    }

    /** What a wallet's appointment debits (type 1) come to, less its refunds (type 3). */
    static double refundable(StubServer s, JSONObject w) throws Exception {
        double left = 0;
        JSONArray h = where(s, "wallet_history", "mrid", w.getString("mrid"));
        for (int i = 0; i < h.length(); i++) {
            JSONObject t = h.getJSONObject(i);
            if ("1".equals(t.optString("type"))) left += t.optDouble("d_amount", 0);
            if ("3".equals(t.optString("type"))) left -= t.optDouble("c_amount", 0);
        }
        return left;
    }

    static void remove(StubServer s, String name, String key, String value) {
        JSONArray all = s.list(name);
        for (int i = all.length() - 1; i >= 0; i--) {
            if (value.equals(all.optJSONObject(i).optString(key))) all.remove(i);
        }
    }

    static String param(StubServer.Request r, String name) {
        String v = r.param(name);
        return v != null ? v : r.json().optString(name, null);
    }

    public static void register(StubServer s) {
        // ---- wallet (PHP api, form or JSON bodies) ----
        // account.php (the balance) is in LoginEndpoints.
        s.on("POST", PAY + "history\\.php", r -> {
            JSONObject w = wallet(s, r);
            JSONArray rows = where(s, "wallet_history", "mrid", w == null ? "" : w.getString("mrid"));
            JSONObject one = rows.length() == 0 ? new JSONObject().put("message", "No transactions yet")
                    : new JSONObject().put("success", "1").put("response", rows);
            return StubServer.json(wrap("wallet", new JSONArray().put(one)));
        });
        s.on("POST", PAY + "getinvoice\\.php", r -> {
            String bill = param(r, "mrid") + System.currentTimeMillis() / 1000;
            s.list("invoices").put(new JSONObject().put("bill_no", bill).put("paid", false));
            return StubServer.json(wrap("wallet", new JSONArray().put(new JSONObject().put("success", "1")
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("bill_no", bill))));
        });
        // Debits (1 appointment, 5 subscribe, 7 shop, 11 subscription) need the balance; a credit (4)
        // needs a paid gateway invoice of that bill number, which the gateway never makes; a refund (3)
        // gives back no more than the wallet's appointment debits (1) not yet refunded.
        s.on("POST", PAY + "transact\\.php", r -> {
            String type = param(r, "type");
            JSONObject w = wallet(s, r);
            if (w == null) {
                return StubServer.json(wrap("wallet", new JSONArray().put(new JSONObject().put("success", "0").put("amount", "0")
                        .put("transaction_no", "").put("message", "Unknown wallet"))));
            }
            double balance = Double.parseDouble(w.getString("total")), amount = Double.parseDouble(param(r, "amount"));
            boolean credit = "3".equals(type) || "4".equals(type);
            JSONObject invoice = s.find("invoices", "bill_no", param(r, "billno"));
            boolean ok = "3".equals(type) ? amount > 0 && refundable(s, w) >= amount
                    : credit ? invoice != null && invoice.optBoolean("paid") : amount > 0 && balance >= amount;
            if (ok) {
                balance += credit ? amount : -amount;
                w.put("total", String.valueOf(balance));
                s.list("wallet_history").put(new JSONObject().put("mrid", w.getString("mrid")).put("transc_id", "T" + System.nanoTime())
                        .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("type", type)
                        .put("bill_no", param(r, "billno")).put("c_amount", credit ? param(r, "amount") : "0")
                        .put("d_amount", credit ? "0" : param(r, "amount")));
            }
            return StubServer.json(wrap("wallet", new JSONArray().put(new JSONObject().put("success", ok ? "1" : "0")
                    .put("amount", String.valueOf(balance)).put("transaction_no", ok ? "T" + System.nanoTime() : "")
                    .put("message", ok ? "Done" : "Insufficient balance"))));
        });
        s.on("POST", PAY + "refer\\.php", r -> {
            String rmobile = param(r, "rmobile");
            if (rmobile == null || rmobile.replaceAll("\\D", "").length() < 10) {
                return StubServer.json(wrap("wallet", new JSONArray().put(new JSONObject().put("success", "0").put("message", "Invalid mobile number"))));
            }
            JSONObject ref = s.find("referrals", "rmobile", rmobile);
            if (ref == null) s.list("referrals").put(ref = new JSONObject().put("rmobile", rmobile).put("umobile", param(r, "umobile"))
                    .put("dremail", param(r, "dremail")).put("drname", param(r, "dname"))
                    .put("rcode", "R" + Integer.toString(Math.abs(rmobile.hashCode()) % 1000000, 36).toUpperCase()));
            return StubServer.json(wrap("wallet", new JSONArray().put(new JSONObject().put("success", "1").put("rcode", ref.getString("rcode")))));
        });
        // The gateway stand-in: no payment is taken; the page sends the payer to the failure address.
        s.on("GET", PAY + "gateway\\.php", r -> new StubServer.Response(200, "text/html",
                "<html><body><p>Online payment is not available.</p><script>location.replace('gateway_failure.php');</script></body></html>"));
        s.on("GET", PAY + "gateway_(success|failure)\\.php", r -> new StubServer.Response(200, "text/html",
                "<html><body><p>Payment not completed.</p></body></html>"));
        s.on("GET", ACC + "/payment/wallet/get/user/pending/?", r -> StubServer.json(wrap("wallet",
                new JSONObject().put("success", "1").put("data", where(s, "pending_payments", "account", r.match.group(1))))));
        s.on("POST", ACC + "/cusdashboard/support/mail/?", r -> {
            s.list("support_mails").put(r.json().put("account", r.match.group(1)));
            return StubServer.json(new JSONObject().put("success", "1"));
        });

        // Uploads (image.php, pdf.php) are in IvitalPatientEndpoints.

        // ---- lab reports ----
        s.on("GET", ACC + "/doctor/op_review/lab_tests/?", r -> StubServer.json(new JSONArray().put(new JSONObject()
                .put("data", where(s, "lab_reports", "account", r.match.group(1))))));
        s.on("GET", ACC + "/profile/patient/investigation/?", r -> {
            JSONArray all = s.list("investigations"), out = new JSONArray();
            String a = r.param("alphabet");
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                if (a == null || a.isEmpty() || o.getString("name").toLowerCase().startsWith(a.toLowerCase())) out.put(o);
            }
            return StubServer.json(new JSONObject().put("success", "1").put("total_page", 1).put("current_page", 1).put("data", out));
        });
        s.on("POST", ACC + "/doctor/create/lab/report/?", r -> {
            JSONObject b = r.json();
            if (!b.has("report") || b.getJSONArray("report").length() == 0) {
                return new StubServer.Response(400, "application/json", "{\"message\":\"Please attach a report\"}");
            }
            String id = b.optString("lab_id", "");
            JSONObject row = id.isEmpty() ? null : s.find("lab_reports", "lab_id", id);
            if (row == null) s.list("lab_reports").put(row = new JSONObject().put("lab_id", id.isEmpty() ? "L" + System.nanoTime() : id));
            row.put("account", r.match.group(1)).put("lab_test", b.optJSONArray("lab_test")).put("title", b.optString("title"))
                    .put("test_taken_on", b.optString("test_taken_on")).put("lab_testpack", b.optString("lab_testpack"))
                    .put("file_name", b.optString("file_name")).put("description", b.optString("description"))
                    .put("comments", b.optString("comments")).put("image_attachments", b.getJSONArray("report"))
                    .put("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
            return StubServer.json(new JSONObject().put("success", "1").put("lab_id", row.getString("lab_id")));
        });
        s.on("POST", ACC + "/doctor/delete/lab/report/?", r -> {
            JSONObject b = r.json();
            String id = b.has("lab_id") ? b.optString("lab_id") : b.optString("overview_id");
            boolean had = s.find("lab_reports", "lab_id", id) != null;
            remove(s, "lab_reports", "lab_id", id);
            return StubServer.json(new JSONObject().put("message", had ? "Deleted" : "No such report"));
        });

        // ---- prescriptions ----
        s.on("GET", ACC + "/doctor/op_review/visit_history/mobile/?", r -> StubServer.json(new JSONObject()
                .put("visit_history", where(s, "visit_history", "account", r.match.group(1)))));
        s.on("GET", ACC + "/appointment/getpatient/prescription/?", r -> StubServer.json(new JSONObject()
                .put("success", "1").put("message", where(s, "prescription_attachments", "account", r.match.group(1)))));
        s.on("GET", ACC + "/doctor/op_review/report/prescription/detail/?", r -> {
            JSONObject d = s.find("prescription_details", "overview_id", r.param("overview_id"));
            return StubServer.json(new JSONObject().put("detailed_prescription", d == null ? new JSONObject() : d.getJSONObject("detail")));
        });

        // ---- immunisation ----
        // the child's schedule (dates yyyy-MM-dd): a vaccine with no date of its own falls due age_in_days after the birth date (dob)
        // each child (account) has a schedule of its own, made from the seeded vaccines the first time it is asked for
        s.on("GET", ACC + "/vaccination/calendar/?", r -> {
            String account = r.match.group(1), dob = r.param("dob");
            JSONArray seeded = s.list("vaccines"), out = new JSONArray();
            if (where(s, "vaccinations", "account", account).length() == 0) {
                for (int i = 0; i < seeded.length(); i++) s.list("vaccinations").put(new JSONObject(seeded.getJSONObject(i).toString()).put("account", account));
            }
            JSONArray all = where(s, "vaccinations", "account", account);
            for (int i = 0; i < all.length(); i++) {
                JSONObject v = new JSONObject(all.getJSONObject(i).toString());
                if (v.optString("due_date").isEmpty() && v.has("age_in_days") && dob != null && dob.matches("\\d{4}-\\d\\d-\\d\\d"))
                    v.put("due_date", java.time.LocalDate.parse(dob).plusDays(v.getLong("age_in_days")).toString());
                out.put(v);
            }
            return StubServer.json(out);
        });
        s.on("GET", ACC + "/vaccination/vaccine/adherence/data/?", r -> {
            JSONArray all = where(s, "vaccinations", "account", r.match.group(1));
            int done = 0;
            for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).optString("status").startsWith("adminsitrated")) done++;
            return StubServer.json(new JSONObject().put("success", "1").put("total_vaccine", all.length()).put("done_vaccine", done)
                    .put("adherence_percentage", all.length() == 0 ? 0 : done * 100 / all.length()));
        });
        s.on("GET", ACC + "/vaccination/vaccination/details/?", r -> {
            JSONObject v = vaccination(s, r.match.group(1), r.param("sno"));
            return StubServer.json(new JSONObject().put("success", v == null ? "0" : "1")
                    .put("master_vaccine", new JSONArray().put(v == null ? new JSONObject() : v)).put("sub_vaccine", new JSONArray()));
        });
        s.on("POST", ACC + "/vaccination/(vaccine/status/update|compoiste/vaccine)/?", r -> {
            JSONObject b = r.json();
            JSONObject v = vaccination(s, r.match.group(1), b.optString("s_no"));
            if (v == null) return StubServer.json(new JSONObject().put("success", "0"));
            for (String k : new String[]{"status", "due_date", "date_given", "brand_name", "comments"}) if (b.has(k)) v.put(k, b.get(k));
            if (b.has("image_url")) v.put("image", b.get("image_url"));
            return StubServer.json(new JSONObject().put("success", "1"));
        });

        // ---- milestones ----
        // the child's growth measurements ("growth_measurements", growth_history rows of a record), and the
        // discharge card's PDF ("discharge_cards" {account_id, dischargepdf})
        s.on("GET", "/records/([^/]+)/reports/HelChildVitalSigns/?", r -> {
            JSONArray out = new JSONArray(), rows = where(s, "growth_measurements", "record_id", r.match.group(1));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
                row.remove("record_id");
                out.put(row);
            }
            return StubServer.json(out);
        });
        s.on("GET", ACC + "/discharge/pervious/pdf/?", r -> {
            JSONObject card = s.find("discharge_cards", "account_id", r.match.group(1));
            return StubServer.json(card == null ? new JSONObject().put("status", "0")
                    : new JSONObject().put("status", "1").put("dischargepdf", card.getString("dischargepdf")));
        });
        s.on("GET", ACC + "/milestone/list/?", r -> StubServer.json(new JSONObject().put("milestones", s.list("milestones"))));
        s.on("GET", ACC + "/milestone/patient/history/?", r -> StubServer.json(where(s, "milestone_history", "account", r.match.group(1))));
        // add: {date yyyy-MM-dd, age (months), type, milestone:[{sno, milestone, comments, status}]};
        // update: {tracker_id, date, age, type, milestone:[{id, comments, status}]}. History rows are
        // kept as the list answers them (date dd-MMM-yyyy, age {years, months}).
        s.on("POST", ACC + "/milestone/survey/(add|update)/?", r -> {
            JSONObject b = r.json(), m = b.getJSONArray("milestone").getJSONObject(0);
            JSONObject row = s.find("milestone_history", "tracker_id", b.optString("tracker_id", null));
            if (row == null) s.list("milestone_history").put(row = new JSONObject().put("account", r.match.group(1)).put("id", "M" + System.nanoTime())
                    .put("tracker_id", "T" + System.nanoTime()).put("doctor_approval_status", "0").put("latest_image", "")
                    .put("sno", m.optString("sno")).put("item", m.optString("milestone")));
            JSONArray pictures = where(s, "milestone_pictures", "sno", row.getString("sno"));
            row.put("latest_image", pictures.length() == 0 ? "" : pictures.getJSONObject(pictures.length() - 1).getString("image"));
            int months = b.optInt("age");
            row.put("comments", m.optString("comments")).put("status", m.optString("status")).put("type", b.optString("type"))
                    .put("age", new JSONObject().put("years", months / 12).put("months", months % 12))
                    .put("date", new java.text.SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.ENGLISH)
                            .format(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(b.getString("date"))));
            return StubServer.json(new JSONObject().put("success", "1").put("status", "1"));
        });
        // a milestone's pictures are those of its sno within its catalogue type, both as the app asks
        s.on("GET", ACC + "/milestone/get/picture/?", r -> {
            JSONArray out = new JSONArray(), pictures = where(s, "milestone_pictures", "sno", r.param("sno"));
            for (int i = 0; i < pictures.length(); i++) if (pictures.getJSONObject(i).optString("type").equals(r.param("type"))) out.put(pictures.get(i));
            return StubServer.json(new JSONObject().put("status", "1").put("data", out));
        });
        s.on("POST", ACC + "/milestone/add/picture/?", r -> {
            JSONObject b = r.json();
            JSONArray images = b.optJSONArray("image");
            for (int i = 0; images != null && i < images.length(); i++) {
                s.list("milestone_pictures").put(new JSONObject().put("id", "P" + System.nanoTime()).put("sno", b.optString("sno"))
                        .put("type", b.optString("type")).put("image", images.getString(i)));
            }
            return StubServer.json(new JSONObject().put("success", "1").put("status", "1"));
        });
        s.on("POST", ACC + "/milestone/delete/picture/?", r -> {
            remove(s, "milestone_pictures", "id", r.json().optString("id"));
            return StubServer.json(new JSONObject().put("success", "1").put("status", "1").put("message", "Picture deleted"));
        });

        // ---- e-shop ----
        String shop = ACC + "/eceshop/";
        s.on("POST", shop + "create/customer/?", r -> StubServer.json(new JSONObject().put("success", "1")));
        s.on("GET", shop + "get/approvedproduct/details/?", r -> {
            JSONArray all = s.list("products"), out = new JSONArray();
            String name = r.param("product_name");
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                if (name == null || p.getString("product_name").toLowerCase().contains(name.toLowerCase())) out.put(p);
            }
            return StubServer.json(new JSONObject().put("success", "1").put("total_pages", 1).put("products", out));
        });
        s.on("GET", shop + "get/eceshopwishlist/products/?", r -> StubServer.json(new JSONObject().put("success", "1")
                .put("wishlist products", where(s, "wishlist", "patient_email", r.param("patient_email")))));
        s.on("POST", shop + "save/eceshopwishlist/products/?", r -> {
            JSONObject b = r.json();
            remove(s, "wishlist", "product_id", b.optString("product_id"));
            s.list("wishlist").put(b);
            return StubServer.json(new JSONObject().put("status", "1"));
        });
        s.on("POST", shop + "delete/eceshopwishlist/products/?", r -> {
            JSONArray ids = r.json().optJSONArray("product_id");
            for (int i = 0; ids != null && i < ids.length(); i++) remove(s, "wishlist", "product_id", ids.get(i).toString());
            return StubServer.json(new JSONObject().put("success", "1"));
        });
        s.on("GET", shop + "get/eceshop/product/quantity/?", r -> {
            String p = r.param("patient_email");
            return StubServer.json(new JSONObject().put("success", "1").put("message", new JSONObject()
                    .put("cart_quantity", where(s, "cart", "patient_email", p).length())
                    .put("wishlist_quantity", where(s, "wishlist", "patient_email", p).length())
                    .put("ordered_quantity", where(s, "orders", "patient_email", p).length())));
        });
        s.on("GET", shop + "get/eceshop/particular/cartproduct/?", r -> {
            JSONObject c = s.find("cart", "prodcut_id", r.param("product_id"));
            return StubServer.json(new JSONObject().put("success", c == null ? "0" : "1")
                    .put("message", new JSONObject().put("product_quantity", c == null ? "0" : c.optString("product_quantity"))));
        });
        s.on("GET", shop + "get/eceshop/patient/cartproducts/?", r -> StubServer.json(new JSONObject().put("success", "1")
                .put("temporary_cart_id", "1").put("data", where(s, "cart", "patient_email", r.param("patient_email")))));
        s.on("POST", shop + "save/eceshop/patient/cartproducts/?", r -> {
            JSONObject b = r.json();
            JSONArray items = b.optJSONArray("product");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject p = items.getJSONObject(i);
                remove(s, "cart", "prodcut_id", p.optString("product_id"));
                if (p.optBoolean("is_active", true) && p.optInt("product_quantity", 0) > 0) {
                    s.list("cart").put(new JSONObject().put("id", p.optString("product_id")).put("prodcut_id", p.optString("product_id"))
                            .put("patient_email", b.optString("patient_email")).put("product_name", p.optString("product_name"))
                            .put("product_image", p.optString("product_image")).put("product_unit_price", p.optString("product_unit_price"))
                            .put("product_quantity", p.optString("product_quantity")).put("vendor_name", p.optString("vendor_name"))
                            .put("is_active", true));
                }
            }
            return StubServer.json(new JSONObject().put("status", "1"));
        });
        s.on("GET", shop + "get/eceshoppatient/addressdetails/?", r -> StubServer.json(new JSONObject().put("success", "1")
                .put("eceshop patient address details", where(s, "addresses", "account", r.match.group(1)))));
        s.on("POST", shop + "save/eceshoppatient/addressdetails/?", r -> {
            JSONObject b = r.json().put("account", r.match.group(1));
            if (!b.has("address_count_number") || b.optString("address_count_number").isEmpty()) b.put("address_count_number", String.valueOf(System.nanoTime()));
            remove(s, "addresses", "address_count_number", b.optString("address_count_number"));
            s.list("addresses").put(b);
            return StubServer.json(new JSONObject().put("success", "1").put("status", "1"));
        });
        s.on("*", shop + "delete/eceshoppatient/addressdetails/?", r -> {
            remove(s, "addresses", "address_count_number", String.valueOf(param(r, "address_count_number")));
            return StubServer.json(new JSONObject().put("success", "1").put("status", "1"));
        });
        s.on("POST", shop + "create/eceshop/patient/order/?", r -> {
            JSONObject b = r.json();
            String id = String.valueOf(1000 + s.list("orders").length());
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date());
            // Each line item as the shop describes it: the product's name and price, the total and its store.
            JSONArray sent = b.optJSONArray("line_items"), lines = new JSONArray();
            for (int i = 0; sent != null && i < sent.length(); i++) {
                JSONObject l = sent.getJSONObject(i), p = s.find("products", "product_id", l.optString("product_id"));
                if (p == null) return new StubServer.Response(400, "application/json", "{\"success\":\"0\",\"message\":\"Unknown product\"}");
                double price = Double.parseDouble(p.getString("product_price"));
                lines.put(new JSONObject().put("product_id", l.optString("product_id")).put("name", p.getString("product_name"))
                        .put("price", String.valueOf(price)).put("quantity", l.optInt("quantity")).put("total", String.valueOf(price * l.optInt("quantity")))
                        .put("meta_data", new JSONArray().put(new JSONObject().put("display_key", "Sold by").put("display_value", p.optString("store_name")))));
            }
            s.list("orders").put(new JSONObject().put("id", id).put("parent_id", "0").put("status", "pending")
                    .put("patient_email", b.optString("patient_email")).put("doctor_email", b.optString("account_email"))
                    .put("date_created", now).put("date_modified_gmt", now).put("date_completed_gmt", "null")
                    .put("billing", b.optJSONObject("billing")).put("shipping", b.optJSONObject("shipping")).put("line_items", lines));
            s.list("order_notes").put(new JSONObject().put("order_id", id).put("date_created", now).put("note", "Order placed"));
            return StubServer.json(new JSONObject().put("success", "1").put("data", new JSONObject().put("id", id).put("customer_id", "1")));
        });
        s.on("POST", shop + "update/eceshop/patient/orderlog/?", r -> {
            JSONObject b = r.json(), o = s.find("orders", "id", b.optString("order_id"));
            if (o == null) return StubServer.json(new JSONObject().put("status", "0"));
            o.put("status", "completed").put("payment_status", b.optString("payment_status"))
                    .put("date_completed_gmt", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date()));
            remove(s, "cart", "patient_email", o.optString("patient_email"));
            return StubServer.json(new JSONObject().put("status", "1"));
        });
        s.on("GET", shop + "get/patient/order/?", r -> {
            JSONArray out = new JSONArray(), mine = where(s, "orders", "patient_email", r.param("patient_email"));
            for (int i = 0; i < mine.length(); i++) if (mine.getJSONObject(i).optString("status").equals(r.param("status"))) out.put(mine.get(i));
            return StubServer.json(new JSONObject().put("success", "1").put("total_pages", 1).put("message", out));
        });
        s.on("GET", shop + "get/patient/ordernotes/?", r -> StubServer.json(new JSONObject().put("success", "1")
                .put("message", where(s, "order_notes", "order_id", r.param("order_id")))));
    }
}
