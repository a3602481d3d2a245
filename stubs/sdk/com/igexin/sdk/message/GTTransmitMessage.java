/*
 * Stand-in for the Getui push SDK: a pass-through message as it reaches the app's intent service,
 * carrying the payload that the sender put in it.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final String clientId;
    private final byte[] payload;

    public GTTransmitMessage(String clientId, byte[] payload) {
        this.clientId = clientId;
        this.payload = payload;
    }

    public String getClientId() {
        return clientId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
