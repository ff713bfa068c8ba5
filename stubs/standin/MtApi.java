// Stand-in for the app's servers: the machine-translation API under mt/. There is no translation
// engine here; it answers the text marked with the target language, so the code that calls it can
// run.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/** Machine translation: text, from, to. */
final class MtApi implements StandInBackend.Handler {

    /** The machine translation of text into the language of code to. */
    static String translate(String text, String to) {
        return "[" + to + "] " + text;
    }

    @Override
    public void handle(StandInBackend.Request r) throws Exception {
        String text = r.param("text") != null ? r.param("text") : r.param("q");
        String from = r.param("from");
        String to = r.param("to");
        if (text == null || to == null || to.isEmpty()) {
            r.json(200, CallServiceApi.fail("40011", "text and to are needed"));
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("from", from);
        data.put("to", to);
        data.put("src", text);
        data.put("dst", translate(text, to));
        r.json(200, CallServiceApi.ok(data));
    }
}
