package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/**
 * IPO list reply: the IPOs offered for application.
 */
public class ipo_list_response extends XMLApiResponseMessage {

	public ArrayList<ipo_list_response_ipo> ipo = new ArrayList<ipo_list_response_ipo>();
}
