/**
 * Holds the SNMP object identifiers this program reads or writes, together with two integer values
 * meant for writing. Constants under 1.3.6.1.2.1 lie in the standard MIB-2 subtree, and those
 * under 1.3.6.1.4.1 lie in vendor enterprise subtrees.
 */
public interface MyOID {
    String NC_TYPE = "1.3.6.1.2.1.1.1.0";

    String SYS_OBJID = "1.3.6.1.2.1.1.2.0";

    String SYS_CONTACT = "1.3.6.1.2.1.1.4.0";

    String SYS_NAME = "1.3.6.1.2.1.1.5.0";

    String SYS_LOCATION = "1.3.6.1.2.1.1.6.0";

    /**
     * MyComponent.setTextToTxtField compares against this OID to strip the first two characters of
     * the displayed value.
     */
    String MAC = "1.3.6.1.2.1.2.2.1.6.1";

    String MODEL = "1.3.6.1.2.1.25.3.2.1.3.1";

    String STAT = "1.3.6.1.2.1.25.3.2.1.5.1";

    String PRT_STAT = "1.3.6.1.2.1.25.3.5.1.1.1";

    String DISP = "1.3.6.1.4.1.11.2.3.9.1.1.3.0";

    String NODE = "1.3.6.1.4.1.1240.2.3.4.1.1.0";

    String SERIAL = "1.3.6.1.4.1.1240.2.3.4.1.2.0";

    String HARD_TYPE = "1.3.6.1.4.1.1240.2.3.4.1.3.0";

    String MAIN_REVISON = "1.3.6.1.4.1.1240.2.3.4.1.4.0";

    String BOOT = "1.3.6.1.4.1.1240.2.3.4.1.5.0";

    String PASSVERI = "1.3.6.1.4.1.1240.2.3.4.1.6.0";

    String PASS = "1.3.6.1.4.1.1240.2.3.4.1.7.0";

    String PS_MIB_MAJOR = "1.3.6.1.4.1.1240.2.3.4.1.10.0";

    String PS_MIB_MINOR = "1.3.6.1.4.1.1240.2.3.4.1.11.0";

    // RESTORE 0x5aa5
    String RESTORE = "1.3.6.1.4.1.1240.2.3.4.2.2.0";

    // RESET 0x55aa
    String RESET = "1.3.6.1.4.1.1240.2.3.4.2.3.0";

    String PORT_DESC = "1.3.6.1.4.1.1240.2.3.4.3.2.1.8.1";

    String HTTP = "1.3.6.1.4.1.1240.2.3.4.3.2.1.10.1";

    String IP_ENABLE = "1.3.6.1.4.1.1240.2.3.4.5.2.2.0";

    String IP = "1.3.6.1.4.1.1240.2.3.4.5.2.3.0";

    String SUBNET = "1.3.6.1.4.1.1240.2.3.4.5.2.4.0";

    String GATEWAY = "1.3.6.1.4.1.1240.2.3.4.5.2.5.0";

    String TCPIPM = "1.3.6.1.4.1.1240.2.3.4.5.2.6.0";

    String BRMAC = "1.3.6.1.4.1.1240.2.3.4.5.2.12.0";

    String FIRM = "1.3.6.1.4.1.1240.2.3.4.6.5.0";

    /**
     * This equals the value noted in the comment on RESET, as RESTORE_VALUE below equals the one
     * noted on RESTORE.
     */
    int RESET_VALUE = 0x55aa;

    int RESTORE_VALUE = 0x5aa5;

}
