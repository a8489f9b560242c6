/*
 * Exchanges SNMP requests with one device described by a DevSet and copies the reply varbinds into
 * a PrinterParam. Each method picks GET or SET through setType, encodes the varbinds held in the
 * PrinterParam, then sends them and retries or keeps listening until a reply is accepted. A GET
 * reply counts only when the MAC it carries matches target.getMac(), which keeps answers from
 * other devices out of the table. A SET reply is accepted as soon as one arrives.
 */
import java.net.DatagramSocket;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

public class  PrinterSettingCommunication extends AbstractCommunication{
  protected String destination;
  protected String targetAddress;
  protected DevSet target;
  
  
  PrinterSettingCommunication( DevSet dv ){
    target = dv;
    targetAddress = dv.getIP();
    destination = dv.getIP();
  }


  /**
   * Sets the PDU tag and community: 0xa0 is the SNMP GetRequest tag and 0xa3 the SetRequest tag.
   * Any other string leaves both fields as they were.
   */
  void setType( String requestType ){
    if(  requestType.equals( "GET")  ){
      type = (byte)0xa0;
      community = "public";
    }else if(  requestType.equals(  "SET")     ){
      type = (byte)0xa3;
      community = "internal";
    }  
  }

  public DevSet getTarget(){
    return(target);
  }

  String getTargetIP(){
    return targetAddress;
 }
  

  // 受信したvarbindの値をparamsにセットする
  private void setParam( varbind vb, PrinterParam  params){
    AsnObjectId Oid = vb.getOid();
    AsnObject value = vb.getValue(); 
    if( value.toString().equals( "AsnNull") || Oid == null     ){
      return;
    }  
//  Oidはmibファイル参照用なのでx.x.～の形、Stringにする。  
    params.setVarbind( Oid.toString(), value  );
  }

  private void setParam( varbind vb[], PrinterParam  params){
   for( int i=0; i<vb.length; i++    ){
    setParam( vb[i], params);
   }
  }


  /**
   * Queries each table entry in its own packet, paired with the MAC varbind so that the reply can
   * be matched to the device. Each entry gets up to loopNum tries, and a reply carrying another
   * MAC is ignored and retried. When getWhatErr() is positive, the entry is skipped and ret stays
   * true. Only two silent tries in a row (i=0 and i=1 with loopNum 2) set ret to false, which also
   * ends the outer loop.
   */
  boolean sendAndRecUniOne_GET( PrinterParam params ){
    boolean ret = true;
    int loopNum = 2;
    DatagramSocket socket = null;    
    setType( "GET" );

    try{
      socket = new DatagramSocket();      
    byte encodePacket[] = null;
    if( MyUtility.debug == 1  ){
      System.out.println(  "Send Data to " +  destination+ " : "   );
      params.printTable();
      System.out.println(  "End Send Data"  );      
    }

//###################################################
  varbind vars[] = params.getVarbinds();
  varbind two_vars[] = new varbind[ 2 ];
  // params must already hold a MAC entry. Because vars holds every entry, the MAC entry itself is
  // also sent as one of the pairs.
  two_vars[0] =  params.getVarbind( MyOID.MAC );
  for(  int h=0; h<vars.length && ret  ; h++   ){
    two_vars[1] = vars[h];
    encodePacket = encReqPacket( two_vars );
    for( int i=0; i<loopNum; i++    ){
      send( socket, destination, encodePacket );
      setTimeout( 1000 );
      varbind response[] = receive(  socket );
      if( response != null){
        // response[0] is taken to be the MAC varbind, matching the order of two_vars.
        String resMac = ((AsnOctets) response[0].getValue()).toString();
        if( target.getMac().equals(  resMac  )    ){
          setParam( response[1], params  );
          break;
        }
      }else{ 
        if( getWhatErr() > 0 ){
          break;
        }
        if( i == loopNum - 1 ){
          ret = false;
        }
      }
    }// for(  int i=0; i<loopNum; i++
   }// for(  int h=0; h<vars.length && ret; h++
//###################################################
  
  }catch( Exception e ){
   e.printStackTrace();
   ret = false;
  }finally{
    if(  !( socket.isClosed() )     ){
      socket.close();
    }
  }
    return( ret  );
  }// boolean sendAndRecUniOne_GET( PrinterParam params )


  boolean sendAndRecUniAll( String reqType, PrinterParam params ){
    boolean ret = false;
    int loopNum = 2;
    DatagramSocket socket = null;    
    setType( reqType );
    // SET is sent once; GET is sent up to twice.
    if( reqType.equals(  "SET")  ){
      loopNum = 1;
    }
    try{
      socket = new DatagramSocket();      
    byte encodePacket[] = encReqPacket( params.getVarbinds() );
    if( MyUtility.debug == 1  ){
      System.out.println(  "Send Data to " +  destination+ " : "   );
      params.printTable();
      System.out.println(  "End Send Data"  );      
    }

    for( int i=0; i<loopNum; i++    ){
      send( socket, destination, encodePacket );
      setTimeout( 1000 );
      varbind response[] = receive(  socket );
      if( response != null){
          setParam( response, params );
          if( reqType.equals( "SET")  ){
            ret = true;
            break;
          }
          // Reads the MAC from params after setParam has copied the reply in, so the request must
          // include the MAC OID. An exception here is caught and leaves ret false.
          String resMac = ((AsnOctets) params.getValue(MyOID.MAC) ).toString();
          if( target.getMac().equals(  resMac  ) ){
            ret = true;
            break;            
          }
      }
    }// for(  int i=0; i<loopNum; i++
  }catch( Exception e ){
   e.printStackTrace();
  }finally{
    if(  !( socket.isClosed() )     ){
      socket.close();
    }
  }
  return( ret  );
 }

boolean sendAndRecBroadAll_forSetIP( String reqType, PrinterParam params ){
  boolean ret = false;
  DatagramSocket socket = null;    
  setType( reqType );
  // Identifies the target in the broadcast by its MAC and sets TCPIPM to 7. Both entries stay in
  // params after the call.
  params.setVarbind(  MyOID.BRMAC, target.getValue( MyOID.MAC )   );
  params.setVarbind(  MyOID.TCPIPM,  new AsnInteger( 7 )  ); 
  // destination stays BROADCAST for any later call on this object.
  destination = BROADCAST;
  try{
  
  socket = new DatagramSocket();	    
  byte encodePacket[] = encReqPacket( params.getVarbinds() );
  if( MyUtility.debug == 1  ){
    System.out.println(  "Send Data to " +  destination+ " : "   );
    params.printTable();
   System.out.println(  "End Send Data"  );
  }

  socket.setBroadcast(true);
    for( int i=0; i<1; i++   ){
      send( socket, destination, encodePacket );
    }

    setTimeout( 30 );
    // After a single broadcast send, listens for up to 256 replies with a short timeout and stops
    // at the first accepted one. Replies from other devices are stored but do not end the loop.
    for( int i=0; i<256; i++    ){
      varbind response[] = receive(  socket );
      if( response != null){
        setParam( response, params );
        if( MyUtility.debug == 1  ){
          System.out.println(  "Break reeceive Loop : " +  i  );
        }
        if( reqType.equals( "SET")  ){
          ret = true;
          break;
        }
        String resMac = ((AsnOctets) params.getValue(MyOID.MAC) ).toString();
        if( target.getMac().equals(  resMac  ) ){
          ret = true;
          break;            
        }
      }
    }// for(  int i=0; i<256; i++
  }catch( Exception e ){
   e.printStackTrace();
  }finally{
    if(  !( socket.isClosed() )     ){
      socket.close();
    }
  }
  return( ret  );
 }


}// end of class PrinterSettingCommunication
