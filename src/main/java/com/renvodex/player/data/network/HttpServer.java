/*
 * Walks the network interfaces and their addresses in enumeration order and returns the first
 * non-loopback address whose text is IPv4. When none is found, it throws a plain Exception.
 */
package com.renvodex.player.data.network;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.apache.http.conn.util.InetAddressUtils;

public class HttpServer
{
    static public String findLocalIpv4() throws Exception
    {
        for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces()))
        {
            for (InetAddress address : Collections.list(iface.getInetAddresses()))
            {
                if (!address.isLoopbackAddress())
                {
                    // Upper-casing only changes the hex letters of IPv6 text; dotted IPv4 text
                    // stays the same.
                    String ip = address.getHostAddress().toUpperCase();
                    if (InetAddressUtils.isIPv4Address(ip))
                        return ip;
                }
            }
        }

        throw new Exception();
    }
}
