// Stand-in for the native player: no decoder here, so it keeps the source, the request headers
// and the options it is given, and its state.
package tv.danmaku.ijk.media.player;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IOption {

    private final Map<String, Object> options = new HashMap<>();
    private String dataSource;
    private Map<String, String> headers;
    private boolean playing;
    private boolean released;

    @Override
    public void setOption(int category, String name, String value) {
        // Category is ignored here, so same-named options collide; ijkplayer keeps categories
        // apart.
        options.put(name, value);
    }

    @Override
    public void setOption(int category, String name, long value) {
        options.put(name, value);
    }

    public void setDataSource(String path, Map<String, String> requestHeaders) {
        dataSource = path;
        headers = requestHeaders;
    }

    public void prepareAsync() {
        playing = true;
    }

    public void release() {
        playing = false;
        released = true;
    }

    public String getDataSource() {
        return dataSource;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isReleased() {
        return released;
    }
}
