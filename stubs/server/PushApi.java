package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static server.HospitalServer.str;

/**
 * Stand-in for the hospital's server: the push server. The app logs in and pulls its messages over
 * HTTP, with the header LinePhoneToken (client id, a 52-byte token that starts with the user id,
 * and the first 8 bytes of SHA-1(token + password)), and keeps a UDP link: it sends heartbeats, and
 * the server answers each, telling the client when a message waits. The password is the user's
 * login token.
 */
final class PushApi {

    private static final int CLIENT_ID = 18;

    private final HospitalServer s;
    //用户uguid -> 推送密码
    private final Map<String, String> passwords = new HashMap<>();
    //用户uguid -> 最近一次心跳的地址和包
    private final Map<String, SocketAddress> clients = new HashMap<>();
    private final Map<String, byte[]> heartbeats = new HashMap<>();
    private DatagramSocket udp;

    PushApi(HospitalServer s) {
        this.s = s;
        s.route("POST", "/SC_CenterWeb/MobileAPIs/api/Push/Login", this::login);
        s.route("POST", "/SC_CenterWeb/MobileAPIs/api/Push/Pull", this::pull);
    }

    /**
     * Queues a message for a user and tells the user's client, if it is linked, that it waits.
     */
    void send(String uguid, String title, String body) {
        JsonObject m = new JsonObject();
        m.addProperty("messageId", HospitalServer.guid());
        m.addProperty("toId", uguid);
        m.addProperty("fromUser", title);
        m.addProperty("body", body);
        m.addProperty("creation", System.currentTimeMillis());
        m.addProperty("unread", true);
        synchronized (this) {
            s.list("pushMessages").add(m);
            byte[] beat = heartbeats.get(uguid);
            if (beat != null)
                reply(beat, 4, title.getBytes(StandardCharsets.UTF_8), clients.get(uguid));
        }
    }

    private Reply login(Req r) throws Exception {
        JsonObject o = JsonParser.parseString(r.body).getAsJsonObject();
        String id = str(o, "Id");
        String pwd = str(o, "Pwd");
        // The password must be a live login token of that user.
        if (!id.equals(s.tokens.get(pwd)) || CLIENT_ID != o.get("AppClientId").getAsInt())
            return Reply.status(401, "");
        synchronized (this) {
            passwords.put(id, pwd);
        }
        if (userOf(hex(header(r))) == null)
            return Reply.status(401, "");
        return Reply.json(Reply.envelope(true, "", ""));
    }

    private Reply pull(Req r) throws Exception {
        String uguid = userOf(hex(header(r)));
        if (uguid == null)
            return Reply.status(401, "");
        long since = JsonParser.parseString(r.body).getAsJsonObject().get("Timestamp").getAsLong();
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (JsonElement e : s.list("pushMessages")) {
                JsonObject m = e.getAsJsonObject();
                if (str(m, "toId").equals(uguid) && m.get("creation").getAsLong() > since) {
                    list.add(m.deepCopy());
                    m.addProperty("unread", false);
                }
            }
        }
        return Reply.json(list);
    }

    private static String header(Req r) {
        String h = r.headers.getFirst("LinePhoneToken");
        return h == null ? "" : h;
    }

    /**
     * The user a 64-byte client param (id, token, signature) names, when the signature matches the
     * password that user logged in with; else null.
     */
    private synchronized String userOf(byte[] param) throws Exception {
        if (param.length < 64 || toInt(param, 0) != CLIENT_ID)
            return null;
        String token = new String(param, 4, 52, StandardCharsets.UTF_8);
        String uguid = token.substring(0, Math.max(0, token.indexOf('\0')));
        String pwd = passwords.get(uguid);
        if (pwd == null)
            return null;
        byte[] sign = sha1(token + pwd);
        return Arrays.equals(Arrays.copyOfRange(sign, 0, 8), Arrays.copyOfRange(param, 56, 64)) ? uguid : null;
    }

    /**
     * Listens for heartbeats on a UDP port.
     */
    void listen(int port) {
        try {
            udp = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            System.out.println("[HospitalServer] no UDP push port: " + e);
            return;
        }
        Thread t = new Thread(() -> {
            byte[] buf = new byte[1280];
            while (!udp.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    udp.receive(p);
                    heartbeat(Arrays.copyOf(p.getData(), p.getLength()), p.getSocketAddress());
                } catch (Exception e) {
                    if (!udp.isClosed())
                        e.printStackTrace();
                }
            }
        }, "push-udp");
        t.setDaemon(true);
        t.start();
    }

    void close() {
        if (udp != null)
            udp.close();
    }

    //心跳：[ver, state, cmd, sn(4), clientId(4), token(52), sig(8)]
    private synchronized void heartbeat(byte[] p, SocketAddress from) throws Exception {
        if (p.length < 71 || p[2] != 1)
            return;
        String uguid = userOf(Arrays.copyOfRange(p, 7, 71));
        if (uguid == null)
            return;
        clients.put(uguid, from);
        heartbeats.put(uguid, p);
        boolean unread = false;
        for (JsonElement e : s.list("pushMessages")) {
            JsonObject m = e.getAsJsonObject();
            unread |= str(m, "toId").equals(uguid) && m.get("unread").getAsBoolean();
        }
        reply(p, 1, new byte[]{(byte) (unread ? 1 : 0)}, from);
    }

    //应答：[1, state -1, cmd, sn, 心跳包7-70原样, 数据]
    private void reply(byte[] beat, int cmd, byte[] data, SocketAddress to) {
        byte[] out = new byte[71 + data.length];
        out[0] = 1;
        out[1] = (byte) 0xFF;
        out[2] = (byte) cmd;
        System.arraycopy(beat, 7, out, 7, 64);
        System.arraycopy(data, 0, out, 71, data.length);
        try {
            udp.send(new DatagramPacket(out, out.length, to));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int toInt(byte[] b, int at) {
        return ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
    }

    private static byte[] sha1(String s) throws Exception {
        return MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Hex text to bytes.
     */
    private static byte[] hex(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
