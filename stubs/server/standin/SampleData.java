// Stand-in for the alert server, for tests and local runs of the app: the sample data it starts with
// (brokers and the trading accounts they accept, the criteria catalogue with its pages, the agreement, one account).
package standin;

import java.util.List;

final class SampleData {
    private SampleData() {}

    /** A page (stock, index or industry) of the catalogue; type 1 stock, 4 index, 60/61 industry. */
    record Page(int type, String page, String eng, String chi, String schi, String indId) {}

    /** A criterion: its condition (cond xml_name), whether it takes a float value (stock and index pages only, as industry rows have no value), whether it is for stocks only, its value range. */
    record Criterion(int id, int catId, String eng, String chi, String schi, int condId, String cond, boolean valued, boolean stockOnly, double min, double max) {}

    /** Brokers, as in res/raw/brokerlist.xml: trade_broker_id, Company_EN, Company_TC, Company_SC, token_key, Is_Expired. */
    static final String[][] BROKERS = {
        {"B1", "Example Securities", "\u793a\u4f8b\u8b49\u5238", "\u793a\u4f8b\u8bc1\u5238", "7f3a9c1e", "N"},
        {"B2", "Sample Brokerage", "\u7bc4\u4f8b\u7d93\u7d00", "\u8303\u4f8b\u7ecf\u7eaa", "2b8d4e60", "N"},
        {"B3", "Demo Capital", "\u6f14\u793a\u8cc7\u672c", "\u6f14\u793a\u8d44\u672c", "c51e0a97", "N"},
    };

    /** Trading accounts the brokers accept: trade_broker_id, trade_account_id, phone on record (the OTP goes there). */
    static final String[][] DIRECTORY = {
        {"B1", "10001", "91234567"}, {"B1", "10002", "92345678"}, {"B2", "20001", "93456789"}, {"B3", "30001", "94567890"},
    };

    /** The account present at start: login, password, sms, email. */
    static final String[] DEMO = {"demo", "demo123", "91234567", "demo@example.com"};

    static final String[][] SECTORS = {
        {"110000", "Others", "\u5176\u4ed6", "\u5176\u4ed6"}, {"120000", "Financials", "\u91d1\u878d\u696d", "\u91d1\u878d\u4e1a"},
        {"130000", "Properties", "\u5730\u7522\u5efa\u7bc9", "\u5730\u4ea7\u5efa\u7b51"}, {"140000", "Information Technology", "\u8cc7\u8a0a\u79d1\u6280", "\u8d44\u8baf\u79d1\u6280"},
    };

    static final List<Page> PAGES = List.of(
        new Page(1, "5", "HSBC Holdings", "\u6ed9\u8c50\u63a7\u80a1", "\u6c47\u4e30\u63a7\u80a1", ""),
        new Page(1, "700", "Tencent", "\u9a30\u8a0a\u63a7\u80a1", "\u817e\u8baf\u63a7\u80a1", ""),
        new Page(1, "388", "HKEX", "\u9999\u6e2f\u4ea4\u6613\u6240", "\u9999\u6e2f\u4ea4\u6613\u6240", ""),
        new Page(1, "1299", "AIA", "\u53cb\u90a6\u4fdd\u96aa", "\u53cb\u90a6\u4fdd\u9669", ""),
        new Page(1, "941", "China Mobile", "\u4e2d\u570b\u79fb\u52d5", "\u4e2d\u56fd\u79fb\u52a8", ""),
        new Page(4, "900001", "Hang Seng Index", "\u6052\u751f\u6307\u6578", "\u6052\u751f\u6307\u6570", ""),
        new Page(4, "900002", "HS China Enterprises Index", "\u6052\u751f\u4e2d\u570b\u4f01\u696d\u6307\u6578", "\u6052\u751f\u4e2d\u56fd\u4f01\u4e1a\u6307\u6570", ""),
        new Page(4, "900003", "Hang Seng TECH Index", "\u6052\u751f\u79d1\u6280\u6307\u6578", "\u6052\u751f\u79d1\u6280\u6307\u6570", ""),
        new Page(60, "800101", "Banks", "\u9280\u884c", "\u94f6\u884c", "120000"),
        new Page(60, "800102", "Insurance", "\u4fdd\u96aa", "\u4fdd\u9669", "120000"),
        new Page(61, "800201", "Property Development", "\u5730\u7522\u767c\u5c55", "\u5730\u4ea7\u53d1\u5c55", "130000"),
        new Page(61, "800202", "Software", "\u8edf\u4ef6", "\u8f6f\u4ef6", "140000"));

    /** Alert categories: cat_id (1..N), eng, chi, schi. */
    static final String[][] CATEGORIES = {{"1", "Price", "\u50f9\u683c", "\u4ef7\u683c"}, {"2", "Change", "\u5347\u8dcc", "\u5347\u8dcc"}};

    static final List<Criterion> CRITERIA = List.of(
        new Criterion(1, 1, "Price >=", "\u50f9\u683c >=", "\u4ef7\u683c >=", 1, "ge", true, false, 0.01, 999999),
        new Criterion(2, 1, "Price <=", "\u50f9\u683c <=", "\u4ef7\u683c <=", 2, "le", true, false, 0.01, 999999),
        new Criterion(3, 2, "Change % >=", "\u5347\u8dcc % >=", "\u5347\u8dcc % >=", 3, "chg_ge", true, false, -100, 1000),
        new Criterion(4, 2, "Change % <=", "\u5347\u8dcc % <=", "\u5347\u8dcc % <=", 4, "chg_le", true, false, -100, 1000),
        new Criterion(5, 2, "Price update", "\u50f9\u683c\u66f4\u65b0", "\u4ef7\u683c\u66f4\u65b0", 5, "any", false, true, 0, 0),
        new Criterion(6, 2, "Rises", "\u4e0a\u5347", "\u4e0a\u5347", 6, "up", false, false, 0, 0),
        new Criterion(7, 2, "Falls", "\u4e0b\u8dcc", "\u4e0b\u8dcc", 7, "down", false, false, 0, 0));

    /** The agreement (cmd=D) and the disclaimer: version, english, chinese_tr, chinese_si. */
    static final String[] AGREEMENT = {"3",
        "Terms of use\n\nAlerts are for reference only. Prices may be delayed and an alert may arrive late or not at all.",
        "\u4f7f\u7528\u689d\u6b3e\n\n\u63d0\u793a\u50c5\u4f9b\u53c3\u8003\u3002\u50f9\u683c\u6216\u6709\u5ef6\u9072\uff0c\u63d0\u793a\u53ef\u80fd\u5ef6\u9072\u6216\u672a\u80fd\u9001\u9054\u3002",
        "\u4f7f\u7528\u6761\u6b3e\n\n\u63d0\u793a\u4ec5\u4f9b\u53c2\u8003\u3002\u4ef7\u683c\u6216\u6709\u5ef6\u8fdf\uff0c\u63d0\u793a\u53ef\u80fd\u5ef6\u8fdf\u6216\u672a\u80fd\u9001\u8fbe\u3002"};
    static final String[] DISCLAIMER = {"1",
        "Disclaimer\n\nThe alert service gives no investment advice.",
        "\u514d\u8cac\u8072\u660e\n\n\u672c\u63d0\u793a\u670d\u52d9\u4e0d\u69cb\u6210\u4efb\u4f55\u6295\u8cc7\u5efa\u8b70\u3002",
        "\u514d\u8d23\u58f0\u660e\n\n\u672c\u63d0\u793a\u670d\u52a1\u4e0d\u6784\u6210\u4efb\u4f55\u6295\u8d44\u5efa\u8bae\u3002"};
}
