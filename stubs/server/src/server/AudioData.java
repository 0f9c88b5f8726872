/* Part of the backend stand-in (see BackendServer): the parent-child tab's content, seeded from audio.json. */
package server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Bedtime stories, the library books read aloud, the audio platform's albums (each a list of tracks) and the
 * parent articles. A story and an audio book name the album that holds their sound.
 */
public class AudioData {

    /** A bedtime story (睡前故事). */
    public static class Story {
        public int id;
        public String name;
        public int gradeDsid;
        /** As the story filter numbers them: 1 其他, 2 绘本故事, 3 童话故事, 4 寓言故事, 5 成语故事, 6 国学. */
        public int storyType;
        /** Cover colour, hex RRGGBB; the cover is a solid PNG served under /media/. */
        public String color = "888888";
        public int albumId;
    }

    /** A library book that is read aloud, and the album of its reading. */
    public static class BookAlbum {
        public int bookId;
        public int albumId;
    }

    public static class Track {
        public long id;
        public String title;
        public int seconds;
        /** When the track was put on the platform (millis). */
        public transient long createdAt;
    }

    /** An album of the audio platform. */
    public static class Album {
        public int id;
        public String title;
        /** How often its tracks were played; each fetch of a track's sound counts one. */
        public int plays;
        public int daysAgo;
        public List<Track> tracks = new ArrayList<>();
    }

    public static class Article {
        public int id;
        public String title;
        public int daysAgo;
        public List<String> body = new ArrayList<>();
    }

    public List<Story> stories = new ArrayList<>();
    public List<BookAlbum> bookAlbums = new ArrayList<>();
    public List<Album> albums = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();

    /** Reads audio.json, dates the tracks (an album's tracks an hour apart) and draws the story covers. */
    static AudioData load(Store store) {
        AudioData d;
        try (Reader r = new InputStreamReader(AudioData.class.getResourceAsStream("/audio.json"), StandardCharsets.UTF_8)) {
            d = BackendServer.GSON.fromJson(r, AudioData.class);
        } catch (Exception e) {
            throw new IllegalStateException("audio.json could not be read", e);
        }
        long now = System.currentTimeMillis();
        for (Album a : d.albums) {
            for (int i = 0; i < a.tracks.size(); i++) {
                a.tracks.get(i).createdAt = now - a.daysAgo * 86_400_000L + i * 3_600_000L;
            }
        }
        for (Story s : d.stories) store.media.put(storyCoverPath(s), Png.solid(Integer.parseInt(s.color, 16)));
        return d;
    }

    static String storyCoverPath(Story s) {
        return "/media/story-" + s.id + ".png";
    }

    static String trackAudioPath(Track t) {
        return "/media/audio/" + t.id + ".amr";
    }

    Album album(long id) {
        for (Album a : albums) if (a.id == id) return a;
        return null;
    }

    /** The album holding the track, or null. */
    Album albumOfTrack(long trackId) {
        for (Album a : albums) for (Track t : a.tracks) if (t.id == trackId) return a;
        return null;
    }
}
