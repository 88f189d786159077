// Backend stand-in: the lyric catalogue (data/lyrics.tsv) and its searches for NewSearchLyric, DissMusic
// and music chats.
package stub.backend;

import com.remark.RemarkProtos.LyricSearchListPB;
import com.remark.RemarkProtos.LyricSearchPB;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class Lyrics {
    final List<LyricSearchPB> songs = new ArrayList<>();

    Lyrics(Path file, String publicBase) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 7) {
                continue;
            }
            songs.add(LyricSearchPB.newBuilder().setId(f[0]).setTitle(f[1]).setSinger(f[2]).setAlbum(f[3])
                    .setStartAt(Integer.parseInt(f[4])).setDuration(Integer.parseInt(f[5])).setLyric(f[6])
                    .setM4AUrl(publicBase + "/static/music/" + f[0] + ".wav").build());
        }
    }

    /** Songs whose title, singer or lyric holds q (any case); the hit in the lyric is wrapped in em. */
    LyricSearchListPB search(String q, int limit, int offset) {
        LyricSearchListPB.Builder out = LyricSearchListPB.newBuilder();
        String needle = q == null ? "" : q.toLowerCase(Locale.ROOT);
        int seen = 0;
        for (LyricSearchPB s : songs) {
            String lyric = s.getLyric();
            int at = lyric.toLowerCase(Locale.ROOT).indexOf(needle);
            if (at < 0 && !(s.getTitle() + " " + s.getSinger()).toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            if (seen++ < offset || (limit > 0 && out.getSongsCount() >= limit)) {
                continue;
            }
            if (at >= 0 && !needle.isEmpty()) {
                lyric = lyric.substring(0, at) + "<em>" + lyric.substring(at, at + needle.length()) + "</em>" + lyric.substring(at + needle.length());
            }
            out.addSongs(s.toBuilder().setLyric(lyric));
        }
        return out.build();
    }

    /** A music chat's song with the catalogue's audio url when it names a known song. */
    LyricSearchPB complete(LyricSearchPB l) {
        for (LyricSearchPB s : songs) {
            if (s.getId().equals(l.getId()) && l.getM4AUrl().isEmpty()) {
                return l.toBuilder().setM4AUrl(s.getM4AUrl()).build();
            }
        }
        return l;
    }
}
