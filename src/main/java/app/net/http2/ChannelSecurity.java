package app.net.http2;

/**
 * Security mode of a channel.
 */
@Deprecated
public enum ChannelSecurity {
    /**
     * TLS encrypts the channel, and PLAINTEXT sends it unencrypted.
     */
    TLS,
    PLAINTEXT;
}
