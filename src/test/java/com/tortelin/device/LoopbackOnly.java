package com.tortelin.device;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * The device's network: only this machine's loopback (the backend stand-in) is reachable. Any other
 * host is sent to a closed loopback port, so a library that reports home (e.g. the X5 web SDK's log
 * upload after a page load) fails at once instead of calling out.
 */
final class LoopbackOnly extends ProxySelector {

    private static final List<Proxy> DIRECT = Collections.singletonList(Proxy.NO_PROXY);
    private static final SocketAddress NOWHERE = new InetSocketAddress("127.0.0.1", 1);

    static void install() {
        if (!(ProxySelector.getDefault() instanceof LoopbackOnly)) ProxySelector.setDefault(new LoopbackOnly());
    }

    @Override
    public List<Proxy> select(URI uri) {
        String host = uri.getHost();
        if (host == null || host.equals("127.0.0.1") || host.equals("localhost") || host.equals("::1") || host.equals("[::1]")) {
            return DIRECT;
        }
        String scheme = uri.getScheme();
        Proxy.Type type = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
        return Collections.singletonList(new Proxy(type, NOWHERE));
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
    }
}
