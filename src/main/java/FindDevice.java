/*
 * Discovers devices over UDP by broadcasting one request and collecting the replies, then
 * re-checks each responder by unicast before keeping it. discoverPrinter opens a modal progress
 * dialog and hands this object and the dialog to a ProgressThred. discover fills devs and closes
 * the dialog, and checkPrinter serves both discover and direct callers. discover and checkPrinter
 * are synchronized because both overwrite the inherited destination and timeout before sending.
 */
import java.awt.Frame;
import java.net.DatagramSocket;

import javax.swing.JFrame;

import uk.co.westhawk.snmp.stack.varbind;

public class FindDevice extends AbstractCommunication {

    /**
     * Accumulates discovered devices; discover appends to it and never clears it, so repeated
     * searches on one instance keep earlier entries.
     */
    DevSets devs = new DevSets();

    /**
     * Set true by discover and false by checkPrinter, recording which kind of request ran last.
     */
    boolean isFind = true;

    Frame parent = null;
    
    /**
     * Receive timeout passed to setTimeout during the broadcast search; setSearchTimOut ignores
     * zero or negative values and keeps the current one.
     */
    private int searchTimOut = 3;

    void setParent(Frame theParent){
        parent = theParent;
    }
    
    void setSearchTimOut(int t){
        if (t > 0) {
            searchTimOut = t;
        }
    }

    void discoverPrinter() {
        Frame myParent;
        // Without a caller-supplied owner, a fresh JFrame serves as the dialog's parent.
        if (parent == null) {
            myParent = new JFrame();
        }
        else {
            myParent = parent;
        }
        FindProgress pf = new FindProgress(myParent, "Find", true);
        pf.init();
        // 257 steps: one after the broadcast plus one for each of the 256 receive attempts.
        pf.setProgressSize(257);
        ProgressThred pt = new ProgressThred();
        pt.setFD(this, pf);
        pt.start();
        // The dialog is modal, so show blocks here until it is disposed; a thread still running
        // afterwards is stopped.
        pf.show();
        if (pt.isAlive() == true) {
            pt.destroy();
        }
    }

    synchronized void discover(FindProgress pf) {
        DatagramSocket socket = null;
        isFind = true;
        try {
            DevSet reqDev = new DevSet();
            reqDev.setInit();
            byte[] encodePacket = encReqPacket(reqDev.getVarbinds());
            socket = new DatagramSocket();
            destination = BROADCAST;
            socket.setBroadcast(true);
            send(socket, destination, encodePacket);
            setTimeout(searchTimOut);
            pf.setProgressValue(1);
            // Each iteration waits for at most one reply, so at most 256 devices are collected; a
            // null reply does not end the loop.
            for (int i = 0; i < 256; i++) {
                varbind[] response = receive(socket);
                if (response != null) {
                    DevSet resDev = decodeToDevSet(response);
                    if (resDev != null) {
                        resDev.setMore(true);
                        devs.addElement(resDev);
                    }
                }
                pf.setProgressValue(1);
            }
        }
        catch (Exception e) {
            if (MyUtility.debug == 1) {
                e.printStackTrace();
            }
        }
        finally {
            /* クローズチェック */
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        }
        // x counts only the entries gathered from the broadcast, so devices appended in this loop
        // are not revisited.
        int x = devs.size();
        pf.setStatus(MyUtility.getString("fd_check_Key"));
        for (int i = 0; i < x; i++) {
            // Resetting the size sets the value to 0, so the following add leaves it at i; for 4
            // devices the bar shows 0, 1, 2, 3 out of 4.
            pf.setProgressSize(x);
            pf.setProgressValue(i);
            DevSet temp = (DevSet) devs.elementAt(i);
            String ip = temp.getIP();
            if (MyUtility.isConfiguredIP(ip) == true) {
                DevSet temp2 = checkPrinter(ip, 300);
                if (temp2 == null) {
                    if (getWhatErr() > 0) {
                        // When checkPrinter reports an error, the entry is dropped and both i and
                        // x step back, so the element that slides into index i is not skipped.
                        devs.removeElementAt(i);
                        i = i - 1;
                        x = x - 1;
                    }
                    else {
                        temp.setConnection(false);
                    }
                }
                else {
                    // A unicast reply whose MAC matches is appended as a new connected entry; the
                    // broadcast entry stays in the list as well.
                    if (temp.macEquals(temp2) == true) {
                        temp2.setConnection(true);
                        devs.addElement(temp2);
                    }
                    else {
                        temp.setConnection(false);
                    }
                }
            }
            else {
                // Addresses that MyUtility.isConfiguredIP rejects skip the recheck and the same
                // object is appended again, so it appears twice.
                temp.setConnection(true);
                devs.addElement(temp);
            }
        }
        pf.dispose();
    }

    synchronized DevSet checkPrinter(String address, int time) {
        DevSet resDev = null;
        DatagramSocket socket = null;
        isFind = false;
        try {
            DevSet reqDev = new DevSet();
            reqDev.setInit();
            reqDev.setMore(true);
            byte[] encodePacket = encReqPacket(reqDev.getVarbinds());
            varbind[] response = null;
            socket = new DatagramSocket();
            destination = address;
            setTimeout(time);
            // Sends at most twice; a reply ends the loop, while getWhatErr() above zero returns
            // null at once without a retry.
            for (int i = 0; i < 2; i++) {
                send(socket, destination, encodePacket);
                response = receive(socket);
                if (response != null) {
                    resDev = decodeToDevSet(response);
                    break;
                }
                else if (getWhatErr() > 0) {
                    return resDev;
                }
            }
        }
        catch (Exception e) {
            if (MyUtility.debug == 1) {
                e.printStackTrace();
            }
        }
        finally {
            /* クローズチェック */
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        }
        return resDev;
    }

    public DevSet decodeToDevSet(varbind[] vbs) {
        String s;
        DevSet dev = null;
        // A first varbind whose value prints as AsnNull means no usable reply and yields null.
        s = vbs[0].getValue().toString();
        if (s.equals("AsnNull") != true) {
            dev = new DevSet();
            dev.set(vbs);
            // The device address comes from getFromIP, not from destination, which during
            // discovery holds BROADCAST.
            dev.setIP(getFromIP().getHostAddress());
            dev.setConnection(true);
        }
        return dev;
    }
}
