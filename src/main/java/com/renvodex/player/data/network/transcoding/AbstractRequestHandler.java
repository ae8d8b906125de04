/*
 * Base for stream-server handlers: serve passes each request straight to the subclass's respond,
 * and createErrorResponse gives a 500 reply with a plain-text body.
 */
package com.renvodex.player.data.network.transcoding;

import com.renvodex.player.data.network.server.StreamServer;

public abstract class AbstractRequestHandler extends StreamServer
{
    protected abstract Response respond(Request paramRequest);

    protected Response createErrorResponse()
    {
        return new Response(Response.Status.INTERNAL_ERROR, "text/plain", "Error 500");
    }

    public AbstractRequestHandler(String host, int port)
    {
        super(host, port);
    }

    @Override
    public Response serve(Request request)
    {
        return respond(request);
    }
}
