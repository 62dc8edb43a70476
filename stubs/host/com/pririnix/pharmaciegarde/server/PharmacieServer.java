/*
 * Serves each request by stripping the base path, merging query and POST form parameters, then
 * dispatching on the remaining path, with directions/xml answered as XML before any credential
 * check. Every other path outside pharmacies/ needs Basic credentials matching an entry of the
 * accounts array; dispo alone may instead come with no Authorization header. Results go out as
 * JSON with status 200. A Fail carries its own HTTP code, and any other runtime error becomes a
 * 400 message. start and stop share one static server and executor, and a sandbox copy of the
 * class hands both calls to the copy from the system class loader.
 */
package com.pririnix.pharmaciegarde.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pririnix.pharmaciegarde.utils.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own REST server and for the directions server (neither can be reached
 * here). It listens on localhost at utils.AppConfig.URL_BASE, the path after the base selects the
 * call: dispo, config, pharmacies/[garde/]ville|position, user/register|confirme|connect|facebook|
 * renit, directions/xml; parameters come in the query, and for a POST also in its form body.
 * Pharmacies, config and the API accounts come from pharmacies.json beside this class; users live
 * in memory from start() to stop(). Directions are a straight route computed from the two points.
 * Only JDK and Gson classes, so it runs in the app's process under Robolectric; main() runs it
 * alone until killed.
 */
public class PharmacieServer implements HttpHandler {

    private static final URI BASE = URI.create(AppConfig.URL_BASE);
    /**
     * A fixed 40 km/h (about 11.1 m/s) times every route, unlike a real directions service, which
     * times the roads it follows; for example 5000 m gives round(5000 / 11.11) = 450 s, shown as
     * round(7.5) = 8 min.
     */
    private static final double DRIVING_SPEED = 40 / 3.6; // m/s
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static ExecutorService executor;

    private final JsonObject data;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>(); // by email, lower case
    private final Random random = new Random();

    private PharmacieServer() {
        data = JsonParser.parseReader(new InputStreamReader(
                PharmacieServer.class.getResourceAsStream("pharmacies.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts the server once per JVM; the users start empty. */
    public static synchronized void start() {
        if (fromHome("start")) {
            return;
        }
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", BASE.getPort()), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "PharmacieServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext(BASE.getPath(), new PharmacieServer());
        server.start();
    }

    /** Stops the server and forgets its users. */
    public static synchronized void stop() {
        if (fromHome("stop") || server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("PharmacieServer listening on " + AppConfig.URL_BASE);
        Thread.currentThread().join();
    }

    /**
     * Robolectric loads test classes again in each sandbox: every copy hands start and stop to the
     * copy of the application class loader, so one server holds the port.
     */
    private static boolean fromHome(String method) {
        try {
            Class<?> home = ClassLoader.getSystemClassLoader().loadClass(PharmacieServer.class.getName());
            if (home == PharmacieServer.class) {
                return false;
            }
            home.getMethod(method).invoke(null);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An HTTP error answered as {"message": ...}. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(BASE.getPath().length());
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                query.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (path.equals("directions/xml")) {
                reply(exchange, 200, "text/xml", directions(query));
                return;
            }
            if (!path.startsWith("pharmacies/") && (auth != null || !path.equals("dispo")) && !isAccount(auth)) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"pharmaciegarde\"");
                throw new Fail(401, "Compte API non reconnu");
            }
            JsonElement body;
            switch (path) {
                case "dispo":
                    JsonObject success = new JsonObject();
                    success.addProperty("isSuccess", true);
                    body = success;
                    break;
                case "config":
                    body = data.get("config");
                    break;
                case "pharmacies/ville":
                case "pharmacies/garde/ville":
                case "pharmacies/position":
                case "pharmacies/garde/position":
                    body = pharmacies(path.contains("garde"), query);
                    break;
                case "user/register":
                    body = register(param(query, "email"), param(query, "name"), param(query, "password"), "nonConfirme");
                    break;
                case "user/facebook":
                    JsonObject profile = JsonParser.parseString(param(query, "objectJson")).getAsJsonObject();
                    if (!profile.has("email")) {
                        throw new Fail(400, "Le profil Facebook ne donne pas d'email");
                    }
                    String email = profile.get("email").getAsString();
                    JsonObject known = users.get(email.toLowerCase(Locale.ROOT));
                    if (known != null) {
                        known.addProperty("etat", "confirme");
                        body = answer(known);
                    } else {
                        body = register(email, profile.get("first_name").getAsString() + " "
                                + profile.get("last_name").getAsString(), null, "confirme");
                    }
                    break;
                case "user/connect":
                    JsonObject user = user(query);
                    if (!"confirme".equals(user.get("etat").getAsString())) {
                        throw new Fail(403, "Cet utilisateur n'est pas encore valide");
                    }
                    body = answer(user);
                    break;
                case "user/confirme":
                    JsonObject confirmed = user(query);
                    if (confirmed.get("codeValidation").getAsString().equals(query.get("codeValidation"))) {
                        confirmed.addProperty("etat", "confirme");
                    }
                    body = answer(confirmed);
                    break;
                case "user/renit":
                    JsonObject reset = users.get(param(query, "email").toLowerCase(Locale.ROOT));
                    if (reset == null) {
                        throw new Fail(404, "Aucun utilisateur avec cet email");
                    }
                    reset.addProperty("password", param(query, "password"));
                    reset.addProperty("etat", "nonConfirme");
                    reset.addProperty("codeValidation", code());
                    body = answer(reset);
                    break;
                default:
                    throw new Fail(404, "Ressource inconnue : " + path);
            }
            reply(exchange, 200, "application/json", GSON.toJson(body));
        } catch (Fail e) {
            reply(exchange, e.code, "application/json", message(e.getMessage()));
        } catch (RuntimeException e) {
            reply(exchange, 400, "application/json", message("Requête invalide : " + e));
        }
    }

    private boolean isAccount(String auth) {
        if (auth == null || !auth.trim().startsWith("Basic ")) {
            return false;
        }
        String[] credentials = new String(Base64.getMimeDecoder().decode(auth.trim().substring(6)),
                StandardCharsets.UTF_8).split(":", 2);
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            JsonObject a = account.getAsJsonObject();
            if (credentials.length == 2 && a.get("username").getAsString().equals(credentials[0])
                    && a.get("password").getAsString().equals(credentials[1])) {
                return true;
            }
        }
        return false;
    }

    /** One page of the town's pharmacies, or of those with a position, nearest first. */
    private JsonArray pharmacies(boolean garde, Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("pharmacies")) {
            JsonObject p = element.getAsJsonObject();
            if (!garde || p.get("isGarde").getAsBoolean()) {
                found.add(p);
            }
        }
        if (query.containsKey("latlng")) {
            double[] here = point(query.get("latlng"));
            found.removeIf(p -> p.get("latitude").getAsString().isEmpty() || p.get("longitude").getAsString().isEmpty());
            found.sort(Comparator.comparingDouble(p -> meters(here[0], here[1],
                    p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble())));
        } else {
            String ville = param(query, "ville").trim();
            found.removeIf(p -> !p.get("ville").getAsString().equalsIgnoreCase(ville));
        }
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        int size = Integer.parseInt(query.getOrDefault("size", "10"));
        JsonArray result = new JsonArray();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            result.add(found.get(i));
        }
        return result;
    }

    private JsonObject register(String email, String name, String password, String etat) {
        String key = email.toLowerCase(Locale.ROOT);
        if (users.containsKey(key)) {
            JsonObject taken = new JsonObject();
            taken.addProperty("error", true);
            taken.addProperty("error_msg", "Un utilisateur existe déjà avec l'email " + email);
            return taken;
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", UUID.randomUUID().toString());
        user.addProperty("name", name);
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        user.addProperty("etat", etat);
        user.addProperty("codeValidation", code());
        users.put(key, user);
        return answer(user);
    }

    /** The user named by email and password, else 404 or 403. */
    private JsonObject user(Map<String, String> query) {
        JsonObject user = users.get(param(query, "email").toLowerCase(Locale.ROOT));
        if (user == null) {
            throw new Fail(404, "Utilisateur non reconnu");
        }
        if (!param(query, "password").equals(user.get("password").isJsonNull() ? null : user.get("password").getAsString())) {
            throw new Fail(403, "Mot de passe incorrect");
        }
        return user;
    }

    /** {"error":false,"uid":...,"user":{name,email,created_at,etat,codeValidation}} */
    private static JsonObject answer(JsonObject user) {
        JsonObject shown = new JsonObject();
        for (String field : new String[] {"name", "email", "created_at", "etat", "codeValidation"}) {
            shown.add(field, user.get(field));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error", false);
        answer.add("uid", user.get("uid"));
        answer.add("user", shown);
        return answer;
    }

    private String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** A straight route in one step, great-circle distance, driving at DRIVING_SPEED. */
    private static String directions(Map<String, String> query) {
        double[] from;
        double[] to;
        try {
            from = point(query.get("origin"));
            to = point(query.get("destination"));
        } catch (RuntimeException e) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n<status>INVALID_REQUEST</status>\n</DirectionsResponse>\n";
        }
        long meters = Math.round(meters(from[0], from[1], to[0], to[1]));
        long seconds = Math.round(meters / DRIVING_SPEED);
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String duration = "<duration><value>" + seconds + "</value><text>"
                + (minutes < 60 ? minutes + " min" : minutes / 60 + " h " + minutes % 60 + " min")
                + "</text></duration>\n";
        String distance = "<distance><value>" + meters + "</value><text>"
                + (meters < 1000 ? meters + " m" : String.format(Locale.FRANCE, "%.1f km", meters / 1000.0))
                + "</text></distance>\n";
        String polyline = "<points>" + encode(from, to) + "</points>";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n<status>OK</status>\n<route>\n"
                + "<summary>Trajet direct</summary>\n<leg>\n<step>\n<travel_mode>DRIVING</travel_mode>\n"
                + location("start_location", from) + location("end_location", to)
                + "<polyline>" + polyline + "</polyline>\n" + duration + distance + "</step>\n"
                + duration + distance + "</leg>\n<overview_polyline>" + polyline + "</overview_polyline>\n"
                + "</route>\n</DirectionsResponse>\n";
    }

    private static String location(String tag, double[] point) {
        return "<" + tag + "><lat>" + point[0] + "</lat><lng>" + point[1] + "</lng></" + tag + ">\n";
    }

    /** The standard encoded-polyline algorithm. */
    private static String encode(double[]... points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            for (long value : new long[] {lat - lastLat, lng - lastLng}) {
                value = value < 0 ? ~(value << 1) : value << 1;
                while (value >= 0x20) {
                    encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                encoded.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static String param(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(400, "Paramètre manquant : " + name);
        }
        return value;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return GSON.toJson(message);
    }

    private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
