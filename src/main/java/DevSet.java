import java.util.Enumeration;
import java.util.Hashtable;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.varbind;

// this class holds Oids
public class DevSet {
    Hashtable paramVarbinds = new Hashtable(7);

    // if connection is true, device is on
    boolean connection = false;

    // IP address which this device has
    String IP_Address = "";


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
	this.addVarbind("1.3.6.1.2.1.1.2.0");
        this.addVarbind("1.3.6.1.2.1.2.2.1.6.1");
	this.addVarbind("1.3.6.1.4.1.11.2.3.9.1.1.3.0");

    }
    void setMore(boolean b){
	if(b){
            addVarbind("1.3.6.1.2.1.1.1.0");
	    addVarbind("1.3.6.1.2.1.25.3.2.1.3.1");
	    addVarbind("1.3.6.1.4.1.1240.2.3.4.3.2.1.10.1");
	    addVarbind("1.3.6.1.2.1.1.4.0");
	    addVarbind("1.3.6.1.2.1.1.5.0");
	    addVarbind("1.3.6.1.2.1.1.6.0");
	    addVarbind("1.3.6.1.4.1.1240.2.3.4.1.10.0");
	    addVarbind("1.3.6.1.4.1.1240.2.3.4.1.11.0");
	    addVarbind("1.3.6.1.4.1.1240.2.3.4.1.3.0");
	    addVarbind("1.3.6.1.4.1.1240.2.3.4.1.4.0");
	    addVarbind("1.3.6.1.4.1.1240.2.3.4.5.2.3.0");

	    addVarbind("1.3.6.1.4.1.1240.2.3.4.3.2.1.8.1");
	    addVarbind("1.3.6.1.4.1.1240.2.3.4.5.2.2.0");
	    addVarbind("1.3.6.1.2.1.25.3.5.1.1.1");

	}else{
            removeVarbind("1.3.6.1.2.1.1.1.0");
	    removeVarbind("1.3.6.1.2.1.25.3.2.1.3.1");
	    removeVarbind("1.3.6.1.4.1.1240.2.3.4.3.2.1.10.1");
	    removeVarbind("1.3.6.1.2.1.1.4.0");
	    removeVarbind("1.3.6.1.2.1.1.5.0");
	    removeVarbind("1.3.6.1.2.1.1.6.0");
	    removeVarbind("1.3.6.1.4.1.1240.2.3.4.1.10.0");
	    removeVarbind("1.3.6.1.4.1.1240.2.3.4.1.11.0");
	    removeVarbind("1.3.6.1.4.1.1240.2.3.4.1.3.0");
	    removeVarbind("1.3.6.1.4.1.1240.2.3.4.1.4.0");
	    removeVarbind("1.3.6.1.4.1.1240.2.3.4.5.2.3.0");

	    removeVarbind("1.3.6.1.4.1.1240.2.3.4.3.2.1.8.1");
	    removeVarbind("1.3.6.1.4.1.1240.2.3.4.5.2.2.0");
	    removeVarbind("1.3.6.1.2.1.25.3.5.1.1.1");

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

    AsnObject getValue(String Oid){
	varbind element = (varbind) paramVarbinds.get(Oid);
        return element.getValue();
    }

    varbind getVarbind(String Oid){
	return (varbind)paramVarbinds.get(Oid);
    }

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
	String str = getValue("1.3.6.1.2.1.2.2.1.6.1").toString();
	return str;
    }

    String getNode(){
	String str = getValue("1.3.6.1.4.1.1240.2.3.4.1.1.0" ).toString();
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

    boolean hasHTTP(){
	AsnInteger obj = (AsnInteger)getValue("1.3.6.1.4.1.1240.2.3.4.3.2.1.10.1");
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
