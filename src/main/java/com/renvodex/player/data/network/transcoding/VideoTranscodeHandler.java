/*
 * Serves transcoded video through the stream server. respond decodes the source location from the
 * last path segment and wraps it in a StreamResponse. send then writes its own status line and
 * headers, copies the transcoder output in chunks, closes the stream and releases the transcoder.
 * Each StreamResponse creates and owns its own IjkTranscoder.
 */
package com.renvodex.player.data.network.transcoding;

import android.net.Uri;
import android.util.Base64;

import com.renvodex.player.data.network.server.StreamServer;
import com.renvodex.player.data.util.NameUtil;

import java.io.OutputStream;
import java.io.PrintWriter;

import tv.danmaku.ijk.media.player.IjkTranscoder;

public class VideoTranscodeHandler extends AbstractRequestHandler
{
    public VideoTranscodeHandler(String host, int port)
    {
        super(host, port);
    }

    @Override
    protected StreamServer.Response respond(StreamServer.Request request)
    {
        try
        {
            Uri uri = Uri.parse(request.getUri());
            // The last path segment is the source URL in Base64 (flag 8, URL_SAFE), as
            // CastTranscodeService.buildStreamUrl made it; decodeName turns it back into the URL.
            String filePath = NameUtil.decodeName(uri.getLastPathSegment(), Base64.URL_SAFE);

            return new StreamResponse(filePath);
        }
        catch (Exception e)
        {
            // A missing or undecodable path segment ends here as a 500 plain-text reply instead of
            // a stream.
            return createErrorResponse();
        }
    }

    class StreamResponse extends StreamServer.Response
    {
        private String filePath;
        private IjkTranscoder transcoder;

        public StreamResponse(String filePath)
        {
            super("");

            this.transcoder = new IjkTranscoder();
            this.filePath = filePath;
        }

        @Override
        protected void send(OutputStream out)
        {
            // The stream is closed and the transcoder released after streaming, whether it
            // succeeded or failed.
            streamFile(out, this.filePath);
            closeStream(out);
            this.transcoder.release();
        }

        private void closeStream(OutputStream stream)
        {
            try
            {
                stream.flush();
                stream.close();
            }
            catch (Exception e)
            {
            }
        }

        private void streamFile(OutputStream out, String filePath)
        {
            try
            {
                this.transcoder.setDataSource(filePath);
            }
            catch (Exception e)
            {
                // A source the transcoder cannot open gets a 500 status line and no body; send
                // still closes and releases afterwards.
                writeStatusHeaders(out, StreamServer.Response.Status.INTERNAL_ERROR);
                return;
            }

            try
            {
                // Once the 200 headers are written, a later failure is ignored, so the client sees
                // a body that ends early.
                writeStatusHeaders(out, StreamServer.Response.Status.OK);
                copyTranscoded(out);
            }
            catch (Exception e)
            {
            }
        }

        private void writeStatusHeaders(OutputStream out, StreamServer.Response.Status status)
        {
            PrintWriter writer = new PrintWriter(out);
            // Writes no Content-Length; the blank line ends the headers, and the transcoded bytes
            // follow it until the stream is closed.
            writer.print("HTTP/1.1 " + status.getDescription() + " \r\n");

            writer.print("Content-Type: video/mp4\r\n");
            writer.print("\r\n");
            writer.flush();
        }

        private void copyTranscoded(OutputStream out)
                throws Exception
        {
            byte[] chunk = new byte[16384];
            // Copies 16384-byte chunks until read returns zero or a negative count; only the bytes
            // actually read are written.
            for (int read = this.transcoder.read(chunk, chunk.length); read > 0; read = this.transcoder.read(chunk, chunk.length))
                out.write(chunk, 0, read);
        }
    }
}
