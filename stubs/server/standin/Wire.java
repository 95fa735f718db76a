// Stand-in for the alert server, for tests and local runs of the app: the wire format, i.e. reading the
// request (form field xml=<request XML>, read leniently) and writing the XML replies the app's parsers expect.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class Wire {
    private Wire() {}

    /** One request: the form/query fields plus the root of the posted XML (null when absent or unreadable). */
    static final class Req {
        final Map<String, String> form = new HashMap<>();
        Element root;

        Req(String query, InputStream body) throws java.io.IOException {
            parseForm(query);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            body.transferTo(out);
            String text = out.toString(StandardCharsets.UTF_8).trim();
            if (text.startsWith("<")) form.put("xml", text); else parseForm(text);
            String xml = form.get("xml");
            if (xml == null || xml.isBlank()) return;
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                root = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
            } catch (Exception e) {
                root = null;
            }
        }

        private void parseForm(String s) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8).toLowerCase(),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        /** Value of k: a member key=k or element k under the root, then a root attribute, then anywhere, then a form field; else "". */
        String get(String k) {
            if (root != null) {
                for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
                    if (names(n, k)) return n.getTextContent().trim();
                if (root.hasAttribute(k)) return root.getAttribute(k).trim();
                List<String> all = values(root, k);
                if (!all.isEmpty()) return all.get(0);
            }
            String v = form.get(k);
            return v == null ? "" : v.trim();
        }

        /** The criteria rows [criterion_id, input_id, input], one per element that holds a criterion_id (parallel lists are zipped). */
        List<String[]> criteria() {
            List<String[]> rows = new ArrayList<>();
            if (root == null) return rows;
            List<Element> holders = new ArrayList<>();
            collectHolders(root, holders);
            for (Element h : holders) {
                List<String> ids = direct(h, "criterion_id"), inIds = direct(h, "input_id"), ins = direct(h, "input");
                for (int i = 0; i < ids.size(); i++)
                    rows.add(new String[]{ids.get(i), i < inIds.size() ? inIds.get(i) : "",
                            i < ins.size() ? rawText(h, "input", i) : ""});
            }
            return rows;
        }

        private static void collectHolders(Element e, List<Element> out) {
            if (!direct(e, "criterion_id").isEmpty()) out.add(e);
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) collectHolders((Element) n, out);
        }

        private static List<String> direct(Element e, String k) {
            List<String> out = new ArrayList<>();
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
                if (names(n, k)) out.add(n.getTextContent().trim());
            return out;
        }

        /** The i-th input value of a holder untrimmed, as a hidden input is sent as a single space. */
        private static String rawText(Element e, String k, int i) {
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
                if (names(n, k) && i-- == 0) return n.getTextContent();
            return "";
        }

        private static List<String> values(Element e, String k) {
            List<String> out = new ArrayList<>();
            NodeList all = e.getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++)
                if (names(all.item(i), k)) out.add(all.item(i).getTextContent().trim());
            return out;
        }

        private static boolean names(Node n, String k) {
            if (!(n instanceof Element)) return false;
            Element e = (Element) n;
            return e.getTagName().equalsIgnoreCase(k) || (e.getTagName().equals("member") && e.getAttribute("key").equalsIgnoreCase(k));
        }
    }

    /** A reply: exactly one status 0, then msg_code before msg_info, then whatever the api adds. */
    static final class Out {
        final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response><status>0</status>");

        Out(String code, String info) {
            m("msg_code", code).m("msg_info", info);
        }

        Out m(String key, Object value) {
            sb.append("<member key=\"").append(key).append("\">").append(esc(String.valueOf(value))).append("</member>");
            return this;
        }

        /** A plain element, as the criteria catalogue uses. */
        Out e(String name, Object value) {
            sb.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
            return this;
        }

        Out open(String name) { sb.append('<').append(name).append('>'); return this; }

        Out close(String name) { sb.append("</").append(name).append('>'); return this; }

        @Override
        public String toString() { return sb + "</response>"; }
    }

    /** Escapes text for XML; line breaks become &#10; because the app strips raw newlines before parsing. */
    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "&#10;");
    }

    /** A small solid square PNG, its colour taken from the name. */
    static byte[] png(String name, int size) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0x7F7F7F) | 0x404040;
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
