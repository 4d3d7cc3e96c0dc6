/*
 * Stand-in for the app's server, account area (part of StubServer, not the real service): phone
 * codes (a known phone's code gives a login ticket), phone register and bind, password reset, the
 * users a device logged in, the recharge ways, profile, VIP bought with gold, gold rewards and
 * the daily sign-in. The SMS codes it issues are kept in StubServer.captchas under "tel:<phone>";
 * nothing is sent anywhere. VIP is only ever bought with gold here; payments stay unpaid.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountRoutes {

    static final long DAY = 24L * 60 * 60 * 1000;

    /** VIP in gold, as VipOpenActivity offers it: gold -> days. */
    static final int[][] VIP_PRICES = {{1200, 30}, {2500, 90}, {5000, 180}, {9800, 360}};

    /** Gold a daily sign-in gives, by the day's place in the week (Monday first). */
    static final int[] SIGN_GOLD = {10, 10, 15, 15, 20, 20, 30};

    /** The SMS code the replacement issued for this phone (tests read it as a user reads the SMS). */
    public static String phoneCode(StubServer s, String tel) {
        synchronized (s) {
            return s.captchas.get("tel:" + tel);
        }
    }

    /** The profile fields of this area in the user the client reads. */
    static void profile(StubServer.Account a, Map<String, Object> m) {
        m.put("tel", a.tel);
        m.put("gender", a.gender);
        m.put("userIntro", a.intro);
    }

    /** The text fields of a multipart/form-data body (file parts are left out). */
    static void multipartFields(String type, String body, Map<String, String> p) {
        if (type == null || !type.startsWith("multipart/") || !type.contains("boundary=")) {
            return;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : body.split(Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0 || part.substring(0, sep).contains("filename=")) {
                continue;
            }
            Matcher m = name.matcher(part.substring(0, sep));
            if (m.find()) {
                String v = part.substring(sep + 4);
                p.put(m.group(1), v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
            }
        }
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    static String today() {
        return day(System.currentTimeMillis());
    }

    static int signGold(String date) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        return SIGN_GOLD[(c.get(Calendar.DAY_OF_WEEK) + 5) % 7];
    }

    static Map<String, Object> vipInfo(StubServer.Account a) {
        long left = a.vipEnd - System.currentTimeMillis();
        Map<String, Object> vip = new LinkedHashMap<String, Object>();
        vip.put("userID", a.id);
        vip.put("vipFreeTime", left > 0 ? (left + DAY - 1) / DAY : 0);
        vip.put("vipEndTime", left > 0 ? a.vipEnd : 0);
        vip.put("gold", a.gold);
        return vip;
    }

    static StubServer.Account byTel(StubServer s, String tel) {
        for (StubServer.Account a : s.users.values()) {
            if (tel != null && tel.equals(a.tel)) {
                return a;
            }
        }
        return null;
    }

    /** Whether the password is the user's own or the ticket a phone code gave them. */
    static boolean accepts(StubServer.Account a, String pwd) {
        String given = pwd == null ? "" : pwd;
        return a.password.equals(given) || given.equals(a.ticket);
    }

    /** Checks and uses up the code issued for the phone. */
    static boolean useCode(StubServer s, String tel, String code) {
        String issued = s.captchas.get("tel:" + tel);
        if (issued == null || !issued.equals(code)) {
            return false;
        }
        s.captchas.remove("tel:" + tel);
        return true;
    }

    static void register(final StubServer s) {
        // E. account: the captcha as UserApi asks for it, phone codes, phone accounts, profile
        s.on("/JpegImage.aspx", s.routes.get("/goodbooks/iosservices/jpegimage.aspx"));
        s.ios("SendValidCode", p -> {
            String code = String.valueOf(1000 + s.random.nextInt(9000));
            s.captchas.put("tel:" + p.getOrDefault("tel", ""), code);
            return StubServer.ok(StubServer.info("msg", "success"));
        });
        StubServer.Handler checkCode = p -> {
            String tel = p.getOrDefault("phone", "");
            if (tel.isEmpty() || p.getOrDefault("code", "").isEmpty()) {
                return StubServer.result("99", "params is Exception", null, null);
            }
            if (!useCode(s, tel, p.get("code"))) {
                return StubServer.result("3", "验证码错误", null, null);
            }
            // a known phone gets a login ticket (userTick) that ValidateUser takes as its password;
            // a new phone gets none, and the client goes on to set a password and register
            StubServer.Account a = byTel(s, tel);
            if (a == null) {
                return StubServer.ok(null);
            }
            a.ticket = Long.toHexString(s.random.nextLong());
            return StubServer.result("1", "", null, StubServer.info("userTick", a.ticket));
        };
        s.ios("ValidCodeByDaHan", checkCode);
        s.ios("ValidateCodeByShareSDK", checkCode);
        // the users who logged in from this device (its idfa), for the login history
        s.ios("getUsersByIdfa", p -> {
            List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
            for (StubServer.Account a : s.users.values()) {
                if (a.devices.contains(p.getOrDefault("idfa", ""))) {
                    r.add(s.userOut(a));
                }
            }
            return StubServer.ok(r);
        });
        // the recharge items and SMS tiers of each way to pay (the catalogue's rechargeWays)
        s.ios("AndroidRechargeWayConfig", p -> StubServer.ok(s.cat.get("rechargeWays")));
        s.ios("RegisterByTel", p -> {
            String tel = p.getOrDefault("tel", "");
            if (byTel(s, tel) != null || s.user(tel) != null) {
                return "telexists";
            }
            if (!useCode(s, tel, p.get("yzm"))) {
                return "yzm error";
            }
            s.addUser(tel, p.getOrDefault("password", ""));
            s.user(tel).tel = tel;
            return "success";
        });
        s.ios("ChangePwd", p -> {
            String type = p.getOrDefault("type", "");
            String tel = p.getOrDefault("phone", "");
            if (type.equals("Bind")) {
                StubServer.Account a = s.user(p.get("userID"));
                if (a == null || tel.isEmpty()) {
                    return "0";
                }
                StubServer.Account owner = byTel(s, tel);
                if (owner != null && owner != a) {
                    return "phone exists";
                }
                if (a.tel != null && !a.tel.isEmpty() && !a.tel.equals(tel)) {
                    return "user exists";
                }
                a.tel = tel;
                return "1";
            }
            StubServer.Account a = byTel(s, tel);
            if (a == null && type.equals("Register")) {
                s.addUser(tel, "");
                a = s.user(tel);
                a.tel = tel;
            }
            if (a == null || p.getOrDefault("newPwd", "").isEmpty()) {
                return "0";
            }
            a.password = p.get("newPwd");
            return "1";
        });
        s.ios("ChangeTel", p -> {
            StubServer.Account a = byTel(s, p.get("oldphone"));
            String tel = p.getOrDefault("newphone", "");
            if (a == null || tel.isEmpty()) {
                return StubServer.result("99", "params is Exception", null, null);
            }
            if (byTel(s, tel) != null) {
                return StubServer.result("2", "用户已经存在", null, null);
            }
            if (!useCode(s, tel, p.get("code"))) {
                return StubServer.result("3", "验证码错误", null, null);
            }
            a.tel = tel;
            return StubServer.ok(new String[0]);
        });
        s.ios("ModifyUser", p -> {
            StubServer.Account a = s.user(p.get("userID"));
            if (a == null || p.getOrDefault("nickName", "").trim().isEmpty()) {
                return "0";
            }
            a.nickName = p.get("nickName").trim();
            return "1";
        });
        s.on("/Api/User/UpdateUserDetail", p -> {
            StubServer.Account a = s.user(p.get("userId"));
            if (a == null) {
                return StubServer.result("0", "用户不存在", null, null);
            }
            if (!p.getOrDefault("NickName", "").trim().isEmpty()) {
                a.nickName = p.get("NickName").trim();
            }
            a.gender = p.getOrDefault("Gender", a.gender);
            a.intro = p.getOrDefault("Intro", a.intro);
            return StubServer.ok("");
        });
        s.on("/Api/User/UserExperience", p -> {
            StubServer.Account a = s.user(p.get("UserId"));
            if (a == null) {
                return StubServer.result("0", "用户不存在", null, null);
            }
            Map<String, Object> e = new LinkedHashMap<String, Object>();
            e.put("BookCount", a.favourites.size() + a.books.size());
            e.put("CompleteCount", 0);
            e.put("ReadTime", 0);
            e.put("Days", a.signs.size());
            return StubServer.ok(e);
        });

        // F. VIP bought with gold; the user's VIP state
        s.on("/Api/User/PayVip", p -> {
            StubServer.Account a = s.user(p.get("userId"));
            int gold = StubServer.intOf(p.get("gold"), -1);
            int days = 0;
            for (int[] price : VIP_PRICES) {
                if (price[0] == gold) {
                    days = price[1];
                }
            }
            if (a == null || days == 0) {
                return StubServer.result("0", "参数错误", null, null);
            }
            if (a.gold < gold) {
                return StubServer.result("0", "余额不足", null, null);
            }
            a.gold -= gold;
            a.vipEnd = Math.max(a.vipEnd, System.currentTimeMillis()) + days * DAY;
            return StubServer.ok(vipInfo(a));
        });
        s.on("/Api/User/GetUserVip", p -> {
            StubServer.Account a = s.user(p.getOrDefault("userId", p.get("userID")));
            if (a == null) {
                return StubServer.result("0", "用户不存在", null, null);
            }
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("vipInfo", vipInfo(a));
            return StubServer.ok(r);
        });
        s.ios("recordVIPUserLog", p -> "1");
        // a PayPal order's state: the replacement takes no payment, so every order stays created (unpaid)
        s.on("/PayPal/PaypalHandler.aspx", p -> StubServer.result("1", "", null, StubServer.info("orderstatus", "created")));

        // G. gold rewards and the daily sign-in (once a day, shared by both ways of signing in)
        s.ios("UserRechargeHistory", p -> {
            StubServer.Account a = s.user(p.get("userID"));
            int gold = StubServer.intOf(p.get("goldNum"), 0);
            String product = p.getOrDefault("productID", "").toLowerCase();
            if (a == null || gold <= 0) {
                return "0";
            }
            if (product.equals("sign")) {
                if (a.signs.containsKey(today())) {
                    return "today signed";
                }
                a.signs.put(today(), gold);
            } else if (product.equals("bind")) {
                if (!a.rewards.add("bind")) {
                    return "tel is received";
                }
            } else if (product.startsWith("ca_")) {
                if (!a.rewards.add(product)) {
                    return "user is received";
                }
            } else if (product.equals("share")) {
                if (!a.rewards.add("share " + today())) {
                    return "0";
                }
            }
            a.gold += gold;
            return "1";
        });
        s.ios("getSignDetailForUser", p -> {
            StubServer.Account a = s.user(p.get("userID"));
            if (a == null) {
                return StubServer.result("0", "用户不存在", null, null);
            }
            List<Map<String, Object>> week = new ArrayList<Map<String, Object>>();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            for (int i = 0; i < 7; i++) {
                String d = day(c.getTimeInMillis());
                if (a.signs.containsKey(d)) {
                    Map<String, Object> punch = new LinkedHashMap<String, Object>();
                    punch.put("userID", a.id);
                    punch.put("signDate", d);
                    punch.put("goldNum", a.signs.get(d));
                    week.add(punch);
                }
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            return StubServer.result("1", "", week,
                    StubServer.info("currentDate", today(), "isLuckyDraw", "0", "prizeName", ""));
        });
        s.ios("UserSignAction", p -> {
            // status: the gold given, "2" already signed, "0" refused
            StubServer.Account a = s.user(p.get("userID"));
            String[] dates = s.gson.fromJson(p.getOrDefault("jsonData", "[]"), String[].class);
            boolean makeUp = "1".equals(p.get("isSupplement"));
            int cost = makeUp ? StubServer.intOf(p.get("subGoldNum"), 0) : 0;
            if (a == null || dates == null || dates.length == 0) {
                return StubServer.result("0", "参数错误", new ArrayList<Object>(), null);
            }
            int gold = 0;
            for (String d : dates) {
                boolean allowed = makeUp ? d.compareTo(today()) < 0 : d.equals(today());
                if (!allowed) {
                    return StubServer.result("0", "日期错误", new ArrayList<Object>(), null);
                }
                if (a.signs.containsKey(d)) {
                    return StubServer.result("2", "已签到", new ArrayList<Object>(), null);
                }
            }
            if (a.gold < cost) {
                return StubServer.result("0", "余额不足", new ArrayList<Object>(), null);
            }
            a.gold -= cost;
            for (String d : dates) {
                a.signs.put(d, signGold(d));
                gold += signGold(d);
            }
            a.gold += gold;
            return StubServer.result(String.valueOf(gold), "", new ArrayList<Object>(), null);
        });
        s.ios("IsSupplementForVIP", p -> {
            StubServer.Account a = s.user(p.get("userID"));
            boolean vip = a != null && a.vipEnd > System.currentTimeMillis();
            return StubServer.result("1", "", new ArrayList<Object>(), StubServer.info("UserRemainNum", vip ? "0" : "1"));
        });
        s.ios("getSignLuckyDetails", p -> StubServer.ok(new ArrayList<Object>()));
    }
}
