// Stand-in for the JPush push service's cloud, which the app's push client talks to: devices
// register under jpush/ (registration id and alias) and hold a poll there for their pushes; the
// control call control/app/push sends a notification with its extras to the devices of an alias
// (the app sets the logged-in user's id) or to one registration id. A push waits for its device
// until the device polls. A custom message (its content type and text, no notification) goes to an
// alias's devices the same way (FenleraControl sends the photo questions' events so).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The push service: its devices, their waiting pushes, and the control call that sends one. */
final class JPush {

    static final String[] CONTROL_HELP = {
            "POST control/app/push           alias (a logged-in user's id) or registrationId, alert [title]"
                    + " [extras: a JSON object, e.g. {\"type\":\"gotoShake\"}]: a notification to those devices",
    };

    /** How long a poll is held when no push waits. */
    private static final long HOLD = 20000;

    private static final class Device {
        String alias = "";
        final List<Map<String, Object>> waiting = new ArrayList<>();
    }

    /** Devices by registration id. */
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private int nextMsgId = 1;

    JPush(StandInBackend backend) {
        backend.route("jpush/", this::device);
        backend.route("control/app/push", this::control);
    }

    private void device(StandInBackend.Request r) throws Exception {
        if (!"register".equals(r.path) && !"poll".equals(r.path)) {
            r.json(404, StandInBackend.error("no such call: jpush/" + r.path));
            return;
        }
        String registrationId = r.required("registrationId");
        Device d;
        List<Map<String, Object>> pushes = new ArrayList<>();
        synchronized (this) {
            d = devices.computeIfAbsent(registrationId, k -> new Device());
            if ("register".equals(r.path)) {
                d.alias = AppApi.param(r, "alias");
            } else {
                long end = System.currentTimeMillis() + HOLD;
                while (d.waiting.isEmpty() && System.currentTimeMillis() < end) {
                    wait(end - System.currentTimeMillis());
                }
                pushes.addAll(d.waiting);
                d.waiting.clear();
            }
        }
        try {
            r.json(200, "poll".equals(r.path) ? StandInBackend.answer("pushes", pushes)
                    : StandInBackend.answer("registrationId", registrationId));
        } catch (IOException e) {
            // the device went away before the answer: its pushes wait for its next poll
            synchronized (this) {
                d.waiting.addAll(0, pushes);
            }
        }
    }

    private void control(StandInBackend.Request r) throws Exception {
        try {
            if (!r.path.isEmpty()) {
                r.json(404, StandInBackend.error("no such control call: app/push" + r.path));
                return;
            }
            r.json(200, push(AppApi.param(r, "alias"), AppApi.param(r, "registrationId"), r.required("alert"),
                    AppApi.param(r, "title"), AppApi.param(r, "extras")));
        } catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
            r.json(400, StandInBackend.error(e.getMessage()));
        }
    }

    /** A custom message to the devices of an alias; false when none has it. */
    synchronized boolean message(String alias, String contentType, String message) {
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("msgId", nextMsgId++);
        push.put("contentType", contentType);
        push.put("message", message);
        boolean any = false;
        for (Device d : devices.values()) {
            if (alias.equals(d.alias)) {
                d.waiting.add(push);
                any = true;
            }
        }
        notifyAll();
        return any;
    }

    private synchronized Map<String, Object> push(String alias, String registrationId, String alert, String title,
                                                  String extras) {
        if (alias.isEmpty() == registrationId.isEmpty()) {
            throw new IllegalArgumentException("give alias or registrationId");
        }
        JsonObject extrasObject = extras.isEmpty() ? new JsonObject() : JsonParser.parseString(extras).getAsJsonObject();
        List<String> to = new ArrayList<>();
        for (Map.Entry<String, Device> e : devices.entrySet()) {
            if (alias.isEmpty() ? e.getKey().equals(registrationId) : alias.equals(e.getValue().alias)) {
                to.add(e.getKey());
            }
        }
        if (to.isEmpty()) {
            throw new IllegalArgumentException("no device has " + (alias.isEmpty() ? "registrationId " + registrationId
                    : "alias " + alias));
        }
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("msgId", nextMsgId++);
        push.put("title", title);
        push.put("alert", alert);
        push.put("extras", extrasObject.toString());
        for (String id : to) {
            devices.get(id).waiting.add(push);
        }
        notifyAll();
        return StandInBackend.answer("msgId", push.get("msgId"), "registrationIds", to);
    }
}
