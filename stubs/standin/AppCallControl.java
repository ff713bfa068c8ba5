// Stand-in for the app's servers: the backend's own control calls for the app API's call
// endpoints (group C) under control/app/call/, for tests and for a person: read the billed calls
// and the first contents. (The user's coins, which billing spends, are AppUserApi's: control/app/
// account and coins/add.) Parameters come as query or form fields; answers are JSON with "ok"
// true, or "ok" false and "error" with a 4xx status.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The control calls of the call endpoints. */
final class AppCallControl implements StandInBackend.Handler {

    private static final String[] HELP = {
            "GET  control/app/call/calls        [userId]: the billed calls with their translated messages",
            "GET  control/app/call/firstContent flowId: the first content left for the translator",
    };

    private final AppApi api;
    private final AppApiCall call;

    AppCallControl(AppApi api, AppApiCall call) {
        this.api = api;
        this.call = call;
    }

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
        try {
            Map<String, Object> answer;
            synchronized (api) {
                answer = answer(r);
            }
            if (answer == null) {
                r.json(404, StandInBackend.error("no such control call: app/call/" + r.path));
            } else {
                r.json(200, answer);
            }
        } catch (IllegalArgumentException e) {
            r.json(400, StandInBackend.error(e.getMessage()));
        }
    }

    private Map<String, Object> answer(StandInBackend.Request r) {
        switch (r.path) {
            case "help":
                return StandInBackend.answer("calls", HELP);
            case "calls": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (AppApiCall.Call c : call.calls(r.param("userId"))) {
                    list.add(AppApiCall.callState(c));
                }
                return StandInBackend.answer("calls", list);
            }
            case "firstContent": {
                String flowId = r.required("flowId");
                String content = call.firstContent(flowId);
                if (content == null) {
                    throw new IllegalArgumentException("no first content for " + flowId);
                }
                return StandInBackend.answer("flowId", flowId, "content", content);
            }
            default:
                return null;
        }
    }
}
