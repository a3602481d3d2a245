package com.zalleren.shortvideo.call.tunnel;

/**
 * What a signalling tunnel reports back to: the call singleton. It is the tunnels' own
 * {@link com.zalleren.shortvideo.call.core.CallManager} interface under the name the singleton
 * implements, since the singleton's class has the same simple name.
 */
public interface TunnelHost extends com.zalleren.shortvideo.call.core.CallManager {
}
