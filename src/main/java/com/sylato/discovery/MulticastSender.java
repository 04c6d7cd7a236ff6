/*
 * Encodes a key string and a token string as a sequence of IPv4 multicast addresses of the form
 * 224.x.y.z and sends an empty 8-byte datagram to each on port 6840, so the data travels only in
 * the destination addresses. Each round sends three fixed header addresses, one address holding
 * both lengths, one per character position pairing a key byte with a token char, and a final
 * address built from an XOR checksum. sendQuietly wraps one round and swallows failures, and
 * DiscoveryClient calls it repeatedly.
 */
package com.sylato.discovery;

import com.sylato.util.MediaUtil;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;

public class MulticastSender {
    private int maxLength;
    private final int port = 6840;
    private final int shortDelay = 2000;
    private final int longDelay = 5000;
    private String key;
    /**
     * keyLength counts the bytes of key in the default charset, while tokenLength counts the chars
     * of token; both are recomputed every round.
     */
    private int keyLength;
    private String token;
    private int tokenLength;
    private int sessionId;
    private int deviceType;
    private int userCode;

    public MulticastSender(String key, String token, int sessionId, int deviceType, int userCode) {
        this.keyLength = 0;
        this.tokenLength = 0;
        this.sessionId = 0;
        this.deviceType = 0;
        this.userCode = 0;
        this.key = key;
        this.token = token;
        this.sessionId = sessionId;
        this.deviceType = deviceType;
        this.userCode = userCode;
    }

    /**
     * Encodes the key and token into multicast group addresses and sends an empty
     * packet to each of them, in order.
     */
    public void sendMulticast() throws Exception {
        InetAddress mcast = InetAddress.getByName("224.0.0.111");
        MulticastSocket socket = null;
        try {
            ArrayList<InetAddress> addresses = new ArrayList<>();
            socket = new MulticastSocket(6840);
            socket.joinGroup(mcast);
            byte[] data = new byte[8];
            for (int i = 0; i < 8; i++) {
                data[i] = 0;
            }
            this.keyLength = this.key.getBytes().length;
            this.tokenLength = this.token.length();
            formatAddress(0, 72, 53);
            // Three fixed header addresses open every round.
            addresses.add(InetAddress.getByName(formatAddress(0, 72, 53)));
            formatAddress(1, 104, 43);
            addresses.add(InetAddress.getByName(formatAddress(1, 104, 43)));
            formatAddress(2, 92, 49);
            addresses.add(InetAddress.getByName(formatAddress(2, 92, 49)));
            formatSubnetAddress(3, this.keyLength, this.tokenLength);
            // Length address; for example, a 2-byte key "ab" and a 1-char token "c" give
            // 224.3.2.1.
            addresses.add(InetAddress.getByName(formatSubnetAddress(3, this.keyLength, this.tokenLength)));
            // XOR of key byte and token char at each position up to the longer length, with
            // missing positions counted as 0. With "ab" and "c": 0x61 ^ 0x63 = 0x02, then 0x62 ^ 0
            // = 0x62, so tokenHash = 0x02 ^ 0x62 = 0x60 = 96.
            this.maxLength = Math.max(this.keyLength, this.tokenLength);
            int tokenHash = 0;
            for (int i = 0; i < this.maxLength; i++) {
                tokenHash ^= (i < this.key.getBytes().length ? this.key.getBytes()[i] & 255 : 0) ^ (i < this.token.length() ? this.token.charAt(i) : (char) 0);
            }
            String origKey = this.key;
            // the last 8 bytes of the key are replaced by the checksum in hex
            byte[] keyBytes = this.key.getBytes();
            // A key of n ≥ 8 bytes keeps its length n; a shorter key becomes just the 8 hex
            // digits, of which only the first maxLength positions are sent.
            int prefixLength = Math.max(0, keyBytes.length - 8);
            byte[] checksum = String.format("%08x", MediaUtil.normalizeInt(tokenHash)).getBytes();
            byte[] encodedKey = new byte[prefixLength + checksum.length];
            System.arraycopy(keyBytes, 0, encodedKey, 0, prefixLength);
            System.arraycopy(checksum, 0, encodedKey, prefixLength, checksum.length);
            for (int i = 0; i < this.maxLength; i++) {
                // Position i goes to 224.(i+4).encodedByte.tokenChar, with 0 past the end of
                // either string; with "ab" and "c" that gives 224.4.x.99 and 224.5.y.0, where x
                // and y are the first two checksum digit bytes.
                addresses.add(InetAddress.getByName(formatGroupAddress(i + 4, i < encodedKey.length ? encodedKey[i] & 255 : 0, i < this.token.length() ? this.token.charAt(i) : (char) 0)));
            }
            addresses.add(InetAddress.getByName(buildGroupAddress(tokenHash)));
            this.key = origKey;
            // Sent in list order: header, lengths, positions, then the checksum address.
            for (int i = 0; i < addresses.size(); i++) {
                DatagramPacket packet = new DatagramPacket(data, data.length, addresses.get(i), 6840);
                socket.send(packet);
            }
            if (socket != null) {
                socket.disconnect();
                socket.close();
                System.gc();
            }
        } catch (Exception e) {
            // Any failure ends the round after the socket is closed; the exception is printed, not
            // rethrown.
            if (socket != null) {
                socket.disconnect();
                socket.close();
                System.gc();
            }
            e.printStackTrace();
        }
    }

    /**
     * XOR with 1, 0x5e and 0x40 equals XOR with 0x1f, and the raw hash becomes the third octet;
     * hash 96 gives 224.64.96.127.
     */
    private String buildGroupAddress(int tokenHash) {
        int hash = tokenHash ^ 1 ^ 0x5e ^ 0x40;
        return "224.64." + tokenHash + "." + hash;
    }

    private String formatAddress(int a, int b, int c) {
        return "224." + a + "." + b + "." + c;
    }

    /**
     * Runs one round and prints rather than rethrows anything thrown, so the calling loops keep
     * going.
     */
    public void sendQuietly() {
        try {
            sendMulticast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cleanup() {
    }

    public String formatGroupAddress(int prefix, int byte1, int byte2) {
        return "224." + prefix + "." + byte1 + "." + byte2;
    }

    public String formatSubnetAddress(int net, int host, int flags) {
        return "224." + net + "." + host + "." + flags;
    }
}
