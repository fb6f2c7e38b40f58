package axis.common;

/**
 * Event payloads passed in Message.obj between the engine, the form objects and the custom
 * controllers.
 */
public class AxisEvents
{
	/**
	 * Argument list of one event: m_countObj entries in m_obj.
	 */
	public static class evArgs
	{
		public Object[] m_obj      = null;
		public int      m_countObj = 0;
	}
}
