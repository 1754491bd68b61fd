/*
 * STAND-IN for the payment gateway and its web pages, which cannot be had here. A single-file
 * program (JDK classes only): java stubs/GatewayStandIn.java PORT [3ds=PREFIX ...] [decline=PREFIX ...]
 * It prints "GatewayStandIn listening on PORT" (PORT 0 picks a free one) and keeps in memory:
 *   POST /register        the merchant side registers a transaction: merchantId, amount, currency,
 *                         redirectUrl, optional cancelUrl, method (card, paypal or token), for a
 *                         token payment token (a saved card's number), and storeCard=true when the
 *                         card is to be saved. Answers the transaction id as text.
 *   POST /Terminal/default.aspx   the SDK posts the card data (or none, for PayPal and a saved
 *                         card): the transaction and merchant must be known; a card number must
 *                         pass Luhn and its MMYY expiry must not be past; a security code posted
 *                         for a saved card must be the one it was saved with, or, for a token this
 *                         stand-in did not save, digits of its brand's length (4 for Amex, else
 *                         3). The prefix rules below apply to a token as to a card number. It answers a
 *                         302 to the redirect URL with responseCode=OK or the refusal's code (a card
 *                         number starting with a decline= prefix is Refused), a 302 to the PayPal
 *                         checkout page for PayPal, or, for a card number starting with a 3ds=
 *                         prefix, a 3-D Secure page.
 *   GET  /Terminal/default.aspx   the Paytrail terminal page (merchantId, transactionId).
 *   GET  /paypal.com/_express-checkout   the PayPal checkout page (transactionId).
 *   GET  /confirm         each page's next step (transactionId, result=approve or decline): a 302
 *                         to the redirect URL with responseCode=OK, or to the cancel URL when one
 *                         was registered, else to the redirect URL with responseCode=Cancel.
 * Every page holds the links <a id="approve"> and <a id="decline">.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayStandIn {

    record Transaction(String id, String merchantId, String amount, String currency, String redirectUrl,
                       String cancelUrl, String method, String token, boolean storeCard) {
    }

    static final Map<String, Transaction> transactions = new ConcurrentHashMap<>();
    static final Set<String> processed = ConcurrentHashMap.newKeySet();
    /** The security codes of the saved cards, by card number. */
    static final Map<String, String> savedSecurityCodes = new ConcurrentHashMap<>();
    static final List<String> threeDSecurePrefixes = new ArrayList<>();
    static final List<String> declinedPrefixes = new ArrayList<>();
    static String base;

    public static void main(String[] args) throws IOException {
        for (String arg : Arrays.asList(args).subList(1, args.length)) {
            (arg.startsWith("decline=") ? declinedPrefixes : threeDSecurePrefixes).add(arg.substring(arg.indexOf('=') + 1));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/register", GatewayStandIn::register);
        server.createContext("/Terminal/default.aspx", GatewayStandIn::terminal);
        server.createContext("/paypal.com/_express-checkout", exchange -> page(exchange, "PayPal checkout", transaction(params(exchange))));
        server.createContext("/confirm", GatewayStandIn::confirm);
        server.start();
        System.out.println("GatewayStandIn listening on " + server.getAddress().getPort());
    }

    static void register(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange);
        if (p.getOrDefault("merchantId", "").isEmpty() || p.getOrDefault("redirectUrl", "").isEmpty()) {
            send(exchange, 400, "merchantId and redirectUrl are required");
            return;
        }
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        transactions.put(id, new Transaction(id, p.get("merchantId"), p.get("amount"), p.get("currency"),
                p.get("redirectUrl"), p.get("cancelUrl"), p.getOrDefault("method", "card"), p.get("token"),
                "true".equals(p.get("storeCard"))));
        send(exchange, 200, id);
    }

    static void terminal(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("GET")) {
            page(exchange, "Paytrail payment", transaction(params(exchange)));
            return;
        }
        Map<String, String> p = params(exchange);
        Transaction t = transaction(p);
        if (t == null || !t.merchantId().equals(p.get("merchantId"))) {
            send(exchange, 404, "Unknown transaction or merchant");
            return;
        }
        boolean token = t.method().equals("token");
        String number = token ? t.token() : p.get("pan");
        String refusal = null;
        if (processed.contains(t.id())) {
            refusal = "TransactionAlreadyProcessed";
        } else if (t.method().equals("paypal")) {
            redirect(exchange, base + "paypal.com/_express-checkout?transactionId=" + t.id());
            return;
        } else if (number == null || !luhn(number)) {
            refusal = "InvalidCardNumber";
        } else if (token ? !securityCodeMatches(number, p.get("securityCode")) : !notExpired(p.get("expiryDate"))) {
            refusal = token ? "InvalidSecurityCode" : "ExpiredCard";
        } else if (declinedPrefixes.stream().anyMatch(number::startsWith)) {
            refusal = "Refused";
        } else if (threeDSecurePrefixes.stream().anyMatch(number::startsWith)) {
            page(exchange, "3-D Secure verification", t);
            return;
        } else if (t.storeCard() && p.get("securityCode") != null) {
            savedSecurityCodes.put(number, p.get("securityCode"));
        }
        if (refusal == null) processed.add(t.id());
        redirect(exchange, back(t.redirectUrl(), t) + "&responseCode=" + (refusal == null ? "OK" : refusal));
    }

    /** No code is accepted (the merchant's cards need none); a posted code must be the card's. */
    static boolean securityCodeMatches(String token, String securityCode) {
        String saved = savedSecurityCodes.get(token);
        int length = token.startsWith("34") || token.startsWith("37") ? 4 : 3;
        return securityCode == null || (saved != null ? saved.equals(securityCode) : securityCode.matches("[0-9]{" + length + "}"));
    }

    static void confirm(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange);
        Transaction t = transaction(p);
        if (t == null) {
            send(exchange, 404, "Unknown transaction");
        } else if ("approve".equals(p.get("result"))) {
            processed.add(t.id());
            redirect(exchange, back(t.redirectUrl(), t) + "&responseCode=OK");
        } else if (t.cancelUrl() != null) {
            redirect(exchange, back(t.cancelUrl(), t));
        } else {
            redirect(exchange, back(t.redirectUrl(), t) + "&responseCode=Cancel");
        }
    }

    static Transaction transaction(Map<String, String> params) {
        return transactions.get(String.valueOf(params.get("transactionId")));
    }

    static void page(HttpExchange exchange, String title, Transaction t) throws IOException {
        if (t == null) {
            send(exchange, 404, "Unknown transaction");
            return;
        }
        String next = base + "confirm?transactionId=" + t.id() + "&result=";
        send(exchange, 200, "<html><body><h1>" + title + "</h1><p>" + t.amount() + " " + t.currency() + "</p>"
                + "<a id=\"approve\" href=\"" + next + "approve\">Approve</a> "
                + "<a id=\"decline\" href=\"" + next + "decline\">Decline</a></body></html>");
    }

    static boolean luhn(String number) {
        if (!number.matches("[0-9]{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    static boolean notExpired(String mmyy) {
        if (mmyy == null || !mmyy.matches("(0[1-9]|1[0-2])[0-9]{2}")) return false;
        YearMonth expiry = YearMonth.of(2000 + Integer.parseInt(mmyy.substring(2)), Integer.parseInt(mmyy.substring(0, 2)));
        return !expiry.isBefore(YearMonth.now());
    }

    /** The merchant's URL with the transaction id added to its query. */
    static String back(String url, Transaction t) {
        return url + (url.contains("?") ? "&" : "?") + "transactionId=" + t.id();
    }

    static Map<String, String> params(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String source : new String[]{raw, body}) {
            if (source == null || source.isEmpty()) continue;
            for (String pair : source.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().add("Location", location);
        send(exchange, 302, "");
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", body.startsWith("<html>") ? "text/html" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
