package axis.common;

/**
 * Settings shared by the engine: sdHomePath is the folder holding the downloaded resources
 * (tab, form, images, ...).
 */
public class AxisEnvironments
{
	public static String sdHomePath = null;
}
