// Stand-in for the app's servers: the app API's update check (v6/app/checkVersion) and its control
// calls under control/app/update/. The answer comes from the release a control call sets (the
// newest version code, forced or not, what is new, the apk), and the apk is served from the file
// storage under the URL the answer names. With no release set, the versions are 0 (no update).
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/** The newest release of the app. */
final class AppUpdate {

    static final String[] CONTROL_HELP = {
            "POST control/app/update/set     version (version code), file (a local .apk the backend serves)"
                    + " [forced=false] [content: what is new, lines split by |]: releases the version",
            "POST control/app/update/clear   no release (no update is offered)",
    };

    private final Qiniu files;
    private int version;
    private boolean forced;
    private String content = "";
    private String downloadUrl = "";

    AppUpdate(StandInBackend backend) {
        files = backend.qiniu;
        backend.route(AppApi.PREFIX + "v6/app/checkVersion", this::check);
        backend.route("control/app/update/", this::control);
    }

    /**
     * The release: currentVersion is the newest version, adapterVersion the oldest that may stay
     * (all of them unless the update is forced).
     */
    synchronized void check(StandInBackend.Request r) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("updateContent", content);
        data.put("adapterVersion", version == 0 ? 0 : forced ? version : 1);
        data.put("currentVersion", version);
        data.put("downloadURL", downloadUrl);
        r.json(200, AppApi.ok(data));
    }

    /** The release: version, forced, what is new, download URL. */
    synchronized Object[] release() {
        return new Object[]{version, forced, content, downloadUrl};
    }

    private synchronized void control(StandInBackend.Request r) throws IOException {
        try {
            switch (r.path) {
                case "set": {
                    int newVersion = Integer.parseInt(r.required("version"));
                    byte[] apk = Files.readAllBytes(Paths.get(r.required("file")));
                    version = newVersion;
                    forced = Boolean.parseBoolean(r.param("forced"));
                    content = AppApi.param(r, "content");
                    downloadUrl = files.put("app/apk/te_" + version + ".apk", apk,
                            "application/vnd.android.package-archive");
                    break;
                }
                case "clear":
                    version = 0;
                    forced = false;
                    content = "";
                    downloadUrl = "";
                    break;
                default:
                    r.json(404, StandInBackend.error("no such control call: app/update/" + r.path));
                    return;
            }
            r.json(200, StandInBackend.answer("version", version, "forced", forced, "downloadURL", downloadUrl));
        } catch (IllegalArgumentException | IOException e) {
            r.json(400, StandInBackend.error(String.valueOf(e.getMessage())));
        }
    }
}
