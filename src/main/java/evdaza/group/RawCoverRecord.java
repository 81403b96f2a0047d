/*
 * A plain holder with public, mutable fields and no checks: nulls and empty strings pass through
 * as given, and values that look numeric, such as views or dates, stay unparsed for whoever reads
 * them.
 */
package evdaza.group;

/**
 * Holds one record's fields as strings. The constructor copies each argument into its matching
 * field unchanged.
 */
public class RawCoverRecord {
	public String type;
	public String premium;
	public String latinName;
	public String latinSinger;
	public String date;
	public String views;
	public String tracks;
	public String minq;
	public String maxq;

	/**
	 * All nine parameters are Strings taken by position, so swapping two of them still compiles;
	 * the order is type, premium, name, singer, date, views, tracks, minq, maxq.
	 */
	public RawCoverRecord(String Type, String Premium, String latinname, String latinsinger , String Date, String Views,String Tracks, String MinQ,
			String MaxQ) {
		type = Type;
		premium = Premium;
		latinName = latinname;
		latinSinger = latinsinger;
		date = Date; 
		views = Views;
		tracks = Tracks; 
		minq = MinQ;
		maxq = MaxQ;
	}
}
