// Stand-in for the app's servers: the account screens' calls of the app API that AppApi does not
// answer itself (group B): finding a password again with a code sent to the phone or e-mail, and
// the picture of the image code a device must type before more codes are sent to it. State (users,
// codes, image codes) is AppApi's.
package standin;

/** The account calls of the app API (find password, image code picture). */
final class AppAccountApi {

    /** The image code picture's path under the app API: the device's udid plus ".image". */
    static final String IMAGE_CODE_PATH = "v6/account/imageCode/";

    /** 5x7 pixel digits 0-9, one string of 35 cells (row by row) each. */
    private static final String[] DIGITS = {
            "01110100011001110101110011000101110", "00100011000010000100001000010001110",
            "01110100010000100010001000100011111", "11111000100010000010000011000101110",
            "00010001100101010010111110001000010", "11111100001111000001000011000101110",
            "00110010001000011110100011000101110", "11111000010001000100010000100001000",
            "01110100011000101110100011000101110", "01110100011000101111000010001001100",
    };
    private static final int SCALE = 4;

    private final AppApi api;

    AppAccountApi(StandInBackend backend, AppApi api) {
        this.api = api;
        backend.route(AppApi.PREFIX + IMAGE_CODE_PATH, r -> {
            synchronized (api) {
                imageCode(r);
            }
        });
    }

    /**
     * Sets a new password (MD5 as the app sends it, field pwd) for the account with the phone or
     * e-mail (type Phone or Email) after checking the code sent to it (verifyCode).
     */
    void findPassword(StandInBackend.Request r) throws Exception {
        String account = "Email".equals(AppApi.param(r, "type")) ? AppApi.param(r, "email") : AppApi.param(r, "phone");
        String password = AppApi.param(r, "pwd");
        AppApi.User u = api.owner(account);
        if (account.isEmpty() || password.isEmpty()) {
            r.json(200, AppApi.refuse(AppApi.REFUSED, AppApi.msg(r, "请输入账号和新密码", "Enter the account and a new password")));
        } else if (u == null) {
            r.json(200, AppApi.refuse(AppApi.NO_ACCOUNT, AppApi.msg(r, "账号不存在", "No such account")));
        } else if (!api.useCode(account, AppApi.param(r, "verifyCode"), "Find")) {
            r.json(200, AppApi.refuse(AppApi.WRONG_CODE, AppApi.msg(r, "验证码不正确或已过期", "The code is wrong or has expired")));
        } else {
            u.password = password;
            r.json(200, AppApi.ok(AppApi.userState(u, null)));
        }
    }

    /**
     * The picture of a new image code for the device named in the path; from now on the device
     * must send this code to get more verification codes.
     */
    private void imageCode(StandInBackend.Request r) throws Exception {
        // the path below the route, "<udid>.image"
        String name = r.path;
        if (!name.endsWith(".image") || name.length() == ".image".length()) {
            r.json(404, AppApi.refuse(AppApi.REFUSED, "no such image code: " + name));
            return;
        }
        String code = api.newImageCode(name.substring(0, name.length() - ".image".length()));
        r.bytes(200, "image/png", picture(code));
    }

    /** The code's digits, dark on light, as a grey-scale PNG. */
    static byte[] picture(String code) {
        int cellW = (5 + 2) * SCALE;
        int width = code.length() * cellW + 2 * SCALE;
        int height = (7 + 4) * SCALE;
        byte[][] rows = new byte[height][width];
        for (byte[] row : rows) {
            java.util.Arrays.fill(row, (byte) 0xee);
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int cell = 0; cell < 35; cell++) {
                if (glyph.charAt(cell) != '1') {
                    continue;
                }
                int x0 = 2 * SCALE + i * cellW + (cell % 5) * SCALE;
                int y0 = 2 * SCALE + (cell / 5) * SCALE;
                for (int y = y0; y < y0 + SCALE; y++) {
                    for (int x = x0; x < x0 + SCALE; x++) {
                        rows[y][x] = 0x22;
                    }
                }
            }
        }
        return Media.png(width, height, 0, rows);
    }
}
