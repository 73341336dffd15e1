/*
 * Stand-in for the app's server, which can't be had: one small HTTP server on this machine that
 * answers the app's calls from the request and its own data files (stubs/server/data). Every answer
 * is {"code", "message", "data"}, as the app's BaseResponse reads it.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class ApiServer {

    /** One call: what came in. */
    public static final class Request {
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final JsonObject body;
        public final String host;

        Request(String path, Map<String, String> query, Map<String, String> headers, JsonObject body, String host) {
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.host = host;
        }

        /** A value from the query, the form or JSON body, or the headers, in that order. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (body.has(name) && !body.get(name).isJsonNull()) return body.get(name).getAsString();
            return headers.get(name.toLowerCase());
        }
    }

    /** A call the server can't answer as asked: its code and message go back to the app. */
    public static final class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Route {
        Object answer(Request request) throws IOException;
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Path data;
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    public ApiServer(Path data) {
        this.data = data;
        routes.put("/protocol/list", this::protocolList);
        routes.put("/config/version", this::versionConfig);
        routes.put("/sms/send", this::sendSms);
        routes.put("/user/login", this::login);
        routes.put("/user/token", this::token);
        routes.put("/feedback/add", this::addFeedback);
        routes.put("/air/city", this::airQuality);
        routes.put("/weather/info", this::weather);
        routes.put("/image/process", this::processImage);
        routes.put("/city/list", this::cityList);
        routes.put("/city/search", this::citySearch);
    }

    /** Starts on the loopback address at the given port, with the data files of stubs/server/data. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(Paths.get("stubs", "server", "data"));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public JsonElement read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(file)));
    }

    private Object protocolList(Request request) throws IOException {
        // The pages are served here too, so each address is this server's own.
        JsonElement list = read("protocols.json");
        list.getAsJsonArray().forEach(item -> {
            JsonObject protocol = item.getAsJsonObject();
            protocol.addProperty("protocolUrl", "http://" + request.host + protocol.get("protocolUrl").getAsString());
        });
        return list;
    }

    private Object versionConfig(Request request) throws IOException {
        JsonObject versions = read("version.json").getAsJsonObject();
        String key = request.param("configKey");
        if (key == null || !versions.has(key)) throw new Failure(404, "no config " + key);
        JsonObject config = versions.getAsJsonObject(key);
        // A download page served here gets this server's own address, as the protocol pages do.
        JsonObject value = config.getAsJsonObject("value");
        if (value.has("downloadUrl") && value.get("downloadUrl").getAsString().startsWith("/")) {
            value.addProperty("downloadUrl", "http://" + request.host + value.get("downloadUrl").getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("appSource", request.param("appSource"));
        answer.addProperty("channelName", request.param("channelName"));
        answer.addProperty("configKey", key);
        answer.addProperty("status", config.get("status").getAsInt());
        answer.addProperty("configValue", GSON.toJson(config.get("value")));
        return answer;
    }

    /** The SMS code last sent to a phone (the stand-in logs it instead of sending a text). */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The feedback received so far. */
    public List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    private Object sendSms(Request request) {
        String phone = request.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Failure(400, "手机号码格式错误");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[server] SMS code for " + phone + " (" + request.param("type") + "): " + code);
        return "";
    }

    private Object login(Request request) {
        String phone = request.param("phone");
        String code = request.param("code");
        if (code == null || !code.equals(smsCodes.get(phone))) throw new Failure(400, "验证码错误");
        // A token this server did not issue (one kept from before it started, say) has to be renewed first.
        String token = request.param("token");
        if (token != null && !tokens.contains(token)) throw new Failure(401, "token过期");
        smsCodes.remove(phone);
        return token();
    }

    private Object token(Request request) {
        return token();
    }

    private JsonObject token() {
        JsonObject token = new JsonObject();
        String value = UUID.randomUUID().toString();
        tokens.add(value);
        token.addProperty("token", value);
        return token;
    }

    private Object addFeedback(Request request) {
        String content = request.param("content");
        if (content == null || content.isBlank()) throw new Failure(400, "反馈内容为空");
        feedback.add(request.body);
        return "";
    }

    /** The index's breakpoints and, per pollutant (key, name, short name), the concentrations at them (HJ 633-2012). */
    private static final int[] AQI_POINTS = {0, 50, 100, 150, 200, 300, 400, 500};
    private static final String[] AQI_LEVELS = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    private static final String[][] POLLUTANTS = {
            {"pm25", "细颗粒物", "PM2.5"}, {"pm10", "粗颗粒物", "PM10"}, {"so2", "二氧化硫", "SO2"},
            {"no2", "二氧化氮", "NO2"}, {"co", "一氧化碳", "CO"}, {"o3", "臭氧", "O3"}};
    private static final int[][] POLLUTANT_POINTS = {
            {0, 35, 75, 115, 150, 250, 350, 500}, {0, 50, 150, 250, 350, 420, 500, 600}, {0, 50, 150, 475, 800, 1600, 2100, 2620},
            {0, 100, 200, 700, 1200, 2340, 3090, 3840}, {0, 5, 10, 35, 60, 90, 120, 150}, {0, 160, 200, 300, 400, 800, 1000, 1200}};

    /**
     * The air of a city: its concentrations from air.json, the index worked out from them (the highest
     * sub-index) with its band, and the forecast indices dated from today on.
     */
    private Object airQuality(Request request) throws IOException {
        String city = request.param("city") == null ? "" : request.param("city").trim().replaceAll("市$", "");
        JsonObject cities = read("air.json").getAsJsonObject();
        if (!cities.has(city)) throw new Failure(404, "暂无" + city + "的空气质量数据");
        JsonObject readings = cities.getAsJsonObject(city);
        JsonArray pollutants = new JsonArray();
        int aqi = 0;
        for (int i = 0; i < POLLUTANTS.length; i++) {
            int value = readings.get(POLLUTANTS[i][0]).getAsInt();
            aqi = Math.max(aqi, subIndex(value, POLLUTANT_POINTS[i]));
            JsonObject index = new JsonObject();
            index.addProperty("type", POLLUTANTS[i][1]);
            index.addProperty("name", POLLUTANTS[i][2]);
            index.addProperty("value", value);
            pollutants.add(index);
        }
        JsonArray forecast = new JsonArray();
        LocalDate day = LocalDate.now();
        for (JsonElement value : readings.getAsJsonArray("forecast")) {
            JsonObject item = new JsonObject();
            item.addProperty("date", day.toString());
            item.addProperty("value", value.getAsInt());
            forecast.add(item);
            day = day.plusDays(1);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("city", city);
        answer.addProperty("aqi", aqi);
        answer.addProperty("level", AQI_LEVELS[levelOf(aqi)]);
        answer.add("pollutants", pollutants);
        answer.add("forecast", forecast);
        return answer;
    }

    /** Linear between the two breakpoints the concentration lies between, rounded up; 500 above the last. */
    private static int subIndex(int value, int[] points) {
        for (int i = 1; i < points.length; i++) {
            if (value <= points[i]) {
                return (int) Math.ceil(AQI_POINTS[i - 1] + (double) (AQI_POINTS[i] - AQI_POINTS[i - 1]) * (value - points[i - 1]) / (points[i] - points[i - 1]));
            }
        }
        return 500;
    }

    /** The band of an index: 0-50 is the first, 301-500 the sixth. */
    private static int levelOf(int aqi) {
        for (int i = 1; i < AQI_POINTS.length - 2; i++) {
            if (aqi <= AQI_POINTS[i]) return i - 1;
        }
        return AQI_LEVELS.length - 1;
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final LocalDateTime NEW_MOON = LocalDateTime.of(2000, 1, 6, 18, 14);
    private static final double SYNODIC_DAYS = 29.530588;
    private static final String[] MOON_PHASES = {"NewMoon", "WaxingCrescent", "FirstQuarter", "WaxingGibbous",
            "FullMoon", "WaningGibbous", "LastQuarter", "WaningCrescent"};

    /**
     * The weather of the most precise place asked for that the data knows (district, city, province):
     * its days dated from yesterday on, the moon worked out for each date, and the conditions now.
     */
    private Object weather(Request request) throws IOException {
        JsonObject cities = read("weather.json").getAsJsonObject();
        JsonObject city = null;
        for (String field : new String[]{"area", "city", "province"}) {
            String name = request.param(field);
            if (name != null && cities.has(name)) {
                city = cities.getAsJsonObject(name);
                break;
            }
        }
        if (city == null) throw new Failure(404, "暂无该城市的天气");
        LocalTime sunrise = LocalTime.parse(city.get("sunrise").getAsString());
        LocalTime sunset = LocalTime.parse(city.get("sunset").getAsString());
        LocalDate yesterday = LocalDate.now().minusDays(1);
        JsonArray days = city.getAsJsonArray("days");
        JsonArray forecast = new JsonArray();
        for (int i = 0; i < days.size(); i++) {
            JsonObject day = days.get(i).getAsJsonObject();
            LocalDate date = yesterday.plusDays(i);
            // The moon's age as a share of its month: a new moon rises with the sun, a full one at sunset.
            double age = ChronoUnit.MINUTES.between(NEW_MOON, date.atTime(12, 0)) / (SYNODIC_DAYS * 24 * 60) % 1;
            LocalDateTime moonrise = date.atTime(sunrise).plusMinutes(Math.round(age * 24 * 60));
            JsonObject out = new JsonObject();
            out.addProperty("predictDate", date.toString());
            out.addProperty("conditionDay", day.get("condition").getAsString());
            out.addProperty("conditionIdDay", day.get("conditionId").getAsString());
            out.addProperty("tempDay", day.get("high").getAsString());
            out.addProperty("tempNight", day.get("low").getAsString());
            out.addProperty("windDirDay", day.get("wind").getAsString());
            out.addProperty("windLevelDay", day.get("windLevel").getAsString());
            out.addProperty("humidity", day.get("humidity").getAsString());
            out.addProperty("pop", day.get("pop").getAsString());
            out.addProperty("sunrise", date.atTime(sunrise).format(TIME));
            out.addProperty("sunset", date.atTime(sunset).format(TIME));
            out.addProperty("moonrise", moonrise.format(TIME));
            out.addProperty("moonset", moonrise.plusMinutes(745).format(TIME));
            out.addProperty("moonphase", MOON_PHASES[(int) Math.round(age * 8) % 8]);
            forecast.add(out);
        }
        // Now is today's day, warmest at 14:00 and coolest at 02:00.
        JsonObject today = forecast.get(1).getAsJsonObject();
        LocalDateTime now = LocalDateTime.now();
        int high = today.get("tempDay").getAsInt();
        int low = today.get("tempNight").getAsInt();
        double warmth = (1 - Math.cos(2 * Math.PI * (now.getHour() - 2) / 24)) / 2;
        JsonObject condition = new JsonObject();
        condition.addProperty("condition", today.get("conditionDay").getAsString());
        condition.addProperty("conditionId", today.get("conditionIdDay").getAsString());
        condition.addProperty("temp", String.valueOf(Math.round(low + (high - low) * warmth)));
        condition.addProperty("humidity", today.get("humidity").getAsString());
        condition.addProperty("windDir", today.get("windDirDay").getAsString());
        condition.addProperty("windLevel", today.get("windLevelDay").getAsString());
        condition.addProperty("sunRise", today.get("sunrise").getAsString());
        condition.addProperty("sunSet", today.get("sunset").getAsString());
        condition.addProperty("updatetime", now.format(TIME));
        JsonObject moji = new JsonObject();
        moji.add("condition", condition);
        moji.add("forecast", forecast);
        JsonObject answer = new JsonObject();
        answer.addProperty("weatherProvider", "moji");
        answer.add("mojiData", moji);
        return answer;
    }

    /**
     * A photo effect: the picture ("image", Base64) changed as data/effects.json names for the
     * feature's "type" and its style ("fx" or "style"), sent back Base64 (a PNG, or an MP4 for the
     * moving ones), or its score as JSON text.
     */
    private Object processImage(Request request) throws IOException {
        JsonObject effects = read("effects.json").getAsJsonObject();
        String type = request.param("type");
        if (type == null || !effects.has(type)) throw new Failure(400, "不支持的功能: " + type);
        String style = request.param("fx") == null || request.param("fx").isEmpty() ? request.param("style") : request.param("fx");
        JsonElement entry = effects.get(type);
        JsonElement effect = entry.isJsonPrimitive() ? entry : entry.getAsJsonObject().get(String.valueOf(style));
        if (effect == null) throw new Failure(400, "不支持的风格: " + style);
        BufferedImage image = picture(request.param("image"));
        switch (effect.getAsString()) {
            case "score": return Effects.score(image).toString();
            case "zoom": case "dolly": case "pan": return Base64.getEncoder().encodeToString(Effects.video(image, effect.getAsString()));
            case "blend": return png(Effects.blend(image, picture(request.param("image2"))));
            case "age": return png(Effects.age(image, Integer.parseInt(request.param("age"))));
            default: return png(Effects.filter(image, effect.getAsString()));
        }
    }

    private static BufferedImage picture(String base64) throws IOException {
        BufferedImage image = base64 == null || base64.isEmpty() ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        if (image == null) throw new Failure(400, "图片无法读取");
        return image;
    }

    private static String png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Every place the city data knows (cities.json): the weather route's cities and some of their districts. */
    private Object cityList(Request request) throws IOException {
        return read("cities.json");
    }

    /**
     * The places whose district, city, province or pinyin holds the keyword; or, given a latitude and
     * longitude, the places within 50 km of that point, nearest first.
     */
    private Object citySearch(Request request) throws IOException {
        List<JsonObject> places = new ArrayList<>();
        read("cities.json").getAsJsonArray().forEach(place -> places.add(place.getAsJsonObject()));
        String latitude = request.param("latitude");
        String longitude = request.param("longitude");
        if (latitude != null && longitude != null) {
            double lat = Double.parseDouble(latitude);
            double lon = Double.parseDouble(longitude);
            places.removeIf(place -> distance(place, lat, lon) > 50);
            places.sort(Comparator.comparingDouble(place -> distance(place, lat, lon)));
            return places;
        }
        String keyword = request.param("keyword") == null ? "" : request.param("keyword").trim().toLowerCase();
        if (keyword.isEmpty()) throw new Failure(400, "请输入城市名称");
        places.removeIf(place -> {
            for (String field : new String[]{"district", "city", "province", "pinyin"}) {
                if (place.get(field).getAsString().contains(keyword)) return false;
            }
            return true;
        });
        return places;
    }

    /** The great-circle distance in km from a place to a point. */
    private static double distance(JsonObject place, double lat, double lon) {
        double lat1 = Math.toRadians(place.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(lon - place.get("longitude").getAsDouble());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/pages/")) {
            Path page = data.resolve("pages").resolve(path.substring("/pages/".length()).replace("/", ""));
            if (!Files.isRegularFile(page)) {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(page));
            return;
        }
        Route route = routes.get(path);
        JsonObject answer = new JsonObject();
        if (route == null) {
            answer.addProperty("code", 404);
            answer.addProperty("message", "no such call: " + path);
        } else {
            try {
                Object result = route.answer(request(exchange, path));
                answer.addProperty("code", 200);
                answer.addProperty("message", "success");
                answer.add("data", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
            } catch (Failure failure) {
                answer.addProperty("code", failure.code);
                answer.addProperty("message", failure.getMessage());
            }
        }
        reply(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static Request request(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), query);
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject body = new JsonObject();
        String contentType = headers.getOrDefault("content-type", "");
        if (contentType.startsWith("application/json") && !text.isBlank()) {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = new HashMap<>();
            parseForm(text, form);
            for (Map.Entry<String, String> field : form.entrySet()) body.addProperty(field.getKey(), field.getValue());
        }
        return new Request(path, query, headers, body, headers.getOrDefault("host", "127.0.0.1"));
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
