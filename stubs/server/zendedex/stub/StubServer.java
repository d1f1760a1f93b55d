/*
 * Stand-in for the app's servers (ws.rechargehub.example, ws.recharge-service.example,
 * ws.zentrix.example), which can't be had here. It is a sign-in and billing service, so it is not
 * rebuilt: it answers each request that the app makes from what was sent and from its state in
 * memory (users, wallets, orders, money-transfer customers and beneficiaries, complaints, claims),
 * and serves its own operators and vouchers. A wallet starts at 0 (unpaid); only setWallet sets it.
 * Listens on 127.0.0.1 port 80, and 443 for https with the certificate in stubs/server.p12.
 * Run alone: java stubs/server/zendedex/stub/StubServer.java (as root, from the project root).
 */
package zendedex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** The oldest app version (versionCode) that is served; older ones are asked to update. */
    public static volatile int minVersionCode = 1;

    static final String[][] OPERATORS = {
            {"PR", "AT", "Airtel"}, {"PR", "VF", "Vodafone"}, {"PR", "BS", "BSNL"}, {"PR", "JO", "Jio"},
            {"BL", "APOS", "Airtel Postpaid"}, {"BL", "VPOS", "Vodafone Postpaid"},
            {"DT", "TS", "Tata Sky"}, {"DT", "DTV", "Dish TV"}, {"DT", "SD", "Sun Direct"},
            {"DC", "TP", "Tata Photon"}, {"DC", "MTS", "MTS MBlaze"},
            {"UT", "MSEB", "MSEB Electricity"}, {"UT", "BSES", "BSES Rajdhani"},
            {"LB", "BSL", "BSNL Landline"}, {"LB", "MTD", "MTNL Delhi"},
            {"LI", "LIC", "LIC of India"}, {"LI", "IPRU", "ICICI Prudential"}};

    // id, category, merchant, name, value
    static final String[][] VOUCHERS = {
            {"101", "Food", "Pizza Place", "20% off on pizzas", "100"},
            {"102", "Food", "Burger Barn", "Free fries with a meal", "50"},
            {"103", "Food", "Cafe Corner", "Buy 1 get 1 coffee", "80"},
            {"201", "Top", "Gadget Hub", "Rs.500 off on phones", "500"},
            {"202", "Top", "Shoe Street", "30% off on shoes", "300"},
            {"301", "Entertainment", "Cine Max", "Rs.150 off on 2 tickets", "150"},
            {"302", "Entertainment", "Music Box", "3 months free streaming", "200"},
            {"401", "Travel", "Bus Go", "Rs.100 off on bus tickets", "100"},
            {"402", "Travel", "Fly High", "Rs.750 off on flights", "750"},
            {"403", "Travel", "Stay Inn", "15% off on hotels", "400"}};

    static final Map<String, String[]> users = new ConcurrentHashMap<>(); // mobile -> uid, password, name, email
    static final Map<String, Double> wallets = new ConcurrentHashMap<>(); // uid -> balance
    static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>(); // orderid -> request
    static final Map<String, Map<String, String>> customers = new ConcurrentHashMap<>(); // id -> fields
    static final Map<String, Map<String, String>> beneficiaries = new ConcurrentHashMap<>(); // id -> fields
    public static final List<Map<String, String>> complaints = new ArrayList<>();
    public static final List<Map<String, String>> claims = new ArrayList<>();
    public static final List<Map<String, String>> coupons = new ArrayList<>();
    /** Pages (lower case) that were asked for over plain http. */
    public static final Set<String> cleartext = ConcurrentHashMap.newKeySet();
    /** A test's own call: pages (lower case) that are down and answer 503. */
    public static final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** A test's own call: operator codes that are no longer served. */
    public static final Set<String> withdrawn = ConcurrentHashMap.newKeySet();
    static int nextId = 1000;
    static KeyPair rsa;
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on 127.0.0.1:80 and :443");
    }

    /** Starts both listeners once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) return;
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        rsa = gen.generateKeyPair();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", StubServer::handle);
        http.start();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/server.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubServer::handle);
        https.start();
        started = true;
    }

    /** A test's own call: puts a balance in a user's wallet. */
    public static void setWallet(String uid, double balance) {
        wallets.put(uid, balance);
    }

    public static double wallet(String uid) {
        return wallets.getOrDefault(uid, 0.0);
    }

    /** An order that the app recorded and has not paid yet, or null. */
    public static Map<String, String> order(String orderId) {
        return orders.get(orderId);
    }

    /** Signs a user up as the sign-up page does; gives the uid, or null for a known mobile. */
    public static synchronized String addUser(String mobile, String password, String name, String email) {
        if (users.containsKey(mobile)) return null;
        String uid = String.valueOf(++nextId);
        users.put(mobile, new String[]{uid, password, name, email});
        return uid;
    }

    /** Decrypts what the payment page encrypted with the key that GetRSA.aspx served. */
    public static String decrypt(String base64) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        return new String(c.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    static void handle(HttpExchange ex) throws IOException {
        String reply;
        String path = ex.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        if (!(ex instanceof HttpsExchange)) cleartext.add(page);
        boolean down = failing.contains(page);
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            reply = down ? "Service Unavailable" : answer(page, p);
        } catch (Exception e) {
            reply = "ERROR " + e;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(down ? 503 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void parse(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static String v(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null ? "" : s.trim();
    }

    static boolean outdated(Map<String, String> p) {
        try {
            return Integer.parseInt(v(p, "vCode")) < minVersionCode;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static synchronized String answer(String page, Map<String, String> p) throws Exception {
        switch (page) {
            case "ws_b2celogin.aspx": {
                if (outdated(p)) return "-1#A new version of the app is out: kindly update it to go on.";
                String[] user = users.get(v(p, "cmobno"));
                if (v(p, "cmobno").isEmpty() || v(p, "cpass").isEmpty())
                    return "Please enter your mobile number and password";
                if (user == null || !user[1].equals(v(p, "cpass")))
                    return "Please enter a registered mobile number and its password";
                return "1#" + user[0];
            }
            case "ws_b2cusermaster.aspx": {
                if (outdated(p)) return "-1#A new version of the app is out: kindly update it to go on.";
                String uid = addUser(v(p, "cmobno"), v(p, "cpass"), v(p, "cname"), v(p, "cemail"));
                if (uid == null) return "Mobile number " + v(p, "cmobno") + " is already registered";
                return "1#" + uid + "#Welcome " + v(p, "cname") + "! Your account is ready.";
            }
            case "b2crchcode.aspx": {
                StringBuilder xml = new StringBuilder("<NewDataSet>");
                for (String[] op : OPERATORS) {
                    if (op[0].equals(v(p, "Mode")) && !withdrawn.contains(op[1]))
                        xml.append("<ROW><icode1>").append(op[1]).append("</icode1><tname>").append(op[2]).append("</tname></ROW>");
                }
                return xml.append("</NewDataSet>").toString();
            }
            case "sendsms.aspx":
                return "SMS to " + v(p, "to") + " queued";
            case "ws_b2cwalletbal.aspx":
                if (outdated(p)) return "-1#A new version of the app is out: kindly update it to go on.";
                return String.valueOf(wallet(v(p, "userid")));
            case "complaintregister.aspx": {
                if (v(p, "transno").isEmpty()) return "Please enter the transaction id";
                complaints.add(p);
                return "Complaint No. " + complaints.size() + " registered for transaction " + v(p, "transno");
            }
            case "ws_b2cwalletclaim.aspx": {
                try {
                    Double.parseDouble(v(p, "amount"));
                } catch (NumberFormatException e) {
                    return "Please enter the amount paid";
                }
                claims.add(p);
                return "OK";
            }
            case "ws_b2caddcoupon.aspx":
                if (v(p, "orderid").isEmpty() || v(p, "vid").isEmpty()) return "Order and voucher required";
                coupons.add(p);
                return "OK";
            case "ws_b2ctrans.aspx":
            case "ws_b2cutiltrans.aspx": {
                double amount = Double.parseDouble(v(p, "amount"));
                if (v(p, "orderid").isEmpty() || amount <= 0) return "Invalid order";
                if (v(p, "iswallet").equals("1") && wallet(v(p, "userid")) < amount)
                    return "Insufficient wallet balance";
                orders.put(v(p, "orderid"), p);
                return "OK";
            }
            case "ws_b2crecharge.aspx":
            case "ws_b2crechargebill.aspx": {
                Map<String, String> order = orders.get(v(p, "orderid"));
                if (order == null) return "Order " + v(p, "orderid") + " not found";
                double amount = Double.parseDouble(v(order, "amount"));
                if (v(order, "iswallet").equals("1")) {
                    String uid = v(order, "userid");
                    if (wallet(uid) < amount) return "Insufficient wallet balance";
                    wallets.put(uid, wallet(uid) - amount);
                }
                orders.remove(v(p, "orderid"));
                String what = page.equalsIgnoreCase("ws_b2crecharge.aspx")
                        ? "Recharge of " + v(order, "mobileno") : "Bill of account " + v(order, "accno");
                return what + " (" + v(order, "oprname") + ") for Rs." + v(order, "amount")
                        + " is successful. Order " + v(p, "orderid");
            }
            case "mtcustomerregister.aspx": {
                Map<String, String> c = tags(v(p, "data"));
                for (String f : new String[]{"CustomerNumber", "CustomerName", "CustomerDOB", "CustomerEmail"})
                    if (v(c, f).isEmpty()) return mt("FAILED", f + " required", "");
                String id = String.valueOf(++nextId);
                customers.put(id, c);
                return mt("SUCCESS", "Customer " + v(c, "CustomerName") + " registered with Customer ID " + id,
                        "<CustomerID>" + id + "</CustomerID>");
            }
            case "mtaddbeneficiary.aspx": {
                Map<String, String> b = tags(v(p, "data"));
                if (!customers.containsKey(v(b, "CustomerID")))
                    return mt("FAILED", "Customer ID " + v(b, "CustomerID") + " not found", "");
                String id = String.valueOf(++nextId);
                beneficiaries.put(id, b);
                return mt("SUCCESS", "Beneficiary " + v(b, "BeneficiaryName") + " added with Beneficiary ID " + id,
                        "<BeneficaryID>" + id + "</BeneficaryID>");
            }
            case "ws_b2cimps.aspx": {
                if (!customers.containsKey(v(p, "custid"))) return "Customer ID " + v(p, "custid") + " not found";
                Map<String, String> b = beneficiaries.get(v(p, "bid"));
                if (b == null || !v(b, "CustomerID").equals(v(p, "custid")))
                    return "Beneficiary " + v(p, "bid") + " not found for this customer";
                orders.put(v(p, "orderid"), p);
                return "OK";
            }
            case "getrsa.aspx":
                if (v(p, "order_id").isEmpty()) return "ERROR: order_id required";
                return Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
            case "vouchers.aspx": {
                StringBuilder xml = new StringBuilder("<vouchers>");
                for (String[] vc : VOUCHERS) {
                    if (vc[1].equals(v(p, "cat")))
                        xml.append("<voucher><Voucher_Id>").append(vc[0]).append("</Voucher_Id><Category_Name>")
                                .append(vc[1]).append("</Category_Name><Merchant_Name>").append(vc[2])
                                .append("</Merchant_Name><Voucher_Name>").append(vc[3])
                                .append("</Voucher_Name><Merchant_StanderedImage>http://ws.zentrix.example/img/")
                                .append(vc[0]).append(".png</Merchant_StanderedImage><Voucher_Value>").append(vc[4])
                                .append("</Voucher_Value><Start_Date>01-01-2026</Start_Date><End_Date>31-12-2027</End_Date>")
                                .append("<Voucher_Description>").append(vc[3]).append(" at ").append(vc[2])
                                .append("</Voucher_Description><VoucherUrl>http://ws.zentrix.example/v/").append(vc[0])
                                .append("?src=app&amp;ref=zentrix</VoucherUrl></voucher>");
                }
                return xml.append("</vouchers>").toString();
            }
            default:
                return "ERROR: no page " + page;
        }
    }

    // the "[Tag]value[/Tag]" payload of the money-transfer pages
    static Map<String, String> tags(String data) {
        Map<String, String> m = new HashMap<>();
        Matcher t = Pattern.compile("\\[(\\w+)\\]([^\\[]*)\\[/\\1\\]").matcher(data);
        while (t.find()) m.put(t.group(1), t.group(2).trim());
        return m;
    }

    static String mt(String status, String text, String extra) {
        return "<ZENDEDEXData><Status>" + status + "</Status><ResponseText>" + text + "</ResponseText>"
                + extra + "</ZENDEDEXData>";
    }
}
