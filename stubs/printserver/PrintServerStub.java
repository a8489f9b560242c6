import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPWriteRequestPacket;
import org.snmp4j.PDU;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.asn1.BEROutputStream;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * STAND-IN for the network print servers that BRAdmin Light finds and configures
 * (a device, not rebuilt here). It plays one or more print servers on loopback
 * addresses, each with its own MAC and node name derived from its address:
 * an SNMP v1 agent on UDP 161 (snmp4j codes the PDUs; one more socket on the
 * wildcard address takes the broadcasts and each print server answers them from
 * its own socket), raw printing on TCP 9100 and TFTP write (firmware) on UDP 69
 * (commons-net codes the packets). Print jobs and firmware images are kept as
 * files in the spool folder.
 *
 * Usage: PrintServerStub [-d spoolFolder] address[=password] ...
 */
public class PrintServerStub {

    static final String NC_TYPE = "1.3.6.1.2.1.1.1.0", SYS_OBJID = "1.3.6.1.2.1.1.2.0",
        SYS_CONTACT = "1.3.6.1.2.1.1.4.0", SYS_NAME = "1.3.6.1.2.1.1.5.0", SYS_LOCATION = "1.3.6.1.2.1.1.6.0",
        MAC = "1.3.6.1.2.1.2.2.1.6.1", MODEL = "1.3.6.1.2.1.25.3.2.1.3.1", STAT = "1.3.6.1.2.1.25.3.2.1.5.1",
        PRT_STAT = "1.3.6.1.2.1.25.3.5.1.1.1", DISP = "1.3.6.1.4.1.11.2.3.9.1.1.3.0",
        BR = "1.3.6.1.4.1.1240.2.3.4.", NODE = BR + "1.1.0", PASSVERI = BR + "1.6.0", PASS = BR + "1.7.0",
        RESTORE = BR + "2.2.0", RESET = BR + "2.3.0", IP = BR + "5.2.3.0", BRMAC = BR + "5.2.12.0";

    final List<Device> devices = new ArrayList<Device>();
    private final File spool;
    private final DatagramSocket broadcast;
    private int jobs = 0;
    private final List<Thread> threads = new java.util.Vector<Thread>();

    public static void main(String[] args) throws Exception {
        File spool = new File(System.getProperty("java.io.tmpdir"), "printserver-jobs");
        int first = 0;
        if (args.length > 1 && args[0].equals("-d")) {
            spool = new File(args[1]);
            first = 2;
        }
        new PrintServerStub(spool, Arrays.copyOfRange(args, first, args.length));
        Thread.currentThread().join();
    }

    public PrintServerStub(File spool, String... servers) throws Exception {
        this.spool = spool;
        spool.mkdirs();
        broadcast = udp(new InetSocketAddress(161));
        for (String s : servers) {
            String[] p = s.split("=", 2);
            Device d = new Device(p[0], p.length > 1 ? p[1] : "");
            devices.add(d);
            d.open();
        }
        loop("broadcast", () -> {
            DatagramPacket req = receive(broadcast);
            for (Device d : new ArrayList<Device>(devices)) {
                d.answer(req);
            }
        });
        log("print servers on " + Arrays.toString(servers) + ", jobs in " + spool);
    }

    /** the print server at this address stops answering SNMP **/
    public synchronized void stop(String ip) {
        device(ip).silent = true;
    }

    /** the print server at this address lets its next n GET requests go unanswered **/
    public synchronized void loseGets(String ip, int n) {
        device(ip).lostGets = n;
    }

    public synchronized String get(String ip, String oid) {
        Variable v = device(ip).values.get(oid);
        return v instanceof OctetString ? new String(((OctetString) v).getValue()) : String.valueOf(v);
    }

    /** closes every socket and waits until they are free again **/
    public void close() throws InterruptedException {
        synchronized (this) {
            broadcast.close();
            for (Device d : devices) {
                d.close();
            }
        }
        for (Thread t : threads.toArray(new Thread[0])) {
            t.join(6000);
        }
    }

    Device device(String ip) {
        for (Device d : devices) {
            if (d.ip.equals(ip)) {
                return d;
            }
        }
        throw new IllegalArgumentException("no print server at " + ip);
    }

    static void log(String s) {
        System.out.println("[printserver] " + s);
    }

    interface Body {
        void run() throws Exception;
    }

    /** runs body again and again until its socket is closed **/
    void loop(String name, Body body) {
        start(name, () -> {
            while (true) {
                body.run();
            }
        });
    }

    void start(String name, Body body) {
        Thread t = new Thread(() -> {
            try {
                body.run();
            } catch (Exception e) {
                if (!(e instanceof SocketException)) {
                    e.printStackTrace();
                }
            }
        }, name);
        t.setDaemon(true);
        threads.add(t);
        t.start();
    }

    static DatagramSocket udp(InetSocketAddress at) throws Exception {
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.setBroadcast(true);
        s.bind(at);
        return s;
    }

    static DatagramPacket receive(DatagramSocket s) throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[65535], 65535);
        s.receive(p);
        return p;
    }

    synchronized File keep(String ip, String kind, byte[] data) throws Exception {
        File f = new File(spool, ip + "-" + (++jobs) + "." + kind);
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        log(ip + ": " + kind + " job of " + data.length + " bytes -> " + f);
        return f;
    }

    class Device {
        String ip;
        String password;
        final String factoryIp, factoryPassword;
        final byte[] mac;
        final Map<String, Variable> values = new TreeMap<String, Variable>();
        final Map<String, Variable> factory;
        boolean silent = false;
        int lostGets = 0;
        int resets = 0;
        DatagramSocket snmp;
        ServerSocket raw;
        TFTP tftp;

        Device(String ip, String password) throws Exception {
            this.ip = factoryIp = ip;
            this.password = factoryPassword = password;
            byte[] a = InetAddress.getByName(ip).getAddress();
            mac = new byte[] {0x00, (byte) 0x80, 0x77, a[1], a[2], a[3]};
            String node = String.format("BRN_%02X%02X%02X", a[1], a[2], a[3]);
            values.put(NC_TYPE, new OctetString("Brother NC-8100h, Firmware Ver.1.00"));
            values.put(SYS_OBJID, new OID("1.3.6.1.4.1.1240.2.3.4.1"));
            values.put(SYS_CONTACT, new OctetString("Admin " + (a[3] & 0xff)));
            values.put(SYS_NAME, new OctetString(node));
            values.put(SYS_LOCATION, new OctetString("Room " + (a[3] & 0xff)));
            values.put(MAC, new OctetString(mac));
            values.put(MODEL, new OctetString("Brother HL-5250DN series"));
            values.put(STAT, new Integer32(2));
            values.put(PRT_STAT, new Integer32(3));
            values.put(DISP, new OctetString("READY"));
            values.put(NODE, new OctetString(node));
            values.put(BR + "1.2.0", new OctetString("F12345678"));
            values.put(BR + "1.3.0", new Integer32(4096));
            values.put(BR + "1.4.0", new Integer32(1));
            values.put(BR + "1.5.0", new OctetString("Ver.1.00"));
            values.put(PASSVERI, new OctetString(""));
            values.put(PASS, new OctetString(""));
            values.put(BR + "1.10.0", new Integer32(1));
            values.put(BR + "1.11.0", new Integer32(0));
            values.put(RESTORE, new Integer32(0));
            values.put(RESET, new Integer32(0));
            values.put(BR + "3.2.1.8.1", new OctetString("BINARY_P1"));
            values.put(BR + "3.2.1.10.1", new Integer32(1));
            values.put(BR + "5.2.2.0", new Integer32(1));
            values.put(IP, new IpAddress(ip));
            values.put(BR + "5.2.4.0", new IpAddress("255.0.0.0"));
            values.put(BR + "5.2.5.0", new IpAddress("127.0.0.1"));
            values.put(BR + "5.2.6.0", new Integer32(0));
            values.put(BRMAC, new OctetString(mac));
            values.put(BR + "6.5.0", new OctetString("Ver.1.00"));
            factory = new TreeMap<String, Variable>(values);
        }

        void open() throws Exception {
            InetAddress at = InetAddress.getByName(ip);
            snmp = udp(new InetSocketAddress(at, 161));
            raw = new ServerSocket();
            raw.setReuseAddress(true);
            raw.bind(new InetSocketAddress(at, 9100));
            tftp = new TFTP();
            tftp.open(69, at);
            tftp.setSoTimeout(0);
            final DatagramSocket mySnmp = snmp;
            final ServerSocket myRaw = raw;
            final TFTP myTftp = tftp;
            loop(ip + " snmp", () -> answer(receive(mySnmp)));
            loop(ip + " 9100", () -> {
                try (Socket c = myRaw.accept(); InputStream in = c.getInputStream()) {
                    keep(ip, "prn", in.readAllBytes());
                }
            });
            loop(ip + " tftp", () -> {
                TFTPPacket p = myTftp.receive();
                if (p instanceof TFTPWriteRequestPacket) {
                    writeRequest((TFTPWriteRequestPacket) p);
                }
            });
        }

        void close() {
            close(snmp, raw, tftp);
        }

        void close(DatagramSocket snmp, ServerSocket raw, TFTP tftp) {
            snmp.close();
            tftp.close();
            try {
                raw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void answer(DatagramPacket req) throws Exception {
            byte[] res;
            String newIp;
            synchronized (PrintServerStub.this) {
                if (silent) {
                    return;
                }
                res = handle(Arrays.copyOf(req.getData(), req.getLength()));
                newIp = values.get(IP).toString();
            }
            DatagramSocket from = snmp;
            ServerSocket oldRaw = raw;
            TFTP oldTftp = tftp;
            boolean move = !newIp.equals(ip);
            if (move) {
                // ** the new address answers before the response leaves the old one.
                log(ip + ": moves to " + newIp);
                ip = newIp;
                open();
            }
            if (res != null) {
                from.send(new DatagramPacket(res, res.length, req.getSocketAddress()));
            }
            if (move) {
                close(from, oldRaw, oldTftp);
            }
        }

        /** @return the encoded response, null when this print server does not answer **/
        byte[] handle(byte[] req) throws Exception {
            BERInputStream in = new BERInputStream(ByteBuffer.wrap(req));
            BER.decodeHeader(in, new BER.MutableByte());
            Integer32 version = new Integer32();
            version.decodeBER(in);
            OctetString community = new OctetString();
            community.decodeBER(in);
            PDU pdu = new PDU();
            pdu.decodeBER(in);
            List<? extends VariableBinding> vbs = pdu.getVariableBindings();
            // Only SET is told apart from the other request types, so a GetNext request is
            // answered with the value of the very object it names. A standard SNMP agent answers
            // GetNext with the object that follows the named one in order.
            boolean set = pdu.getType() == PDU.SET;
            if (set ? !community.toString().equals("internal")
                    : !community.toString().equals("public") && !community.toString().equals("internal")) {
                return null;
            }
            if (!set && lostGets > 0) {
                lostGets--;
                return null;
            }
            for (int i = 0; i < vbs.size() && pdu.getErrorStatus() == 0; i++) {
                VariableBinding vb = vbs.get(i);
                String oid = vb.getOid().toDottedString();
                if (!values.containsKey(oid)) {
                    pdu.setErrorStatus(PDU.noSuchName);
                } else if (!set) {
                    vb.setVariable(values.get(oid));
                } else if (oid.equals(BRMAC) && !Arrays.equals(((OctetString) vb.getVariable()).getValue(), mac)) {
                    return null;
                } else if (oid.equals(PASSVERI) && !new String(((OctetString) vb.getVariable()).getValue()).equals(password)) {
                    pdu.setErrorStatus(PDU.badValue);
                }
                if (pdu.getErrorStatus() != 0) {
                    pdu.setErrorIndex(i + 1);
                }
            }
            if (set && pdu.getErrorStatus() == 0) {
                for (VariableBinding vb : vbs) {
                    apply(vb.getOid().toDottedString(), vb.getVariable());
                }
            }
            pdu.setType(PDU.RESPONSE);
            int length = version.getBERLength() + community.getBERLength() + pdu.getBERLength();
            ByteBuffer buf = ByteBuffer.allocate(1 + BER.getBERLengthOfLength(length) + length);
            BEROutputStream out = new BEROutputStream(buf);
            BER.encodeHeader(out, BER.SEQUENCE, length);
            version.encodeBER(out);
            community.encodeBER(out);
            pdu.encodeBER(out);
            return buf.array();
        }

        void apply(String oid, Variable v) {
            log(ip + ": SET " + oid + " = " + v);
            if (oid.equals(PASS)) {
                password = new String(((OctetString) v).getValue());
            } else if (oid.equals(RESET)) {
                log(ip + ": reset");
                resets++;
            } else if (oid.equals(RESTORE)) {
                log(ip + ": restore factory defaults");
                values.putAll(factory);
                password = factoryPassword;
            } else if (!oid.equals(PASSVERI) && !oid.equals(BRMAC)) {
                values.put(oid, v);
                if (oid.equals(NODE) || oid.equals(SYS_NAME)) {
                    values.put(NODE, v);
                    values.put(SYS_NAME, v);
                }
            }
        }

        void writeRequest(TFTPWriteRequestPacket wrq) throws Exception {
            InetAddress client = wrq.getAddress();
            int port = wrq.getPort();
            if (!wrq.getFilename().equals(password)) {
                log(ip + ": TFTP write refused: wrong password");
                tftp.send(new TFTPErrorPacket(client, port, TFTPErrorPacket.ACCESS_VIOLATION, "wrong password"));
                return;
            }
            TFTP transfer = new TFTP();
            transfer.open(0, InetAddress.getByName(ip));
            transfer.setSoTimeout(5000);
            start(ip + " tftp transfer", () -> {
                ByteArrayOutputStream image = new ByteArrayOutputStream();
                int block = 0;
                transfer.send(new TFTPAckPacket(client, port, block));
                while (true) {
                    // A block that does not arrive is not asked for again. The loop waits only for
                    // the next block number and ignores a repeated one, and the 5-second receive
                    // timeout then ends this thread with an exception. A TFTP server as the
                    // standard defines it resends its last acknowledgement on timeout and
                    // acknowledges a repeated block again.
                    TFTPPacket p = transfer.receive();
                    if (p instanceof TFTPDataPacket && ((TFTPDataPacket) p).getBlockNumber() == block + 1) {
                        TFTPDataPacket data = (TFTPDataPacket) p;
                        // The transfer mode in the write request is ignored and the data is kept
                        // byte for byte. A standard TFTP server converts line ends when the mode
                        // is netascii.
                        image.write(data.getData(), data.getDataOffset(), data.getDataLength());
                        transfer.send(new TFTPAckPacket(client, port, ++block));
                        if (data.getDataLength() < TFTPDataPacket.MAX_DATA_LENGTH) {
                            break;
                        }
                    }
                }
                keep(ip, "blf", image.toByteArray());
                transfer.close();
            });
        }
    }
}
