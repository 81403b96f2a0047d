/*
 * Plain data for one list group: display text, type, premium flag and the MinQ/MaxQ quality range
 * as strings, plus its child items, which the adapter reads directly.
 */
package evdaza.group;

import java.util.ArrayList;
import java.util.List;

public class GroupEntity {

	public String Url;
	public String TYPE;
	public String latinName;
	public String latinSinger;
	public String info;
	public String Premium;
	public String MinQ;
	public String MaxQ;
	public List<GroupItemEntity> GroupItemCollection = new ArrayList<GroupItemEntity>();

	/**
	 * A non-static inner class, so instances are created through a group, for example group.new
	 * GroupItemEntity().
	 */
	public class GroupItemEntity {
		public String Url;
		public String TYPE;
		public String latinName;
		public String latinSinger;
		public String info;
		public String Premium;
		public String MinQ;
		public String MaxQ;
	}
}
