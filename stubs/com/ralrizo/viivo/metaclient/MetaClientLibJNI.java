/*
 * Stand-in for the MetaClient native library: the SWIG JNI class under MetaClientImpl, Serial,
 * SerialList, SingleAssetManagerImpl and Stats. The native library can't be had, so this plain-Java
 * class does its work. A "pointer" is a key into a table of Java objects. The client keeps its own
 * state (account, session, stats) and talks to a server that is a JSON store on this machine: the
 * prefix must be a file: URL naming its folder. The system property metaclient.prefix, when set,
 * replaces the prefix that the app sets; any other prefix is treated as unreachable (offline).
 */
package com.ralrizo.viivo.metaclient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.ralrizo.viivo.metaclient.MetaClientLibConstants.*;

/**
 * Each SWIG call is turned into work on the plain Java object that its pointer keys. Each call
 * that needs the server goes through server(), which reads store.json under the class lock, lets
 * the Call change it, and writes it back through store.json.new and a rename. When a Call throws,
 * the store is not written, so a failed request leaves it as it was; JSON and I/O errors come back
 * as VECAT_PROTOCOL. Passwords are kept as a SHA-256 of the lowercased email and the password, and
 * calls that go through myAccount recheck the session's password against it.
 */
public class MetaClientLibJNI {

    private static final Map<Long, Object> objects = new HashMap<>();
    private static long nextPointer = 1;
    private static final SecureRandom random = new SecureRandom();
    /** The last client made; assets and stats work for its account, as the native library's singleton did. */
    private static Client current;

    /**
     * The client: the account bound to this device (kept by serializeAll), and the session, which
     * is the password it signed in with and is never kept.
     */
    private static class Client {
        String prefix;
        String email, name, urn, password, mfaToken;
        boolean verified, changed;
        final List<ViivoException> problems = new ArrayList<>();
        JSONObject stats = new JSONObject();
    }

    private static class Asset {
        String urn, kind, name;
    }

    private static synchronized long put(Object o) {
        long pointer = nextPointer++;
        objects.put(pointer, o);
        return pointer;
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> T get(long pointer) {
        return (T) objects.get(pointer);
    }

    private static synchronized void delete(long pointer) {
        objects.remove(pointer);
    }

    // ---- the server: a JSON store in the prefix's folder ----

    private static File storeFile(Client c) throws ViivoException {
        String prefix = System.getProperty("metaclient.prefix", c.prefix);
        if (prefix == null || !prefix.startsWith("file:")) {
            throw new ViivoException(VECAT_COMMUNICATION_ERROR, "No connection to " + prefix);
        }
        File dir = new File(URI.create(prefix));
        dir.mkdirs();
        return new File(dir, "store.json");
    }

    private interface Call<T> {
        T run(JSONObject store) throws JSONException, ViivoException;
    }

    /** Runs one request against the store, reading it before and writing it after. */
    private static <T> T server(Client c, Call<T> call) throws ViivoException {
        synchronized (MetaClientLibJNI.class) {
            File file = storeFile(c);
            try {
                JSONObject store = file.exists() ? new JSONObject(read(file)) : new JSONObject();
                for (String key : new String[]{"accounts", "assets", "teams", "outbox", "stats"}) {
                    if (!store.has(key)) {
                        store.put(key, key.equals("outbox") ? new JSONArray() : new JSONObject());
                    }
                }
                T result = call.run(store);
                File written = new File(file.getParentFile(), "store.json.new");
                try (OutputStream out = new FileOutputStream(written)) {
                    out.write(store.toString(1).getBytes(StandardCharsets.UTF_8));
                }
                if (!written.renameTo(file)) {
                    throw new IOException("Could not replace " + file);
                }
                return result;
            } catch (JSONException | IOException e) {
                throw new ViivoException(VECAT_PROTOCOL, e.toString());
            }
        }
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                n += in.read(bytes, n, bytes.length - n);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static String hash(String email, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((email.toLowerCase() + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newSecret(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    private static ViivoException credentials() {
        return new ViivoException(VECAT_HTTP, "Incorrect email or password", 401, null, null, null, VEREASON_CREDENTIALS);
    }

    private static void mail(JSONObject store, String to, String kind, String code) throws JSONException {
        store.getJSONArray("outbox").put(new JSONObject().put("to", to).put("kind", kind).put("code", code));
    }

    /**
     * The account record for an email and password, checked against its enabled MFA pairs. A pair
     * with a phrase wants that phrase as the token the client holds. A pair without one wants the
     * user's approval on the device: without mfaExpected the client is told that MFA is required;
     * with it, the wait ends with the pair's "approval" (approved, denied), or times out.
     */
    private static JSONObject checkedAccount(JSONObject store, Client c, String email, String password, boolean mfaExpected)
            throws JSONException, ViivoException {
        JSONObject account = email == null ? null : store.getJSONObject("accounts").optJSONObject(email.toLowerCase());
        if (account == null || !account.getString("hash").equals(hash(email, password))) {
            throw credentials();
        }
        JSONObject pairs = account.optJSONObject("mfa");
        JSONObject push = null;
        boolean tokenPair = false;
        for (Iterator<String> it = pairs == null ? null : pairs.keys(); it != null && it.hasNext(); ) {
            JSONObject pair = pairs.getJSONObject(it.next());
            if (pair.getBoolean("enabled") && pair.getString("phrase").isEmpty()) {
                push = pair;
            }
            tokenPair |= pair.getBoolean("enabled") && !pair.getString("phrase").isEmpty();
        }
        if (push != null) {
            if (!mfaExpected) {
                throw new ViivoException(VECAT_MFA_REQUIRED, "Waiting for MFA approval", 0, null, null, null, VEREASON_MFA_REQUIRED);
            }
            String approval = (String) push.remove("approval");
            if ("denied".equals(approval)) {
                throw new ViivoException(VECAT_MFA_DENIED, "MFA denied", 0, null, null, null, VEREASON_MFA_DENIED);
            } else if (!"approved".equals(approval)) {
                throw new ViivoException(VECAT_HTTP, "MFA timed out", 408, null, null, null, VEREASON_MFA_TIMEOUT);
            }
        } else if (tokenPair) {
            if (c.mfaToken == null) {
                throw new ViivoException(VECAT_MFA_TOKEN_REQUIRED, "MFA token required", 0, null, null, null, VEREASON_MFA_TOKEN_REQUIRED);
            }
            boolean match = false;
            for (Iterator<String> it = pairs.keys(); it.hasNext(); ) {
                JSONObject pair = pairs.getJSONObject(it.next());
                match |= pair.getBoolean("enabled") && pair.getString("phrase").equals(c.mfaToken);
            }
            c.mfaToken = null;
            if (!match) {
                throw new ViivoException(VECAT_MFA_TOKEN_INVALID, "MFA token invalid", 0, null, null, null, VEREASON_MFA_TOKEN_INVALID);
            }
        }
        return account;
    }

    /** The signed-in user's account record, rechecking the session's password. */
    private static JSONObject myAccount(JSONObject store, Client c) throws JSONException, ViivoException {
        if (c.password == null) {
            throw new ViivoException(VECAT_CLIENT, "Not logged in");
        }
        JSONObject account = store.getJSONObject("accounts").optJSONObject(c.email.toLowerCase());
        if (account == null || !account.getString("hash").equals(hash(c.email, c.password))) {
            throw credentials();
        }
        return account;
    }

    private static void signIn(Client c, JSONObject account, String password) throws JSONException {
        c.email = account.getString("email");
        c.name = account.getString("name");
        c.urn = account.getString("urn");
        c.verified = account.getBoolean("verified");
        c.password = password;
        c.changed = true;
    }

    private static XPID xpid(JSONObject account) throws JSONException {
        XPID x = new XPID();
        x.urn = account.getString("urn");
        x.name = account.getString("name");
        x.email = account.getString("email");
        x.id = account.getInt("id");
        return x;
    }

    // ---- MetaClientImpl ----

    public static long new_MetaClientImpl() {
        Client c = new Client();
        current = c;
        return put(c);
    }

    public static void delete_MetaClientImpl(long p) {
        delete(p);
    }

    public static void MetaClientImpl_setScopesAndKnownFeatures(long p, MetaClientImpl self, String[] scopes, String[] features) {
    }

    public static void MetaClientImpl_setAppInfo(long p, MetaClientImpl self, String name, String version) {
    }

    public static void MetaClientImpl_setDeviceInfo(long p, MetaClientImpl self, String guid, String name, String platform, String osVersion) {
    }

    public static void MetaClientImpl_setPrefix(long p, MetaClientImpl self, String prefix) {
        MetaClientLibJNI.<Client>get(p).prefix = prefix;
    }

    public static ViivoException[] MetaClientImpl_getSyncProblems(long p, MetaClientImpl self) {
        Client c = get(p);
        return c.problems.toArray(new ViivoException[0]);
    }

    public static void MetaClientImpl_createAccount(long p, MetaClientImpl self, final String email, final String name, final String password) throws ViivoException {
        final Client c = get(p);
        server(c, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                JSONObject accounts = store.getJSONObject("accounts");
                if (accounts.has(email.toLowerCase())) {
                    throw new ViivoException(VECAT_HTTP, "An account with this email already exists", 409, null, null, null, null);
                }
                JSONObject account = new JSONObject().put("email", email).put("name", name)
                        .put("hash", hash(email, password)).put("urn", "urn:viivo:user:" + UUID.randomUUID())
                        .put("id", accounts.length() + 1).put("verified", false)
                        .put("verification", newSecret(4));
                accounts.put(email.toLowerCase(), account);
                mail(store, email, "verification", account.getString("verification"));
                signIn(c, account, password);
                return null;
            }
        });
    }

    public static void MetaClientImpl_setMFAToken(long p, MetaClientImpl self, String token) {
        MetaClientLibJNI.<Client>get(p).mfaToken = token;
    }

    public static void MetaClientImpl_requestMFARemoval(long p, MetaClientImpl self, final String email, final String password) throws ViivoException {
        server(MetaClientLibJNI.<Client>get(p), new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                JSONObject account = store.getJSONObject("accounts").optJSONObject(email.toLowerCase());
                if (account == null || !account.getString("hash").equals(hash(email, password))) {
                    throw credentials();
                }
                account.put("mfaRemovalRequested", true);
                mail(store, email, "mfa removal", "");
                return null;
            }
        });
    }

    public static void MetaClientImpl_login(long p, MetaClientImpl self, final String email, final String password, final boolean mfaExpected) throws ViivoException {
        final Client c = get(p);
        server(c, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                signIn(c, checkedAccount(store, c, email, password, mfaExpected), password);
                return null;
            }
        });
    }

    public static void MetaClientImpl_logout(long p, MetaClientImpl self) {
        Client c = get(p);
        c.email = c.name = c.urn = c.password = c.mfaToken = null;
        c.verified = false;
        c.changed = true;
    }

    public static boolean MetaClientImpl_isLoggedIn(long p, MetaClientImpl self) {
        return MetaClientLibJNI.<Client>get(p).password != null;
    }

    /** An account is bound to this device and its email was verified when the server last said. */
    public static boolean MetaClientImpl_isAuthenticated(long p, MetaClientImpl self) {
        Client c = get(p);
        return c.email != null && c.verified;
    }

    public static void MetaClientImpl_changePassword(long p, MetaClientImpl self, final String oldPassword, final String newPassword, final boolean mfaExpected) throws ViivoException {
        final Client c = get(p);
        server(c, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                JSONObject account = checkedAccount(store, c, c.email, oldPassword, mfaExpected);
                account.put("hash", hash(c.email, newPassword));
                c.password = newPassword;
                c.changed = true;
                return null;
            }
        });
    }

    public static void MetaClientImpl_changeEmail(long p, MetaClientImpl self, final String newEmail, final boolean verify) throws ViivoException {
        final Client c = get(p);
        server(c, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                JSONObject accounts = store.getJSONObject("accounts");
                JSONObject account = myAccount(store, c);
                if (accounts.has(newEmail.toLowerCase())) {
                    throw new ViivoException(VECAT_HTTP, "An account with this email already exists", 409, null, null, null, null);
                }
                accounts.remove(c.email.toLowerCase());
                account.put("email", newEmail).put("hash", hash(newEmail, c.password))
                        .put("verified", false).put("verification", newSecret(4));
                accounts.put(newEmail.toLowerCase(), account);
                mail(store, newEmail, "verification", account.getString("verification"));
                signIn(c, account, c.password);
                return null;
            }
        });
    }

    public static void MetaClientImpl_changeName(long p, MetaClientImpl self, final String newName, boolean mfaExpected) throws ViivoException {
        final Client c = get(p);
        server(c, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                signIn(c, myAccount(store, c).put("name", newName), c.password);
                return null;
            }
        });
    }

    /** Mails the verification code again; the server marks the email verified when its link is followed. */
    public static void MetaClientImpl_requestEmailVerification(long p, MetaClientImpl self) {
        final Client c = get(p);
        try {
            server(c, new Call<Void>() {
                @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                    JSONObject account = myAccount(store, c);
                    mail(store, c.email, "verification", account.getString("verification"));
                    return null;
                }
            });
        } catch (ViivoException e) {
            c.problems.add(e);
        }
    }

    public static boolean MetaClientImpl_canRecoveryBePerformed(long p, MetaClientImpl self) {
        return true;
    }

    public static void MetaClientImpl_requestRecoveryEmail(long p, MetaClientImpl self, final String email) throws ViivoException {
        server(MetaClientLibJNI.<Client>get(p), new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                JSONObject account = store.getJSONObject("accounts").optJSONObject(email.toLowerCase());
                if (account == null) {
                    throw new ViivoException(VECAT_NOTFOUND, "No account for " + email);
                }
                account.put("recovery", newSecret(6));
                mail(store, email, "recovery", account.getString("recovery"));
                return null;
            }
        });
    }

    /** Checks a recovery code, sets a new random password, signs in with it and returns it. */
    public static String MetaClientImpl_recoverPassword(long p, MetaClientImpl self, final String code, boolean mfaExpected, String cipher) throws ViivoException {
        final Client c = get(p);
        return server(c, new Call<String>() {
            @Override public String run(JSONObject store) throws JSONException, ViivoException {
                JSONObject accounts = store.getJSONObject("accounts");
                for (Iterator<String> it = accounts.keys(); it.hasNext(); ) {
                    JSONObject account = accounts.getJSONObject(it.next());
                    if (code.equals(account.optString("recovery", null))) {
                        String password = newSecret(8);
                        account.remove("recovery");
                        account.put("hash", hash(account.getString("email"), password));
                        signIn(c, account, password);
                        return password;
                    }
                }
                throw new ViivoException(VECAT_HTTP, "Invalid recovery code", 401, null, null, null, null);
            }
        });
    }

    public static String MetaClientImpl_getUserURN(long p, MetaClientImpl self) {
        return MetaClientLibJNI.<Client>get(p).urn;
    }

    public static String MetaClientImpl_getUserEmail(long p, MetaClientImpl self) {
        return MetaClientLibJNI.<Client>get(p).email;
    }

    public static String MetaClientImpl_getUserName(long p, MetaClientImpl self) {
        return MetaClientLibJNI.<Client>get(p).name;
    }

    public static String MetaClientImpl_getClientPolicy(long p, MetaClientImpl self) throws ViivoException {
        final Client c = get(p);
        return server(c, new Call<String>() {
            @Override public String run(JSONObject store) throws JSONException, ViivoException {
                JSONObject policy = myAccount(store, c).optJSONObject("policy");
                return policy == null ? "{}" : policy.toString();
            }
        });
    }

    public static String MetaClientImpl_getEntitlementValue(long p, MetaClientImpl self, final String name, final String defaultValue) {
        final Client c = get(p);
        try {
            return server(c, new Call<String>() {
                @Override public String run(JSONObject store) throws JSONException, ViivoException {
                    JSONObject entitlements = myAccount(store, c).optJSONObject("entitlements");
                    return entitlements == null ? defaultValue : entitlements.optString(name, defaultValue);
                }
            });
        } catch (ViivoException e) {
            return defaultValue;
        }
    }

    /** Checks the session against the server and takes the account's news, such as verification. */
    public static void MetaClientImpl_sync(long p, MetaClientImpl self) throws ViivoException {
        final Client c = get(p);
        c.problems.clear();
        if (c.password != null) {
            server(c, new Call<Void>() {
                @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                    signIn(c, myAccount(store, c), c.password);
                    return null;
                }
            });
        }
    }

    /** Asks the owner of the asset that the json names for access, as a notification. */
    public static void MetaClientImpl_askForAsset(long p, MetaClientImpl self, final String json) throws ViivoException {
        final Client c = get(p);
        server(c, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                JSONObject account = myAccount(store, c);
                JSONObject asset = asset(store, new JSONObject(json).getString("urn"));
                JSONObject owner = store.getJSONObject("accounts").getJSONObject(asset.getString("owner"));
                JSONObject notifications = owner.optJSONObject("notifications");
                if (notifications == null) {
                    owner.put("notifications", notifications = new JSONObject());
                }
                String urn = "urn:viivo:notification:" + UUID.randomUUID();
                notifications.put(urn, new JSONObject().put("asset", asset.getString("urn"))
                        .put("from", account.getString("email"))
                        .put("message", account.getString("email") + " asks for " + asset.getString("name")));
                return null;
            }
        });
    }

    public static boolean MetaClientImpl_isInATeam(long p, MetaClientImpl self) {
        try {
            return MetaClientImpl_getTeamStatus(p, self) != null;
        } catch (ViivoException e) {
            return false;
        }
    }

    public static void MetaClientImpl_setTeam(long p, MetaClientImpl self, final String caid, final boolean allow) throws ViivoException {
        final Client c = get(p);
        server(c, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                JSONObject account = myAccount(store, c);
                if (!store.getJSONObject("teams").has(caid)) {
                    throw new ViivoException(VECAT_HTTP, "Unknown team", 400, null, null, null, VEREASON_TEAM_NOT_FOUND);
                }
                account.put("team", caid).put("teamKeyAllowed", allow);
                return null;
            }
        });
    }

    /** The name of the user's team, or null when the user is in none. */
    public static String MetaClientImpl_getTeamStatus(long p, MetaClientImpl self) throws ViivoException {
        final Client c = get(p);
        return server(c, new Call<String>() {
            @Override public String run(JSONObject store) throws JSONException, ViivoException {
                String team = myAccount(store, c).optString("team", null);
                return team == null ? null : store.getJSONObject("teams").getJSONObject(team).optString("name", team);
            }
        });
    }

    public static boolean MetaClientImpl_teamHasTeamKey(long p, MetaClientImpl self) {
        final Client c = get(p);
        try {
            return server(c, new Call<Boolean>() {
                @Override public Boolean run(JSONObject store) throws JSONException, ViivoException {
                    String team = myAccount(store, c).optString("team", null);
                    return team != null && store.getJSONObject("teams").getJSONObject(team).has("key");
                }
            });
        } catch (ViivoException e) {
            return false;
        }
    }

    public static boolean MetaClientImpl_isDeviceAllowed(long p, MetaClientImpl self) {
        return true;
    }

    public static boolean MetaClientImpl_isAccountAllowed(long p, MetaClientImpl self) {
        return true;
    }

    public static XPID[] MetaClientImpl_getXPIDs(long p, MetaClientImpl self) throws ViivoException {
        final Client c = get(p);
        return server(c, new Call<XPID[]>() {
            @Override public XPID[] run(JSONObject store) throws JSONException, ViivoException {
                return new XPID[]{xpid(myAccount(store, c))};
            }
        });
    }

    public static XPID[] MetaClientImpl_lookupUsers(long p, MetaClientImpl self, final String[] emails) throws ViivoException {
        return server(MetaClientLibJNI.<Client>get(p), new Call<XPID[]>() {
            @Override public XPID[] run(JSONObject store) throws JSONException {
                List<XPID> found = new ArrayList<>();
                for (String email : emails) {
                    JSONObject account = store.getJSONObject("accounts").optJSONObject(email.toLowerCase());
                    if (account != null) {
                        found.add(xpid(account));
                    }
                }
                return found.toArray(new XPID[0]);
            }
        });
    }

    /** The signed-in user's notifications; none without a session. */
    public static Notification[] MetaClientImpl_getNotifications(long p, MetaClientImpl self) throws ViivoException {
        final Client c = get(p);
        if (c.password == null) {
            return new Notification[0];
        }
        return server(c, new Call<Notification[]>() {
            @Override public Notification[] run(JSONObject store) throws JSONException, ViivoException {
                JSONObject notifications = myAccount(store, c).optJSONObject("notifications");
                List<Notification> list = new ArrayList<>();
                for (Iterator<String> it = notifications == null ? null : notifications.keys(); it != null && it.hasNext(); ) {
                    Notification n = new Notification();
                    n.urn = it.next();
                    n.message = notifications.getJSONObject(n.urn).getString("message");
                    list.add(n);
                }
                return list.toArray(new Notification[0]);
            }
        });
    }

    /** Answers an access request: VIIVO_ALLOW makes the asker a participant. */
    public static void MetaClientImpl_respondToNotification(long p, MetaClientImpl self, final String urn, final String action) throws ViivoException {
        final Client c = get(p);
        server(c, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                JSONObject notifications = myAccount(store, c).optJSONObject("notifications");
                JSONObject n = notifications == null ? null : (JSONObject) notifications.remove(urn);
                if (n == null) {
                    throw new ViivoException(VECAT_HTTP, "No such notification", 404, null, null, null, null);
                }
                if (VIIVO_ALLOW.equals(action)) {
                    asset(store, n.getString("asset")).getJSONObject("participants").put(n.getString("from").toLowerCase(), "read");
                }
                return null;
            }
        });
    }

    public static String MetaClientImpl_getLoginURLForPage(long p, MetaClientImpl self, String page) throws ViivoException {
        Client c = get(p);
        storeFile(c);
        return System.getProperty("metaclient.prefix", c.prefix) + "login?page=" + page;
    }

    public static void MetaClientImpl_changesWereNotSaved(long p, MetaClientImpl self) {
        MetaClientLibJNI.<Client>get(p).changed = true;
    }

    /** The bound account as one Serial, "account", without the session; empty when there is none. */
    public static long MetaClientImpl_serializeAll(long p, MetaClientImpl self, boolean justChanges) throws ViivoException {
        Client c = get(p);
        List<String[]> list = new ArrayList<>();
        if (c.changed || !justChanges) {
            String value = "";
            if (c.email != null) {
                try {
                    value = new JSONObject().put("email", c.email).put("name", c.name).put("urn", c.urn)
                            .put("verified", c.verified).toString();
                } catch (JSONException e) {
                    throw new ViivoException(VECAT_INTERNAL, e.toString());
                }
            }
            list.add(new String[]{"account", value});
            c.changed = false;
        }
        return put(list);
    }

    /** Binds the saved account, or none, and drops the session, as a new start of the client. */
    public static void MetaClientImpl_restoreAll(long p, MetaClientImpl self, long listPointer, SerialList sl) throws ViivoException {
        Client c = get(p);
        JSONObject account = null;
        for (String[] serial : MetaClientLibJNI.<List<String[]>>get(listPointer)) {
            if ("account".equals(serial[0]) && !serial[1].isEmpty()) {
                try {
                    account = new JSONObject(serial[1]);
                } catch (JSONException e) {
                    throw new ViivoException(VECAT_INTERNAL, e.toString());
                }
            }
        }
        c.email = account == null ? null : account.optString("email", null);
        c.name = account == null ? null : account.optString("name", null);
        c.urn = account == null ? null : account.optString("urn", null);
        c.verified = account != null && account.optBoolean("verified");
        c.mfaToken = null;
        c.password = null;
        c.changed = false;
    }

    public static int MetaClientImpl_newToopherPair(long p, MetaClientImpl self, final String name, final String phrase, boolean mfaExpected) throws ViivoException {
        final Client c = get(p);
        return server(c, new Call<Integer>() {
            @Override public Integer run(JSONObject store) throws JSONException, ViivoException {
                JSONObject account = myAccount(store, c);
                JSONObject pairs = account.optJSONObject("mfa");
                if (pairs == null) {
                    account.put("mfa", pairs = new JSONObject());
                }
                int id = pairs.length() + 1;
                pairs.put(Integer.toString(id), new JSONObject().put("name", name).put("phrase", phrase).put("enabled", true));
                return id;
            }
        });
    }

    public static void MetaClientImpl_setToopherPairEnabled(long p, MetaClientImpl self, final int id, final boolean enabled, boolean mfaExpected) throws ViivoException {
        final Client c = get(p);
        server(c, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                myAccount(store, c).getJSONObject("mfa").getJSONObject(Integer.toString(id)).put("enabled", enabled);
                return null;
            }
        });
    }

    public static void MetaClientImpl_deleteToopherPair(long p, MetaClientImpl self, final int id, boolean mfaExpected) throws ViivoException {
        final Client c = get(p);
        server(c, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                myAccount(store, c).getJSONObject("mfa").remove(Integer.toString(id));
                return null;
            }
        });
    }

    // ---- archive passwords ----

    private static JSONObject asset(JSONObject store, String urn) throws JSONException, ViivoException {
        JSONObject asset = store.getJSONObject("assets").optJSONObject(urn);
        if (asset == null) {
            throw new ViivoException(VECAT_HTTP, "No such asset", 404, null, null, null, null);
        }
        return asset;
    }

    private static JSONObject newAsset(JSONObject store, JSONObject owner, String kind, String name) throws JSONException {
        String urn = "urn:viivo:asset:" + UUID.randomUUID();
        JSONObject asset = new JSONObject().put("urn", urn).put("kind", kind).put("name", name)
                .put("owner", owner.getString("email").toLowerCase()).put("password", newSecret(24))
                .put("participants", new JSONObject());
        store.getJSONObject("assets").put(urn, asset);
        return asset;
    }

    /** The archive password, for the owner and participants of the asset that the json names. */
    private static String readKey(Client c, final String json) throws ViivoException {
        final Client client = c;
        return server(c, new Call<String>() {
            @Override public String run(JSONObject store) throws JSONException, ViivoException {
                String me = myAccount(store, client).getString("email").toLowerCase();
                JSONObject asset = asset(store, new JSONObject(json).getString("urn"));
                if (!me.equals(asset.getString("owner")) && !asset.getJSONObject("participants").has(me)) {
                    throw new ViivoException(VECAT_HTTP, "Access denied", 403, null, null, null, VEREASON_DENIED);
                }
                return asset.getString("password");
            }
        });
    }

    private static long encryptionInfo(JSONObject asset) throws JSONException {
        return put(new String[]{asset.getString("password"), new JSONObject().put("urn", asset.getString("urn")).toString()});
    }

    public static String MetaClientImpl_getArchiveDecryptionPassword(long p, MetaClientImpl self, String json, boolean mfaExpected) throws ViivoException {
        return readKey(MetaClientLibJNI.<Client>get(p), json);
    }

    /** A new asset, named by the json's "name" when it has one, and its password. */
    public static long MetaClientImpl_getArchiveEncryptionPassword__SWIG_0(long p, MetaClientImpl self, final String json) throws ViivoException {
        final Client c = get(p);
        return server(c, new Call<Long>() {
            @Override public Long run(JSONObject store) throws JSONException, ViivoException {
                String name = json == null || json.isEmpty() ? "" : new JSONObject(json).optString("name");
                return encryptionInfo(newAsset(store, myAccount(store, c), "archive", name));
            }
        });
    }

    public static long MetaClientImpl_getArchiveEncryptionPassword__SWIG_1(long p, MetaClientImpl self, long assetPointer, SingleAssetManagerImpl sam) throws ViivoException {
        final Client c = get(p);
        final Asset a = get(assetPointer);
        return server(c, new Call<Long>() {
            @Override public Long run(JSONObject store) throws JSONException, ViivoException {
                myAccount(store, c);
                return encryptionInfo(asset(store, a.urn));
            }
        });
    }

    public static long new_MetaClientImpl_EncryptionInfo() {
        return put(new String[]{null, null});
    }

    public static void delete_MetaClientImpl_EncryptionInfo(long p) {
        delete(p);
    }

    public static String MetaClientImpl_EncryptionInfo_password_get(long p, MetaClientImpl.EncryptionInfo self) {
        return MetaClientLibJNI.<String[]>get(p)[0];
    }

    public static String MetaClientImpl_EncryptionInfo_json_get(long p, MetaClientImpl.EncryptionInfo self) {
        return MetaClientLibJNI.<String[]>get(p)[1];
    }

    // ---- stats: counters kept by the client and sent to the store ----

    private static void count(String kind, String name, long value, boolean set) {
        Client c = current;
        if (c == null) {
            return;
        }
        synchronized (c) {
            try {
                JSONObject group = c.stats.optJSONObject(kind);
                if (group == null) {
                    c.stats.put(kind, group = new JSONObject());
                }
                String key = name == null ? "" : name;
                group.put(key, set ? value : group.optLong(key) + value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void MetaClientImpl_incrementStat__SWIG_0(long p, MetaClientImpl self, String kind, String name, long value) {
        count(kind, name, value, false);
    }

    public static void MetaClientImpl_incrementStat__SWIG_1(long p, MetaClientImpl self, String kind, String name) {
        count(kind, name, 1, false);
    }

    public static void MetaClientImpl_setStat(long p, MetaClientImpl self, String kind, String name, long value) {
        count(kind, name, value, true);
    }

    public static void MetaClientImpl_setLogLevel(long p, MetaClientImpl self, int level) {
    }

    public static void MetaClientImpl_log(long p, MetaClientImpl self, int level, String text) {
        System.out.println("MetaClient[" + level + "] " + text);
    }

    public static long new_Stats() {
        return put(new Object());
    }

    public static void delete_Stats(long p) {
        delete(p);
    }

    public static void Stats_incrementAction(long p, Stats self, String name) { count("action", name, 1, false); }
    public static void Stats_incrementClickedFNE(long p, Stats self, String where) { count("clickedFNE", where, 1, false); }
    public static void Stats_incrementClickedHelp(long p, Stats self, String where) { count("clickedHelp", where, 1, false); }
    public static void Stats_incrementClickedUpgrade(long p, Stats self, String where) { count("clickedUpgrade", where, 1, false); }
    public static void Stats_incrementDecryptedBytesByType(long p, Stats self, String type, long value) { count("decryptedBytes", type, value, false); }
    public static void Stats_incrementDecryptionsByAsset(long p, Stats self, String urn) { count("decryptionsByAsset", urn, 1, false); }
    public static void Stats_incrementDecryptionsByType(long p, Stats self, String type) { count("decryptionsByType", type, 1, false); }
    public static void Stats_incrementDropboxError(long p, Stats self, String message) { count("dropboxError", message, 1, false); }
    public static void Stats_incrementEncryptedBytesByType(long p, Stats self, String type, long value) { count("encryptedBytes", type, value, false); }
    public static void Stats_incrementEncryptionsByAsset(long p, Stats self, String urn) { count("encryptionsByAsset", urn, 1, false); }
    public static void Stats_incrementEncryptionsByType(long p, Stats self, String type) { count("encryptionsByType", type, 1, false); }
    public static void Stats_incrementException(long p, Stats self, String message) { count("exception", message, 1, false); }
    public static void Stats_incrementFavoritesDecrypted(long p, Stats self) { count("favoritesDecrypted", null, 1, false); }
    public static void Stats_incrementFront(long p, Stats self) { count("front", null, 1, false); }
    public static void Stats_incrementNetworkStatusChange(long p, Stats self, String status) { count("networkStatusChange", status, 1, false); }
    public static void Stats_incrementNetworkStatusMinute(long p, Stats self, String status) { count("networkStatusMinute", status, 1, false); }
    public static void Stats_incrementNewFavorites(long p, Stats self) { count("newFavorites", null, 1, false); }
    public static void Stats_incrementOpenWith(long p, Stats self) { count("openWith", null, 1, false); }
    public static void Stats_incrementOpenedBy(long p, Stats self, String kind) { count("openedBy", kind, 1, false); }
    public static void Stats_incrementQuarantinesByAsset(long p, Stats self, String urn) { count("quarantinesByAsset", urn, 1, false); }
    public static void Stats_incrementRunAsService(long p, Stats self, String enabled) { count("runAsService", enabled, 1, false); }
    public static void Stats_incrementRunningAtMidnight(long p, Stats self) { count("runningAtMidnight", null, 1, false); }
    public static void Stats_incrementServerError(long p, Stats self, String message) { count("serverError", message, 1, false); }
    public static void Stats_incrementStartups(long p, Stats self) { count("startups", null, 1, false); }
    public static void Stats_setActiveCloud(long p, Stats self, String cloud) { count("activeCloud", cloud, 1, true); }
    public static void Stats_setLocker(long p, Stats self, String status, long value) { count("locker", status, value, true); }
    public static void Stats_setSettings(long p, Stats self, String key, long value) { count("settings", key, value, true); }

    /** Adds the counters to the store's totals and starts counting anew. */
    public static void Stats_sendNow(long p, Stats self) throws ViivoException {
        final Client c = current;
        if (c == null) {
            return;
        }
        server(c, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException {
                synchronized (c) {
                    JSONObject totals = store.getJSONObject("stats");
                    for (Iterator<String> kinds = c.stats.keys(); kinds.hasNext(); ) {
                        String kind = kinds.next();
                        JSONObject from = c.stats.getJSONObject(kind);
                        JSONObject to = totals.optJSONObject(kind);
                        if (to == null) {
                            totals.put(kind, to = new JSONObject());
                        }
                        for (Iterator<String> names = from.keys(); names.hasNext(); ) {
                            String name = names.next();
                            to.put(name, to.optLong(name) + from.getLong(name));
                        }
                    }
                    c.stats = new JSONObject();
                }
                return null;
            }
        });
    }

    // ---- Serial and SerialList ----

    public static long new_Serial() {
        return put(new String[]{"", ""});
    }

    public static void delete_Serial(long p) {
        delete(p);
    }

    public static void Serial_name_set(long p, Serial self, String value) { MetaClientLibJNI.<String[]>get(p)[0] = value; }
    public static String Serial_name_get(long p, Serial self) { return MetaClientLibJNI.<String[]>get(p)[0]; }
    public static void Serial_value_set(long p, Serial self, String value) { MetaClientLibJNI.<String[]>get(p)[1] = value; }
    public static String Serial_value_get(long p, Serial self) { return MetaClientLibJNI.<String[]>get(p)[1]; }

    public static long new_SerialList() {
        return put(new ArrayList<String[]>());
    }

    public static void delete_SerialList(long p) {
        delete(p);
    }

    public static int SerialList_size(long p, SerialList self) { return MetaClientLibJNI.<List<String[]>>get(p).size(); }
    public static void SerialList_clear(long p, SerialList self) { MetaClientLibJNI.<List<String[]>>get(p).clear(); }

    public static void SerialList_add(long p, SerialList self, long serial, Serial x) {
        String[] s = get(serial);
        MetaClientLibJNI.<List<String[]>>get(p).add(new String[]{s[0], s[1]});
    }

    public static long SerialList_get(long p, SerialList self, int i) {
        String[] s = MetaClientLibJNI.<List<String[]>>get(p).get(i);
        return put(new String[]{s[0], s[1]});
    }

    public static void SerialList_set(long p, SerialList self, int i, long serial, Serial val) {
        String[] s = get(serial);
        MetaClientLibJNI.<List<String[]>>get(p).set(i, new String[]{s[0], s[1]});
    }

    // ---- SingleAssetManagerImpl ----

    public static long new_SingleAssetManagerImpl() {
        return put(new Asset());
    }

    public static void delete_SingleAssetManagerImpl(long p) {
        delete(p);
    }

    private static void createAsset(long p, final String kind, final String name) throws ViivoException {
        final Asset a = get(p);
        server(current, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                JSONObject asset = newAsset(store, myAccount(store, current), kind, name);
                a.urn = asset.getString("urn");
                a.kind = kind;
                a.name = name;
                return null;
            }
        });
    }

    public static void SingleAssetManagerImpl_createAsset(long p, SingleAssetManagerImpl self, String name) throws ViivoException {
        createAsset(p, "archive", name);
    }

    public static void SingleAssetManagerImpl_createSecureChat(long p, SingleAssetManagerImpl self, String name) throws ViivoException {
        createAsset(p, "chat", name);
    }

    public static void SingleAssetManagerImpl_createKind(long p, SingleAssetManagerImpl self, String kind, String name) throws ViivoException {
        createAsset(p, kind, name);
    }

    public static String SingleAssetManagerImpl_getURN(long p, SingleAssetManagerImpl self) {
        return MetaClientLibJNI.<Asset>get(p).urn;
    }

    public static String SingleAssetManagerImpl_getKind(long p, SingleAssetManagerImpl self) {
        return MetaClientLibJNI.<Asset>get(p).kind;
    }

    /** Only the owner edits participants. */
    public static boolean SingleAssetManagerImpl_canEditParticipants(long p, SingleAssetManagerImpl self) {
        final Asset a = get(p);
        try {
            return a.urn != null && server(current, new Call<Boolean>() {
                @Override public Boolean run(JSONObject store) throws JSONException, ViivoException {
                    return myAccount(store, current).getString("email").equalsIgnoreCase(asset(store, a.urn).getString("owner"));
                }
            });
        } catch (ViivoException e) {
            return false;
        }
    }

    public static void SingleAssetManagerImpl_setAccessByEmail(long p, SingleAssetManagerImpl self, final String email, final String access) throws ViivoException {
        final Asset a = get(p);
        server(current, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                String me = myAccount(store, current).getString("email");
                JSONObject asset = asset(store, a.urn);
                if (!me.equalsIgnoreCase(asset.getString("owner"))) {
                    throw new ViivoException(VECAT_HTTP, "Only the owner sets access", 403, null, null, null, VEREASON_NO_RIGHT);
                }
                JSONObject participants = asset.getJSONObject("participants");
                if ("none".equals(access) || "deny".equals(access)) {
                    participants.remove(email.toLowerCase());
                } else {
                    participants.put(email.toLowerCase(), access);
                }
                return null;
            }
        });
    }

    /** Gives access to every member of the owner's team. */
    public static void SingleAssetManagerImpl_setAccessMyTeamGroup(long p, SingleAssetManagerImpl self, final String access) throws ViivoException {
        final Asset a = get(p);
        server(current, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                String team = myAccount(store, current).optString("team", null);
                if (team == null) {
                    throw new ViivoException(VECAT_HTTP, "Not in a team", 400, null, null, null, VEREASON_NOT_IN_TEAM);
                }
                JSONObject participants = asset(store, a.urn).getJSONObject("participants");
                JSONObject accounts = store.getJSONObject("accounts");
                for (Iterator<String> it = accounts.keys(); it.hasNext(); ) {
                    String email = it.next();
                    if (team.equals(accounts.getJSONObject(email).optString("team", null))) {
                        participants.put(email, access);
                    }
                }
                return null;
            }
        });
    }

    private static String urnOf(String urnOrJson) throws ViivoException {
        if (urnOrJson == null || !urnOrJson.trim().startsWith("{")) {
            return urnOrJson;
        }
        try {
            return new JSONObject(urnOrJson).getString("urn");
        } catch (JSONException e) {
            throw new ViivoException(VECAT_CLIENT, "Unreadable asset json: " + e);
        }
    }

    /** Loads the asset that the urn or json names; without a right to it, asks for access. */
    private static void fetch(long p, String urnOrJson, final boolean askWhenDenied) throws ViivoException {
        final Asset a = get(p);
        if (urnOrJson != null) {
            a.urn = urnOf(urnOrJson);
        }
        server(current, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                JSONObject asset = asset(store, a.urn);
                a.kind = asset.getString("kind");
                a.name = asset.getString("name");
                return null;
            }
        });
        try {
            readKey(current, "{\"urn\":\"" + a.urn + "\"}");
        } catch (ViivoException e) {
            if (askWhenDenied && e.getHttpCode() == 403) {
                MetaClientImpl_askForAsset(0, null, "{\"urn\":\"" + a.urn + "\"}");
                throw new ViivoException(VECAT_HTTP, "Access requested", 403, null, null, null, VEREASON_NO_RIGHT);
            }
            throw e;
        }
    }

    public static void SingleAssetManagerImpl_askForAsset(long p, SingleAssetManagerImpl self, String urnOrJson) throws ViivoException {
        fetch(p, urnOrJson, true);
    }

    public static void SingleAssetManagerImpl_partialFetch(long p, SingleAssetManagerImpl self, String urnOrJson, boolean offlineOnly, boolean autoRequestAccess) throws ViivoException {
        fetch(p, urnOrJson, autoRequestAccess);
    }

    public static void SingleAssetManagerImpl_fullFetch(long p, SingleAssetManagerImpl self, String urnOrJson) throws ViivoException {
        fetch(p, urnOrJson, false);
    }

    public static XPID[] SingleAssetManagerImpl_getParticipants(long p, SingleAssetManagerImpl self) throws ViivoException {
        final Asset a = get(p);
        return server(current, new Call<XPID[]>() {
            @Override public XPID[] run(JSONObject store) throws JSONException, ViivoException {
                JSONObject asset = asset(store, a.urn);
                JSONObject accounts = store.getJSONObject("accounts");
                List<XPID> list = new ArrayList<>();
                list.add(xpid(accounts.getJSONObject(asset.getString("owner"))));
                for (Iterator<String> it = asset.getJSONObject("participants").keys(); it.hasNext(); ) {
                    String email = it.next();
                    JSONObject account = accounts.optJSONObject(email);
                    if (account != null) {
                        list.add(xpid(account));
                    } else {
                        XPID x = new XPID();
                        x.email = email;
                        list.add(x);
                    }
                }
                return list.toArray(new XPID[0]);
            }
        });
    }

    public static String SingleAssetManagerImpl_getDecryptionKeyMaterial(long p, SingleAssetManagerImpl self, String json, boolean mfaExpected) throws ViivoException {
        Asset a = get(p);
        return readKey(current, "{\"urn\":\"" + a.urn + "\"}");
    }

    public static void SingleAssetManagerImpl_setAssetFeature(long p, SingleAssetManagerImpl self, final String name, final String scope, final String compatibility, final String value) throws ViivoException {
        final Asset a = get(p);
        server(current, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                myAccount(store, current);
                JSONObject asset = asset(store, a.urn);
                JSONObject features = asset.optJSONObject("features");
                if (features == null) {
                    asset.put("features", features = new JSONObject());
                }
                features.put(scope + "/" + name, value);
                return null;
            }
        });
    }

    public static void SingleAssetManagerImpl_delAssetFeature(long p, SingleAssetManagerImpl self, final String name, final String scope) throws ViivoException {
        final Asset a = get(p);
        server(current, new Call<Void>() {
            @Override public Void run(JSONObject store) throws JSONException, ViivoException {
                myAccount(store, current);
                JSONObject features = asset(store, a.urn).optJSONObject("features");
                if (features != null) {
                    features.remove(scope + "/" + name);
                }
                return null;
            }
        });
    }

    public static long SingleAssetManagerImpl_serializeAll(long p, SingleAssetManagerImpl self, boolean justChanges) {
        Asset a = get(p);
        List<String[]> list = new ArrayList<>();
        list.add(new String[]{"asset", a.urn == null ? "" : a.urn});
        return put(list);
    }

    public static void SingleAssetManagerImpl_restoreAll(long p, SingleAssetManagerImpl self, long listPointer, SerialList sl) {
        for (String[] serial : MetaClientLibJNI.<List<String[]>>get(listPointer)) {
            if ("asset".equals(serial[0]) && !serial[1].isEmpty()) {
                MetaClientLibJNI.<Asset>get(p).urn = serial[1];
            }
        }
    }

    public static void SingleAssetManagerImpl_sync(long p, SingleAssetManagerImpl self) throws ViivoException {
        Asset a = get(p);
        if (a.urn != null) {
            fetch(p, null, false);
        }
    }

    public static void SingleAssetManagerImpl_examineState(long p, SingleAssetManagerImpl self) throws ViivoException {
        SingleAssetManagerImpl_sync(p, self);
    }
}
