/*
 * Process-wide mutable static settings: endpoint addresses, runtime-filled credentials, a search
 * radius and a default coordinate pair.
 */
package com.qualelin.Util;

public class GlobeVriable {
	/**
	 * Target of every HttpConnectionHelp.PostJson request.
	 */
	public static String URL = "http://cityservice.example/phone.aspx" ;

	public static String RXDH = "012345678";
    public static String USER;   //用户名

    public static String PWD;   //密码
    
    public static String LDTVSERADDR = "http://203.0.113.44:8009";

    
    
    public static int locationSearchScope = 3000; //定位查找范围(米)

    public static double LOG = 117.172;   
    public static double LAT = 34.266;
}
