/*
 * Stand-in for PubNub's PubNub client (pubnub-gson 4.x): only the members the apps call. It relays through
 * the replacement server named by the setting lorverio.server (PubNub-shaped paths: /publish/...,
 * /v2/subscribe/..., /v2/presence/...): publish sends a message, a subscribe thread polls the channels and
 * hands each new message to the listeners, hereNow asks who is subscribed. Without the setting nothing is
 * sent and callbacks get an error status.
 */
package com.pubnub.api;

import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class PubNub {
    private final PNConfiguration config;
    private final List<SubscribeCallback> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> channels = new CopyOnWriteArraySet<>();
    private volatile boolean stopped;
    private Thread poller;

    public PubNub(PNConfiguration config) {
        this.config = config;
    }

    public void addListener(SubscribeCallback listener) {
        listeners.add(listener);
    }

    public Subscribe subscribe() {
        return new Subscribe(true);
    }

    public Subscribe unsubscribe() {
        return new Subscribe(false);
    }

    public void unsubscribeAll() {
        Subscribe all = unsubscribe();
        all.names.addAll(channels);
        all.execute();
    }

    public HereNow hereNow() {
        return new HereNow();
    }

    public Publish publish() {
        return new Publish();
    }

    public void stop() {
        stopped = true;
    }

    public class Subscribe {
        final boolean join;
        final List<String> names = new ArrayList<>();

        Subscribe(boolean join) {
            this.join = join;
        }

        public Subscribe channels(List<String> channels) {
            names.addAll(channels);
            return this;
        }

        /**
         * Has no effect here; the real SDK also subscribes to each channel's presence channel,
         * while this stub never calls listeners' presence().
         */
        public Subscribe withPresence() {
            return this;
        }

        /**
         * Unlike the real SDK, listeners get no status() callback here when joining or leaving;
         * only message() is ever called.
         */
        public void execute() {
            if (join) {
                channels.addAll(names);
                startPolling();
            } else {
                channels.removeAll(names);
                new Thread(() -> get("v2/presence/sub-key/" + config.subscribeKey + "/channel/" + join(names) + "/leave")).start();
            }
        }
    }

    public class HereNow {
        final List<String> names = new ArrayList<>();

        public HereNow channels(List<String> channels) {
            names.addAll(channels);
            return this;
        }

        public void async(PNCallback<PNHereNowResult> callback) {
            new Thread(() -> {
                Object r = get("v2/presence/sub-key/" + config.subscribeKey + "/channel/" + join(names));
                callback.onResponse(r instanceof JSONObject ? new PNHereNowResult((JSONObject) r) : null, new PNStatus(!(r instanceof JSONObject)));
            }).start();
        }
    }

    public class Publish {
        String channel;
        Object message;

        public Publish channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Publish message(Object message) {
            this.message = message;
            return this;
        }

        public void async(PNCallback<PNPublishResult> callback) {
            // The message reaches the path through String.valueOf rather than the real SDK's JSON
            // serialization, so a plain String goes out unquoted.
            Object body = message instanceof Map ? new JSONObject((Map<?, ?>) message) : message;
            new Thread(() -> {
                Object r = send(config, channel, body);
                callback.onResponse(r instanceof JSONArray ? new PNPublishResult() : null, new PNStatus(!(r instanceof JSONArray)));
            }).start();
        }
    }

    private synchronized void startPolling() {
        if (poller != null) return;
        poller = new Thread(() -> {
            String tt = "0";
            while (!stopped && config.origin != null) {
                if (!channels.isEmpty()) {
                    Object r = get("v2/subscribe/" + config.subscribeKey + "/" + join(channels) + "/0?tt=" + tt);
                    if (r instanceof JSONObject) {
                        JSONObject o = (JSONObject) r;
                        tt = o.optJSONObject("t").optString("t", tt);
                        JSONArray m = o.optJSONArray("m");
                        for (int i = 0; m != null && i < m.length(); i++) {
                            JSONObject e = m.optJSONObject(i);
                            if (stopped || !channels.contains(e.optString("c"))) continue;
                            PNMessageResult result = new PNMessageResult(e.opt("d"));
                            for (SubscribeCallback l : listeners) l.message(this, result);
                        }
                    }
                }
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "pubnub-subscribe");
        poller.setDaemon(true);
        poller.start();
    }

    static Object send(PNConfiguration config, String channel, Object message) {
        return get(config, "publish/" + config.publishKey + "/" + config.subscribeKey + "/0/" + encode(channel) + "/0/" + encode(String.valueOf(message)));
    }

    private Object get(String path) {
        return get(config, path);
    }

    /** GET origin/path with the uuid; the parsed JSON reply, or null when it fails. */
    static Object get(PNConfiguration config, String path) {
        if (config.origin == null) return null;
        try {
            String base = config.origin.endsWith("/") ? config.origin : config.origin + "/";
            HttpURLConnection c = (HttpURLConnection) new URL(base + path + (path.contains("?") ? "&" : "?") + "uuid=" + encode(config.uuid)).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                return new JSONTokener(b.toString("UTF-8")).nextValue();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String join(Collection<String> names) {
        StringBuilder s = new StringBuilder();
        for (String n : names) s.append(s.length() == 0 ? "" : ",").append(encode(n));
        return s.toString();
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
