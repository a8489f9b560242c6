/**
 * Runs FindDevice.discover on its own thread named "ShowProgress", reporting to the FindProgress
 * given by setFD, which must be called before start.
 */
class ProgressThred extends Thread{
	FindDevice fd;
        Thread me;
	FindProgress fp; 
	void setFD( FindDevice theFd, FindProgress theFp ){
	  fd = theFd;
          fp = theFp;
	  setName( "ShowProgress" );
          me = this;
        }
        public void run(){
	  fd.discover(   fp  );
        }
        public void destroy(){
  	  me = null;
        }
	void setProgressValue( int x ){
  	  fp.setProgressValue( x );
        }
}// end of class ProgressThred extends Thread
