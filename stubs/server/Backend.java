// Stand-in for the app's backend: the actions, over the data of data.json held in memory.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Every reply is a JSON object with "error": "0" or one of the codes the app maps. Lists are objects keyed
 * by id. The caller is the form field "sid": a user's token, or else a device id. Stamps, redeemed vouchers
 * and votes are kept per caller (per user when the sid is a token). The fields "qr_code" of vouchers and
 * point cards and the users are never sent.
 */
class Backend {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final JSONObject data;
    private final JSONObject users;
    private final Map<String, String> tokens = new HashMap<>();              // token -> user id
    private final Map<String, String> sentCodes = new HashMap<>();           // email -> last code sent there
    private final Map<String, String> resetCodes = new HashMap<>();          // email -> password reset code
    private final Map<String, String[]> emailChanges = new HashMap<>();      // user id -> {new email, code}
    private final Map<String, Map<String, Integer>> stamps = new HashMap<>(); // caller -> card id -> stamps
    private final Set<String> redeemed = new HashSet<>();                    // caller + "/" + voucher id
    private final Map<String, Set<String>> votes = new HashMap<>();          // caller + "/" + day -> employee ids
    private final Map<String, List<Map<String, String>>> stored = new HashMap<>();
    private final Random random = new Random();

    Backend(String json) throws JSONException {
        data = new JSONObject(json);
        users = data.getJSONObject("users");
        for (String id : keys(users)) {
            JSONObject user = users.getJSONObject(id);
            if (!user.optString("token").isEmpty()) tokens.put(user.optString("token"), id);
            JSONObject cards = user.optJSONObject("stamps");
            for (String card : keys(cards)) {
                stampsOf("user:" + id).put(card, cards.getInt(card));
            }
        }
    }

    synchronized String lastCode(String email) {
        return sentCodes.get(email.toLowerCase(Locale.ROOT));
    }

    synchronized List<Map<String, String>> stored(String action) {
        List<Map<String, String>> list = new ArrayList<>();
        if (stored.containsKey(action)) {
            for (Map<String, String> form : stored.get(action)) list.add(new HashMap<>(form));
        }
        return list;
    }

    /** Runs the action of the form field "a" and returns the reply's JSON text. */
    synchronized String handle(Map<String, String> p) throws JSONException {
        String sid = get(p, "sid");
        String userId = tokens.get(sid);
        String caller = userId != null ? "user:" + userId : "device:" + sid;
        String action = get(p, "a");
        switch (action) {
            case "getMenu": {
                JSONObject reply = copy(data.getJSONObject("menu"));
                reply.put("num_vouchers", String.valueOf(vouchers(caller, "").length()));
                reply.put("num_point_cards", String.valueOf(data.getJSONObject("point_cards").length()));
                return ok(reply);
            }
            case "getNews": return list("news", data.getJSONObject("news"));
            case "getLocations": return list("locations", data.getJSONObject("locations"));
            case "getGalleryContents": return list("galleries", data.getJSONObject("galleries"));
            case "getTipsAndTricks": return list("tips_and_tricks", data.getJSONObject("tips_and_tricks"));
            case "getImprint": return ok(new JSONObject().put("imprint", data.getString("imprint")));
            case "getTos": return ok(new JSONObject().put("tos", data.getString("tos")));
            case "getMealCategories": return list("meal_categories", categories("meal_categories", "meals", "meal_category_id"));
            case "getMeals": return list("meals", data.getJSONObject("meals"));
            case "getBeverageCategories":
                return list("beverage_categories", categories("beverage_categories", "beverages", "beverage_category_id"));
            case "getBeverages": return list("beverages", data.getJSONObject("beverages"));
            case "getEmployees": return list("employees", data.getJSONObject("employees"));
            case "getHallOfFame": return list("employees", hallOfFame());
            case "getCardVoucherCategories": {
                JSONObject categories = new JSONObject();
                for (String id : keys(data.getJSONObject("card_voucher_categories"))) {
                    JSONObject category = copy(data.getJSONObject("card_voucher_categories").getJSONObject(id));
                    category.put("vouchers", String.valueOf(vouchers(caller, category.optString("id")).length()));
                    category.put("point_cards", String.valueOf(pointCards(caller, category.optString("id")).length()));
                    categories.put(id, category);
                }
                return ok(new JSONObject().put("show_card_voucher_categories", "1").put("card_voucher_categories", categories));
            }
            case "getPointCards": return list("point_cards", pointCards(caller, get(p, "card_voucher_category_id")));
            case "getVouchers": return list("vouchers", vouchers(caller, get(p, "card_voucher_category_id")));
            case "login": return login(get(p, "email"), get(p, "password"));
            case "register": return register(p);
            case "forgotPassword": {
                String email = get(p, "email").toLowerCase(Locale.ROOT);
                if (findUser(email) == null) return error("-60029");
                resetCodes.put(email, sendCode(email));
                return ok(new JSONObject());
            }
            case "changeForgottenPassword": {
                String email = get(p, "email").toLowerCase(Locale.ROOT);
                if (get(p, "token").trim().isEmpty()) return error("-60030");
                if (findUser(email) == null) return error("-60029");
                if (!sameCode(resetCodes.get(email), get(p, "token"))) return error("-60031");
                if (get(p, "password").isEmpty()) return error("-60025");
                users.getJSONObject(findUser(email)).put("password", get(p, "password"));
                resetCodes.remove(email);
                return ok(new JSONObject());
            }
            case "submitFeedback": {
                if (get(p, "name").trim().isEmpty()) return error("-60013");
                if (get(p, "email").trim().isEmpty()) return error("-60014");
                if (get(p, "message").trim().isEmpty()) return error("-60015");
                if (!EMAIL.matcher(get(p, "email").trim()).matches()) return error("-60016");
                return store(action, p);
            }
            case "submitReservation": return reservation(p);
            case "voteForEmployee": return vote(caller, get(p, "employee_id"));
            case "redeemStamp": return redeemStamp(caller, get(p, "point_card_id"), get(p, "qr_code"));
            case "redeemVoucher": return redeemVoucher(caller, get(p, "voucher_id"), get(p, "qr_code"));
            case "getUsersBirthday":
            case "requestChangeEmailToken":
            case "changeEmail":
            case "changePassword":
            case "updateUser":
                if (userId == null) return error("-60029");
                return userAction(action, userId, users.getJSONObject(userId), p);
            default:
                return error("-60000");
        }
    }

    /** The actions of a logged-in user: the sid is the user's token. */
    private String userAction(String action, String userId, JSONObject user, Map<String, String> p) throws JSONException {
        switch (action) {
            case "getUsersBirthday": {
                long days = daysToBirthday(user.optString("dob"));
                if (days < 0) return error("-60034");
                return ok(new JSONObject().put("days_to_birthday", String.valueOf(days)).put("voucher_created", days == 0 ? "1" : "0"));
            }
            case "requestChangeEmailToken": {
                String email = get(p, "email").trim().toLowerCase(Locale.ROOT);
                if (!EMAIL.matcher(email).matches()) return error("-60027");
                if (findUser(email) != null) return error("-60026");
                emailChanges.put(userId, new String[]{email, sendCode(email)});
                return ok(new JSONObject());
            }
            case "changeEmail": {
                String email = get(p, "email").trim().toLowerCase(Locale.ROOT);
                String[] change = emailChanges.get(userId);
                if (get(p, "token").trim().isEmpty()) return error("-60030");
                if (change == null || !change[0].equals(email) || !sameCode(change[1], get(p, "token"))) return error("-60031");
                if (findUser(email) != null) return error("-60026");
                user.put("email", email);
                emailChanges.remove(userId);
                return ok(new JSONObject());
            }
            case "changePassword": {
                if (get(p, "password_old").isEmpty()) return error("-60032");
                if (!get(p, "password_old").equals(user.optString("password"))) return error("-60033");
                if (get(p, "password").isEmpty()) return error("-60025");
                user.put("password", get(p, "password"));
                return ok(new JSONObject());
            }
            default: { // updateUser
                if (get(p, "firstname").trim().isEmpty() || get(p, "lastname").trim().isEmpty()) return error("-60027");
                user.put("firstname", get(p, "firstname")).put("lastname", get(p, "lastname"));
                return ok(new JSONObject());
            }
        }
    }

    private String login(String email, String password) throws JSONException {
        if (password.isEmpty()) return error("-60025");
        String id = findUser(email.trim().toLowerCase(Locale.ROOT));
        JSONObject user = users.optJSONObject(id == null ? "" : id);
        if (user == null || !password.equals(user.optString("password"))) return error("-60028");
        JSONObject reply = new JSONObject().put("token", newToken(id));
        for (String field : new String[]{"firstname", "lastname", "email", "dob"}) reply.put(field, user.optString(field));
        return ok(reply);
    }

    private String register(Map<String, String> p) throws JSONException {
        String email = get(p, "email").trim().toLowerCase(Locale.ROOT);
        if (get(p, "password").isEmpty()) return error("-60025");
        if (daysToBirthday(get(p, "dob")) < 0) return error("-60034");
        if (!EMAIL.matcher(email).matches() || get(p, "firstname").trim().isEmpty() || get(p, "lastname").trim().isEmpty()) {
            return error("-60027");
        }
        if (findUser(email) != null) return error("-60026");
        String id = String.valueOf(users.length() + 1);
        users.put(id, new JSONObject().put("email", email).put("password", get(p, "password"))
                .put("firstname", get(p, "firstname")).put("lastname", get(p, "lastname")).put("dob", get(p, "dob")));
        return ok(new JSONObject().put("token", newToken(id)));
    }

    private String reservation(Map<String, String> p) throws JSONException {
        for (String field : new String[]{"firstname", "lastname", "email", "phone"}) {
            if (get(p, field).trim().isEmpty()) return error("-60027");
        }
        int pax = toInt(get(p, "pax"));
        if (!EMAIL.matcher(get(p, "email").trim()).matches() || pax < 1 || pax > 20
                || !parses("dd.MM.yyyy", get(p, "date")) || !parses("HH:mm", get(p, "time"))) {
            return error("-60027");
        }
        return store("submitReservation", p);
    }

    /** Up to three votes a day per caller, one per employee; each counts in the employee's "votes". */
    private String vote(String caller, String employeeId) throws JSONException {
        JSONObject employee = null;
        JSONObject employees = data.getJSONObject("employees");
        for (String key : keys(employees)) {
            if (!employeeId.isEmpty() && employees.getJSONObject(key).optString("id").equals(employeeId)) employee = employees.getJSONObject(key);
        }
        if (employee == null) return error("-60035");
        String day = LocalDate.now().toString();
        Set<String> today = votes.get(caller + "/" + day);
        if (today == null) votes.put(caller + "/" + day, today = new HashSet<>());
        if (today.contains(employeeId)) return error("-60037");
        if (today.size() >= 3) return error("-60036");
        today.add(employeeId);
        employee.put("votes", String.valueOf(toInt(employee.optString("votes")) + 1));
        return ok(new JSONObject());
    }

    /** A stamp for a right code; the stamp that fills the card answers "100000" and starts a new card. */
    private String redeemStamp(String caller, String cardId, String qrCode) throws JSONException {
        JSONObject card = data.getJSONObject("point_cards").optJSONObject(cardId);
        if (card == null) return error("-60003");
        if (!card.optString("qr_code").equals(qrCode.trim())) return error("-60004");
        Map<String, Integer> counts = stampsOf(caller);
        int collected = (counts.containsKey(cardId) ? counts.get(cardId) : 0) + 1;
        boolean full = collected >= toInt(card.optString("points_to_collect"));
        counts.put(cardId, full ? 0 : collected);
        return full ? error("100000") : ok(new JSONObject());
    }

    /** A voucher is redeemed once per caller, with its code, within its days, hours and validity. */
    private String redeemVoucher(String caller, String voucherId, String qrCode) throws JSONException {
        JSONObject voucher = data.getJSONObject("vouchers").optJSONObject(voucherId);
        if (voucher == null || !voucher.optString("qr_code").equals(qrCode.trim())) return error("-60004");
        if (redeemed.contains(caller + "/" + voucherId)) return error("-60005");
        String time = LocalTime.now().toString().substring(0, 5);
        String from = voucher.optString("happy_hour_from"), to = voucher.optString("happy_hour_to");
        if (!from.isEmpty() && !to.isEmpty() && (time.compareTo(from) < 0 || time.compareTo(to) > 0)) return error("-60010");
        String days = voucher.optString("happy_hour_days");
        String day = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        if (!days.isEmpty() && !(";" + days + ";").contains(";" + day + ";")) return error("-60011");
        try {
            if (LocalDate.now().isAfter(LocalDate.parse(voucher.optString("valid_to"), DateTimeFormatter.ofPattern("dd.MM.yyyy")))) {
                return error("-60012");
            }
        } catch (DateTimeParseException ignored) {
            // no end date
        }
        redeemed.add(caller + "/" + voucherId);
        return ok(new JSONObject());
    }

    /** The caller's vouchers not yet redeemed, of one category or all, without their codes. */
    private JSONObject vouchers(String caller, String categoryId) throws JSONException {
        JSONObject all = data.getJSONObject("vouchers"), result = new JSONObject();
        for (String id : keys(all)) {
            JSONObject voucher = copy(all.getJSONObject(id));
            if ((categoryId.isEmpty() || categoryId.equals(voucher.optString("card_voucher_category_id")))
                    && !redeemed.contains(caller + "/" + id)) {
                voucher.remove("qr_code");
                result.put(id, voucher);
            }
        }
        return result;
    }

    /** The point cards of one category or all, with the caller's stamps and without their codes. */
    private JSONObject pointCards(String caller, String categoryId) throws JSONException {
        JSONObject all = data.getJSONObject("point_cards"), result = new JSONObject();
        Map<String, Integer> counts = stampsOf(caller);
        for (String id : keys(all)) {
            JSONObject card = copy(all.getJSONObject(id));
            if (categoryId.isEmpty() || categoryId.equals(card.optString("card_voucher_category_id"))) {
                card.remove("qr_code");
                card.put("points_collected", String.valueOf(counts.containsKey(id) ? counts.get(id) : 0));
                result.put(id, card);
            }
        }
        return result;
    }

    /** Categories with "items" counted from the items that name them. */
    private JSONObject categories(String name, String itemsName, String idField) throws JSONException {
        JSONObject result = new JSONObject(), items = data.getJSONObject(itemsName);
        for (String id : keys(data.getJSONObject(name))) {
            JSONObject category = copy(data.getJSONObject(name).getJSONObject(id));
            int count = 0;
            for (String item : keys(items)) {
                if (items.getJSONObject(item).optString(idField).equals(category.optString("id"))) count++;
            }
            result.put(id, category.put("items", String.valueOf(count)));
        }
        return result;
    }

    /** The employees by votes, most first, keyed by rank "001", "002", ... */
    private JSONObject hallOfFame() throws JSONException {
        final JSONObject employees = data.getJSONObject("employees");
        List<String> order = keys(employees);
        Collections.sort(order, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return toInt(employees.optJSONObject(b).optString("votes")) - toInt(employees.optJSONObject(a).optString("votes"));
            }
        });
        JSONObject result = new JSONObject();
        for (int i = 0; i < order.size(); i++) {
            result.put(String.format(Locale.ROOT, "%03d", i + 1), employees.getJSONObject(order.get(i)));
        }
        return result;
    }

    /** Days from today to the next birthday (0 on the day), or -1 when dob is not yyyy-MM-dd. */
    private static long daysToBirthday(String dob) {
        LocalDate today = LocalDate.now(), birth;
        try {
            birth = LocalDate.parse(dob);
        } catch (DateTimeParseException e) {
            return -1;
        }
        LocalDate next = birth.withYear(today.getYear());
        return ChronoUnit.DAYS.between(today, next.isBefore(today) ? birth.withYear(today.getYear() + 1) : next);
    }

    private String findUser(String email) {
        for (String id : keys(users)) {
            if (users.optJSONObject(id).optString("email").equalsIgnoreCase(email)) return id;
        }
        return null;
    }

    private String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** Makes a 9-digit code, "sends" it to the email (kept for lastCode and printed) and returns it. */
    private String sendCode(String email) {
        String code = String.format(Locale.ROOT, "%09d", random.nextInt(1000000000));
        sentCodes.put(email, code);
        System.out.println("stub server: code " + code + " sent to " + email);
        return code;
    }

    /** The app sends the code as typed, so spaces are left out of the comparison. */
    private static boolean sameCode(String expected, String given) {
        return expected != null && expected.equalsIgnoreCase(given.replace(" ", ""));
    }

    private Map<String, Integer> stampsOf(String caller) {
        if (!stamps.containsKey(caller)) stamps.put(caller, new HashMap<String, Integer>());
        return stamps.get(caller);
    }

    private String store(String action, Map<String, String> p) throws JSONException {
        Map<String, String> form = new LinkedHashMap<>(p);
        form.remove("s");
        if (!stored.containsKey(action)) stored.put(action, new ArrayList<Map<String, String>>());
        stored.get(action).add(form);
        return ok(new JSONObject());
    }

    private static String list(String name, JSONObject items) throws JSONException {
        return ok(new JSONObject().put(name, items));
    }

    private static String ok(JSONObject reply) throws JSONException {
        return reply.put("error", "0").toString();
    }

    private static String error(String code) throws JSONException {
        return new JSONObject().put("error", code).toString();
    }

    private static JSONObject copy(JSONObject object) throws JSONException {
        return new JSONObject(object.toString());
    }

    private static List<String> keys(JSONObject object) {
        List<String> list = new ArrayList<>();
        if (object != null) {
            for (Iterator<String> it = object.keys(); it.hasNext(); ) list.add(it.next());
        }
        return list;
    }

    private static String get(Map<String, String> p, String name) {
        return p.containsKey(name) ? p.get(name) : "";
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean parses(String pattern, String text) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setLenient(false);
        try {
            return format.format(format.parse(text)).equals(text);
        } catch (ParseException e) {
            return false;
        }
    }
}
