/*
 * Builds SNMP v1 requests in BER form, sends them as UDP datagrams to port 161 and parses one
 * response back into varbinds. encReqPacket nests TLVs from the inside out: each varbind, then the
 * PDU, then the message carrying the version, the community and the PDU tag held in type. receive
 * undoes this with content, which peels one TLV at a time, and leaves the sender and error status
 * for getFromIP and getWhatErr to read afterwards. The request id counter is static, so every
 * instance draws from the same sequence.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Vector;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnNull;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.AsnUnsInteger;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * SNMP v1 client over UDP: encodes the requests of its subclasses,
 * sends them to port 161 and decodes the responses.
 */
public abstract class AbstractCommunication {

    static final int SNMP_PORT = 161;

    /** where the broadcasts go: the setting bradmin.broadcast, else the whole LAN **/
    static final String BROADCAST = System.getProperty("bradmin.broadcast", "255.255.255.255");

    /**
     * Raised before each request is encoded, so the first message carries id 1.
     */
    private static int requestId = 0;

    /** address the request goes to **/
    String destination;

    /** PDU tag: GetRequest until setType says SetRequest **/
    byte type = (byte) 0xa0;

    String community = "public";

    /**
     * Milliseconds that receive waits for a datagram, applied with setSoTimeout on every call.
     */
    private int timeout = 1000;

    /**
     * Error status of the last response; receive resets it to 0 on a timeout, so a null result
     * with 0 means no answer and non-zero means the agent reported an error.
     */
    private int whatErr = 0;

    /**
     * Sender of the last datagram received, set even when that response carries an error status.
     */
    private InetAddress fromIP;

    /**
     * Each varbind becomes a SEQUENCE of its OID and value; the PDU then holds request id, error
     * status 0, error index 0 and the varbind list, and the message adds version 0 and the
     * community.
     */
    byte[] encReqPacket(varbind[] vbs) throws IOException {
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        for (int i = 0; i < vbs.length; i++) {
            ByteArrayOutputStream vb = new ByteArrayOutputStream();
            vb.write(encOid(vbs[i].getOid().toString()));
            vb.write(encValue(vbs[i].getValue()));
            list.write(tlv((byte) 0x30, vb.toByteArray()));
        }
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(tlv((byte) 0x02, intBytes(++requestId)));
        pdu.write(tlv((byte) 0x02, intBytes(0)));
        pdu.write(tlv((byte) 0x02, intBytes(0)));
        pdu.write(tlv((byte) 0x30, list.toByteArray()));
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        msg.write(tlv((byte) 0x02, intBytes(0)));
        msg.write(tlv((byte) 0x04, community.getBytes()));
        msg.write(tlv(type, pdu.toByteArray()));
        return tlv((byte) 0x30, msg.toByteArray());
    }

    void send(DatagramSocket socket, String address, byte[] packet) throws IOException {
        // The address is resolved on every call, so it may be a host name, a literal address or
        // BROADCAST.
        InetAddress to = InetAddress.getByName(address);
        socket.send(new DatagramPacket(packet, packet.length, to, SNMP_PORT));
    }

    void setTimeout(int t) {
        timeout = t;
    }

    /** @return the varbinds of one response, null after the timeout or an error status */
    varbind[] receive(DatagramSocket socket) throws IOException {
        // 65535 bytes is enough for any UDP payload, so no datagram is cut short.
        byte[] buf = new byte[65535];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        socket.setSoTimeout(timeout);
        try {
            socket.receive(packet);
        }
        catch (SocketTimeoutException e) {
            whatErr = 0;
            return null;
        }
        fromIP = packet.getAddress();
        ByteArrayInputStream in = new ByteArrayInputStream(buf, 0, packet.getLength());
        in = new ByteArrayInputStream(content(in));
        content(in);                                  // version
        content(in);                                  // community
        in = new ByteArrayInputStream(content(in));   // PDU
        content(in);                                  // request id
        whatErr = (int) toLong(content(in));
        content(in);                                  // error index
        if (whatErr != 0) {
            return null;
        }
        in = new ByteArrayInputStream(content(in));
        Vector vbs = new Vector();
        while (in.available() > 0) {
            ByteArrayInputStream vb = new ByteArrayInputStream(content(in));
            String oid = decOid(content(vb));
            // The value's tag is read here instead of inside content so decValue can choose the
            // type by it.
            int tag = vb.read();
            vbs.addElement(new varbind(oid, decValue((byte) tag, content(vb, tag))));
        }
        varbind[] ret = new varbind[vbs.size()];
        vbs.copyInto(ret);
        return ret;
    }

    int getWhatErr() {
        return whatErr;
    }

    InetAddress getFromIP() {
        return fromIP;
    }

    private static byte[] tlv(byte tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = content.length;
        if (len < 0x80) {
            out.write(len);
        }
        else {
            // Long form: for a length of 200, intBytes gives 0x00 0xC8, the leading zero is
            // skipped, and 0x81 0xC8 is written.
            byte[] l = intBytes(len);
            int skip = (l[0] == 0) ? 1 : 0;
            out.write(0x80 | (l.length - skip));
            out.write(l, skip, l.length - skip);
        }
        out.write(content, 0, len);
        return out.toByteArray();
    }

    /** shortest two's complement form of a value **/
    private static byte[] intBytes(long v) {
        int n = 8;
        // Drops a top byte while the remaining top bit would still carry the sign: 127 gives one
        // byte 0x7F, 128 gives 0x00 0x80, -1 gives 0xFF.
        while (n > 1 && ((v >> (8 * n - 9)) == 0 || (v >> (8 * n - 9)) == -1)) {
            n--;
        }
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (v >> (8 * (n - 1 - i)));
        }
        return b;
    }

    private static byte[] encOid(String oid) {
        String[] sub = oid.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first two arcs share one byte: "1.3" becomes 43.
        out.write(Integer.parseInt(sub[0]) * 40 + Integer.parseInt(sub[1]));
        for (int i = 2; i < sub.length; i++) {
            long v = Long.parseLong(sub[i]);
            int n = 0;
            // Counts the extra 7-bit groups; for 300, n ends at 1, so 0x82 then 0x2C are written,
            // the high bit marking every group but the last.
            while ((v >> (7 * (n + 1))) != 0) {
                n++;
            }
            for (; n > 0; n--) {
                out.write((int) (0x80 | ((v >> (7 * n)) & 0x7f)));
            }
            out.write((int) (v & 0x7f));
        }
        return tlv((byte) 0x06, out.toByteArray());
    }

    private static byte[] encValue(AsnObject value) {
        if (value instanceof AsnInteger) {
            return tlv((byte) 0x02, intBytes(((AsnInteger) value).getValue()));
        }
        if (value instanceof AsnOctets) {
            // ** OCTET STRING, or IpAddress for an AsnOctets made of an InetAddress.
            return tlv(value.getRespType(), ((AsnOctets) value).getBytes());
        }
        if (value instanceof AsnObjectId) {
            return encOid(value.toString());
        }
        // Any other value, including null, is sent as NULL, the form a GetRequest uses.
        return tlv((byte) 0x05, new byte[0]);
    }

    /** reads one TLV and returns its contents **/
    private static byte[] content(ByteArrayInputStream in) throws IOException {
        return content(in, in.read());
    }

    private static byte[] content(ByteArrayInputStream in, int tag) throws IOException {
        if (tag < 0) {
            throw new IOException("truncated SNMP message");
        }
        int len = in.read();
        // A first length byte above 0x80 gives the count of length bytes that follow: 0x82 0x01
        // 0x2C reads as 300.
        if (len > 0x80) {
            int n = len & 0x7f;
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | in.read();
            }
        }
        byte[] b = new byte[len];
        if (in.read(b, 0, len) != len && len > 0) {
            throw new IOException("truncated SNMP message");
        }
        return b;
    }

    private static long toLong(byte[] b) {
        // Sign-extends from the first byte: 0xFF 0x38 starts at -1 and ends at -200.
        long v = (b.length > 0 && b[0] < 0) ? -1 : 0;
        for (int i = 0; i < b.length; i++) {
            v = (v << 8) | (b[i] & 0xff);
        }
        return v;
    }

    private static String decOid(byte[] b) {
        StringBuffer sb = new StringBuffer();
        sb.append((b[0] & 0xff) / 40).append('.').append((b[0] & 0xff) % 40);
        long v = 0;
        for (int i = 1; i < b.length; i++) {
            // Collects 7 bits per byte and closes an arc at each byte whose high bit is clear,
            // undoing encOid.
            v = (v << 7) | (b[i] & 0x7f);
            if ((b[i] & 0x80) == 0) {
                sb.append('.').append(v);
                v = 0;
            }
        }
        return sb.toString();
    }

    private static AsnObject decValue(byte tag, byte[] b) {
        switch (tag) {
        case 0x02:
            return new AsnInteger((int) toLong(b));
        case 0x04:
            return new AsnOctets(b);
        case 0x06:
            return new AsnObjectId(decOid(b));
        // 0x40 is the SNMP IpAddress tag; both tags are kept with the raw bytes so the type
        // survives.
        case 0x40:
        case 0x44:
            return new AsnOctets(b, tag);
        // Counter, Gauge and TimeTicks tags of SNMP v1, stored with their tag.
        case 0x41:
        case 0x42:
        case 0x43:
            return new AsnUnsInteger(toLong(b), tag);
        default:
            // Any other tag, NULL among them, becomes AsnNull.
            return new AsnNull();
        }
    }
}
