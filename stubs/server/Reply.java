package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the hospital's server: one reply, and the envelopes the app reads,
 * {"isOK","ErrorMsg","RstData"} and the login one {"isOK","Info","Rst","OtherInfo"}.
 */
final class Reply {

    final int code;
    final String type;
    final byte[] body;

    private Reply(int code, String type, byte[] body) {
        this.code = code;
        this.type = type;
        this.body = body;
    }

    /**
     * {"isOK","ErrorMsg","RstData"}; RstData is a JSON value or a string.
     */
    static JsonObject envelope(boolean ok, String errorMsg, Object rstData) {
        JsonObject o = new JsonObject();
        o.addProperty("isOK", String.valueOf(ok));
        o.addProperty("ErrorMsg", errorMsg);
        o.add("RstData", rstData instanceof JsonElement ? (JsonElement) rstData : new JsonPrimitive(String.valueOf(rstData)));
        return o;
    }

    /**
     * {"isOK","Info","Rst","OtherInfo"}: Rst is the token, OtherInfo the user.
     */
    static JsonObject login(boolean ok, String info, String token, JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("isOK", String.valueOf(ok));
        o.addProperty("Info", info);
        o.addProperty("Rst", token);
        if (user == null)
            o.addProperty("OtherInfo", "");
        else
            o.add("OtherInfo", user);
        return o;
    }

    static Reply ok(Object rstData) {
        return json(envelope(true, "", rstData));
    }

    static Reply fail(String errorMsg) {
        return json(envelope(false, errorMsg, ""));
    }

    static Reply json(JsonElement o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Reply file(File f) throws IOException {
        if (!f.isFile())
            return status(404, "no file: " + f.getName());
        String name = f.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }

    static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    static Reply status(int code, String text) {
        return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
