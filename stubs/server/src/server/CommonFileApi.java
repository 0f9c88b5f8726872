/* Part of the backend stand-in (see BackendServer): the web pages' media uploads (commonfile/upload_file.json). */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.envelope;
import static server.BackendServer.fail;

/**
 * An uploaded file is kept in the store's media and served back under /media/upload/. The answer is
 * bean MediaUploadResponseBean: {code, message, data: [{fullPath, path, playLen}]}, playLen in seconds
 * for AMR audio and MPEG-4 video (0 for pictures). Error code 4: no file or an empty one.
 */
public final class CommonFileApi {

    private CommonFileApi() {
    }

    static void register(BackendServer s) {
        s.route("commonfile/upload_file.json", req -> {
            byte[] file = req.files.get("file");
            if (file == null || file.length == 0) return fail(4, "请选择要上传的文件");
            String path = "/media/upload/" + req.account.userId + "-" + (s.store.media.size() + 1) + extension(file);
            s.store.media.put(path, file);
            List<Map<String, Object>> data = new ArrayList<>();
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("fullPath", s.origin() + path);
            d.put("path", path);
            d.put("playLen", playSeconds(file));
            data.add(d);
            return envelope(100, "上传成功", data);
        });
    }

    /** The file's kind from its first bytes. */
    private static String extension(byte[] f) {
        if (f.length > 2 && (f[0] & 0xFF) == 0xFF && (f[1] & 0xFF) == 0xD8) return ".jpg";
        if (f.length > 4 && (f[0] & 0xFF) == 0x89 && f[1] == 'P' && f[2] == 'N' && f[3] == 'G') return ".png";
        if (startsWith(f, "#!AMR".getBytes(StandardCharsets.US_ASCII))) return ".amr";
        if (f.length > 8 && f[4] == 'f' && f[5] == 't' && f[6] == 'y' && f[7] == 'p') return ".mp4";
        return ".bin";
    }

    /** How long an AMR or MPEG-4 file plays, in seconds; 0 for anything else. */
    public static double playSeconds(byte[] f) {
        byte[] amr = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        if (startsWith(f, amr)) {
            // AMR-NB: each frame is 20 ms; its size follows from the frame type in its header byte.
            int[] sizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
            int frames = 0;
            for (int i = amr.length; i < f.length; i += 1 + sizes[(f[i] >> 3) & 0x0F]) frames++;
            return frames * 0.02;
        }
        for (int i = 4; i + 24 <= f.length; i++) {
            if (f[i] == 'm' && f[i + 1] == 'v' && f[i + 2] == 'h' && f[i + 3] == 'd') {
                long scale = readInt(f, i + 16);
                return scale == 0 ? 0 : (double) readInt(f, i + 20) / scale;
            }
        }
        return 0;
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        if (data.length < prefix.length) return false;
        for (int i = 0; i < prefix.length; i++) if (data[i] != prefix[i]) return false;
        return true;
    }

    private static long readInt(byte[] b, int at) {
        return ((b[at] & 0xFFL) << 24) | ((b[at + 1] & 0xFFL) << 16) | ((b[at + 2] & 0xFFL) << 8) | (b[at + 3] & 0xFFL);
    }
}
