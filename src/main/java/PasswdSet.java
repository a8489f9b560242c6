/*
 * Sends SNMP GET or SET requests over UDP to one device address and reports whether any reply
 * arrived. The flag argument chooses the PDU type and community string through setType, and the
 * encoding, sending and receiving come from AbstractCommunication. Each request is re-sent until a
 * response is received or the send count is used up.
 */
import java.net.DatagramSocket;

import uk.co.westhawk.snmp.stack.varbind;

public class PasswdSet extends AbstractCommunication{
  private String destination;

  PasswdSet(DevSet dev){
    destination = dev.getIP();
  }

  PasswdSet(String ip){
    destination = ip;
  }

  /**
   * Wraps the single varbind in a one-element array and delegates to sendAndRecUnicast.
   */
  synchronized boolean sendAndRecUni(varbind pass, String flag, int repS, int repR){
    varbind temp[] = new varbind[1];
    temp[0] = pass;
    return sendAndRecUnicast(temp, flag, repS, repR);
  }

  synchronized boolean sendAndRecUni(varbind[] pass, String flag, int repS, int repR){
    return sendAndRecUnicast( pass, flag, repS, repR);
  }

  /**
   * Returns true as soon as any send gets a non-null response. It returns false after repS sends
   * with no reply or after any exception, which is printed. The socket is closed in finally,
   * including on the early return.
   */
  boolean sendAndRecUnicast(varbind[] pass, String flag, int repS, int repR){

    boolean ret = false;
    DatagramSocket socket = null;
    setType(flag);
    try {
      // ソケットの設定
      socket = new DatagramSocket();

      // データの送信
      byte[] encodePacket = encReqPacket(pass);
      if (MyUtility.debug > 0) {
        System.out.println("Send Data:");
        for (int i=0; i<pass.length; i++)
          MyUtility.printDebug(pass[i].toString());
        System.out.println("End send Data:");
      }
      // The packet is encoded once before the loop and the same bytes are sent each time; repS of
      // 0 sends nothing.
      for(int i=0;i<repS;i++){
        send(socket, destination, encodePacket);

        setTimeout(300);

        // データの受信
        varbind[] response = receive(socket);
        if (response != null) {
          ret = true;
          return ret;
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (socket != null && !socket.isClosed()) {
        socket.close();
      }
    }

    return ret;

  }

  /**
   * A command other than GET or SET leaves type and community as they were.
   */
  void setType(String cmd){
    if (cmd.equals("GET")) {
      // SNMP GetRequest PDU tag
      type = (byte) 0xa0;
      community = "public";
    } else if (cmd.equals("SET")) {
      // SNMP SetRequest PDU tag
      type = (byte) 0xa3;
      community = "internal";
    }
  }
}
