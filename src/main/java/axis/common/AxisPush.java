package axis.common;

import android.util.SparseArray;

public class AxisPush {
	private SparseArray<Integer> m_array;
	private String m_updates;
	
	/**
	 * A receiver of real-time records (AxChartCurrentLine keeps a list of them).
	 */
	public interface PushCallbak
	{
	}

	public AxisPush(String updates)
	{
		m_array = new SparseArray<Integer>();
		m_updates = updates;
	}
	
	/**
	 * Begin 3 with 10 packs to 0x0003000A. A lower value above 0xFFFF would spill into begin.
	 */
	public void setData(int resID, int beginIndex, int count)
	{
		// begin in the upper 16 bits, end in the lower 16 bits
		int range = (beginIndex << 16) + count;
		m_array.put(resID, range);
	}
	
	/**
	 * The lower 16 bits are used as substring's end index, so the packed pair 3 and 10 returns
	 * characters 3 to 9. An unknown resID returns null.
	 */
	public String getData(int resID)
	{
		Integer integer = m_array.get(resID);
		if (integer != null)
		{
			int range = (int)integer;
			int begin = range >> 16;
			int count = range & 0x0000FFFF;
			return m_updates.substring(begin, count);
		}
		return null;
	}
	
	public void clear()
	{
		m_array.clear();
	}
}
