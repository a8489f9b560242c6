/*
 * Keeps a table of SNMP varbinds keyed by OID string, with at most one entry per OID. The table
 * serves both as the request list and as the store for reply values. Callers fill it with
 * null-valued entries (setInit, setSettingOids) or with set values, and pass getVarbinds to the
 * encoder. Received varbinds are then written back through setVarbind, which replaces the entry
 * for that OID.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

public class PrinterParam{
  Hashtable paramVarbinds = new Hashtable(13);

  void PrinterParam(){
  }


  boolean containsKey(String Oid){
    return paramVarbinds.containsKey(Oid); 
  }


  void setInit(){
    addNullVarbind(MyOID.BRMAC);
    addNullVarbind(MyOID.IP);
    addNullVarbind(MyOID.SUBNET);
    addNullVarbind(MyOID.GATEWAY);
    addNullVarbind(MyOID.TCPIPM);
   
  }

  void setSettingOids(){
    addNullVarbind(MyOID.MAC); 
    addNullVarbind(MyOID.NODE); 
    addNullVarbind(MyOID.MODEL);
    addNullVarbind(  MyOID.FIRM); 
    addNullVarbind( MyOID.SYS_LOCATION );
    addNullVarbind(MyOID.SYS_CONTACT);
  }


/**
 * Registers an OID with no value so that it can be requested. Any existing entry for the OID,
 * including a value already received, is dropped.
 */
void addNullVarbind( String Oid ){
    varbind element = new varbind(  Oid  );
    if( paramVarbinds.containsKey(Oid)  ){
      paramVarbinds.remove( Oid );
    }
    try{
    paramVarbinds.put( Oid, element );
    }
    catch( Exception e ){
      e.printStackTrace();
    }
  }

  AsnObject getValue( String Oid ){
    AsnObject val; 
    // Expects the OID to be present; for a missing key, get returns null and the next line throws
    // NullPointerException.
    varbind element = ( varbind) paramVarbinds.get( Oid );
    val = element.getValue();
    return( val);
  }

  varbind getVarbind( String Oid ){
    return( (varbind)paramVarbinds.get( Oid ) );
  }
  
  /**
   * The array's order follows the Hashtable enumeration, not the order of insertion, so callers
   * must not rely on position.
   */
  varbind[] getVarbinds(){
    int i=0;
    int size = paramVarbinds.size();
    varbind vars[] = new varbind[size];
    for( Enumeration e = paramVarbinds.elements(); e.hasMoreElements(); ){
      vars[i++]= (varbind)e.nextElement();      
    }    
    return( vars);
  }

  void setVarbind(  String Oid, AsnObject val  ){
    varbind element = new varbind( Oid,val );
    if(  paramVarbinds.containsKey(Oid)  ){
      paramVarbinds.remove( Oid );
    }
    try{
    paramVarbinds.put( Oid, element );
    }
    catch( Exception e ){
      e.printStackTrace();
    }
  }

  void setVarbind( varbind vb ){
    AsnObjectId Oid = vb.getOid();
    AsnObject value = vb.getValue();
    // Entries whose value prints as AsnNull are ignored, so an unanswered OID keeps its current
    // entry.
    if( value.toString().equals("AsnNull") || Oid == null ){
      return;
    }
    setVarbind( Oid.toString(), value  );    
  }

  /**
   * Stores the same value under all three OIDs.
   */
  void initIP( AsnOctets val  ){
     setVarbind(MyOID.IP, val  ); 
     setVarbind(MyOID.SUBNET, val  );
     setVarbind(MyOID.GATEWAY, val  );
  }

  void removeParam( String Oid  ){
    if(  paramVarbinds.containsKey( Oid   ) ){
      paramVarbinds.remove( Oid   );
    }
  }

  void removeParams( Vector v ){
    for( int i=0; i<v.size(); i++  ){
      String Oid = (String)v.elementAt( i );
      removeParam( Oid );
    }
  }

  void printTable(){
    varbind vars[] =  getVarbinds( );
    for(  int i=0; i<vars.length; i++ ){
      System.out.println(  vars[i].toString() );
    }
  }

}// end of class PrinterParam
