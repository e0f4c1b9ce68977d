/*
 * Stand-in for fr.arnaudguyon.xmltojsonlib (XmlToJson, not served by Maven Central): the members this
 * project calls, written from its callers. An element becomes a key of its parent: its text when it has
 * neither attributes nor children, else an object of its attributes and children (text under
 * "content"); repeated names become an array.
 */
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class XmlToJson {

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            try {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(new StringReader(xml));
                JSONObject root = new JSONObject();
                while (p.next() != XmlPullParser.START_TAG) {
                    if (p.getEventType() == XmlPullParser.END_DOCUMENT) return new XmlToJson(root);
                }
                add(root, p.getName(), element(p));
                return new XmlToJson(root);
            } catch (Exception e) {
                return new XmlToJson(null);
            }
        }

        private static Object element(XmlPullParser p) throws Exception {
            JSONObject o = new JSONObject();
            for (int i = 0; i < p.getAttributeCount(); i++) o.put(p.getAttributeName(i), p.getAttributeValue(i));
            StringBuilder text = new StringBuilder();
            while (p.next() != XmlPullParser.END_TAG) {
                if (p.getEventType() == XmlPullParser.START_TAG) add(o, p.getName(), element(p));
                else if (p.getEventType() == XmlPullParser.TEXT) text.append(p.getText());
            }
            String t = text.toString().trim();
            if (o.length() == 0) return t;
            if (!t.isEmpty()) o.put("content", t);
            return o;
        }

        private static void add(JSONObject o, String name, Object value) throws Exception {
            Object old = o.opt(name);
            if (old == null) o.put(name, value);
            else if (old instanceof JSONArray) ((JSONArray) old).put(value);
            else o.put(name, new JSONArray().put(old).put(value));
        }
    }
}
