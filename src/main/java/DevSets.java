/*
 * Keeps a Vector of DevSet entries. An entry is added only if MyUtility.canControl accepts its IP
 * and it matches no stored entry, while a MAC or IP match overwrites the stored entry in place.
 * The index methods wrap the Vector directly.
 */
import java.util.Vector;

public class DevSets{
    Vector vDev =new Vector();


    DevSets(){

    }
    // returns true if dv is already in vDev;
    // outside the address 192.0.0.192 a match by MAC or IP replaces the stored element
    private boolean contains(DevSet dv){
	boolean ret = false;
	for(int i=0;i<vDev.size();i++){
	    DevSet myElement = (DevSet)vDev.elementAt(i);

	    // When both share this address only a MAC match counts; a mismatch prints both tables and
	    // keeps scanning.
	    if( dv.getIP().equals("192.0.0.192") && myElement.getIP().equals("192.0.0.192") ){

		if( myElement.macEquals(dv)  ){

		    ret = true;
		    break;
		}else{
		    dv.printTable();
		    myElement.printTable();
		    
		    ret = false;
		}

	    }else if( myElement.macEquals(dv) 
		      || myElement.ipEquals(dv)  ){

		// Replacing at i keeps the entry's index unchanged.
		vDev.set(i, dv);
		ret = true;
		break;
	    }else{
		ret = false;
	    }
	}
	return ret;

    }

    void addElement(DevSet dv){


	if( MyUtility.canControl( dv.getIP() ) 
	    && ( vDev.size() == 0 ||  !contains(dv)  ) ){
	    vDev.addElement(dv);
	}
    }

    void removeElementAt(int i){
	vDev.removeElementAt(i);
    }

    void setElementAt(DevSet dv,int i){
	vDev.setElementAt(dv,i);
    }

    int size(){
	return vDev.size();
    }

    Object elementAt(int i){
	return vDev.elementAt(i);
    }

}
