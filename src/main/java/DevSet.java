/*
 * Per-device record of SNMP varbinds keyed by OID string, kept together with the device's IP
 * address and a connection flag. setInit and setMore fill the table with value-less varbinds for
 * the OIDs to query. set stores the varbinds that come back and replaces any entry with the same
 * key. Getters such as getMac, getNode and hasHTTP read values from that table, so they work only
 * after the matching OID has been stored.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.varbind;

// this class holds Oids
public class DevSet {
    /**
     * Keys are OID strings and values are varbinds. Hashtable rejects null keys and values, and
     * the puts are wrapped in try blocks that print the error.
     */
    Hashtable paramVarbinds = new Hashtable(7);

    // if connection is true, device is on
    boolean connection = false;

    // IP address which this device has
    String IP_Address = "";


    /**
     * The key comes from the varbind's own OID, so a returned varbind overwrites the placeholder
     * that addVarbind added for the same OID.
     */
    void set(varbind vb){
        try{
            paramVarbinds.put(vb.getOid().toString(), vb);

        }catch(Exception e){
            e.printStackTrace();
	}
    }

    void set(varbind[] vbs){
	for(int i=0; i<vbs.length ; i++){
	    set(vbs[i]);
	}
	
    }

    void setInit(){
	this.addVarbind(MyOID.SYS_OBJID);
        this.addVarbind(MyOID.MAC);
	this.addVarbind(MyOID.DISP);

    }
    /**
     * true adds placeholders for 14 extra OIDs and false removes the same 14, leaving the setInit
     * entries in place.
     */
    void setMore(boolean b){
	if(b){
            addVarbind(MyOID.NC_TYPE);
	    addVarbind(MyOID.MODEL);
	    addVarbind(MyOID.HTTP);
	    addVarbind(MyOID.SYS_CONTACT);
	    addVarbind(MyOID.SYS_NAME);
	    addVarbind(MyOID.SYS_LOCATION);
	    addVarbind(MyOID.PS_MIB_MAJOR);
	    addVarbind(MyOID.PS_MIB_MINOR);
	    addVarbind(MyOID.HARD_TYPE);
	    addVarbind(MyOID.MAIN_REVISON);
	    addVarbind(MyOID.IP);

	    addVarbind(MyOID.PORT_DESC);
	    addVarbind(MyOID.IP_ENABLE);
	    addVarbind(MyOID.PRT_STAT);

	}else{
            removeVarbind(MyOID.NC_TYPE);
	    removeVarbind(MyOID.MODEL);
	    removeVarbind(MyOID.HTTP);
	    removeVarbind(MyOID.SYS_CONTACT);
	    removeVarbind(MyOID.SYS_NAME);
	    removeVarbind(MyOID.SYS_LOCATION);
	    removeVarbind(MyOID.PS_MIB_MAJOR);
	    removeVarbind(MyOID.PS_MIB_MINOR);
	    removeVarbind(MyOID.HARD_TYPE);
	    removeVarbind(MyOID.MAIN_REVISON);
	    removeVarbind(MyOID.IP);

	    removeVarbind(MyOID.PORT_DESC);
	    removeVarbind(MyOID.IP_ENABLE);
	    removeVarbind(MyOID.PRT_STAT);

	}

    }    

    void addVarbind(String Oid){
	varbind element = new varbind(Oid);
        try{
            paramVarbinds.put(Oid, element);
        }catch(Exception e){
            e.printStackTrace();
	}
    }
    void removeVarbind(String Oid){
	if(paramVarbinds.containsKey(Oid)){
	    paramVarbinds.remove(Oid);
	}

    }

    /**
     * Throws NullPointerException when there is no entry for Oid, because Hashtable.get then
     * returns null.
     */
    AsnObject getValue(String Oid){
	varbind element = (varbind) paramVarbinds.get(Oid);
        return element.getValue();
    }

    varbind getVarbind(String Oid){
	return (varbind)paramVarbinds.get(Oid);
    }

    /**
     * The array follows Hashtable enumeration order, not insertion order.
     */
    varbind[] getVarbinds(){
	int i=0;
	int size = paramVarbinds.size();
	varbind[] vars = new varbind[size];
	Enumeration e = paramVarbinds.elements();
	while(e.hasMoreElements()){
	    vars[i++] = (varbind)e.nextElement();
	}
	return vars;

    }

    void setVarbind(String Oid,AsnObject val){

	varbind element = new varbind(Oid,val);
	paramVarbinds.remove(Oid);
        try{
            paramVarbinds.put(Oid, element);
        }catch(Exception e){
            e.printStackTrace();
	}

    }

    /**
     * Compares the string form of both MAC values, so both devices need a MAC entry.
     */
    boolean macEquals(DevSet dv){
	boolean ret= false;
	String mac1 = getMac();
	String mac2 = dv.getMac();
	if( mac1.equals(mac2) ){
	    ret = true;
	}else{
	    ret = false;
	}
	return ret;

    }

    /**
     * Compares the plain IP strings. These start out empty, so two devices with no IP set compare
     * equal.
     */
    boolean ipEquals(DevSet dv){
	boolean ret= false;
	String ip1 = getIP();
	String ip2 = dv.getIP();
	if( ip1.equals(ip2) ){
	    ret = true;
	}else{
	    ret = false;
	}
	return ret;

    }

    String getMac(){
	String str = getValue(MyOID.MAC).toString();
	return str;
    }

    String getNode(){
	String str = getValue(MyOID.NODE ).toString();
	return str;
    }


    int getSize(){
	return paramVarbinds.size();
    }

    String getIP(){
	return IP_Address;
    }

    void setIP(String ip){
	IP_Address = ip;
    }

    void setConnection(boolean b){
	connection = b;
    }

    boolean isConnected(){
	return connection;
    }

    /**
     * True only when the HTTP value is integer 1; the cast fails if the stored value is not an
     * AsnInteger.
     */
    boolean hasHTTP(){
	AsnInteger obj = (AsnInteger)getValue(MyOID.HTTP);
	if( obj.getValue() == 1){
	    return true;
	}
	return false;

    }

    // for debug
    void printTable(){
	varbind[] vars = getVarbinds();
	for(int i=0;i<vars.length;i++){
	    System.out.println(vars[i].toString());
	}
    }

}
