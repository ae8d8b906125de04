// Stand-in for the native transcoder: no codec here, so it passes its source's bytes through
// unchanged.
package tv.danmaku.ijk.media.player;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class IjkTranscoder {

    private InputStream source;

    public void setDataSource(String path) throws IOException {
        source = new URL(path).openStream();
    }

    public int read(byte[] buffer, int size) throws IOException {
        return source.read(buffer, 0, size);
    }

    public void release() {
        try {
            if (source != null) {
                source.close();
            }
        } catch (IOException ignored) {
        }
    }
}
