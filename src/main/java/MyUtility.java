/*
 * Static helpers shared by the program: debug printing gated by a debug level, IPv4 address
 * parsing and classification, localized resource lookup, and locale-dependent text encoding.
 * Address checks work on the string's bytes. isDotIP checks the dotted shape, addressSplitter cuts
 * the address into four parts, and checkPartOfAddress or checkPartOfAPIPA judges those parts.
 * isIPAddress, isIP, isAPIPA, isConfiguredIP, canControl and ipCompare are built from these. The
 * resource bundle is loaded once and cached, and its locale decides whether text is converted with
 * SJIS.
 */
import java.net.InetAddress;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.util.SnmpUtilities;

public class MyUtility
{
	//デバック時にデバックレベルを変更する
	static int debug = 0;

	/**
	 * Prints when debug is above 0. printDebug2 instead prints only when debug equals the given
	 * index, such as level 3 for the dialog's parameter dumps.
	 */
	public static void printDebug(String s)
	{
		if(debug > 0)
			System.out.println(s);
	}
	public static void printDebug2(String s, int index)
	{
		if(index == debug)
			System.out.println(s);
	}

	/**
	 * Prints the first max bytes in hex, separated by spaces, and breaks the line after indexes 9,
	 * 39, 69 and so on, where i%30 is 9. max must not exceed buf.length.
	 */
	public static void print_bytearray2hex(byte[] buf, int max)
	{
		for(int i=0; i< max; i++)
		{
			System.out.print(SnmpUtilities.toHex(buf[i]) + " ");
			if(i!=0 && (i%30)==9 ) System.out.println(" ");
		}
		System.out.println(" ");
	}

	public static void print_bytearray2hex(byte[] buf)
	{
		print_bytearray2hex(buf, buf.length);
	}


	/**
	 * Throws MyException when the byte length is 32 or more or when any byte is a '.'. The lower
	 * bound of the size check always holds, so an empty string passes.
	 */
	public static void isNodeOK(String s) throws MyException
	{
		boolean ret = true;

		byte[] b = s.getBytes();
		int size = b.length;

		if(0<= size && size < 32)
		{
		}
		else
		{
			ret = false;
		}
		for(int i=0; i<b.length; i++)
		{
			if(b[i] == 46)
			{
				ret = false;
			}
		}

		if (!ret) throw new MyException("Illegal address!");

	}

	/**
	* a sending thread sets the maximum of its progress bar and ends its indeterminate
	* mode on the event thread, where the bar's UI changes its listeners
	*/
	public static void setDeterminate(final JProgressBar bar, final int size)
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				bar.setMaximum(size);
				bar.setValue(0);
				bar.setIndeterminate(false);
			}
		});
	}

	/**
	* runs the task on the event thread: at once when called there,
	* else the calling thread waits for it
	*/
	public static void onEventThread(Runnable task)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			task.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(task);
		}
		catch(Exception e)
		{
			// If the wait is interrupted or the task throws, this is only logged when debug is
			// above 0, and the caller returns normally.
			printDebug("onEventThread: " + e);
		}
	}

	/**
	 * True only for a well-formed IPv4 address that is neither the default address nor in the
	 * 169.254 range.
	 */
	public static boolean isConfiguredIP(String address)
	{
		if(isIPAddress(address))
		{
			if(isDefaultIP(address))
			{
				return false;
			}
			if(isAPIPA(address))
			{
				return false;
			}
		}
		else
		{
			return false;
		}

		return true;
	}

	/**
	 * Only an APIPA address can be refused: it is controllable only when this host's own address
	 * is not APIPA as well. If the local lookup fails, myAddress stays empty, is not APIPA, and
	 * the result is true.
	 */
	public static boolean canControl(String address)
	{
		boolean ret = false;

		if(isDefaultIP(address))
		{
			ret = true;
		}
		else if(isAPIPA(address))
		{
			String myAddress = "";
			try
			{
				myAddress = InetAddress.getLocalHost().getHostAddress();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			if (isAPIPA(myAddress))
			{
				ret = false;
			}
			else
			{
				ret = true;
			}
		}
		else
		{
			ret = true;
		}

		return ret;

	}

	public static int ipCompare(String ip1, String ip2)
	{
		int ret = 0;

		if(isIPAddress(ip1) &&
		isIPAddress(ip2) )
		{
			String[] ipStr1 = addressSplitter(ip1);
			String[] ipStr2 = addressSplitter(ip2);

			for(int i=0; i<4; i++)
			{
				if(Integer.parseInt(ipStr1[i]) > Integer.parseInt(ipStr2[i]) )
				{
					ret = 1;
					break;
				}
				else if(Integer.parseInt(ipStr1[i]) < Integer.parseInt(ipStr2[i]) )
				{
					ret = -1;
					break;
				}
				else if(Integer.parseInt(ipStr1[i]) == Integer.parseInt(ipStr2[i]) )
				{
					ret = 0;
				}
			}
		}
		else if(isIPAddress(ip1) )
		{
			ret = 1;
		}
		else if(isIPAddress(ip2) )
		{
			ret = -1;
		}
		else // neither is an IPv4 address: compare as strings
		{
			// String.compareTo can return any magnitude, so the result is reduced to -1, 0 or 1.
			int x = ip1.compareTo(ip2);
			if(x < 0)
				ret = -1;
			else if(x > 0)
				ret = 1;
			else
				ret = 0;
		}

		return ret;

	}

	public static boolean isDefaultIP(String address)
	{
		// Exact string match, so the same address with spaces or leading zeros does not count as
		// default.
		if(address.equals("192.0.0.192") )
		{
			return true;
		}

		return false;
	}


	/**
	 * Accepts one to three ASCII digits with a value of at most 255; empty, longer or non-digit
	 * parts fail. Leading zeros pass, so "007" is accepted. "256" fails at its last digit, because
	 * after '2' and '5' only '0' to '5' are allowed.
	 */
	private static boolean checkPartOfAddress(String s)
	{
		boolean ret = false;
		byte[] address_part = s.getBytes();

		int x = address_part.length;


		switch(x)
		{
			case 1:
			if( 48 <= address_part[0] && address_part[0] <= 57)
			{
				ret = true;
			}
			break;
			case 2:
			if( (48 <= address_part[0] && address_part[0] <= 57) &&
			( 48 <= address_part[1] && address_part[1] <= 57) )
			{
				ret = true;
			}
			break;
			case 3:
			if( 48 <= address_part[0] && address_part[0] <= 49) // 0 - 1 ?
			{
				if( ( 48 <= address_part[1] && address_part[1] <= 57) &&
				( 48 <= address_part[2] && address_part[2] <= 57)  ) // 00 - 99 ?
				{
					ret = true;
				}
			}
			else if(address_part[0] == 50) // 2 ?
			{
				if( (48 <= address_part[1] && address_part[1] <= 52) ) // 0 - 4 ?
				{
					if( ( 48 <= address_part[2] && address_part[2] <= 57)  )  // 00 - 49 ?
					{
						ret = true;
					}
				}
				else if(address_part[1] == 53) // 5 ?
				{
					if( ( 48 <= address_part[2] && address_part[2] <= 53)  )  // 50 - 55 ?
					{
						ret = true;
					}
				}
			}
			break;
			default:
		}

		return ret;
	}

	private static boolean checkPartOfAPIPA(String[] addres)
	{
		boolean ret = false;
		byte[] address_part = null;

		int x = 0;

		if(addres.length == 4) ret = true;

		if(ret)
		{
			ret = false;
			address_part = addres[0].getBytes();
			x = address_part.length;
			switch(x)
			{
				case 3:
				if( address_part[0] == 49 && address_part[1] == 54 && address_part[2] == 57) //169 ?
				{
					ret = true;
				}
				break;
				default:
			}

		}

		if(ret)
		{
			ret = false;
			address_part = addres[1].getBytes();
			x = address_part.length;
			switch(x)
			{
				case 3:
				if( address_part[0] == 50 && address_part[1] == 53 && address_part[2] == 52) //254?
				{
					ret = true;
				}
				break;
				default:
			}

		}

		if(ret) ret = checkPartOfAddress(addres[2]);
		if(ret) ret = checkPartOfAddress(addres[3]);

		return ret;
	}



	/**
	* A-PIPAか否かチェック
	* @param address
	* @return boolean
	*/
	public static boolean isAPIPA(String address)
	{
		boolean ret = false;

		if(!isDotIP(address))
		{
			ret = false;
		}
		else
		{
			String[] addressArray = addressSplitter(address);
			ret = checkPartOfAPIPA(addressArray);
		}

		return ret;
	}

	/**
	 * Always returns four strings, each made of the bytes up to the next '.', and skips that dot.
	 * Missing parts come back empty, and anything after a fourth dot is dropped: "1.2.3" gives 1,
	 * 2, 3 and an empty string, while "1.2.3.4.5" gives 1 to 4.
	 */
	public static String[] addressSplitter(String s)
	{
		String[] ret = new String[4];
		byte[] b = s.getBytes();

		int p = 0;
		for(int i=0; i< 4; i++)
		{
			int k = 0;
			// 末尾が '.' の場合も配列の外を読まない
			while(p+k < b.length && b[p+k] != 46)
			{
				k++;
			}

			byte[] b2 = new byte[k];
			for(int j=0; j<k; j++)
			{
				b2[j] = b[p++];
			}

			ret[i] = new String(b2);
			p++;
		}

		return ret;

	}

	/**
	* IPアドレスか否かのチェック
	* @param address
	* @return boolean
	*/
	public static boolean isIPAddress(String address)
	{
		// ret is overwritten by each part in turn, so the first invalid part ends the loop with
		// false.
		boolean ret = true;

		if( isDotIP(address) )
		{
			String[] addressArray = addressSplitter(address);
			for(int i=0; i<4; i++)
			{
				ret = checkPartOfAddress(addressArray[i]);
				if(!ret) break;
			}
		}
		else
		{
			ret = false;
		}

		return ret;
	}


	/**
	 * Same check as isIPAddress, but an invalid address throws MyException, so a normal return is
	 * always true.
	 */
	public static boolean isIP(String address) throws MyException
	{
		boolean ret = true;

		if( isDotIP(address) )
		{
			String[] addressArray = addressSplitter(address);
			for(int i=0; i<4; i++)
			{
				ret = checkPartOfAddress(addressArray[i]);
				if(!ret) break;
			}
		}
		else
		{
			ret = false;
		}

		if (!ret) throw new MyException("Illegal address!");

		return ret;
	}

	/**
	*
	*
	* IPの形式かをチェック
	* @param address
	* @return boolean
	*/
	static boolean isDotIP(String address)
	{
		byte[] b = address.getBytes();
		int piliod = 0;
		boolean ret = false;

		for(int i=0; i<b.length; i++)
		{
			if(b[i] == 46)
			{
				piliod++;
			}
			else if(47 >= b[i] || b[i] >= 58) // 0 - 9
			{
				break;
			}
		}

		if(piliod == 3) ret = true;
		else ret = false;

		return ret;
	}


	static class MyException extends Exception
	{
		public MyException(String message)
		{
			super(message);
		}
	}

	/**
	 * Never returns null: a missing key is reported on standard output and replaced with text
	 * naming the key. In that case getMnemonic gets the first character of that text.
	 */
	public static String getString(String key)
	{
		String value = null;
		try
		{
			value = getResourceBundle().getString(key);
		}
		catch (MissingResourceException e)
		{
			System.out.println("java.util.MissingResourceException: " + "Couldn't find value for: " + key);
		}
		if (value == null)
		{
			value = "Could not find resource: " + key + "  ";
		}
		return value;
	}

	static ResourceBundle myResources = null;

	/**
	 * Loads the MyResources bundle on first use and then reuses the cached instance. If the bundle
	 * is missing, getBundle throws MissingResourceException, which getString's catch also covers.
	 */
	public static ResourceBundle getResourceBundle()
	{
		if(myResources == null)
		{
			myResources = ResourceBundle.getBundle("MyResources");
		}

		return myResources;

	}

	public static char getMnemonic(String key)
	{
		return getString(key).charAt(0);
	}


	/**
	 * Encodes with SJIS only when the bundle's locale equals plain Japanese, language ja with no
	 * country. Every other locale, and any encoding failure, falls back to the platform default
	 * charset.
	 */
	public static byte[] getEncodedBytes(String s)
	{
		byte[] bt;
		Locale currentLocale = getResourceBundle().getLocale();
		Locale jpLocale = new Locale("ja");
		if(currentLocale.equals(jpLocale))
		{
			try{
				bt = s.getBytes("SJIS");
			}catch(Exception e){bt = s.getBytes();};
		}
		else
			bt = s.getBytes();

		return bt;
	}

	/**
	 * Reverse of getEncodedBytes: under the ja locale the raw octets are decoded as SJIS.
	 * Otherwise, or if that decoding fails, the text from the AsnOctets getValue method is used.
	 */
	public static String getDencodedString(AsnOctets obj)
	{
		String st;
		Locale currentLocale = getResourceBundle().getLocale();
		Locale jpLocale = new Locale("ja");
		if(currentLocale.equals(jpLocale))
		{
			try
			{
				byte[] bt = obj.getBytes();
				st = new String(bt,"SJIS");
			}catch(Exception e){st = obj.getValue();};
		}
		else
			st = obj.getValue();

		return st;
	}


}
