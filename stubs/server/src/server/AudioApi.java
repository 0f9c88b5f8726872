/* Part of the backend stand-in (see BackendServer): bedtime stories, audio books, the audio platform's albums and their sound, parent articles. */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

/**
 * The app's lists (stories by grade and story type, audio books by grade, library type and name; most played
 * first) and, under /openapi, the audio platform the app's player SDK asks for an album's tracks: its answers
 * are the platform's JSON ({tracks: [...]} or {error_no, error_desc}), and each track's sound is an AMR file
 * under /media/audio/ whose every fetch counts a play of its album. Error code 4: a malformed field.
 */
final class AudioApi {

    private AudioApi() {
    }

    static void register(BackendServer s) {
        // Stories of a grade (grade_dsid "" = any) and story type (story_type "" = any). book_type, which the
        // app sends empty, sorts nothing out of stories.
        s.route("p/story/get_story_audio_list.json", req -> {
            Store st = s.store;
            Integer grade = LibraryApi.optionalInt(req.param("grade_dsid"));
            Integer type = LibraryApi.optionalInt(req.param("story_type"));
            if (grade == null || type == null) return fail(4, "grade_dsid 或 story_type 不正确");
            List<Map<String, Object>> all = new ArrayList<>();
            for (AudioData.Story story : st.audio.stories) {
                if (grade != 0 && story.gradeDsid != grade) continue;
                if (type != 0 && story.storyType != type) continue;
                String cover = s.origin() + AudioData.storyCoverPath(story);
                all.add(record(st, story.name, 0, story.albumId, cover));
            }
            return page(req, all);
        });

        // Library books read aloud, of a grade (grade_dsid), a library type (book_type) and with book_name in
        // the title; "" = any.
        s.route("p/bkaudio/get_book_audio_list.json", req -> {
            Store st = s.store;
            Integer grade = LibraryApi.optionalInt(req.param("grade_dsid"));
            Integer type = LibraryApi.optionalInt(req.param("book_type"));
            if (grade == null || type == null) return fail(4, "grade_dsid 或 book_type 不正确");
            String name = req.param("book_name").trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> all = new ArrayList<>();
            for (AudioData.BookAlbum ba : st.audio.bookAlbums) {
                Store.Book b = st.library.book(st, ba.bookId);
                if (b == null) continue;
                if (grade != 0 && b.gradeDsid != grade) continue;
                if (type != 0 && st.library.info(b.id).type != type) continue;
                if (!name.isEmpty() && !b.name.toLowerCase(Locale.ROOT).contains(name)) continue;
                all.add(record(st, b.name, b.id, ba.albumId, s.origin() + Store.coverPath(b)));
            }
            return page(req, all);
        });

        // The audio platform: a page of an album's tracks. An id that names no album has no tracks.
        s.openRoute("/openapi/albums/browse", req -> {
            Store st = s.store;
            Long id = number(req.param("album_id"));
            if (id == null) return platformError(1, "album_id 不正确");
            int page = Math.max(1, req.intParam("page", 1));
            int count = Math.min(200, Math.max(1, req.intParam("count", 20)));
            AudioData.Album album = st.audio.album(id);
            List<AudioData.Track> tracks = album == null ? new ArrayList<AudioData.Track>() : album.tracks;
            int from = Math.min(tracks.size(), (page - 1) * count);
            List<Map<String, Object>> list = new ArrayList<>();
            for (AudioData.Track t : tracks.subList(from, Math.min(tracks.size(), from + count))) list.add(track(s, t));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("album_id", id);
            d.put("album_title", album == null ? "" : album.title);
            d.put("total_count", tracks.size());
            d.put("total_page", (tracks.size() + count - 1) / count);
            d.put("current_page", page);
            d.put("tracks", list);
            return d;
        });
        // The audio platform: tracks by id (ids: comma-separated), in that order; unknown ids are left out.
        s.openRoute("/openapi/tracks/get_batch", req -> {
            Store st = s.store;
            List<Map<String, Object>> list = new ArrayList<>();
            for (String part : req.param("ids").split(",")) {
                Long id = number(part);
                if (id == null) return platformError(1, "ids 不正确");
                AudioData.Album album = st.audio.albumOfTrack(id);
                if (album == null) continue;
                for (AudioData.Track t : album.tracks) if (t.id == id) list.add(track(s, t));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("tracks", list);
            return d;
        });
        for (AudioData.Album album : s.store.audio.albums) {
            for (AudioData.Track t : album.tracks) {
                s.openRoute(AudioData.trackAudioPath(t), req -> {
                    album.plays++;
                    return new BackendServer.Raw("audio/amr", amr(t.seconds));
                });
            }
        }

        // The parent articles on top of the list, newest first, each with its page.
        s.route("all/index/get_articles_top.json", req -> {
            List<AudioData.Article> articles = new ArrayList<>(s.store.audio.articles);
            articles.sort(Comparator.comparingInt(a -> a.daysAgo));
            List<Map<String, Object>> records = new ArrayList<>();
            for (AudioData.Article a : articles) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("articleId", a.id);
                m.put("articleTitle", a.title);
                m.put("h5url", s.origin() + articlePath(a));
                records.add(m);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("records", records);
            return ok(data);
        });
        for (AudioData.Article a : s.store.audio.articles) {
            s.openRoute(articlePath(a), req -> {
                StringBuilder html = head(a.title).append("<h1>").append(BackendServer.esc(a.title)).append("</h1>");
                for (String p : a.body) html.append("<p>").append(BackendServer.esc(p)).append("</p>");
                return html(html);
            });
        }
        // The article list page (config field h5_page_article_list_url) links the articles; this replaces the
        // plain page CommonApi registered under that path.
        s.openRoute("/h5/h5_page_article_list_url.html", req -> {
            StringBuilder html = head("家长文章").append("<h1>家长文章</h1><ul>");
            List<AudioData.Article> articles = new ArrayList<>(s.store.audio.articles);
            articles.sort(Comparator.comparingInt(a -> a.daysAgo));
            for (AudioData.Article a : articles) {
                html.append("<li><a href=\"").append(articlePath(a)).append("\">").append(BackendServer.esc(a.title)).append("</a></li>");
            }
            return html(html.append("</ul>"));
        });
    }

    /** One row of a story or audio book list (bean VoiceReadBean.RecordsBean). */
    private static Map<String, Object> record(Store st, String name, int bookId, int albumId, String cover) {
        AudioData.Album album = st.audio.album(albumId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("coverUrl", cover);
        m.put("coverUrlSmall", cover);
        m.put("name", name);
        m.put("bookId", bookId);
        m.put("audioId", albumId);
        m.put("playCnt", album == null ? 0 : album.plays);
        return m;
    }

    /** Page page_no (from 1) of page_size rows, the most played first. */
    private static Object page(BackendServer.Request req, List<Map<String, Object>> all) {
        all.sort((a, b) -> (int) b.get("playCnt") - (int) a.get("playCnt"));
        int pageNo = Math.max(1, req.intParam("page_no", 1));
        int pageSize = Math.min(100, Math.max(1, req.intParam("page_size", 10)));
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
        return ok(data);
    }

    private static Map<String, Object> track(BackendServer s, AudioData.Track t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("kind", "track");
        m.put("track_title", t.title);
        m.put("duration", t.seconds);
        m.put("play_url_64", s.origin() + AudioData.trackAudioPath(t));
        m.put("created_at", t.createdAt);
        return m;
    }

    private static Map<String, Object> platformError(int code, String desc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_no", code);
        m.put("error_desc", desc);
        return m;
    }

    /** AMR-NB at 4.75 kbit/s: the magic, then a 13-byte frame (header byte, 12 bytes of sound) per 20 ms. */
    static byte[] amr(int seconds) {
        byte[] magic = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        byte[] f = new byte[magic.length + seconds * 50 * 13];
        System.arraycopy(magic, 0, f, 0, magic.length);
        for (int i = magic.length; i < f.length; i += 13) f[i] = 0x04;
        return f;
    }

    private static String articlePath(AudioData.Article a) {
        return "/h5/article-" + a.id + ".html";
    }

    private static StringBuilder head(String title) {
        return new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(BackendServer.esc(title)).append("</title></head><body>");
    }

    private static BackendServer.Raw html(StringBuilder body) {
        return new BackendServer.Raw("text/html;charset=utf-8", body.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Long number(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
