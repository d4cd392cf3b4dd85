/*
 * Stand-in for the app's backend. The real one commands the vehicles' trackers and also does the
 * OTP sign-in and the billing, so this is a plain stand-in on this machine, not a rebuild: the
 * JDK's HTTP server answering the Retrofit paths of API_Interface with JSON shaped as the app's
 * Pojos read it. State lives in memory, seeded from seed.json beside this class (three accounts,
 * their vehicles, trips given as day offsets and start times over stored routes, faults, service
 * records, dealers, leads, alerts). What the app sends (alarm, engine commands, deleted trips,
 * agreement, device info, profile edits, image name, queries) is kept and answers
 * later calls. SMS are not sent: the OTP is printed on the console. The billing page never takes
 * a payment.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's requests from seed data held in memory, and each request is handled under one
 * lock on this object, so the maps and seed objects are never touched by two threads at once. Trip
 * distances, times, scores and driving events are never stored: they are worked out again on each
 * call from the route points, whose dates are moved so the seed always looks recent. Nothing is
 * written to disk and no tracker, SMS gateway or payment provider is contacted, so every change
 * the app makes is lost when the process stops.
 */
public class BackendServer {

    private static final String API = "/api/v1/";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;
    private final Seed seed;
    /** mobile -> the last code getotp made for it, until it is used. */
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    /** payment request id -> vehicle it bills. */
    private final Map<String, Vehicle> payments = new HashMap<>();
    private int paymentCount = 0;

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        in.close();
        placeInTime();
        // Listens on the loopback address only, so no other machine can reach it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The code the last getotp made for this mobile (what the SMS would carry), or null. */
    public synchronized String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    /** The help queries (customerQuery) received from this mobile's account, oldest first. */
    public synchronized List<Map<String, Object>> queries(String mobile) {
        return accountByMobile(mobile).queries;
    }

    /** What updatedeviceinfo last kept for this mobile: device_type, device_id, imei, notification_tag. */
    public synchronized String[] deviceInfo(String mobile) {
        Account a = accountByMobile(mobile);
        return new String[] {a.device_type, a.device_id, a.imei, a.notification_tag};
    }

    /** The lead that mapLeadwithTrip keeps on this trip, or null. */
    public synchronized Integer tripLead(int tripId) {
        for (Trip t : seed.trips) {
            if (t.trip_id == tripId) return t.lead_id;
        }
        return null;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
    }

    // ---- seed and state ----

    static class Seed {
        List<Account> accounts;
        List<Dealer> dealers;
        List<Lead> leads;
        List<Map<String, String>> alerts;
        Map<String, List<double[]>> routes;
        List<Trip> trips;
    }

    static class Account {
        int user_id, tele_agree_flag;
        String mobile, name, email, address, image;
        Theft theft;
        List<Vehicle> vehicles;
        int over_speed = 80;
        String device_type, device_id, imei, notification_tag;
        List<Map<String, Object>> queries = new ArrayList<>();
    }

    static class Vehicle {
        int vehicle_id, dealer_id, expiry_in_days, obd_status;
        String vehicle, vehicle_name, type, device_type, subscription_amount, tax, temperature, fuel, voltage;
        List<Fault> faults;
        List<Service> service;
        int arm_flag;
        long arm_until;
        /** 1 runs normally, 0 immobilized. */
        int engine_state = 1;
    }

    static class Fault {
        int fault_id, status, day;
        String fault_code, fault_code_text, time;
    }

    static class Service {
        String state, remarks;
        int day, service_cost;
        long date;
    }

    static class Theft {
        int vehicle_id, day;
        String start, route, address;
    }

    static class Dealer {
        int dealer_id;
        String dealer_name, dealer_address;
        List<Executive> executives;
    }

    static class Executive {
        int executive_id;
        String executive_name;
    }

    static class Lead {
        int lead_id, dealer_id, executive_id, model_id, status, day;
        String model, name, mobile;
    }

    static class Trip {
        int trip_id, vehicle_id, day;
        String start, route;
        long startMillis;
        boolean deleted;
        Integer lead_id;
    }

    /** Turns the seed's day offsets and times into dates relative to today. */
    private void placeInTime() {
        for (Trip t : seed.trips) {
            t.startMillis = at(t.day, t.start);
        }
        for (Account a : seed.accounts) {
            for (Vehicle v : a.vehicles) {
                // a trip of today whose time has not come yet is taken as one that ended just
                // before the next one (or before now), latest first
                long limit = System.currentTimeMillis() - 5 * 60 * 1000;
                for (Trip t : tripsOf(v)) {
                    List<double[]> points = seed.routes.get(t.route);
                    long length = (long) points.get(points.size() - 1)[3] * 1000;
                    // Seeded times are fitted backwards from now, newest trip first. Example: with
                    // a route 1800 s long, limit starts at now minus 5 min; if the trip would end
                    // after that, it is moved to start at limit minus 30 min, and the next older
                    // trip must end 5 min before this one starts.
                    if (t.startMillis + length > limit) t.startMillis = limit - length;
                    limit = t.startMillis - 5 * 60 * 1000;
                }
                for (Service s : v.service) {
                    s.date = at(s.day, "10:00");
                }
            }
        }
    }

    private static long dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The time hh:mm on the day that lies daysAgo days before today. */
    private static long at(int daysAgo, String hhmm) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(System.currentTimeMillis()));
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
        return c.getTimeInMillis();
    }

    private static String fmt(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    private static String duration(long seconds) {
        long minutes = Math.round(seconds / 60.0);
        return minutes < 60 ? minutes + " min" : minutes / 60 + " h " + minutes % 60 + " min";
    }

    private static String oneDecimal(double value) {
        return String.format(Locale.ENGLISH, "%.1f", value);
    }

    private static double km(double[] a, double[] b) {
        double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static double bearing(double[] a, double[] b) {
        double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]), dl = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dl) * Math.cos(la2);
        double x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dl);
        return Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> answer(int status, String msg) {
        return map("status", status, "msg", msg);
    }

    private Account accountByMobile(String mobile) {
        for (Account a : seed.accounts) {
            if (a.mobile.equals(mobile)) return a;
        }
        return null;
    }

    private static Vehicle vehicleOf(Account a, int vehicleId) {
        for (Vehicle v : a.vehicles) {
            if (v.vehicle_id == vehicleId) return v;
        }
        return null;
    }

    private Dealer dealer(int dealerId) {
        for (Dealer d : seed.dealers) {
            if (d.dealer_id == dealerId) return d;
        }
        return null;
    }

    /** The vehicle's trips that were not deleted, newest first. */
    private List<Trip> tripsOf(Vehicle v) {
        List<Trip> list = new ArrayList<>();
        for (Trip t : seed.trips) {
            if (t.vehicle_id == v.vehicle_id && !t.deleted) list.add(t);
        }
        Collections.sort(list, new Comparator<Trip>() {
            @Override
            public int compare(Trip a, Trip b) {
                return Long.compare(b.startMillis, a.startMillis);
            }
        });
        return list;
    }

    private boolean armed(Vehicle v) {
        return v.arm_flag == 1 && (v.arm_until == 0 || System.currentTimeMillis() < v.arm_until * 1000);
    }

    // ---- what a trip adds up to ----

    /** Distance, times and driving events of one or more trips, worked out from their points. */
    private class Drive {
        double km;
        long seconds, idleSeconds;
        long startMillis;
        List<Map<String, Object>> points = new ArrayList<>();
        List<Map<String, Object>> hardBraking = new ArrayList<>();
        List<Map<String, Object>> rapidAcceleration = new ArrayList<>();
        List<Map<String, Object>> overSpeeding = new ArrayList<>();

        Drive(List<Trip> trips, int overSpeed) {
            if (!trips.isEmpty()) startMillis = trips.get(0).startMillis;
            for (Trip t : trips) {
                List<double[]> route = seed.routes.get(t.route);
                double tripKm = 0;
                for (int i = 0; i < route.size(); i++) {
                    double[] p = route.get(i);
                    long when = t.startMillis + (long) p[3] * 1000;
                    if (i > 0) {
                        double[] q = route.get(i - 1);
                        double dt = p[3] - q[3];
                        tripKm += km(q, p);
                        if (p[2] == 0 && q[2] == 0) idleSeconds += (long) dt;
                        double change = dt > 0 ? (p[2] - q[2]) / dt : 0;
                        if (change <= -7) hardBraking.add(event(p, q[2], p[2], when));
                        if (change >= 7) rapidAcceleration.add(event(p, q[2], p[2], when));
                        if (p[2] > overSpeed && q[2] <= overSpeed) overSpeeding.add(event(p, p[2], p[2], when));
                    }
                    double[] next = i + 1 < route.size() ? route.get(i + 1) : p;
                    points.add(map("time", String.valueOf(when / 1000), "lat", p[0], "lng", p[1],
                            "speed", p[2], "distance", String.valueOf(Math.round((km + tripKm) * 1000)),
                            "direction", bearing(p, next), "accstate", "1",
                            "logtime", fmt("yyyy-MM-dd HH:mm:ss", when)));
                }
                km += tripKm;
                seconds += (long) route.get(route.size() - 1)[3];
            }
        }

        private Map<String, Object> event(double[] p, double speed1, double speed2, long when) {
            return map("speed1", String.valueOf((int) speed1), "speed2", String.valueOf((int) speed2),
                    "engineSpeed", "", "logtime", fmt("yyyy-MM-dd HH:mm:ss", when),
                    "lat", String.valueOf(p[0]), "lng", String.valueOf(p[1]));
        }

        int alerts() {
            return hardBraking.size() + rapidAcceleration.size() + overSpeeding.size();
        }

        double averageSpeed() {
            return seconds == 0 ? 0 : Math.round(km / (seconds / 3600.0) * 10) / 10.0;
        }

        /** The shape of TripHistoryDetailChildPojo. */
        Map<String, Object> detail(Trip trip, Vehicle v) {
            Map<String, Object> m = map("trip_id", trip == null ? null : trip.trip_id,
                    "trip_code", trip == null ? null : "TRP" + trip.trip_id,
                    "date", fmt("dd-MMM-yyyy", startMillis), "vehicle_id", v.vehicle_id,
                    "vehicle", v.vehicle, "device_type", v.device_type,
                    "distance", oneDecimal(km) + " km", "start_time", fmt("hh:mm a", startMillis),
                    "tot_time", duration(seconds), "idle_time", String.valueOf(idleSeconds / 60),
                    "breaking", hardBraking.size(), "rapid_accelaration", rapidAcceleration.size(),
                    "over_speeding", overSpeeding.size(), "over_revving", 0,
                    "avg_speed", averageSpeed(), "map_points", points);
            m.put("trip_score", Collections.singletonList(map("rapid_acceleration", rapidAcceleration,
                    "hard_breaking", hardBraking, "over_revving", new ArrayList<>(), "over_speeding", overSpeeding)));
            return m;
        }
    }

    /** The shape of TripHistorySecChildPojo. */
    private Map<String, Object> summary(Trip t, Account a) {
        Drive d = new Drive(Collections.singletonList(t), a.over_speed);
        List<double[]> route = seed.routes.get(t.route);
        double[] first = route.get(0), last = route.get(route.size() - 1);
        long idleMinutes = d.idleSeconds / 60;
        return map("trip_id", t.trip_id, "distance", oneDecimal(d.km) + " km", "tot_time", duration(d.seconds),
                "start_time", fmt("hh:mm a", t.startMillis),
                "end_time", fmt("hh:mm a", t.startMillis + (long) last[3] * 1000),
                "driving_alerts", d.alerts(),
                "high_idling", idleMinutes >= 3 ? "High idling " + idleMinutes + " min" : "",
                "start_lat", first[0], "start_lng", first[1], "end_lat", last[0], "end_lng", last[1]);
    }

    /** The vehicle's last reported point: the end of its latest trip, deleted or not. */
    private double[] lastPoint(Vehicle v, long[] when) {
        Trip latest = null;
        for (Trip t : seed.trips) {
            if (t.vehicle_id == v.vehicle_id && (latest == null || t.startMillis > latest.startMillis)) latest = t;
        }
        if (latest == null) return null;
        List<double[]> route = seed.routes.get(latest.route);
        double[] p = route.get(route.size() - 1);
        when[0] = latest.startMillis + (long) p[3] * 1000;
        return p;
    }

    private String engineReading(Vehicle v) {
        for (Fault f : v.faults) {
            if (f.status == 1) return "0";
        }
        return "1";
    }

    /** Score of the last seven days, or null when the vehicle did not drive. */
    private Map<String, Object> weekScore(Vehicle v, Account a) {
        List<Trip> week = new ArrayList<>();
        long from = dayStart(System.currentTimeMillis()) - 6 * DAY;
        for (Trip t : tripsOf(v)) {
            if (t.startMillis >= from) week.add(t);
        }
        if (week.isEmpty()) return null;
        Drive d = new Drive(week, a.over_speed);
        long score = Math.max(0, Math.min(100, 100 - 4 * d.hardBraking.size() - 4 * d.rapidAcceleration.size()
                - 3 * d.overSpeeding.size() - d.idleSeconds / 300));
        List<Map<String, Object>> detail = new ArrayList<>();
        detail.add(map("name", "Hard Braking", "value", String.valueOf(d.hardBraking.size())));
        detail.add(map("name", "Rapid Acceleration", "value", String.valueOf(d.rapidAcceleration.size())));
        detail.add(map("name", "Idling", "value", duration(d.idleSeconds)));
        detail.add(map("name", "Total Distance", "value", oneDecimal(d.km) + " km"));
        detail.add(map("name", "Over Revving", "value", "0"));
        detail.add(map("name", "Over Speeding", "value", String.valueOf(d.overSpeeding.size())));
        detail.add(map("name", "Average Speed", "value", oneDecimal(d.averageSpeed()) + " km/h"));
        detail.add(map("name", "Total Time", "value", duration(d.seconds)));
        return map("score", String.valueOf(score), "rating", oneDecimal(score / 20.0),
                "status", score >= 80 ? "Excellent" : score >= 60 ? "Good" : "Needs Improvement", "detail", detail);
    }

    /** The vehicle's trips on the given days (yyyy-MM-dd). */
    private List<Trip> tripsOn(Vehicle v, List<String> days) {
        List<Trip> list = new ArrayList<>();
        for (Trip t : tripsOf(v)) {
            if (days.contains(fmt("yyyy-MM-dd", t.startMillis))) list.add(t);
        }
        return list;
    }

    /** Day keys (yyyy-MM-dd) that hold trips of the vehicle, in the given direction. */
    private List<String> tripDays(Vehicle v, boolean descending) {
        TreeSet<String> days = new TreeSet<>();
        for (Trip t : tripsOf(v)) days.add(fmt("yyyy-MM-dd", t.startMillis));
        return new ArrayList<>(descending ? days.descendingSet() : days);
    }

    /** TripHistoryPojo for the given days: months, then days, then trips, in the days' order. */
    private Map<String, Object> history(Vehicle v, Account a, List<String> days, boolean descending) {
        List<Map<String, Object>> months = new ArrayList<>();
        Map<String, Object> month = null;
        double total = 0;
        List<Trip> trips = tripsOf(v);
        if (!descending) Collections.reverse(trips);
        for (String day : days) {
            List<Map<String, Object>> info = new ArrayList<>();
            long dayMillis = 0;
            for (Trip t : trips) {
                if (fmt("yyyy-MM-dd", t.startMillis).equals(day)) {
                    info.add(summary(t, a));
                    total += new Drive(Collections.singletonList(t), a.over_speed).km;
                    dayMillis = t.startMillis;
                }
            }
            String monthName = fmt("MMMM yyyy", dayMillis);
            if (month == null || !month.get("month").equals(monthName)) {
                month = map("month", monthName, "trips", new ArrayList<Map<String, Object>>());
                months.add(month);
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> monthDays = (List<Map<String, Object>>) month.get("trips");
            monthDays.add(map("date", fmt("dd-MMM-yyyy", dayMillis), "info", info));
        }
        Map<String, Object> m = months.isEmpty() ? answer(0, "No trips found") : answer(1, "Trip history");
        m.put("detail", months);
        m.put("total_distance", map("total_distance", oneDecimal(total)));
        return m;
    }

    /**
     * Days before the date (desc) or on or after it (asc), at most rows of them. A desc date is the
     * oldest day the app already shows, so it is left out; only today, which the app sends for its
     * first page, is counted in.
     */
    private List<String> daysFrom(Vehicle v, String dir, String date, int rows) {
        boolean descending = !"asc".equalsIgnoreCase(dir);
        String today = fmt("yyyy-MM-dd", System.currentTimeMillis());
        List<String> days = new ArrayList<>();
        for (String day : tripDays(v, descending)) {
            int c = day.compareTo(date == null ? "" : date);
            if ((descending ? c < 0 || c == 0 && day.equals(today) : c >= 0) && days.size() < rows) days.add(day);
        }
        return days;
    }

    // ---- the HTTP side ----

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        String text;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
            synchronized (this) {
                if (path.contains("instamojo")) {
                    type = "text/html; charset=utf-8";
                    text = paymentPage(path.substring(path.lastIndexOf('/') + 1));
                } else if (path.startsWith("/docs/")) {
                    type = "text/html; charset=utf-8";
                    text = servicePage(path.substring("/docs/".length()).split("/"));
                } else if (!path.startsWith(API)) {
                    code = 404;
                    text = gson.toJson(answer(0, "Not found"));
                } else {
                    String name = path.substring(API.length());
                    Object result;
                    if (name.equals("getotp")) {
                        result = getOtp(json(body));
                    } else if (name.equals("verifyotp")) {
                        result = verifyOtp(json(body));
                    } else if (name.equals("user/getAlert")) {
                        result = alerts();
                    } else {
                        String auth = ex.getRequestHeaders().getFirst("Authorization");
                        // A token is known only to the process that issued it, so after a restart
                        // every signed-in app gets 401 until it signs in again.
                        Account a = auth != null && auth.startsWith("bearer") ? tokens.get(auth.substring(6)) : null;
                        result = a == null ? null : call(name, a, query, body, ex.getRequestHeaders().getFirst("Content-Type"), base);
                        if (a == null) code = 401;
                    }
                    if (code == 200 && result == null) code = 404;
                    text = code == 401 ? "{}" : gson.toJson(result != null ? result : answer(0, "Not found"));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            text = gson.toJson(answer(0, "Server error: " + e));
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            try {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    private JsonObject json(byte[] body) {
        JsonObject o = body.length == 0 ? null : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        return o != null ? o : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject o, String key, long otherwise) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsLong();
    }

    private static int intParam(Map<String, String> q, String key) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- sign in ----

    private Map<String, Object> getOtp(JsonObject o) {
        String mobile = str(o, "mobile");
        Account a = mobile == null ? null : accountByMobile(mobile);
        if (a == null) return answer(0, "This mobile number is not registered with us.");
        // Five digits, 10000 to 99999. A new request replaces any earlier code for the same
        // mobile, and the code stays valid until verifyotp or an engine command uses it.
        String code = String.valueOf(10000 + random.nextInt(90000));
        otps.put(mobile, code);
        System.out.println("SMS to " + mobile + ": your code is " + code);
        return answer(1, "OTP sent to " + mobile);
    }

    private Map<String, Object> verifyOtp(JsonObject o) {
        String mobile = str(o, "mobile");
        Account a = mobile == null ? null : accountByMobile(mobile);
        if (a == null) return answer(0, "This mobile number is not registered with us.");
        String code = otps.get(mobile);
        if (code == null || !code.equals(str(o, "otp"))) return answer(0, "Invalid OTP");
        otps.remove(mobile);
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), a);
        Map<String, Object> m = answer(1, "OTP verified");
        m.put("token", token.toString());
        return m;
    }

    private Map<String, Object> alerts() {
        Map<String, Object> m = answer(1, "Alerts");
        m.put("data", map("Totla_alert", String.valueOf(seed.alerts.size()), "alert", seed.alerts));
        return m;
    }

    // ---- calls that carry the token ----

    private Object call(String name, Account a, Map<String, String> q, byte[] body, String contentType, String base) {
        if (name.equals("getcustomerprofile")) return profile(a);
        if (name.equals("updatecustomerimage")) return uploadImage(a, body, contentType);
        if (name.equals("getExecutiveBydealer")) return executives(intParam(q, "dealer_id"));
        if (name.equals("allLeadByDealer")) return leads(q);
        if (name.equals("user/getTheftDetail")) return theftDetail(a);
        if (name.equals("usertripsdetails")) return tripDetail(a, intParam(q, "trip_id"));
        JsonObject o = q.isEmpty() ? json(body) : new JsonObject();
        if (name.equals("updatecustomerprofile")) return editProfile(a, o);
        if (name.equals("updatedeviceinfo")) {
            a.device_type = str(o, "device_type");
            a.device_id = str(o, "device_id");
            a.imei = str(o, "imei");
            a.notification_tag = str(o, "notification_tag");
            return answer(1, "Device info updated");
        }
        if (name.equals("updateTeleAgreeStatus")) {
            a.tele_agree_flag = (int) num(o, "tele_agree_flag", 0);
            return answer(1, "Agreement status updated");
        }
        if (name.equals("mapLeadwithTrip")) return mapLead(a, o);
        if (name.equals("customerQuery")) {
            a.queries.add(map("vehicle_id", num(o, "vehicle_id", -1), "query_type", str(o, "query_type"),
                    "remarks", str(o, "remarks"), "received", fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())));
            return answer(1, "Your query has been sent. We will contact you soon.");
        }
        int vehicleId = q.containsKey("vehicle_id") ? intParam(q, "vehicle_id") : (int) num(o, "vehicle_id", -1);
        Vehicle v = vehicleOf(a, vehicleId);
        if (v == null) {
            return map("status", name.equals("getTodayVehicleTrack") ? "0" : 0, "msg", "Vehicle not found");
        }
        if (name.equals("getlandingdetails")) return landing(v, a);
        if (name.equals("getscore")) {
            Map<String, Object> score = weekScore(v, a);
            if (score == null) return answer(0, "No trips in the last 7 days");
            Map<String, Object> m = answer(1, "Weekly score");
            m.put("data", score);
            return m;
        }
        if (name.equals("getfault")) return faults(v, a);
        if (name.equals("getdailytrips")) return graph(v, q);
        if (name.equals("usertripsbyvehicle")) {
            boolean descending = !"asc".equalsIgnoreCase(q.get("dir"));
            return history(v, a, daysFrom(v, q.get("dir"), q.get("date"), intParam(q, "rows")), descending);
        }
        if (name.equals("userThirtyDayTripsByVehicle")) return thirtyDays(v, a, q);
        if (name.equals("getTodayVehicleTrack")) return todayTrack(v, a);
        if (name.equals("deleteTrip")) {
            for (Trip t : tripsOf(v)) {
                if (t.trip_id == num(o, "trip_id", -1)) {
                    t.deleted = true;
                    return answer(1, "Trip deleted");
                }
            }
            return answer(0, "Trip not found");
        }
        if (name.equals("theftArmSet")) {
            v.arm_flag = (int) num(o, "arm_status", 0) == 1 ? 1 : 0;
            v.arm_until = v.arm_flag == 1 ? num(o, "timestamp", 0) : 0;
            return answer(1, v.arm_flag == 1 ? "arm set" : "arm removed");
        }
        if (name.equals("engineState")) {
            if (!v.device_type.equalsIgnoreCase("COIMM")) return answer(0, "No immobilizer fitted on this vehicle");
            Map<String, Object> m = answer(1, v.engine_state == 1 ? "Current Status : Normal." : "Current Status : Immobilized.");
            m.put("state", v.engine_state);
            return m;
        }
        if (name.equals("sendCommandToDevice")) return engineCommand(v, a, o);
        if (name.equals("createPaymentLink")) {
            String id = "KW" + v.vehicle_id + "-" + (++paymentCount);
            payments.put(id, v);
            Map<String, Object> m = answer(1, "Payment link created");
            m.put("url", base + "/instamojo/pay/" + id);
            return m;
        }
        if (name.equals("serviceHistory")) return serviceHistory(v, base);
        return null;
    }

    private Map<String, Object> profile(Account a) {
        List<Map<String, Object>> vehicles = new ArrayList<>();
        long todayStart = dayStart(System.currentTimeMillis());
        for (Vehicle v : a.vehicles) {
            long expiry = dayStart(System.currentTimeMillis()) + v.expiry_in_days * DAY;
            long daysLeft = (expiry - todayStart) / DAY;
            List<Trip> today = new ArrayList<>();
            for (Trip t : tripsOf(v)) {
                if (t.startMillis >= todayStart) today.add(t);
            }
            long[] when = new long[1];
            double[] last = lastPoint(v, when);
            Dealer d = dealer(v.dealer_id);
            vehicles.add(map("vehicle_id", v.vehicle_id, "dealer_id", v.dealer_id,
                    "dealer_name", d == null ? "" : d.dealer_name, "vehicle", v.vehicle,
                    "vehicle_regn_number", v.vehicle, "vehicle_name", v.vehicle_name, "type", v.type,
                    "device_type", v.device_type, "subscription_amount", v.subscription_amount, "tax", v.tax,
                    "expiry_date", fmt("dd-MMM-yyyy", expiry), "day_left", String.valueOf(daysLeft),
                    "expiry_tag", daysLeft < 0 ? "blockUser" : daysLeft <= 15 ? "showPaymentMsg" : "",
                    "vehicle_detailinfo", readings(v),
                    "vehicle_tripinfo", fleetReadings(v),
                    "vehicle_trip_day", "Today: " + today.size() + (today.size() == 1 ? " trip, " : " trips, ")
                            + oneDecimal(new Drive(today, a.over_speed).km) + " km",
                    "last_location_lat", last == null ? "" : String.valueOf(last[0]),
                    "last_location_lng", last == null ? "" : String.valueOf(last[1]),
                    "last_location_updated_at", last == null ? "" : fmt("yyyy-MM-dd HH:mm:ss", when[0]),
                    "arm_flag", armed(v) ? 1 : 0, "obd_status", v.obd_status));
        }
        Map<String, Object> m = answer(1, "Profile");
        m.put("data", map("profile", map("name", a.name, "email", a.email, "mobile", a.mobile, "address", a.address,
                "image", a.image, "tele_agree_flag", a.tele_agree_flag), "vehicle_list", vehicles));
        return m;
    }

    /** Temperature, fuel, battery voltage and engine ("0" while a fault is open), as LandingDetailPojo. */
    private List<Map<String, Object>> readings(Vehicle v) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map("value", v.temperature));
        list.add(map("value", v.fuel));
        list.add(map("value", v.voltage));
        list.add(map("value", engineReading(v)));
        return list;
    }

    /** The fleet list's readings: temperature, voltage and engine, as shown. */
    private List<Map<String, Object>> fleetReadings(Vehicle v) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map("value", v.temperature + "\u2103"));
        list.add(map("value", v.voltage + " V"));
        list.add(map("value", engineReading(v).equals("0") ? "Check Fault!" : "OK"));
        return list;
    }

    private Map<String, Object> landing(Vehicle v, Account a) {
        long[] when = new long[1];
        double[] last = lastPoint(v, when);
        Map<String, Object> score = weekScore(v, a);
        Map<String, Object> m = answer(1, "Landing details");
        m.put("data", map("vehicle_detailinfo", readings(v),
                "last_location_lat", last == null ? "" : String.valueOf(last[0]),
                "last_location_long", last == null ? "" : String.valueOf(last[1]),
                "last_location_time", last == null ? "" : fmt("yyyy-MM-dd HH:mm:ss", when[0]),
                "arm_flag", armed(v) ? 1 : 0, "obd_status", v.obd_status,
                "score", score == null ? "" : score.get("score"), "rating", score == null ? "" : score.get("rating")));
        return m;
    }

    private Map<String, Object> faults(Vehicle v, Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Fault f : v.faults) {
            list.add(map("user_id", a.user_id, "fault_code_text", f.fault_code_text, "vehicle_id", v.vehicle_id,
                    "fault_id", f.fault_id, "fault_code", f.fault_code, "status", f.status,
                    "created_at", fmt("yyyy-MM-dd HH:mm:ss", at(f.day, f.time))));
        }
        Map<String, Object> m = list.isEmpty() ? answer(0, "No fault found") : answer(1, "Engine faults");
        m.put("data", list);
        return m;
    }

    private Map<String, Object> graph(Vehicle v, Map<String, String> q) {
        List<Map<String, Object>> detail = new ArrayList<>();
        for (String day : daysFrom(v, q.get("dir"), q.get("date"), intParam(q, "rows"))) {
            List<Trip> trips = new ArrayList<>();
            for (Trip t : tripsOf(v)) {
                if (fmt("yyyy-MM-dd", t.startMillis).equals(day)) trips.add(t);
            }
            detail.add(map("date", fmt("dd-MMM-yyyy", trips.get(0).startMillis),
                    "distance", Math.round(new Drive(trips, 80).km)));
        }
        Map<String, Object> m = answer(1, "Daily distance");
        m.put("detail", detail);
        return m;
    }

    /** Page position (from 1) of rows days among the last thirty days that hold trips. */
    private Map<String, Object> thirtyDays(Vehicle v, Account a, Map<String, String> q) {
        boolean descending = !"asc".equalsIgnoreCase(q.get("dir"));
        String first = fmt("yyyy-MM-dd", dayStart(System.currentTimeMillis()) - 29 * DAY);
        List<String> days = new ArrayList<>();
        for (String day : tripDays(v, descending)) {
            if (day.compareTo(first) >= 0) days.add(day);
        }
        int rows = Math.max(intParam(q, "rows"), 0), position = Math.max(intParam(q, "position"), 1);
        int from = Math.min((position - 1) * rows, days.size());
        Map<String, Object> m = history(v, a, days.subList(from, Math.min(from + rows, days.size())), descending);
        // the screen shows this as the total of the thirty days, whichever page it came with
        m.put("total_distance", map("total_distance", oneDecimal(new Drive(tripsOn(v, days), a.over_speed).km)));
        return m;
    }

    private Map<String, Object> tripDetail(Account a, int tripId) {
        for (Vehicle v : a.vehicles) {
            for (Trip t : tripsOf(v)) {
                if (t.trip_id == tripId) {
                    Drive d = new Drive(Collections.singletonList(t), a.over_speed);
                    Map<String, Object> detail = d.detail(t, v);
                    // TripDetail shows these as they come, so they carry their units
                    detail.put("distance", oneDecimal(d.km) + " km");
                    detail.put("idle_time", d.idleSeconds / 60 + " min");
                    Map<String, Object> m = map("status", "1", "msg", "Trip detail");
                    m.put("detail", Collections.singletonList(detail));
                    return m;
                }
            }
        }
        return map("status", "0", "msg", "Trip not found", "detail", new ArrayList<>());
    }

    /** Today's trips as one track or, without any, the last reported point as "Last Location". */
    private Map<String, Object> todayTrack(Vehicle v, Account a) {
        List<Trip> today = new ArrayList<>();
        for (Trip t : tripsOf(v)) {
            if (t.startMillis >= dayStart(System.currentTimeMillis())) today.add(0, t);
        }
        if (!today.isEmpty()) {
            Drive d = new Drive(today, a.over_speed);
            Map<String, Object> detail = d.detail(null, v);
            // Main_Fragment shows this distance with its own " Km"
            detail.put("distance", oneDecimal(d.km));
            Map<String, Object> m = map("status", "1", "msg", "Today Track");
            m.put("detail", Collections.singletonList(detail));
            return m;
        }
        long[] when = new long[1];
        double[] last = lastPoint(v, when);
        if (last == null) return map("status", "0", "msg", "No data found", "detail", new ArrayList<>());
        Map<String, Object> point = map("time", String.valueOf(when[0] / 1000), "lat", last[0], "lng", last[1],
                "speed", 0.0, "distance", "0", "direction", 0.0, "accstate", "0",
                "logtime", fmt("yyyy-MM-dd HH:mm:ss", when[0]));
        Map<String, Object> detail = map("vehicle_id", v.vehicle_id, "vehicle", v.vehicle, "device_type", v.device_type,
                "distance", "0 km", "map_points", Collections.singletonList(point));
        Map<String, Object> m = map("status", "1", "msg", "Last Location");
        m.put("detail", Collections.singletonList(detail));
        return m;
    }

    private Map<String, Object> engineCommand(Vehicle v, Account a, JsonObject o) {
        if (!v.device_type.equalsIgnoreCase("COIMM")) return answer(0, "No immobilizer fitted on this vehicle");
        // Engine commands use the same code map as sign-in, so the code from the last getotp is
        // accepted here and removed on success.
        String code = otps.get(a.mobile);
        if (code == null || !code.equals(str(o, "otp"))) return answer(0, "Invalid OTP");
        String command = str(o, "command");
        if (!"stop".equals(command) && !"resume".equals(command)) return answer(0, "Unknown command " + command);
        otps.remove(a.mobile);
        // No device receives the command. Only this field changes, and engineState reports it back
        // until the next command or a restart.
        v.engine_state = command.equals("stop") ? 0 : 1;
        System.out.println("Tracker of " + v.vehicle + ": " + command.toUpperCase(Locale.ENGLISH) + " engine");
        return answer(1, command + " Command send");
    }

    private Map<String, Object> editProfile(Account a, JsonObject o) {
        if (str(o, "name") != null) a.name = str(o, "name");
        if (str(o, "email") != null) a.email = str(o, "email");
        if (str(o, "address") != null) a.address = str(o, "address");
        if (str(o, "image") != null && !str(o, "image").isEmpty()) a.image = str(o, "image");
        if (str(o, "overSpeed") != null && str(o, "overSpeed").matches("\\d+")) a.over_speed = Integer.parseInt(str(o, "overSpeed"));
        return answer(1, "Profile updated");
    }

    /** Reads the multipart part named image and keeps the picture under a new name. */
    private Map<String, Object> uploadImage(Account a, byte[] body, String contentType) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = b < 0 ? -1 : text.indexOf("name=\"image\"");
        if (part < 0) return answer(0, "No image received");
        String boundary = contentType.substring(b + "boundary=".length()).replace("\"", "");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        String headers = text.substring(part, start).toLowerCase(Locale.ENGLISH);
        String name = "profile_" + a.user_id + "_" + System.currentTimeMillis() + (headers.contains("image/png") ? ".png" : ".jpg");
        // Only the generated name is kept on the account. The picture's bytes are counted for the
        // log line and then dropped, so nothing can be fetched back under that name.
        a.image = name;
        System.out.println("Image of " + a.mobile + " stored as " + name + " (" + Math.max(end - start, 0) + " bytes)");
        Map<String, Object> m = answer(1, "Image uploaded");
        m.put("data", map("image", name));
        return m;
    }

    private Map<String, Object> executives(int dealerId) {
        Dealer d = dealer(dealerId);
        if (d == null) return answer(0, "Dealer not found");
        Map<String, Object> m = answer(1, "Executives");
        m.put("data", d.executives);
        return m;
    }

    private Map<String, Object> leads(Map<String, String> q) {
        List<Map<String, Object>> list = new ArrayList<>();
        String model = q.get("model");
        for (Lead l : seed.leads) {
            if (String.valueOf(l.dealer_id).equals(q.get("dealer_id")) && l.status == intParam(q, "status")
                    && String.valueOf(l.executive_id).equals(q.get("executive_id"))
                    && (model == null || model.isEmpty() || l.model.equalsIgnoreCase(model))) {
                list.add(map("lead_id", l.lead_id, "model_id", l.model_id, "dealer_id", l.dealer_id, "name", l.name,
                        "mobile", l.mobile, "drive_date", fmt("dd-MMM-yyyy", at(l.day, "11:00"))));
            }
        }
        Map<String, Object> m = answer(1, "Leads");
        m.put("data", list);
        return m;
    }

    private Map<String, Object> mapLead(Account a, JsonObject o) {
        long tripId = num(o, "trip_id", -1), leadId = num(o, "lead_id", -1);
        for (Vehicle v : a.vehicles) {
            for (Trip t : tripsOf(v)) {
                if (t.trip_id == tripId) {
                    if (num(o, "lead_unmap", 0) == 1) {
                        t.lead_id = null;
                        return answer(1, "Lead unmapped from trip");
                    }
                    for (Lead l : seed.leads) {
                        if (l.lead_id == leadId) {
                            t.lead_id = l.lead_id;
                            return answer(1, "Lead mapped with trip");
                        }
                    }
                    return answer(0, "Lead not found");
                }
            }
        }
        return answer(0, "Trip not found");
    }

    private Map<String, Object> theftDetail(Account a) {
        Theft t = a.theft;
        if (t == null) return answer(0, "No theft alert");
        long start = at(t.day, t.start);
        List<Map<String, Object>> path = new ArrayList<>();
        for (double[] p : seed.routes.get(t.route)) {
            path.add(map("lat", String.valueOf(p[0]), "lng", String.valueOf(p[1])));
        }
        Map<String, Object> m = answer(1, "Theft alert");
        m.put("data", map("time", fmt("dd-MMM-yyyy hh:mm a", start), "address", t.address, "map_latlong", path));
        return m;
    }

    private Map<String, Object> serviceHistory(Vehicle v, String base) {
        Dealer d = dealer(v.dealer_id);
        List<Map<String, Object>> upcoming = new ArrayList<>(), done = new ArrayList<>();
        for (int i = 0; i < v.service.size(); i++) {
            Service s = v.service.get(i);
            boolean availed = "Availed".equals(s.state);
            String doc = base + "/docs/" + v.vehicle_id + "/" + i + "/";
            (availed ? done : upcoming).add(map("vehicle_id", v.vehicle_id, "remarks", s.remarks,
                    "dealer_id", v.dealer_id, "service_cost", s.service_cost,
                    "dealer_name", d == null ? "" : d.dealer_name, "dealer_address", d == null ? "" : d.dealer_address,
                    "state", s.state, "regn_number", v.vehicle, "appointment_date", fmt("dd/MMM/yyyy", s.date),
                    "serviced_on", availed ? fmt("dd/MMM/yyyy", s.date) : "",
                    "probingSheet", availed ? "" : doc + "probing", "DSI", availed ? doc + "dsi" : "",
                    "PSF", availed ? doc + "psf" : ""));
        }
        Map<String, Object> m = answer(1, "Service history");
        m.put("history", map("upcoming_appointment", upcoming, "service_history", done));
        return m;
    }

    // ---- pages ----

    /** The billing page: it shows the request and that it is unpaid; nothing here takes a payment. */
    private String paymentPage(String id) {
        // Ids exist only for links made by createPaymentLink during this run, so a link from an
        // earlier run shows the not-found page.
        Vehicle v = payments.get(id);
        if (v == null) return page("Payment request not found", "<p>No payment request " + id + ".</p>");
        double amount = Double.parseDouble(v.subscription_amount), tax = Double.parseDouble(v.tax);
        return page("Payment request " + id,
                "<p>Subscription for " + v.vehicle + " (" + v.vehicle_name + ")</p>"
                        + "<p>Amount: \u20B9 " + oneDecimal(amount) + " + GST " + oneDecimal(tax) + "% = \u20B9 "
                        + oneDecimal(amount * (1 + tax / 100)) + "</p>"
                        + "<p><b>Status: unpaid.</b> The payment has not been made.</p>");
    }

    private String servicePage(String[] parts) {
        for (Account a : seed.accounts) {
            for (Vehicle v : a.vehicles) {
                // The path must be vehicle id, service index and page kind, the same shape
                // serviceHistory builds. Any third part other than probing or dsi is titled as PSF
                // feedback.
                if (parts.length == 3 && String.valueOf(v.vehicle_id).equals(parts[0]) && parts[1].matches("\\d+")
                        && Integer.parseInt(parts[1]) < v.service.size()) {
                    Service s = v.service.get(Integer.parseInt(parts[1]));
                    String title = parts[2].equals("probing") ? "Probing sheet" : parts[2].equals("dsi") ? "DSI feedback" : "PSF feedback";
                    return page(title + " - " + v.vehicle, "<p>" + s.state + " on " + fmt("dd MMM yyyy", s.date) + "</p><p>"
                            + s.remarks + "</p>" + (s.service_cost > 0 ? "<p>Cost: \u20B9 " + s.service_cost + "</p>" : ""));
                }
            }
        }
        return page("Not found", "<p>No such service record.</p>");
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + content + "</body></html>";
    }
}
