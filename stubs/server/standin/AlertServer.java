// Stand-in for the alert server, for tests and local runs of the app. One local port serves the three hosts
// the app uses: the API host (POST /asdbhandler/*.aspx, form field xml=<request XML>), the "mtrade" config host
// (GET /Mobile/GetConfig.aspx?cmd=OBL|D, broker icons) and the portal host (/asweb/UserResetPassword.aspx).
// It keeps accounts, sessions, broker accounts, alerts, hits and broker OTP messages in memory; the public hooks
// stand for the world outside the server (the SMS carrying an OTP, market prices, brokers' messages).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import standin.SampleData.Criterion;
import standin.SampleData.Page;
import standin.Wire.Out;
import standin.Wire.Req;

public class AlertServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<String, String> APIS = Map.ofEntries(
        Map.entry("/asdbhandler/userlogon.aspx", "api_logon"),
        Map.entry("/asdbhandler/userlogonandcreate.aspx", "api_logon_create_account"),
        Map.entry("/asdbhandler/otp_input.aspx", "api_otp_input"),
        Map.entry("/asdbhandler/broker_info_add.aspx", "api_broker_info_add"),
        Map.entry("/asdbhandler/broker_otp_input.aspx", "api_broker_otp_input"),
        Map.entry("/asdbhandler/broker_info_get.aspx", "api_broker_info_get"),
        Map.entry("/asdbhandler/broker_info_remove.aspx", "api_broker_info_remove"),
        Map.entry("/asdbhandler/userupdatenotifications.aspx", "api_update_user_notifications"),
        Map.entry("/asdbhandler/usercreatealert.aspx", "api_create_replace_user_alert"),
        Map.entry("/asdbhandler/usergetalerts.aspx", "mapi_get_user_alerts"),
        Map.entry("/asdbhandler/userdeletealert.aspx", "api_delete_user_alert"),
        Map.entry("/asdbhandler/usergetbrokerlist.aspx", "api_user_get_broker_list"),
        Map.entry("/asdbhandler/usergetalertfields.aspx", "mapi_get_alerts_criteria"),
        Map.entry("/asdbhandler/usergethitalertdetails.aspx", "mapi_get_hit_alert_details"),
        Map.entry("/asdbhandler/usergetotpmessage.aspx", "api_get_otp_message"),
        Map.entry("/asdbhandler/usergetaccountdetails.aspx", "api_get_account_details"),
        Map.entry("/asdbhandler/userupdateapptoken.aspx", "api_update_app_token"));
    private static final Map<String, Page> PAGES = SampleData.PAGES.stream().collect(Collectors.toMap(Page::page, p -> p));
    private static final Map<String, Criterion> CRITERIA =
        SampleData.CRITERIA.stream().collect(Collectors.toMap(c -> String.valueOf(c.id()), c -> c));

    static class OtpHolder { String otp = ""; long otpUntil; }

    static final class Account extends OtpHolder {
        String login, password, sms, email, lang = "", pushToken = "";
        boolean active;
        int maxCriteria = 5, maxAlert = 10, maxIndustryAlert = 5;
    }

    static final class BrokerInfo extends OtpHolder {
        String id, login, broker, account;
        boolean verified;
    }

    static final class Alert {
        String id, login, page, activated, email, sms, timestamp, validDate;
        int type;
        List<String[]> criteria;
    }

    record Hit(String page, String time, String desc, List<String[]> criteria) {}

    record OtpMessage(int id, String broker, String account, String time, String text) {}

    /** Session id to login id. Remove an entry (or clear it) and the next call of that session gets 30004. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Seconds an OTP stays valid (0 makes every OTP expire at once, for the 30035 path). */
    public volatile int otpSeconds = 120;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, BrokerInfo> binfos = new LinkedHashMap<>();
    private final Map<String, Alert> alerts = new LinkedHashMap<>();
    private final Map<String, List<Hit>> hits = new HashMap<>();
    private final Map<String, List<OtpMessage>> otpMessages = new HashMap<>();
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final Map<String, Double> lastPrice = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq;
    private HttpServer http;
    private ExecutorService pool;

    public AlertServer() {
        Account demo = new Account();
        demo.login = SampleData.DEMO[0];
        demo.password = SampleData.DEMO[1];
        demo.sms = SampleData.DEMO[2];
        demo.email = SampleData.DEMO[3];
        demo.active = true;
        accounts.put(demo.login, demo);
    }

    /** Listens on 127.0.0.1 at the port (0 = any free one, see {@link #port()}). */
    public synchronized AlertServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "alert-standin"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public synchronized void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Alert stand-in listening on " + new AlertServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    // ---- hooks for the world outside the server, and what stands on the server for tests to read

    /** The last OTP sent to this phone, or issued for this login id or trading account id; null if none. */
    public String lastOtp(String loginOrPhone) { return otps.get(loginOrPhone); }

    /** A market price for a page: each active alert there whose criteria the price all meets gets a hit and goes inactive. Returns the hits. */
    public synchronized int quote(String page, double price) {
        String code = canon(page);
        Double prev = lastPrice.put(code, price);
        int n = 0;
        for (Alert a : alerts.values()) {
            if (!a.page.equals(code) || !a.activated.equals("Y")
                || !a.criteria.stream().allMatch(c -> meets(CRITERIA.get(c[0]).cond(), c[2], price, prev))) continue;
            a.activated = "N";
            hits.computeIfAbsent(a.login, k -> new ArrayList<>()).add(0, new Hit(code, now(), "Price: " + num(price), a.criteria));
            n++;
        }
        return n;
    }

    /** A broker's OTP message to a trading account: queued for the user who registered it. False if nobody has. */
    public synchronized boolean brokerMessage(String tradeBrokerId, String tradeAccountId, String message) {
        for (BrokerInfo b : binfos.values())
            if (b.verified && b.broker.equals(tradeBrokerId) && b.account.equals(tradeAccountId)) {
                otpMessages.computeIfAbsent(b.login, k -> new ArrayList<>()).add(0, new OtpMessage(++seq, tradeBrokerId, tradeAccountId, now(), message));
                return true;
            }
        return false;
    }

    /** The user's trading accounts as "broker/account", with " (unverified)" after one still waiting for its OTP. */
    public synchronized List<String> brokerAccounts(String login) {
        return binfos.values().stream().filter(b -> b.login.equals(login))
            .map(b -> b.broker + "/" + b.account + (b.verified ? "" : " (unverified)")).collect(Collectors.toList());
    }

    /** The user's alerts as "page activated criterion=value;... sms=.. email=..", in the order saved. */
    public synchronized List<String> alerts(String login) {
        return alerts.values().stream().filter(x -> x.login.equals(login)).map(x -> x.page + " " + x.activated + " "
            + x.criteria.stream().map(c -> c[0] + "=" + c[2].trim()).collect(Collectors.joining(";")) + " sms=" + x.sms + " email=" + x.email)
            .collect(Collectors.toList());
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "text/xml; charset=utf-8";
        int status = 200;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            Object reply = route(ex.getRequestURI().getPath().toLowerCase(Locale.ROOT), ex.getRequestMethod().equals("POST"),
                new Req(ex.getRequestURI().getRawQuery(), ex.getRequestBody()), "http://" + (host != null ? host : "127.0.0.1:" + port()));
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = "image/png";
            } else {
                if (reply == null) status = 404;
                String text = reply == null ? "not found" : reply.toString();
                if (text.startsWith("<!")) type = "text/html; charset=utf-8";
                body = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private synchronized Object route(String path, boolean post, Req q, String base) {
        switch (path) {
            case "/mobile/getconfig.aspx":
                if (!q.get("prodid").equalsIgnoreCase("AP-A")) return new Out("30000", "unknown product");
                return switch (q.get("cmd").toUpperCase(Locale.ROOT)) {
                    case "OBL" -> brokers(base, true);
                    case "D" -> documents();
                    default -> new Out("30000", "unknown command");
                };
            case "/alertpro/legaldocuments.xml": return documents();
            case "/asweb/userresetpassword.aspx": return resetPage(q, post);
        }
        if (path.startsWith("/icons/")) return icon(path.substring(7));
        String api = APIS.get(path);
        if (api == null && path.startsWith("/asdbhandler/")) api = q.get("api").isEmpty() ? q.get("method") : q.get("api");
        if (api == null || !APIS.containsValue(api) || !post) return null;
        switch (api) {
            case "api_logon": return logon(q);
            case "api_logon_create_account": return createAccount(q);
            case "api_otp_input": return otpInput(q);
        }
        String login = sessions.get(q.get("session_id"));
        Account a = login == null ? null : accounts.get(login);
        if (a == null || !(q.get("login_id").isEmpty() || q.get("login_id").equals(login))) return new Out("30004", "session not found or expired");
        return switch (api) {
            case "api_broker_info_add" -> brokerAdd(a, q);
            case "api_broker_otp_input" -> brokerOtp(a, q);
            case "api_broker_info_get" -> brokerInfos(a);
            case "api_broker_info_remove" -> brokerRemove(a, q);
            case "api_update_user_notifications" -> updateNotifications(a, q);
            case "api_create_replace_user_alert" -> createAlert(a, q);
            case "mapi_get_user_alerts" -> userAlerts(a);
            case "api_delete_user_alert" -> deleteAlert(a, q);
            case "api_user_get_broker_list" -> brokers(base, false);
            case "mapi_get_alerts_criteria" -> catalogue();
            case "mapi_get_hit_alert_details" -> hitAlerts(a);
            case "api_get_otp_message" -> otpMessages(a);
            case "api_get_account_details" -> new Out("20000", "").m("login_id", a.login).m("sms", a.sms).m("email", a.email)
                .m("max_criteria", a.maxCriteria).m("max_alert", a.maxAlert).m("max_industry_alert", a.maxIndustryAlert);
            case "api_update_app_token" -> updateAppToken(a, q);
            default -> null;
        };
    }

    // ---- accounts and sessions

    private Out logon(Req q) {
        Account a = accounts.get(q.get("login_id"));
        if (a == null) return new Out("30005", "account not found");
        if (!a.password.equals(q.get("password"))) return new Out("30001", "invalid login id or password");
        if (!a.active) return new Out("30031", "account not activated");
        return loggedOn(a, q);
    }

    /** A new session; an account without a language yet takes the one the app sends. */
    private Out loggedOn(Account a, Req q) {
        if (a.lang.isEmpty() && q.get("lang_id").matches("[123]")) a.lang = q.get("lang_id");
        String sid = String.format("%016x%016x", random.nextLong(), random.nextLong());
        sessions.put(sid, a.login);
        boolean brokers = binfos.values().stream().anyMatch(b -> b.verified && b.login.equals(a.login));
        return new Out("20001", "").m("session_id", sid).m("enable_get_otp_message", yn(brokers))
            .m("email_enable", yn(!a.email.isEmpty())).m("mobile_enable", yn(!a.sms.isEmpty())).m("sms_enable", yn(!a.sms.isEmpty()))
            .m("lang_id", a.lang).m("app_id", "1").m("token", a.pushToken).m("device_id", a.pushToken.isEmpty() ? "" : "1");
    }

    private Out createAccount(Req q) {
        String login = q.get("login_id"), password = q.get("password"), sms = q.get("sms"), email = q.get("email");
        Account a = accounts.get(login);
        if (a != null && a.active) return new Out("30002", "login id already exists");
        if (!login.matches("[A-Za-z0-9_.@-]{3,20}") || password.length() < 6 || password.length() > 20)
            return new Out("30006", "invalid login id or password format");
        if (sms.isEmpty()) return new Out("30038", "an SMS number is required for the OTP");
        Out invalid = checkContacts(login, sms, email);
        if (invalid != null) return invalid;
        if (a == null) accounts.put(login, a = new Account());
        a.login = login;
        a.password = password;
        a.sms = sms;
        a.email = email;
        if (q.get("lang_id").matches("[123]")) a.lang = q.get("lang_id");
        return new Out("40002", "OTP sent").m("gen_time", issueOtp(a, login, sms)).m("otp_expired_second", otpSeconds);
    }

    private Out otpInput(Req q) {
        Account a = accounts.get(q.get("login_id"));
        if (a == null || a.active) return new Out("30034", "no account waiting for an OTP");
        Out wrong = checkOtp(a, q.get("otp"));
        if (wrong != null) return wrong;
        a.active = true;
        return loggedOn(a, q);
    }

    private Out updateNotifications(Account a, Req q) {
        Out invalid = checkContacts(a.login, q.get("sms"), q.get("email"));
        if (invalid != null) return invalid;
        a.sms = q.get("sms");
        a.email = q.get("email");
        return new Out("20000", "");
    }

    /** Binds the account to this device's push token and language; a new token ends the other devices' sessions. */
    private Out updateAppToken(Account a, Req q) {
        if (q.get("lang_id").matches("[123]")) a.lang = q.get("lang_id");
        String token = q.get("push_token"), sid = q.get("session_id");
        if (!token.equals(a.pushToken)) {
            a.pushToken = token;
            sessions.entrySet().removeIf(e -> e.getValue().equals(a.login) && !e.getKey().equals(sid));
        }
        return new Out("20000", "");
    }

    /** Checks an email and SMS number; with a login id also that no other account uses the number. */
    private Out checkContacts(String login, String sms, String email) {
        if (!email.isEmpty() && !email.matches("[^@\\s\"]+@[^@\\s\"]+\\.[^@\\s\"]+")) return new Out("50002", "invalid email");
        if (!sms.isEmpty() && !sms.matches("\\+?[0-9]{8,15}")) return new Out("50003", "invalid SMS number");
        if (login != null && !sms.isEmpty() && accounts.values().stream().anyMatch(x -> x.active && !x.login.equals(login) && x.sms.equals(sms)))
            return new Out("30077", "phone number already used");
        return null;
    }

    private String issueOtp(OtpHolder h, String... sentTo) {
        h.otp = String.format("%06d", random.nextInt(1_000_000));
        h.otpUntil = System.currentTimeMillis() + otpSeconds * 1000L;
        for (String k : sentTo) otps.put(k, h.otp);
        System.out.println("[alert-standin] OTP " + h.otp + " for " + String.join(" / ", sentTo));
        return now();
    }

    private Out checkOtp(OtpHolder h, String otp) {
        if (h.otp.isEmpty() || !h.otp.equals(otp)) return new Out("30034", "wrong OTP");
        if (System.currentTimeMillis() >= h.otpUntil) return new Out("30035", "OTP expired");
        h.otp = "";
        return null;
    }

    // ---- brokers and the user's trading accounts

    private Out brokers(String base, boolean offline) {
        Out o = new Out("20000", "");
        for (String[] b : SampleData.BROKERS) {
            String icon = b[0].toLowerCase(Locale.ROOT);
            o.open("item").m("trade_broker_id", b[0]).m("Company_EN", b[1]).m("Company_TC", b[2]).m("Company_SC", b[3])
                .m("Icon_URL", base + "/icons/").m("IconSmall", icon + ".png").m("IconLarge_EN", icon + "_en.png")
                .m("IconLarge_TC", icon + "_tc.png").m("IconLarge_SC", icon + "_sc.png").m("Is_Expired", b[5]);
            if (offline) o.m("token_key", b[4]);
            o.close("item");
        }
        return o;
    }

    private byte[] icon(String name) {
        for (String[] b : SampleData.BROKERS)
            for (String suffix : new String[]{"", "_en", "_tc", "_sc"})
                if (name.equals(b[0].toLowerCase(Locale.ROOT) + suffix + ".png")) return Wire.png(name, suffix.isEmpty() ? 48 : 160);
        return null;
    }

    private Out brokerAdd(Account a, Req q) {
        String broker = q.get("trade_broker_id"), account = q.get("trade_account_id"), phone = null;
        for (String[] d : SampleData.DIRECTORY) if (d[0].equals(broker) && d[1].equals(account)) phone = d[2];
        for (String[] b : SampleData.BROKERS) if (b[0].equals(broker) && b[5].equals("Y")) phone = null;
        if (phone == null) return new Out("30036", "the broker does not know this trading account");
        if (registered(broker, account)) return new Out("30037", "trading account already registered");
        BrokerInfo b = binfos.values().stream().filter(x -> x.login.equals(a.login) && x.broker.equals(broker) && x.account.equals(account))
            .findFirst().orElse(null);
        if (b == null) {
            b = new BrokerInfo();
            b.id = String.valueOf(++seq);
            b.login = a.login;
            b.broker = broker;
            b.account = account;
            binfos.put(b.id, b);
        }
        return new Out("40002", "OTP sent").m("user_binfo_id", b.id).m("gen_time", issueOtp(b, phone, account)).m("otp_expired_second", otpSeconds);
    }

    private Out brokerOtp(Account a, Req q) {
        BrokerInfo b = binfos.get(q.get("user_binfo_id"));
        if (b == null || !b.login.equals(a.login) || b.verified) return new Out("30036", "no broker registration waiting for an OTP");
        if (registered(b.broker, b.account)) return new Out("30037", "trading account already registered");
        Out wrong = checkOtp(b, q.get("otp"));
        if (wrong != null) return wrong;
        b.verified = true;
        return new Out("20000", "");
    }

    private boolean registered(String broker, String account) {
        return binfos.values().stream().anyMatch(x -> x.verified && x.broker.equals(broker) && x.account.equals(account));
    }

    private Out brokerInfos(Account a) {
        Out o = new Out("20000", "");
        for (BrokerInfo b : binfos.values())
            if (b.verified && b.login.equals(a.login))
                o.open("item").m("trade_broker_id", b.broker).m("trade_account_id", b.account).m("user_binfo_id", b.id).close("item");
        return o;
    }

    private Out brokerRemove(Account a, Req q) {
        BrokerInfo b = binfos.get(q.get("user_binfo_id"));
        if (b == null || !b.login.equals(a.login)) return new Out("30055", "broker info already deleted");
        binfos.remove(b.id);
        return new Out("20000", "").m("user_binfo_id", b.id);
    }

    private Out otpMessages(Account a) {
        Out o = new Out("20000", "");
        List<OtpMessage> list = otpMessages.getOrDefault(a.login, List.of()).stream().filter(m -> binfos.values().stream()
            .anyMatch(b -> b.verified && b.login.equals(a.login) && b.broker.equals(m.broker()) && b.account.equals(m.account()))).toList();
        if (list.isEmpty()) o.open("item").close("item"); // the app's parser wants an item even when there is none
        for (OtpMessage m : list)
            for (String[] b : SampleData.BROKERS)
                if (b[0].equals(m.broker()))
                    o.open("item").m("otp_id", m.id()).m("trade_broker_id", m.broker()).m("otp_type", m.broker()).m("msg_time", m.time())
                        .m("message", m.text()).m("otp_eng", b[1]).m("otp_chi", b[2]).m("otp_schi", b[3]).close("item");
        return o;
    }

    // ---- criteria catalogue, alerts and hits

    private Out catalogue() {
        Out o = new Out("20000", "");
        for (Criterion c : SampleData.CRITERIA)
            o.open("cond").e("cond_id", c.condId()).e("xml_name", c.cond()).close("cond")
                .open("cond_set").e("cond_set_id", c.condId()).e("cond_id", c.condId()).close("cond_set");
        o.open("input").e("input_id", 0).e("xml_name", "").close("input").open("input").e("input_id", 1).e("xml_name", "float").close("input")
            .open("input_set").e("input_set_id", 1).e("input_id", 1).close("input_set")
            .open("input_set").e("input_set_id", 2).e("input_id", 0).close("input_set")
            .open("page_type_set").e("page_type_set_id", 1).e("page_type_id", 1).e("page_type_id", 4).e("page_type_id", 60).e("page_type_id", 61)
            .close("page_type_set").open("page_type_set").e("page_type_set_id", 2).e("page_type_id", 1).close("page_type_set")
            .open("page_type_set").e("page_type_set_id", 3).e("page_type_id", 1).e("page_type_id", 4).close("page_type_set");
        for (String[] s : SampleData.SECTORS)
            o.open("alert_sector").e("ind_id", s[0]).e("chi_name", s[2]).e("eng_name", s[1]).e("schi_name", s[3]).close("alert_sector");
        for (int type : new int[]{1, 4, 60, 61}) {
            o.open("page_type").e("page_type_id", type).e("name", type == 1 ? "Stock" : type == 4 ? "Index" : "Industry");
            for (Page p : SampleData.PAGES)
                if (p.type() == type)
                    o.open("page_details").e("page", p.page()).e("chi_name", p.chi()).e("eng_name", p.eng()).e("schi_name", p.schi())
                        .e("short_name", p.eng()).e("effective", "Y").e("ind_id", p.indId()).close("page_details");
            o.close("page_type");
        }
        for (String[] c : SampleData.CATEGORIES)
            o.open("alert_category").e("cat_id", c[0]).e("chi_name", c[2]).e("eng_name", c[1]).e("schi_name", c[3]).close("alert_category");
        for (Criterion c : SampleData.CRITERIA)
            o.open("criterion").e("criterion_id", c.id()).e("cat_id", c.catId()) // the app reads these names as HTML
                .e("chi_mname", Wire.esc(c.chi())).e("eng_mname", Wire.esc(c.eng())).e("schi_mname", Wire.esc(c.schi()))
                .e("cond_set_id", c.condId()).e("input_set_id", c.valued() ? 1 : 2).e("page_type_set_id", c.stockOnly() ? 2 : c.valued() ? 3 : 1).close("criterion");
        return o;
    }

    private Out createAlert(Account a, Req q) {
        String id = q.get("user_alert_id");
        Alert old = alerts.get(id);
        if (!id.isEmpty() && (old == null || !old.login.equals(a.login))) return new Out("30000", "alert not found");
        Page page = PAGES.get(canon(q.get("page")));
        if (page == null) return new Out("50004", "unknown stock code");
        List<String[]> rows = q.criteria(), criteria = new ArrayList<>();
        if (rows.isEmpty() || rows.size() > a.maxCriteria) return new Out("30017", "criteria not allowed");
        Set<String> used = new HashSet<>();
        for (String[] r : rows) {
            Criterion c = CRITERIA.get(r[0]);
            String inputId = c == null || c.valued() ? "1" : "0";
            if (c == null || (c.stockOnly() && page.type() != 1) || (c.valued() && page.type() >= 60) || !(r[1].isEmpty() || r[1].equals(inputId)))
                return new Out("30017", "criterion not allowed");
            if (!used.add(r[0])) return new Out("30019", "criterion set twice on one alert");
            String input = " ";
            if (c.valued()) {
                input = r[2].trim();
                double v = input.matches("[-+]?[0-9]*\\.?[0-9]+") ? Double.parseDouble(input) : Double.NaN;
                if (!(v >= c.min() && v <= c.max())) return new Out("30022", "Invalid value. Range: " + num(c.min()) + " to " + num(c.max()));
            }
            criteria.add(new String[]{r[0], inputId, input});
        }
        boolean industry = page.type() >= 60;
        if (old == null && alerts.values().stream().filter(x -> x.login.equals(a.login) && (x.type == page.type() || x.type >= 60 && industry))
                .count() >= (industry ? a.maxIndustryAlert : a.maxAlert))
            return new Out(industry ? "30016" : "30011", "maximum number of alerts reached");
        for (Alert x : alerts.values())
            if (x != old && x.login.equals(a.login) && x.page.equals(page.page()) && key(x.criteria).equals(key(criteria)))
                return new Out("30020", "the same alert exists");
        Out invalid = checkContacts(null, q.get("sms"), q.get("email"));
        if (invalid != null) return invalid;
        Alert x = old != null ? old : new Alert();
        if (old == null) {
            x.id = String.valueOf(++seq);
            x.login = a.login;
        }
        x.page = page.page();
        x.type = page.type();
        x.activated = q.get("activated").equalsIgnoreCase("N") ? "N" : "Y";
        x.email = q.get("email");
        x.sms = q.get("sms");
        x.criteria = criteria;
        x.timestamp = now();
        x.validDate = LocalDate.now().plusDays(90).toString();
        alerts.put(x.id, x);
        return new Out("20000", "").m("user_alert_id", x.id).m("valid_date", x.validDate);
    }

    private Out userAlerts(Account a) {
        Out o = new Out("20000", "");
        for (Alert x : alerts.values()) {
            if (!x.login.equals(a.login)) continue;
            o.open("item").m("msg_code", "20000").m("msg_info", "").m("user_alert_id", x.id).m("page", x.page).m("activated", x.activated)
                .m("email", x.email).m("sms", x.sms).m("desc", "").m("cust_notes", "").m("timestamp", x.timestamp).m("valid_date", x.validDate);
            for (String[] c : x.criteria) o.open("subitem").m("criterion_id", c[0]).m("input_id", c[1]).m("input", c[2]).close("subitem");
            o.close("item");
        }
        return o;
    }

    private Out deleteAlert(Account a, Req q) {
        Alert x = alerts.get(q.get("user_alert_id"));
        if (x != null && !x.login.equals(a.login)) return new Out("30000", "alert not found");
        alerts.remove(q.get("user_alert_id"));
        return new Out("20000", "");
    }

    private Out hitAlerts(Account a) {
        Out o = new Out("20000", "");
        List<Hit> list = hits.getOrDefault(a.login, List.of());
        if (list.isEmpty()) o.open("item").close("item"); // the app's parser wants an item even when there is none
        for (Hit h : list) {
            Page p = PAGES.get(h.page());
            o.open("item").m("page", h.page()).m("monitor_eng", p.eng()).m("monitor_chi", p.chi()).m("monitor_schi", p.schi())
                .m("alert_time", h.time()).m("desc", h.desc());
            for (String[] c : h.criteria()) {
                Criterion cr = CRITERIA.get(c[0]);
                o.open("subitem").m("criterion_id", c[0]).m("input_id", c[1]).m("input", c[2])
                    .m("alert_eng", Wire.esc(cr.eng())).m("alert_chi", Wire.esc(cr.chi())).m("alert_schi", Wire.esc(cr.schi())).close("subitem"); // HTML: the app reads them through Html.fromHtml
            }
            o.close("item");
        }
        return o;
    }

    private static boolean meets(String cond, String input, double price, Double prev) {
        double v = input.isBlank() ? 0 : Double.parseDouble(input);
        double change = prev == null || prev == 0 ? Double.NaN : (price - prev) / prev * 100;
        return switch (cond) {
            case "ge" -> price >= v;
            case "le" -> price <= v;
            case "chg_ge" -> change >= v;
            case "chg_le" -> change <= v;
            case "up" -> prev != null && price > prev;
            case "down" -> prev != null && price < prev;
            default -> true;
        };
    }

    // ---- documents and pages

    private Out documents() {
        Out o = new Out("20000", "");
        String[][] docs = {SampleData.AGREEMENT, SampleData.DISCLAIMER};
        for (int i = 0; i < docs.length; i++)
            o.open("item").m("doc", i == 0 ? "agreement" : "disclaimer").m("version", docs[i][0]).m("english", docs[i][1])
                .m("chinese_tr", docs[i][2]).m("chinese_si", docs[i][3]).close("item");
        return o;
    }

    private String resetPage(Req q, boolean post) {
        String msg = "Enter your login ID, the mobile number on record and a new password.";
        if (post) {
            Account a = accounts.get(q.get("login_id"));
            if (a == null || !a.active || !a.sms.equals(q.get("sms"))) msg = "Login ID and mobile number do not match.";
            else if (q.get("password").length() < 6) msg = "The new password needs at least 6 characters.";
            else {
                a.password = q.get("password");
                msg = "Your password has been changed.";
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Reset password</title></head><body><h1>Reset password</h1><p>"
            + Wire.esc(msg) + "</p><form method=\"post\"><p>Login ID <input name=\"login_id\"></p><p>Mobile number <input name=\"sms\"></p>"
            + "<p>New password <input name=\"password\" type=\"password\"></p><p><button>Reset</button></p></form></body></html>";
    }

    // ---- small helpers

    private static String now() { return LocalDateTime.now().format(TIME); }

    private static String yn(boolean b) { return b ? "Y" : "N"; }

    private static String num(double d) { return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString(); }

    /** A page code as the catalogue keeps it: trimmed, numeric codes without leading zeros. */
    private static String canon(String page) {
        String p = page.trim();
        return p.matches("[0-9]+") ? p.replaceFirst("^0+(?=.)", "") : p;
    }

    /** What makes two alerts on one page the same: their criteria and values, order aside. */
    private static Set<String> key(List<String[]> criteria) {
        Set<String> s = new HashSet<>();
        for (String[] c : criteria) s.add(c[0] + "=" + (c[2].isBlank() ? "" : num(Double.parseDouble(c[2]))));
        return s;
    }
}
